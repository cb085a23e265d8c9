// Stand-in for the host's Java API: a module (also an instance).
package com.telelogic.rhapsody.core;

public class RPModule extends RPInstance implements IRPModule {

    public RPModule(String name) {
        super("Module", name);
    }
}
