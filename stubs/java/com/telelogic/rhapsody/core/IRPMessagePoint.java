// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPMessagePoint extends IRPModelElement {
    IRPClassifierRole getClassifierRole();
    IRPInteractionOccurrence getInteractionOccurrence();
    IRPInteractionOperator getInteractionOperator();
    IRPMessage getMessage();
    String getType();
}
