// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPOperation extends IRPInterfaceItem {
    IRPFlowchart getActivityDiagram();
    IRPFlowchart getFlowchart();
    int getIsCtor();
    int getIsDtor();
    String getReturnTypeDeclaration();
    IRPClassifier getReturns();
    String getSignatureNoArgNames();
    String getVisibility();
}
