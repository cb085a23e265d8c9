// Stand-in for the host's Java API: the common part of operations, events and event receptions.
package com.telelogic.rhapsody.core;

public class RPInterfaceItem extends RPClassifier implements IRPInterfaceItem {

    public RPInterfaceItem(String metaClass, String name) {
        super(metaClass, name);
    }

    public IRPCollection getArguments() {
        return nestedOf(IRPArgument.class);
    }
}
