// Stand-in for the host's Java API: an event reception.
package com.telelogic.rhapsody.core;

public class RPEventReception extends RPInterfaceItem implements IRPEventReception {

    private IRPEvent event;

    public RPEventReception(String name) {
        super("EventReception", name);
    }

    public void setEvent(IRPEvent event) {
        this.event = event;
    }

    public IRPEvent getEvent() {
        return event;
    }
}
