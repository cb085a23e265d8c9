/*
 * Mirrors a statechart transition owned by either a state or a statechart. createTransition
 * resolves the owner with completion first, then returns any transition already registered under
 * the same GUID. Otherwise it builds one, and the constructor adds it to the owner, then completes
 * it on request. complete copies the default flag and the guard and action bodies. It links the
 * trigger to an Event model element only when the trigger is an event and not a timeout. getXML
 * emits these as one attribute, two sub-elements and one reference.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPAction;
import com.telelogic.rhapsody.core.IRPEvent;
import com.telelogic.rhapsody.core.IRPGuard;
import com.telelogic.rhapsody.core.IRPInterfaceItem;
import com.telelogic.rhapsody.core.IRPTransition;
import com.telelogic.rhapsody.core.IRPTrigger;

import org.jdom2.Element;

/**
 * Represents the IRPTransition interface.
 */
@SuppressWarnings("javadoc")
public class Transition extends ModelElement
{
	/**
	 * Names for the attribute, the two sub-elements and the trigger reference written by getXML.
	 */
	public enum TTransitionTagsAndAttributes implements TTagsAndAttributesNames
	{
		ATTRIBUTE_NAME_ISDEFAULTTRANSITION("isDefaultTransition"),
		TAG_NAME_PART_ACTION("itsAction"),
		TAG_NAME_PART_GUARD("itsGuard"),
		TAG_NAME_REF_TRIGGER("itsTriggerRef");
		
		private final String itsName;
		
		private TTransitionTagsAndAttributes(String sName)
		{
			itsName = sName;
		}
		
		@Override
		public String getName()
		{
			return itsName;
		}
	}
	
	/**
	 * There are two private constructors because State and Statechart each provide their own
	 * addOwnedTransition.
	 */
	private Transition(IRPTransition irpTransition, State owner, ModelManager modelmanager)
	{
		super(irpTransition, owner, modelmanager);
        owner.addOwnedTransition(this);
	}
	
	private Transition(IRPTransition irpTransition, Statechart owner, ModelManager modelmanager)
	{
		super(irpTransition, owner, modelmanager);
		owner.addOwnedTransition(this);
	}

	@Override
	public Element getXML()
	throws EMetaModelException
	{
		Element subElement = super.getXML();
		Element root = new Element("Transition");
		root.addContent(subElement);
		
		//isDefaultTransition
		addXMLAttribute(root, TTransitionTagsAndAttributes.ATTRIBUTE_NAME_ISDEFAULTTRANSITION, isDefaultTransition);
		
		//itsGuard and itsAction
		addXMLSubElement(root, TTransitionTagsAndAttributes.TAG_NAME_PART_GUARD, itsGuard);
		addXMLSubElement(root, TTransitionTagsAndAttributes.TAG_NAME_PART_ACTION, itsAction);
		
		//itsTrigger
		addXMLSubElementForReference(root, TTransitionTagsAndAttributes.TAG_NAME_REF_TRIGGER, itsTrigger, false);
		
		return root;
	}
	
	@Override
	public IRPTransition getIRP()
	{
		return (IRPTransition) super.getIRP();
	}
	
	@Override
	protected void complete() throws EMetaModelException
	{
		super.complete();
		
		IRPTransition irpTransition = getIRP();
		
		//get isDefaultTransition
		isDefaultTransition = irpTransition.isDefaultTransition() > 0 ? true : false;
		
		//get action
		IRPAction irpAction = irpTransition.getItsAction();
		// A transition without an action or guard leaves the matching field null.
		if(irpAction != null)
		{
			itsAction = irpAction.getBody();
		}
		
		//get guard
		IRPGuard irpGuard = irpTransition.getItsGuard();
		if(irpGuard != null)
		{
			itsGuard = irpGuard.getBody();
		}
		
		//get trigger
		IRPTrigger irpTrigger = irpTransition.getItsTrigger();
		
		
		// isTimeout() above zero marks a timeout trigger, which has no event; such a trigger
		// leaves itsTrigger null.
		if(irpTrigger != null && irpTrigger.isTimeout() <= 0)
		{
			IRPInterfaceItem irpIitm = irpTrigger.getItsOperation();
			// Only an IRPEvent operation becomes a trigger reference; any other interface item is
			// ignored and itsTrigger stays null.
			if(IRPEvent.class.isInstance(irpIitm))
			{
				IRPEvent irpEvent = (IRPEvent) irpIitm;
				// The Event element is fetched through the model manager with true, the same flag
				// createTransition uses when completing the owner.
				itsTrigger = itsModelManager.getEvent(irpEvent, true);
			}
		}
	}
	
	static Transition createTransition(ModelManager modelmanager, IRPTransition irpTransition, boolean bComplete)
	throws EMetaModelException
	{
		// Completing the owner completes its statechart, which may have built this transition already.
		ModelElement ownerMe = modelmanager.getElement(irpTransition.getOwner(), true);
		
		// The GUID lookup runs after the owner is completed, because that completion may already
		// have created and registered this transition.
		Transition transition = modelmanager.getRegisteredModelElement(irpTransition.getGUID(), bComplete, Transition.class);
		if (transition != null) return transition;
		if(State.class.isInstance(ownerMe))
		{
			transition = new Transition(irpTransition, (State) ownerMe, modelmanager);
		}
		else if(Statechart.class.isInstance(ownerMe))
		{
			transition = new Transition(irpTransition, (Statechart) ownerMe, modelmanager);
		}
		else
		{
			// Only State and Statechart owners are accepted; anything else stops creation with an
			// exception.
			throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
		}
		
		if(bComplete)
		{
			transition.complete();
		}
		
		return transition;
	}
	
	/**
	 * Boolean and not boolean, so the value stays null until complete sets it.
	 */
	private Boolean isDefaultTransition = null;
	private String itsGuard = null;
	private String itsAction = null;
	private Event itsTrigger = null;
}
