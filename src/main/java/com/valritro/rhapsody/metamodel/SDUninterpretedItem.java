/*
 * Sequence-diagram item adding nothing to SDItem, which the factory uses for types without their
 * own subclass and for unrecognized types as UNKNOWN.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPMessage;

/**
 * 
 * @see SDItem
 */
public class SDUninterpretedItem extends SDItem {
    public SDUninterpretedItem(IRPMessage irpMsg, Collaboration owner, ModelManager modelmanager, SDItemType sditemtype) {
        super(irpMsg, owner, modelmanager, sditemtype);
    }
}
