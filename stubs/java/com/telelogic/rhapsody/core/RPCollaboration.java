// Stand-in for the host's Java API: a collaboration (the interaction of a sequence diagram).
package com.telelogic.rhapsody.core;

public class RPCollaboration extends RPModelElement implements IRPCollaboration {

    public RPCollaboration(String metaClass, String name) {
        super(metaClass, name);
    }

    public IRPCollection getClassifier() {
        return nestedOf(IRPClassifierRole.class);
    }

    public IRPCollection getInteractionOccurrences() {
        return nestedOf(IRPInteractionOccurrence.class);
    }

    public IRPCollection getInteractionOperators() {
        return nestedOf(IRPInteractionOperator.class);
    }

    public IRPCollection getMessagePoints() {
        return nestedOf(IRPMessagePoint.class);
    }

    public IRPCollection getMessages() {
        return nestedOf(IRPMessage.class);
    }
}
