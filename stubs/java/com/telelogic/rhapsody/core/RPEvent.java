// Stand-in for the host's Java API: an event.
package com.telelogic.rhapsody.core;

public class RPEvent extends RPInterfaceItem implements IRPEvent {

    public RPEvent(String name) {
        super("Event", name);
    }
}
