// Stand-in for the host's Java API: a statechart diagram; it shows its owner statechart.
package com.telelogic.rhapsody.core;

public class RPStatechartDiagram extends RPDiagram implements IRPStatechartDiagram {

    public RPStatechartDiagram(String name) {
        super("StatechartDiagram", name);
    }

    public IRPStatechart getStatechart() {
        IRPModelElement owner = getOwner();
        return owner instanceof IRPStatechart ? (IRPStatechart) owner : null;
    }
}
