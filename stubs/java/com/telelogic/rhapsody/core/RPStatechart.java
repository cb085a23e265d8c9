// Stand-in for the host's Java API: a plain statechart (exactly this class); it owns a root state "ROOT" and all its vertices.
package com.telelogic.rhapsody.core;

public class RPStatechart extends RPClassifier implements IRPStatechart {

    private final RPState rootState;
    private int isBehaviorOverriden = 0;

    public RPStatechart(String name) {
        this("Statechart", name);
    }

    protected RPStatechart(String metaClass, String name) {
        super(metaClass, name);
        rootState = new RPState("ROOT");
        rootState.setRoot();
        addNested(rootState);
    }

    /** States, connectors and pins made here become sub vertices of the root state. */
    @Override
    public IRPModelElement addNewAggr(String metaClass, String name) {
        IRPModelElement child = super.addNewAggr(metaClass, name);
        if (child instanceof RPStateVertex) {
            ((RPStateVertex) child).setParent(rootState);
        }
        return child;
    }

    public int getIsBehaviorOverriden() {
        return isBehaviorOverriden;
    }

    public int getIsMainBehavior() {
        IRPModelElement owner = getOwner();
        if (owner instanceof RPClassifier) {
            return ((RPClassifier) owner).getMainBehavior() == this ? 1 : 0;
        }
        return 0;
    }

    public IRPState getRootState() {
        return rootState;
    }

    public void setAsMainBehavior() {
        IRPModelElement owner = getOwner();
        if (owner instanceof RPClassifier) {
            ((RPClassifier) owner).setMainBehavior(this);
        }
    }
}
