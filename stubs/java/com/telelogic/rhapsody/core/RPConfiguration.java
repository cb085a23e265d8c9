// Stand-in for the host's Java API: a configuration of its owning component.
package com.telelogic.rhapsody.core;

public class RPConfiguration extends RPModelElement implements IRPConfiguration {

    private String path = "";

    public RPConfiguration(String name) {
        super("Configuration", name);
    }

    /** What getPath(int) returns, whatever the argument. */
    public void setPath(String path) {
        this.path = path;
    }

    public IRPComponent getItsComponent() {
        IRPModelElement owner = getOwner();
        return owner instanceof IRPComponent ? (IRPComponent) owner : null;
    }

    public String getPath(int kind) {
        return path;
    }
}
