// Stand-in for the host's Java API: a message of a collaboration.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

public class RPMessage extends RPModelElement implements IRPMessage {

    private final List<String> actualParameters = new ArrayList<String>();
    private String condition = "";
    private String displayName = "";
    private IRPInterfaceItem formalInterfaceItem;
    private String messageType = "";
    private String returnValue = "";
    private IRPClassifierRole source;
    private IRPClassifierRole target;
    private String timerValue = "";

    public RPMessage(String name) {
        super("Message", name);
    }

    public void addActualParameter(String parameter) {
        actualParameters.add(parameter);
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setFormalInterfaceItem(IRPInterfaceItem formalInterfaceItem) {
        this.formalInterfaceItem = formalInterfaceItem;
    }

    /** For example "EVENT", "OPERATION", "CONDITION", "REPLY", "TIMEOUT". */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setSource(IRPClassifierRole source) {
        this.source = source;
    }

    public void setTarget(IRPClassifierRole target) {
        this.target = target;
    }

    public IRPCollection getActualParameterList() {
        return new RPCollection(actualParameters);
    }

    public String getCondition() {
        return condition;
    }

    /**
     * getDisplayName, getReturnValue and getTimerValue always give empty strings in this stub,
     * since nothing sets them; the host gives the message's shown label, return value and timer
     * value.
     */
    public String getDisplayName() {
        return displayName;
    }

    public IRPInterfaceItem getFormalInterfaceItem() {
        return formalInterfaceItem;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public IRPClassifierRole getSource() {
        return source;
    }

    public IRPClassifierRole getTarget() {
        return target;
    }

    public String getTimerValue() {
        return timerValue;
    }
}
