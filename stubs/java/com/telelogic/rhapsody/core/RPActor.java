// Stand-in for the host's Java API: an actor.
package com.telelogic.rhapsody.core;

public class RPActor extends RPClassifier implements IRPActor {

    public RPActor(String name) {
        super("Actor", name);
    }
}
