// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPHyperLink extends IRPDependency {
    IRPProject getProject();
    IRPModelElement getTarget();
    String getURL();
}
