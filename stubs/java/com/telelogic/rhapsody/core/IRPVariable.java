// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPVariable extends IRPModelElement {
    String getDefaultValue();
    IRPClassifier getType();
}
