package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPInteractionOccurrence;
import com.telelogic.rhapsody.core.IRPSequenceDiagram;

import java.util.Map;
import java.util.TreeMap;

import org.jdom2.Element;

public class InteractionOccurrence extends ModelElement {

	public enum TInteractionOccurrenceTagsAndAttributes implements TTagsAndAttributesNames {
		TAG_NAME_REF_SEQUENCEDIAGRAM("itsReferencedSequenceDiagram");
		
		private final String itsName;

		TInteractionOccurrenceTagsAndAttributes(String sName) {
			itsName = sName;
		}

		@Override
		public String getName() {
			return itsName;
		}	}

	/**
	 * The constructor registers the new occurrence with its owner collaboration, so the owner's
	 * list grows as a side effect of construction.
	 */
	protected InteractionOccurrence(IRPInteractionOccurrence irpIao, Collaboration owner, ModelManager modelmanager) {
		super(irpIao, owner, modelmanager);
		owner.addInteractionOccurrence(this);
	}

	/**
	 * Retrieve the instance of a L2 element that is represented by the IRPInteractionOccurrence.
	 * 
	 * The owner may be a Collaboration or a SequenceDiagram; in the latter case
	 * the collaboration of the sequence diagram becomes the owner.
	 *  
	 * @param modelmanager The model manager used
	 * @param irpIao The IO for which to create a L2 object
	 * @param bComplete Shall the object be completed
	 * @return L2 object representing IO
	 * @throws EMetaModelException in case that the L2 model can not be created
	 */
	static InteractionOccurrence createInteractionOccurrence(ModelManager modelmanager, 
			IRPInteractionOccurrence irpIao, boolean bComplete) 
					throws EMetaModelException {
		ModelElement ownerMe = modelmanager.getElement(irpIao.getOwner(), false);
		InteractionOccurrence iao = null;
		
		if (Collaboration.class.isInstance(ownerMe)) {
			iao = new InteractionOccurrence(irpIao, (Collaboration)ownerMe, modelmanager);
		} else if (SequenceDiagram.class.isInstance(ownerMe)) {
			// When the owner is a sequence diagram, the occurrence is attached to that diagram's
			// collaboration instead. If getItsCollaboration returns null, the constructor fails
			// when registering with the owner.
			Collaboration collaboration = ((SequenceDiagram)ownerMe).getItsCollaboration();
			iao = new InteractionOccurrence(irpIao, collaboration, modelmanager);
			
		} else {
			throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
		}

		// Completion happens only after the object is constructed and registered with its owner.
		if (bComplete) {
			iao.complete();
		}

		return iao;
	}


	/**
	 * Add an additional graphical property (key to value) to the InteractionOccurrence element
	 * 
	 * @param sKey Key/name of the property
	 * @param sValue Value (string representation) of the value
	 */
	void addGraphicalProperty(String sKey, String sValue) {
		itsGraphicalProperties.put(sKey, sValue);
	}

	@Override
	public Element getXML() throws EMetaModelException {
		Element subElement = super.getXML();
		Element root = new Element("InteractionOccurrence");

		root.addContent(subElement);

		// Keys come from a TreeMap, so GraphicalProperty elements are written in ascending key
		// order, for example "Height" before "Width". A repeated key keeps only its last value.
		String[] asKeys = itsGraphicalProperties.keySet().toArray(new String[0]);
		
		for (int nIndex =0; nIndex < asKeys.length; ++nIndex) {
			Element eltGp = new Element("GraphicalProperty");
			
			eltGp.setAttribute("Key", asKeys[nIndex]);
			eltGp.setAttribute("Value", itsGraphicalProperties.get(asKeys[nIndex]));
			
			root.addContent(eltGp);
		}

		if (!isExcluded(TInteractionOccurrenceTagsAndAttributes.TAG_NAME_REF_SEQUENCEDIAGRAM)) {
			addXMLSubElementForReference(root, TInteractionOccurrenceTagsAndAttributes.TAG_NAME_REF_SEQUENCEDIAGRAM, itsReferencedSequenceDiagram, false);
		}
		
		return root;
	}
	
	public IRPInteractionOccurrence getIRP() {
		return (IRPInteractionOccurrence)super.getIRP(); 
	}
	
	@Override
	protected void complete() throws EMetaModelException {
		super.complete();
		
		IRPSequenceDiagram irpSd  = getIRP().getReferenceSequenceDiagram();
		
		// The referenced diagram is fetched with completion enabled, so completing an occurrence
		// also completes the diagram it points to.
		itsReferencedSequenceDiagram = itsModelManager.getSequenceDiagram(irpSd, true);
	}

	// the referenced sequence diagram
	private SequenceDiagram itsReferencedSequenceDiagram = null;
	
	private Map<String, String> itsGraphicalProperties = new TreeMap<String, String>();
		
}
