// Stand-in for the host's Java API: a transition; a default transition is one with a target and no source.
package com.telelogic.rhapsody.core;

public class RPTransition extends RPModelElement implements IRPTransition {

    private IRPStateVertex source;
    private IRPStateVertex target;
    private boolean internal = false;
    private IRPAction itsAction;
    private IRPGuard itsGuard;
    private IRPTrigger itsTrigger;

    public RPTransition(String name) {
        super("Transition", name);
    }

    public IRPStateVertex getSource() {
        return source;
    }

    public void setSource(IRPStateVertex source) {
        this.source = source;
    }

    public IRPStateVertex getTarget() {
        return target;
    }

    public void setTarget(IRPStateVertex target) {
        this.target = target;
    }

    /** An internal transition is listed by its source state's getInternalTransitions, not as in/out. */
    public boolean isInternal() {
        return internal;
    }

    /** Null clears the action. */
    public void setItsAction(String body) {
        this.itsAction = body == null ? null : new RPAction(body);
    }

    /** Null clears the guard. */
    public void setItsGuard(String body) {
        this.itsGuard = body == null ? null : new RPGuard(body);
    }

    /** A trigger on the given event or operation; isTimeout marks a timeout trigger. */
    public void setItsTrigger(IRPInterfaceItem itsOperation, boolean isTimeout) {
        this.itsTrigger = new RPTrigger(itsOperation, isTimeout);
    }

    public IRPAction getItsAction() {
        return itsAction;
    }

    public IRPGuard getItsGuard() {
        return itsGuard;
    }

    public IRPTrigger getItsTrigger() {
        return itsTrigger;
    }

    public int isDefaultTransition() {
        return (source == null && target != null) ? 1 : 0;
    }
}
