// Stand-in for the host's Java API: a graphical element; an unset property reads as an empty value.
package com.telelogic.rhapsody.core;

import java.util.HashMap;
import java.util.Map;

public class RPGraphElement implements IRPGraphElement {

    private final IRPModelElement modelObject;
    private final Map<String, String> properties = new HashMap<String, String>();

    public RPGraphElement(IRPModelElement modelObject) {
        this.modelObject = modelObject;
    }

    public void setGraphicalProperty(String key, String value) {
        properties.put(key, value);
    }

    public IRPGraphicalProperty getGraphicalProperty(String key) {
        String value = properties.get(key);
        return new RPGraphicalProperty(key, value == null ? "" : value);
    }

    public IRPModelElement getModelObject() {
        return modelObject;
    }
}
