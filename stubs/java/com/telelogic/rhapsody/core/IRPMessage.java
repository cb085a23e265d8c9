// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPMessage extends IRPModelElement {
    IRPCollection getActualParameterList();
    String getCondition();
    String getDisplayName();
    IRPInterfaceItem getFormalInterfaceItem();
    String getMessageType();
    String getReturnValue();
    IRPClassifierRole getSource();
    IRPClassifierRole getTarget();
    String getTimerValue();
}
