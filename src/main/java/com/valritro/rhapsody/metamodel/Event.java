/*
 * Wraps an event owned by a package; the factory throws for any other kind of owner, and the
 * constructor adds the event to its package. getXML adds nothing of its own and only nests the
 * InterfaceItem output under an Event element.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPEvent;

import org.jdom2.Element;

public class Event extends InterfaceItem
{
	protected Event(IRPEvent irpEvent, Package owner, ModelManager modelmanager)
	{
		super(irpEvent, owner, modelmanager);
		owner.addEvent(this);
	}

	@Override
	public Element getXML() throws EMetaModelException
	{
		Element subElement = super.getXML();
		Element root = new Element("Event");
		root.addContent(subElement);

		return root;
	}

	static Event createEvent(ModelManager modelmanager, IRPEvent irpEvent, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpEvent.getOwner(), false);
		Event event = null;
		if (Package.class.isInstance(ownerMe))
		{
			event = new Event(irpEvent, (Package)ownerMe, modelmanager);
			// The event is already registered with the package before complete() runs.
			if (bComplete) event.complete() ;
			return event;
		}
		else
			throw new EMetaModelException ("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.getQualifiedName());
	}
}
