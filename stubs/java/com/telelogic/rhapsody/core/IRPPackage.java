// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPPackage extends IRPUnit {
    IRPCollection getClasses();
    IRPCollection getLinks();
    IRPCollection getNestedComponents();
    IRPCollection getPackages();
    IRPCollection getSequenceDiagrams();
}
