// Stand-in for the host's Java API: a transition's trigger.
package com.telelogic.rhapsody.core;

public class RPTrigger implements IRPTrigger {

    private final IRPInterfaceItem itsOperation;
    private final boolean timeout;

    public RPTrigger(IRPInterfaceItem itsOperation, boolean timeout) {
        this.itsOperation = itsOperation;
        this.timeout = timeout;
    }

    public IRPInterfaceItem getItsOperation() {
        return itsOperation;
    }

    public int isTimeout() {
        return timeout ? 1 : 0;
    }
}
