/*
 * Represents a Rhapsody interaction operand as a Collaboration nested in an InteractionOperator
 * and writes it as an InteractionOperand XML element. createInteractionOperand resolves the owner
 * through the model manager, the constructor appends the operand to that operator's list, and
 * complete() copies the interaction constraint. Until complete has run, getXML writes an empty
 * constraint.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPInteractionOperand;

import org.jdom2.Element;

public class InteractionOperand extends Collaboration {
	
	protected InteractionOperand(IRPInteractionOperand irpIaoperand, InteractionOperator owner, ModelManager modelmanager) {
		super(irpIaoperand, owner, modelmanager);
		owner.addInteractionOperand(this);
	}

	@Override
	public Element getXML() throws EMetaModelException {
		Element subElement = super.getXML();
		Element root = new Element("InteractionOperand");

		root.setAttribute("InteractionConstraint", itsInteractionConstraint);
		
		root.addContent(subElement);
		
		return root;
	}
	
	public IRPInteractionOperand getIRP() {
		return (IRPInteractionOperand)super.getIRP(); 
	}
	
	@Override
	protected void complete() throws EMetaModelException {
		super.complete();
		
		IRPInteractionOperand irpIaoperand = getIRP();
		
		itsInteractionConstraint = irpIaoperand.getInteractionConstraint();
	}

	static InteractionOperand createInteractionOperand(ModelManager modelmanager, 
			IRPInteractionOperand irpIaoperand, boolean bComplete) 
					throws EMetaModelException {
		ModelElement ownerMe = modelmanager.getElement(irpIaoperand.getOwner(), false);
		InteractionOperand iaop = null;
		
		// Only an InteractionOperator owner is accepted; any other resolved owner type raises
		// EMetaModelException before an object is built.
		if (InteractionOperator.class.isInstance(ownerMe)) {
			iaop = new InteractionOperand(irpIaoperand, (InteractionOperator)ownerMe, modelmanager);

		} else {
			throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
		}
		
		if (bComplete) {
			iaop.complete();
		}
		
		return iaop;
	}
	
	private String itsInteractionConstraint = "";
}
