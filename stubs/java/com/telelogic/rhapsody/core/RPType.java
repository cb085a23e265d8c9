// Stand-in for the host's Java API: a type; its kind is one of Enumeration, Language, Structure, Typedef, Union.
package com.telelogic.rhapsody.core;

public class RPType extends RPClassifier implements IRPType {

    private String kind = "";
    private String declaration = "";
    private int isArray = 0;
    private int isTypedefConstant = 0;
    private int isTypedefReference = 0;

    public RPType(String name) {
        super("Type", name);
    }

    /** "Enumeration", "Language", "Structure", "Typedef" or "Union" (case ignored). */
    public void setKind(String kind) {
        this.kind = kind == null ? "" : kind;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    private int isKind(String k) {
        return kind.equalsIgnoreCase(k) ? 1 : 0;
    }

    public String getDeclaration() {
        return declaration;
    }

    public IRPCollection getEnumerationLiterals() {
        return nestedOf(IRPEnumerationLiteral.class);
    }

    public int getIsTypedefConstant() {
        return isTypedefConstant;
    }

    public int getIsTypedefReference() {
        return isTypedefReference;
    }

    /**
     * Always 0 in this stub, as are both typedef flags above, whereas Rhapsody reports the type's
     * actual settings.
     */
    public int isArray() {
        return isArray;
    }

    public int isKindEnumeration() {
        return isKind("Enumeration");
    }

    public int isKindLanguage() {
        return isKind("Language");
    }

    public int isKindStruct() {
        return isKind("Structure");
    }

    public int isKindTypedef() {
        return isKind("Typedef");
    }

    public int isKindUnion() {
        return isKind("Union");
    }
}
