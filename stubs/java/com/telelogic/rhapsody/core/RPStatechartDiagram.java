// Stand-in for the host's Java API: a statechart diagram; it shows its owner statechart unless set.
package com.telelogic.rhapsody.core;

public class RPStatechartDiagram extends RPDiagram implements IRPStatechartDiagram {

    private IRPStatechart statechart;

    public RPStatechartDiagram(String name) {
        super("StatechartDiagram", name);
    }

    public IRPStatechart getStatechart() {
        if (statechart != null) {
            return statechart;
        }
        IRPModelElement owner = getOwner();
        return owner instanceof IRPStatechart ? (IRPStatechart) owner : null;
    }
}
