// Stand-in for the host's Java API: an interaction occurrence (reference to another sequence diagram).
package com.telelogic.rhapsody.core;

public class RPInteractionOccurrence extends RPModelElement implements IRPInteractionOccurrence {

    private IRPSequenceDiagram referenceSequenceDiagram;

    public RPInteractionOccurrence(String name) {
        super("InteractionOccurrence", name);
    }

    public void setReferenceSequenceDiagram(IRPSequenceDiagram referenceSequenceDiagram) {
        this.referenceSequenceDiagram = referenceSequenceDiagram;
    }

    public IRPSequenceDiagram getReferenceSequenceDiagram() {
        return referenceSequenceDiagram;
    }
}
