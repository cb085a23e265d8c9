// Stand-in for the host's Java API: a classifier role (lifeline).
package com.telelogic.rhapsody.core;

public class RPClassifierRole extends RPModelElement implements IRPClassifierRole {

    private IRPClassifier formalClassifier;
    private IRPSequenceDiagram referencedSequenceDiagram;
    private String roleType = "";

    public RPClassifierRole(String name) {
        super("ClassifierRole", name);
    }

    public void setFormalClassifier(IRPClassifier formalClassifier) {
        this.formalClassifier = formalClassifier;
    }

    public void setReferencedSequenceDiagram(IRPSequenceDiagram referencedSequenceDiagram) {
        this.referencedSequenceDiagram = referencedSequenceDiagram;
    }

    public IRPClassifier getFormalClassifier() {
        return formalClassifier;
    }

    public IRPSequenceDiagram getReferencedSequenceDiagram() {
        return referencedSequenceDiagram;
    }

    /**
     * getRoleType always gives an empty string in this stub, since nothing sets it; the host
     * reports the kind of role.
     */
    public String getRoleType() {
        return roleType;
    }
}
