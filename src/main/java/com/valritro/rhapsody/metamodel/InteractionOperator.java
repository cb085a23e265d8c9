/*
 * Represents a Rhapsody interaction operator owned by a Collaboration and writes it as an
 * InteractionOperator XML element with its type, graphical properties and operands.
 * createInteractionOperator picks the owning collaboration and the constructor registers the
 * operator there. complete() walks the Rhapsody operands so that each InteractionOperand
 * constructed for this operator adds itself through addInteractionOperand. The interaction type
 * and operand list are filled only by complete, so calling getXML before it yields an empty Type
 * and no operands.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPInteractionOperand;
import com.telelogic.rhapsody.core.IRPInteractionOperator;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom2.Element;

public class InteractionOperator extends ModelElement {
	
	public enum TInteractionOperatorTagsAndAttributes implements TTagsAndAttributesNames {
		TAG_NAME_PART_INTERACTIONOPERAND("itsInteractionOperand");
		
		private final String itsName;
		
		TInteractionOperatorTagsAndAttributes(String sName) {
			itsName = sName;
		}
		
		@Override
		public String getName() {
			return itsName;
		}	}

	protected InteractionOperator(IRPInteractionOperator irpIaop, Collaboration owner, ModelManager modelmanager) {
		super(irpIaop, owner, modelmanager);
		owner.addInteractionOperator(this);
	}

	@Override
	public Element getXML() throws EMetaModelException {
		Element subElement = super.getXML();
		Element root = new Element("InteractionOperator");

		root.setAttribute("Type", itsInteractionType);
		
		root.addContent(subElement);

		// The TreeMap keeps its keys sorted, so GraphicalProperty elements come out in key order;
		// for keys "x" and "h" the "h" element is written first.
		String[] asKeys = itsGraphicalProperties.keySet().toArray(new String[0]);
		
		for (int nIndex =0; nIndex < asKeys.length; ++nIndex) {
			Element eltGp = new Element("GraphicalProperty");
			
			eltGp.setAttribute("Key", asKeys[nIndex]);
			eltGp.setAttribute("Value", itsGraphicalProperties.get(asKeys[nIndex]));
			
			root.addContent(eltGp);
		}

		if (!isExcluded(TInteractionOperatorTagsAndAttributes.TAG_NAME_PART_INTERACTIONOPERAND)) {
			addXMLSubElementForOwnedSubElementGroup(root, TInteractionOperatorTagsAndAttributes.TAG_NAME_PART_INTERACTIONOPERAND, itsOwnedInteractionOperands, false);
		}
		
		return root;
	}
	
	public IRPInteractionOperator getIRP() {
		return (IRPInteractionOperator)super.getIRP(); 
	}
	
	public void addInteractionOperand(InteractionOperand iaoperand) {
		itsOwnedInteractionOperands.add(iaoperand);
	}
	
	static InteractionOperator createInteractionOperator(ModelManager modelmanager, 
			IRPInteractionOperator irpIaop, boolean bComplete) 
					throws EMetaModelException {
		ModelElement ownerMe = modelmanager.getElement(irpIaop.getOwner(), false);
		InteractionOperator iaop = null;
		
		if (Collaboration.class.isInstance(ownerMe)) {
			iaop = new InteractionOperator(irpIaop, (Collaboration)ownerMe, modelmanager);

		} else if (SequenceDiagram.class.isInstance(ownerMe)) {
			SequenceDiagram sd = (SequenceDiagram)ownerMe;
			iaop = new InteractionOperator(irpIaop, sd.getItsCollaboration(), modelmanager);

		} else {
			throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
		}

		if (bComplete) {
			iaop.complete();
		}

		return iaop;
	}

	void addGraphicalProperty(String sKey, String sValue) {
		itsGraphicalProperties.put(sKey, sValue);
	}
	
	@Override
	protected void complete() throws EMetaModelException {
		super.complete();
		
		IRPInteractionOperator irpIaop = getIRP();
		IRPCollection irpCollIaOperand = irpIaop.getInteractionOperands();
		
		// Rhapsody collections are 1-based, so the index runs from 1 to getCount() inclusive; an
		// empty collection skips the loop.
		for (int nIndex=1; nIndex <= irpCollIaOperand.getCount(); ++nIndex) {
			IRPInteractionOperand irpIaoperand = (IRPInteractionOperand)irpCollIaOperand.getItem(nIndex);
			
			// The returned operand is not kept here; the list is filled by the operand's
			// constructor calling addInteractionOperand on this owner.
			itsModelManager.getInteractionOperand(irpIaoperand, true);
		}
		
		itsInteractionType = irpIaop.getInteractionType();
	}
	
	private String itsInteractionType = "";
	
	private List<InteractionOperand> itsOwnedInteractionOperands = new LinkedList<InteractionOperand>();
	private Map<String, String> itsGraphicalProperties = new TreeMap<String, String>();
}
