// Stand-in for the host's Java API: a pin.
package com.telelogic.rhapsody.core;

public class RPPin extends RPConnector implements IRPPin {

    private int isParameter = 0;
    private String pinDirection = "";
    private IRPClassifier pinType;

    public RPPin(String name) {
        super("Pin", name);
    }

    public void setPinDirection(String pinDirection) {
        this.pinDirection = pinDirection;
    }

    public void setPinType(IRPClassifier pinType) {
        this.pinType = pinType;
    }

    public int getIsParameter() {
        return isParameter;
    }

    public String getPinDirection() {
        return pinDirection;
    }

    public IRPClassifier getPinType() {
        return pinType;
    }
}
