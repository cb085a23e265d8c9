/*
 * Represents a pin owned by a statechart, read from Rhapsody once and written as a "Pin" XML
 * element carrying its parameter flag, direction and type reference. createPin reuses an instance
 * already registered under the pin's GUID before building a new one, and complete fills the three
 * fields that getXML writes.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPPin;

import org.jdom2.Element;

public class Pin extends Connector {
	
	public  enum TPinTagsAndAttributes implements TTagsAndAttributesNames {
		ATTRIBUTE_NAME_ISPARAM		("is_parameter"),
		ATTRIBUTE_NAME_DIRECTION	("direction"),
		TAG_NAME_REF_TYPE			("itsType");


		private final String itsName; 

		private TPinTagsAndAttributes(String sName) {
			itsName = sName;
		}

		@Override
		public String getName() {
			return itsName;
		}

	}


	private  Pin(IRPPin irpPin, ModelElement owner, ModelManager modelmanager) {
		super(irpPin, owner, modelmanager);
	}
	
	static Pin createPin(ModelManager modelmanager,IRPPin irpPin, boolean bComplete) throws EMetaModelException {
		ModelElement ownerMe = modelmanager.getElement(irpPin.getOwner(),true);
		// A pin already registered under this GUID is returned at once, so repeated calls do not
		// build a second object; only a new pin reaches the owner check below.
		Pin pin = modelmanager.getRegisteredModelElement(irpPin.getGUID(), bComplete, Pin.class);
		if (pin != null) return pin;
		if (Statechart.class.isInstance(ownerMe)){
			//normal case			
			pin = new Pin(irpPin, (Statechart)ownerMe, modelmanager);
		}
		else {
			throw new EMetaModelException("The element "+ownerMe+ " is of unsupported type.\n" + ownerMe.toString());
		}
		if (bComplete)
			pin.complete();
		return pin;
	}
	
	@Override
	public IRPPin getIRP() {
		return (IRPPin) super.getIRP();
	}
	
	@Override
	protected void complete() throws EMetaModelException {
		super.complete();
		IRPPin irpPin = getIRP();
		IRPClassifier irpPinTypeClassifier = irpPin.getPinType();
		itsType = itsModelManager.getClassifier(irpPinTypeClassifier, false);
		// getIsParameter returns a number; any value above zero counts as true, so 1 gives true
		// and 0 gives false.
		isParameter = irpPin.getIsParameter()>0;
		itsDirection = irpPin.getPinDirection();
	}
	@Override
	public Element getXML() throws EMetaModelException {
		Element root = new Element ("Pin");

		Element subElement = super.getXML();
		root.addContent(subElement);
		
		addXMLAttribute(root, TPinTagsAndAttributes.ATTRIBUTE_NAME_ISPARAM, isParameter);
		addXMLAttribute(root, TPinTagsAndAttributes.ATTRIBUTE_NAME_DIRECTION, itsDirection);
		
		addXMLSubElementForReference(root, TPinTagsAndAttributes.TAG_NAME_REF_TYPE, itsType);
		
		return root;
	}
	
	
	/**
	 * These stay null until complete runs.
	 */
	private Classifier itsType = null;
	private Boolean isParameter = null;
	private String itsDirection=null;
}
