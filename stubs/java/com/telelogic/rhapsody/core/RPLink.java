// Stand-in for the host's Java API: a link between instances or ports.
package com.telelogic.rhapsody.core;

public class RPLink extends RPUnit implements IRPLink {

    private IRPInstance from;
    private IRPInstance to;
    private IRPPort fromPort;
    private IRPPort toPort;
    private IRPSysMLPort fromSysMLPort;
    private IRPSysMLPort toSysMLPort;

    public RPLink(String name) {
        super("Link", name);
    }

    public void setFrom(IRPInstance from) {
        this.from = from;
    }

    public void setTo(IRPInstance to) {
        this.to = to;
    }

    public IRPInstance getFrom() {
        return from;
    }

    /**
     * The four port getters always give null in this stub, since nothing sets them; the host gives
     * the port at that end of the link.
     */
    public IRPPort getFromPort() {
        return fromPort;
    }

    public IRPSysMLPort getFromSysMLPort() {
        return fromSysMLPort;
    }

    public IRPInstance getTo() {
        return to;
    }

    public IRPPort getToPort() {
        return toPort;
    }

    public IRPSysMLPort getToSysMLPort() {
        return toSysMLPort;
    }
}
