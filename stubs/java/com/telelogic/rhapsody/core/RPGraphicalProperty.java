// Stand-in for the host's Java API: a key and value of a graphical element.
package com.telelogic.rhapsody.core;

public class RPGraphicalProperty implements IRPGraphicalProperty {

    private final String key;
    private final String value;

    public RPGraphicalProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
