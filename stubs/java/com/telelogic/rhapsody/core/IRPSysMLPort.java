// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPSysMLPort extends IRPInstance {
    int getIsReversed();
    String getPortDirection();
    IRPClassifier getType();
}
