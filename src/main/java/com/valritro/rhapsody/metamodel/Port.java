/*
 * Represents a port owned by a classifier, with its behavioral and reversed flags, optional
 * contract class and lists of required and provided interface classes. The constructor registers
 * the port with its owning classifier at once; complete then reads the flags and resolves the
 * contract and each interface through the model manager. getXML writes the flags as attributes and
 * the contract and interfaces as references unless excluded.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPPort;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public class Port extends Instance {
	
	public  enum TPortTagsAndAttributes implements TTagsAndAttributesNames {
		
		TAG_NAME_FIELD_CONTRACT				("itsContract"),		
		TAG_NAME_REF_PROVIDEDINTERFACE		("itsProvidedInterfaces"),
		TAG_NAME_REF_REQUIREDINTERFACE		("itsRequiredInterfaces");

		private final String itsName; 

		private TPortTagsAndAttributes(String sName) {
			itsName = sName;
		}

		@Override
		public String getName() {
			return itsName;
		}

	}	
	
	@Override 
	public Element getXML() throws EMetaModelException{
		Element subElement = super.getXML();
		Element root = new Element ("Port");
		root.addContent(subElement);
		// Both flags are set only by complete, so getXML, like isBehavioral() and isReversed(),
		// needs complete to have run: toString or unboxing on a null Boolean throws
		// NullPointerException.
		root.setAttribute("isBehavioral", isBehavioral.toString());
		root.setAttribute("isReverse", isReversed.toString());

		// itsContract
		if(!isExcluded(TPortTagsAndAttributes.TAG_NAME_FIELD_CONTRACT))
			addXMLSubElementForReference(root, TPortTagsAndAttributes.TAG_NAME_FIELD_CONTRACT, itsContract);

		// itsProvidedInterfaces
		if(!isExcluded(TPortTagsAndAttributes.TAG_NAME_REF_PROVIDEDINTERFACE))
			addXMLSubElementForReferences(root, TPortTagsAndAttributes.TAG_NAME_REF_PROVIDEDINTERFACE, itsProvidedInterfaces);
		// itsRequiredInterfaces
		if(!isExcluded(TPortTagsAndAttributes.TAG_NAME_REF_REQUIREDINTERFACE))
			addXMLSubElementForReferences(root, TPortTagsAndAttributes.TAG_NAME_REF_REQUIREDINTERFACE, itsRequiredInterfaces);
		
			
		return root;
	}

	@Override
	public IRPPort getIRP(){
		return (IRPPort)super.getIRP();
	}
	public Class getItsContract(){
		return itsContract;
	}
	/**
	 * The returned lists are read-only views over the live fields, so they reflect later additions
	 * but reject changes.
	 */
	public List<Class> getItsRequiredInterfaces(){
		return  Collections.unmodifiableList(itsRequiredInterfaces);
	}
	public List<Class> getItsProvidedInterfaces(){
		return  Collections.unmodifiableList(itsProvidedInterfaces);
	}
	public boolean isBehavioral(){
		return isBehavioral;
	}
	
	public boolean isReversed(){
		return isReversed;
	}
	

	/**
	 * Only a Classifier owner is accepted; any other owner type raises EMetaModelException with
	 * the owner in the message.
	 */
	static Port createPort(ModelManager modelmanager,IRPPort irpPort, boolean bComplete) throws EMetaModelException {
		ModelElement ownerMe = modelmanager.getElement(irpPort.getOwner(),false);
		Port port = null;
		if (Classifier.class.isInstance(ownerMe)){
			Classifier ownerClassifier = (Classifier) ownerMe;
			//normal case			
			port = new Port(irpPort, ownerClassifier, modelmanager);
		}
		else {
			throw new EMetaModelException ("The element "+ownerMe+ " is not supported as a type for an owner of a port " 
					+ "('" + ownerMe.toString() + "')." + "\n");
		}
		if (bComplete)
			port.complete();
		return port;
	}
	protected Port(IRPPort port, Classifier owner, ModelManager modelmanager) {
		super(port, owner, modelmanager);
		owner.addOwnedPort(this);
	}
	@Override 
	protected void complete() throws EMetaModelException {
		super.complete();
		// Rhapsody reports the flags as numbers; any value above zero is taken as true.
		isBehavioral = getIRP().getIsBehavioral()>0;
		isReversed = getIRP().getIsReversed()>0;
		
		IRPClass irpClassContract = getIRP().getPortContract();
		// A port without a contract leaves itsContract null, and that null is what getXML passes
		// as the contract reference.
		if (irpClassContract != null){
			itsContract = itsModelManager.getClass(irpClassContract,true);
		}
		
		IRPCollection irpCollReqI = getIRP().getRequiredInterfaces();
		// Collections are 1-based; interfaces are appended in collection order, and each call of
		// complete appends them again.
		for (int nIndex = 1;nIndex<=irpCollReqI.getCount();nIndex++) {
			IRPClass irpClass = (IRPClass)irpCollReqI.getItem(nIndex);
			itsRequiredInterfaces.add(itsModelManager.getClass(irpClass,true));
		}
		IRPCollection irpCollProvI = getIRP().getProvidedInterfaces();
		for (int nIndex = 1;nIndex<=irpCollProvI.getCount();nIndex++) {
			IRPClass irpClass = (IRPClass)irpCollProvI.getItem(nIndex);
			itsProvidedInterfaces.add(itsModelManager.getClass(irpClass,true));
		}		
	}

	private Boolean isReversed = null;
	private Boolean isBehavioral = null;
	


	private Class itsContract = null;
	private List<Class> itsRequiredInterfaces = new LinkedList <Class>();
	private List<Class> itsProvidedInterfaces = new LinkedList<Class>();
}
