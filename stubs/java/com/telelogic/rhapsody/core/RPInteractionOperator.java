// Stand-in for the host's Java API: a combined fragment (metaclass "CombinedFragment").
package com.telelogic.rhapsody.core;

public class RPInteractionOperator extends RPModelElement implements IRPInteractionOperator {

    private String interactionType = "";

    public RPInteractionOperator(String name) {
        super("CombinedFragment", name);
    }

    public void setInteractionType(String interactionType) {
        this.interactionType = interactionType;
    }

    public IRPCollection getInteractionOperands() {
        return nestedOf(IRPInteractionOperand.class);
    }

    public String getInteractionType() {
        return interactionType;
    }
}
