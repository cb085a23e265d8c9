// Stand-in for the host's Java API: a diagram with graphical elements added by the host's part.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

public class RPDiagram extends RPUnit implements IRPDiagram {

    private final List<RPGraphElement> graphicalElements = new ArrayList<RPGraphElement>();

    public RPDiagram(String metaClass, String name) {
        super(metaClass, name);
    }

    /** Adds a graphical element that shows the given model element. */
    public RPGraphElement addGraphicalElement(IRPModelElement modelObject) {
        RPGraphElement ge = new RPGraphElement(modelObject);
        graphicalElements.add(ge);
        return ge;
    }

    public IRPCollection getGraphicalElements() {
        return new RPCollection(graphicalElements);
    }
}
