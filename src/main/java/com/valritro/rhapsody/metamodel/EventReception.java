/*
 * Wraps an event reception owned by a classifier and links it to the Event it receives. The
 * factory accepts only Classifier owners, and the constructor registers the reception with its
 * owner. complete() looks up the received event through the model manager and asks for that event
 * to be completed too. getXML writes the event reference before the inherited InterfaceItem
 * content.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPEvent;
import com.telelogic.rhapsody.core.IRPEventReception;

import org.jdom2.Element;

public class EventReception extends InterfaceItem
{
	public enum TEventReceptionTagsAndAttributes implements TTagsAndAttributesNames 
	{
		TAG_NAME_REF_EVENT("itsEvent");

		private final String itsName;

		TEventReceptionTagsAndAttributes(String sName)
		{
			itsName = sName;
		}

		@Override
		public String getName()
		{
			return itsName;
		} 
	}

	protected EventReception(IRPEventReception irpEventReception, Classifier owner, ModelManager modelmanager)
	{
		super(irpEventReception, owner, modelmanager);
		owner.addOwnedEventReception(this);
	}

	@Override
	public IRPEventReception getIRP()
	{
		return (IRPEventReception)super.getIRP() ;
	}

	@Override
	public Element getXML() throws EMetaModelException
	{
		Element subElement = super.getXML() ;
		Element root = new Element("EventReception");

		if (!isExcluded(TEventReceptionTagsAndAttributes.TAG_NAME_REF_EVENT))
		{
			// itsEvent stays null until complete() runs, so for an uncompleted reception the
			// reference helper is passed null.
			addXMLSubElementForReference(root, TEventReceptionTagsAndAttributes.TAG_NAME_REF_EVENT, itsEvent);
		}


		// This is appended after the reference, so the inherited content follows the itsEvent
		// sub-element in document order.
		root.addContent(subElement);

		return root;
	}

	@Override
	protected void complete() throws EMetaModelException
	{
		super.complete();
		
		IRPEvent irpEvent = getIRP().getEvent();
		
		itsEvent = itsModelManager.getEvent(irpEvent, true);
	}


	static EventReception createEventReception(ModelManager modelmanager, IRPEventReception irpEvRec, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpEvRec.getOwner(), false);
		EventReception evRec = null;
		if (Classifier.class.isInstance(ownerMe))
		{
			evRec = new EventReception(irpEvRec, (Classifier)ownerMe, modelmanager);
			if (bComplete) evRec.complete() ;
			return evRec;
		}
		else
			throw new EMetaModelException ("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
	}

	private Event itsEvent = null;

}
