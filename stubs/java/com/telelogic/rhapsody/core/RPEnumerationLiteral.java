// Stand-in for the host's Java API: an enumeration literal of a type.
package com.telelogic.rhapsody.core;

public class RPEnumerationLiteral extends RPModelElement implements IRPEnumerationLiteral {

    private String value = "";

    public RPEnumerationLiteral(String name) {
        super("EnumerationLiteral", name);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
