// Stand-in for the host's Java API: an attribute; its language is the owning unit's.
package com.telelogic.rhapsody.core;

public class RPAttribute extends RPVariable implements IRPAttribute {

    /**
     * Always 0 in this stub, since nothing sets these three, unlike Rhapsody, which reports the
     * attribute's modifiers.
     */
    private int isConstant = 0;
    private int isReference = 0;
    private int isStatic = 0;
    private String visibility = "";

    public RPAttribute(String name) {
        super("Attribute", name);
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public int getIsConstant() {
        return isConstant;
    }

    public int getIsReference() {
        return isReference;
    }

    public int getIsStatic() {
        return isStatic;
    }

    public String getLanguage() {
        IRPUnit unit = getSaveUnit();
        return unit == null ? "" : unit.getLanguage();
    }

    public String getVisibility() {
        return visibility;
    }
}
