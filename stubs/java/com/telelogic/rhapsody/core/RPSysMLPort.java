// Stand-in for the host's Java API: a SysML flow port.
package com.telelogic.rhapsody.core;

public class RPSysMLPort extends RPInstance implements IRPSysMLPort {

    private int isReversed = 0;
    private String portDirection = "";
    private IRPClassifier type;

    public RPSysMLPort(String metaClass, String name) {
        super(metaClass, name);
    }

    /** "In", "Out" or "InOut". */
    public void setPortDirection(String portDirection) {
        this.portDirection = portDirection;
    }

    public void setType(IRPClassifier type) {
        this.type = type;
    }

    /**
     * Always 0 here, since nothing sets it, whereas Rhapsody reports whether the flow port is
     * reversed.
     */
    public int getIsReversed() {
        return isReversed;
    }

    public String getPortDirection() {
        return portDirection;
    }

    public IRPClassifier getType() {
        return type;
    }
}
