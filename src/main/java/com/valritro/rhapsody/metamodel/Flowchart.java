/*
 * Treats a Rhapsody flowchart as a statechart whose XML is wrapped in an ActivityDiagram element.
 * Its owner may be a classifier or a state, and either constructor registers it as a behavioral
 * diagram of that owner. The factory completes it whatever the value of bComplete.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPFlowchart;
import com.telelogic.rhapsody.core.IRPStatechart;

import org.jdom2.Element;

public class Flowchart extends Statechart
{
	public Flowchart(IRPFlowchart irpFlc, Classifier owner, ModelManager modelmanager)
	{
		super(irpFlc, owner, modelmanager);
		owner.addOwnedBehavioralDiagram(this) ;
	}

	public Flowchart(IRPFlowchart irpFlc, State owner, ModelManager modelmanager)
	{
		super(irpFlc, owner, modelmanager);
		owner.addOwnedBehavioralDiagram(this) ;
	}

	@Override
	public IRPStatechart getIRP()
	{
		return super.getIRP() ;
	}

	static Flowchart createFlowchart(ModelManager modelmanager, IRPFlowchart irpSFlc, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpSFlc.getOwner(), false);
		Flowchart flc = null;
		// Classifier is tested before State, so an owner matching both would take the classifier
		// constructor.
		if (Classifier.class.isInstance(ownerMe))
			flc = new Flowchart(irpSFlc, (Classifier)ownerMe, modelmanager);
		else if (State.class.isInstance(ownerMe))
			flc = new Flowchart(irpSFlc, (State)ownerMe, modelmanager);
		else
				throw new EMetaModelException ("The element '" + ownerMe + "' is of unsupported type.\n" + ownerMe.toString());
		
		// Only a whole activity diagram can be written, so it is completed even when looked up as an owner.
		flc.complete() ;
		return flc ;
	}

	@Override
	public Element getXML() throws EMetaModelException
	{
		Element subElement = super.getXML();
		Element root = new Element("ActivityDiagram");
		root.addContent(subElement);

		return root;
	}
}
