// Stand-in for the host's Java API: a port.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

public class RPPort extends RPInstance implements IRPPort {

    private int isBehavioral = 0;
    private int isReversed = 0;
    private IRPClass portContract;
    private final List<IRPClass> providedInterfaces = new ArrayList<IRPClass>();
    private final List<IRPClass> requiredInterfaces = new ArrayList<IRPClass>();

    public RPPort(String name) {
        super("Port", name);
    }

    public void setIsBehavioral(int isBehavioral) {
        this.isBehavioral = isBehavioral;
    }

    public void setPortContract(IRPClass portContract) {
        this.portContract = portContract;
    }

    public void addProvidedInterface(IRPClass itf) {
        providedInterfaces.add(itf);
    }

    public int getIsBehavioral() {
        return isBehavioral;
    }

    /**
     * Always 0 in this stub, since nothing sets it, whereas Rhapsody reports whether the port is
     * reversed.
     */
    public int getIsReversed() {
        return isReversed;
    }

    public IRPClass getPortContract() {
        return portContract;
    }

    public IRPCollection getProvidedInterfaces() {
        return new RPCollection(providedInterfaces);
    }

    public IRPCollection getRequiredInterfaces() {
        return new RPCollection(requiredInterfaces);
    }
}
