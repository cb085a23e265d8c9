// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPLink extends IRPUnit {
    IRPInstance getFrom();
    IRPPort getFromPort();
    IRPSysMLPort getFromSysMLPort();
    IRPInstance getTo();
    IRPPort getToPort();
    IRPSysMLPort getToSysMLPort();
}
