// Stand-in for the host's Java API: a class.
package com.telelogic.rhapsody.core;

public class RPClass extends RPClassifier implements IRPClass {

    public RPClass(String name) {
        super("Class", name);
    }

    public IRPCollection getOperations() {
        return nestedOf(IRPOperation.class);
    }

    /** The main behavior when it is a statechart, else the first nested statechart (not a flowchart). */
    public IRPStatechart getStatechart() {
        IRPStatechart main = getMainBehavior();
        if (main != null && !(main instanceof IRPFlowchart)) {
            return main;
        }
        for (RPModelElement e : nestedList()) {
            if (e instanceof IRPStatechart && !(e instanceof IRPFlowchart)) {
                return (IRPStatechart) e;
            }
        }
        return null;
    }
}
