// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPClassifier extends IRPUnit {
    IRPCollection getAttributes();
    IRPCollection getBaseClassifiers();
    IRPCollection getBehavioralDiagrams();
    IRPCollection getInterfaceItems();
    IRPCollection getLinks();
    IRPCollection getPorts();
    IRPCollection getRelations();
    IRPCollection getSequenceDiagrams();
}
