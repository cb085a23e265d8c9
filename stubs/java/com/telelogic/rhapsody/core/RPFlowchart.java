// Stand-in for the host's Java API: a flowchart / activity diagram (metaclass "ActivityDiagram").
package com.telelogic.rhapsody.core;

public class RPFlowchart extends RPStatechart implements IRPFlowchart {

    public RPFlowchart(String name) {
        super("ActivityDiagram", name);
    }
}
