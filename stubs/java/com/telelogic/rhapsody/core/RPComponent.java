// Stand-in for the host's Java API: a component.
package com.telelogic.rhapsody.core;

public class RPComponent extends RPUnit implements IRPComponent {

    public RPComponent(String name) {
        super("Component", name);
    }

    public IRPCollection getConfigurations() {
        return nestedOf(IRPConfiguration.class);
    }
}
