// Stand-in for the host's Java API: a tag (tagged value) of its owner element.
package com.telelogic.rhapsody.core;

public class RPTag extends RPVariable implements IRPTag {

    private String value = "";

    public RPTag(String name) {
        super("Tag", name);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
