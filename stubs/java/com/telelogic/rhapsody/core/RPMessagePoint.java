// Stand-in for the host's Java API: a message point (where a message leaves or arrives on a lifeline).
package com.telelogic.rhapsody.core;

public class RPMessagePoint extends RPModelElement implements IRPMessagePoint {

    private IRPClassifierRole classifierRole;
    private IRPInteractionOccurrence interactionOccurrence;
    private IRPInteractionOperator interactionOperator;
    private IRPMessage message;
    private String type = "";

    public RPMessagePoint(String name) {
        super("MessagePoint", name);
    }

    public void setClassifierRole(IRPClassifierRole classifierRole) {
        this.classifierRole = classifierRole;
    }

    public void setMessage(IRPMessage message) {
        this.message = message;
    }

    /** For example "SENT", "RECEIVED", "ARRIVED". */
    public void setType(String type) {
        this.type = type;
    }

    public IRPClassifierRole getClassifierRole() {
        return classifierRole;
    }

    /**
     * getInteractionOccurrence and getInteractionOperator always give null in this stub, since
     * nothing sets them; the host gives the occurrence or fragment that holds the point.
     */
    public IRPInteractionOccurrence getInteractionOccurrence() {
        return interactionOccurrence;
    }

    public IRPInteractionOperator getInteractionOperator() {
        return interactionOperator;
    }

    public IRPMessage getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
}
