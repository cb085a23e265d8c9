// Stand-in for the host's Java API: an instance (part, metaclass "Object").
package com.telelogic.rhapsody.core;

public class RPInstance extends RPRelation implements IRPInstance {

    public RPInstance(String metaClass, String name) {
        super(metaClass, name);
    }
}
