/*
 * Models a sequence-diagram condition message and derives a kind string from its stereotypes,
 * reported through getSDItemKind.
 */
package com.valritro.rhapsody.metamodel;

import com.valritro.rhapsody.pluginapi.APIException;
import com.valritro.rhapsody.pluginapi.TStereotypesRhapsody;
import com.telelogic.rhapsody.core.IRPMessage;

public class SDCondition extends SDItem {


	private final String itsSDItemKind;

	public SDCondition(IRPMessage irpMsg, Collaboration owner, ModelManager modelmanager) throws EMetaModelException {
		super(irpMsg, owner, modelmanager, SDItemType.CONDITION);
		// The checks run in this order and the first match wins, so a message carrying both
		// TestAction and TestCondition is a TestAction; without any, the CONDITION item name is
		// used. A failed stereotype query is rethrown as EMetaModelException naming the message's
		// path.
		try {
			if (tcapi.hasStereotypeX(irpMsg, TStereotypesRhapsody.TestAction) ||
					tcapi.hasStereotypeX(irpMsg, TStereotypesRhapsody.TestAction_deprecated)) {
				itsSDItemKind = "TestAction";
			}
			else if (tcapi.hasStereotypeX(irpMsg, TStereotypesRhapsody.TestAssignment)) {
				itsSDItemKind = "TestAssignment";
			}
			else if (tcapi.hasStereotypeX(irpMsg, TStereotypesRhapsody.TestCondition)) {
				itsSDItemKind = "TestCondition";
			}
			else
				itsSDItemKind = SDItemType.CONDITION.getItsName();
		} catch (APIException e) {
			throw new EMetaModelException("Failed to check stereotypes on '"+irpMsg.getFullPathName()+"'",e);
		}
	}

	protected String getSDItemKind(){return itsSDItemKind;};

}
