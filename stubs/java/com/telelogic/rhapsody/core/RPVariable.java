// Stand-in for the host's Java API: the common part of attributes, arguments and tags.
package com.telelogic.rhapsody.core;

public class RPVariable extends RPModelElement implements IRPVariable {

    private String defaultValue = "";
    private IRPClassifier type;

    public RPVariable(String metaClass, String name) {
        super(metaClass, name);
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setType(IRPClassifier type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public IRPClassifier getType() {
        return type;
    }
}
