// Stand-in for the host's Java API: a sequence diagram; interaction elements made here go to its logical collaboration.
package com.telelogic.rhapsody.core;

public class RPSequenceDiagram extends RPDiagram implements IRPSequenceDiagram {

    public RPSequenceDiagram(String name) {
        super("SequenceDiagram", name);
    }

    private static boolean isInteractionElement(String metaClass) {
        return "ClassifierRole".equals(metaClass) || "Message".equals(metaClass)
            || "MessagePoint".equals(metaClass) || "InteractionOccurrence".equals(metaClass)
            || "CombinedFragment".equals(metaClass) || "InteractionOperator".equals(metaClass);
    }

    @Override
    public IRPModelElement addNewAggr(String metaClass, String name) {
        if (isInteractionElement(metaClass)) {
            return getLogicalCollaboration().addNewAggr(metaClass, name);
        }
        return super.addNewAggr(metaClass, name);
    }

    /** The first nested collaboration; an unnamed one is made the first time none exists. */
    public IRPCollaboration getLogicalCollaboration() {
        IRPCollaboration collaboration = firstNested(IRPCollaboration.class);
        if (collaboration == null) {
            RPCollaboration made = new RPCollaboration("Collaboration", "");
            addNested(made);
            collaboration = made;
        }
        return collaboration;
    }
}
