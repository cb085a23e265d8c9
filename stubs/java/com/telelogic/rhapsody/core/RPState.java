// Stand-in for the host's Java API: a state; sub vertices made here are owned by the statechart with this state as parent.
package com.telelogic.rhapsody.core;

public class RPState extends RPStateVertex implements IRPState {

    private boolean root = false;
    private String entryAction = "";
    private String exitAction = "";

    public RPState(String name) {
        super("State", name);
    }

    void setRoot() {
        root = true;
    }

    public void setEntryAction(String entryAction) {
        this.entryAction = entryAction;
    }

    /**
     * States, connectors and pins go to the statechart (their owner) with this state as parent;
     * a transition made here is owned by this state and starts at it.
     */
    @Override
    public IRPModelElement addNewAggr(String metaClass, String name) {
        RPModelElement child = create(metaClass, name);
        RPStatechart stc = getStatechart();
        if (child instanceof RPStateVertex && stc != null) {
            stc.addNested(child);
            ((RPStateVertex) child).setParent(this);
        } else {
            addNested(child);
            if (child instanceof RPTransition) {
                ((RPTransition) child).setSource(this);
            }
        }
        return child;
    }

    public String getEntryAction() {
        return entryAction;
    }

    public String getExitAction() {
        return exitAction;
    }

    public IRPCollection getInternalTransitions() {
        RPCollection coll = new RPCollection();
        for (RPTransition t : transitionsOfStatechart()) {
            if (t.getSource() == this && t.isInternal()) {
                coll.addObject(t);
            }
        }
        return coll;
    }

    /** The first statechart (or flowchart) nested in this state. */
    public IRPStatechart getNestedStatechart() {
        return firstNested(IRPStatechart.class);
    }

    public IRPCollection getSubStateVertices() {
        RPCollection coll = new RPCollection();
        RPStatechart stc = getStatechart();
        if (stc != null) {
            for (RPModelElement e : stc.nestedList()) {
                if (e instanceof RPStateVertex && ((RPStateVertex) e).getParent() == this) {
                    coll.addObject(e);
                }
            }
        }
        return coll;
    }

    public int isCompound() {
        return getSubStateVertices().getCount() > 0 ? 1 : 0;
    }

    public int isRoot() {
        return root ? 1 : 0;
    }
}
