/*
 * Sequence-diagram item whose type is fixed to TIME_INTERVAL; export and completion are inherited
 * from SDItem.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPMessage;

public class SDTimeInterval extends SDItem {

    public SDTimeInterval(IRPMessage irpMsg, Collaboration owner, ModelManager modelmanager) {
        super(irpMsg, owner, modelmanager, SDItemType.TIME_INTERVAL);
    }
}
