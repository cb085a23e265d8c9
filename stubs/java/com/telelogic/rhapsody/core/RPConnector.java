// Stand-in for the host's Java API: a connector (pseudo state).
package com.telelogic.rhapsody.core;

public class RPConnector extends RPStateVertex implements IRPConnector {

    private String connectorType = "";

    public RPConnector(String metaClass, String name) {
        super(metaClass, name);
    }

    public void setConnectorType(String connectorType) {
        this.connectorType = connectorType;
    }

    public String getConnectorType() {
        return connectorType;
    }
}
