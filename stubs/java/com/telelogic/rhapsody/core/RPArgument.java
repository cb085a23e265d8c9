// Stand-in for the host's Java API: an argument of an operation or event.
package com.telelogic.rhapsody.core;

public class RPArgument extends RPVariable implements IRPArgument {

    public RPArgument(String name) {
        super("Argument", name);
    }
}
