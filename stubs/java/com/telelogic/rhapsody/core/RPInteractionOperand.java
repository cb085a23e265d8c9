// Stand-in for the host's Java API: an operand of a combined fragment.
package com.telelogic.rhapsody.core;

public class RPInteractionOperand extends RPCollaboration implements IRPInteractionOperand {

    private String interactionConstraint = "";

    public RPInteractionOperand(String name) {
        super("InteractionOperand", name);
    }

    public void setInteractionConstraint(String interactionConstraint) {
        this.interactionConstraint = interactionConstraint;
    }

    public String getInteractionConstraint() {
        return interactionConstraint;
    }
}
