// Stand-in for the host's Java API: a file unit.
package com.telelogic.rhapsody.core;

public class RPFile extends RPUnit implements IRPFile {

    public RPFile(String name) {
        super("File", name);
    }
}
