// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPState extends IRPStateVertex {
    String getEntryAction();
    String getExitAction();
    IRPCollection getInternalTransitions();
    IRPStatechart getNestedStatechart();
    IRPCollection getSubStateVertices();
    int isCompound();
    int isRoot();
}
