package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPClassifierRole;
import com.telelogic.rhapsody.core.IRPInteractionOccurrence;
import com.telelogic.rhapsody.core.IRPInteractionOperator;
import com.telelogic.rhapsody.core.IRPMessage;
import com.telelogic.rhapsody.core.IRPMessagePoint;

import org.jdom2.Element;

/**
 * This class represents the message point of this name in Rhapsody.
 * 
 */
public class SDMessagePoint extends ModelElement {

	/**
	 * This enumeration contains the possible types of location of an SDMessage.
	 * Strictly speaking, there are only SENT, RECEIVED and ARRIVED
	 * locations; UNSPECIFIED represents any other type.
	 * 
	 */
	public enum LocationType {
		SENT("SENT"), RECEIVED("RECEIVED"), ARRIVED("ARRIVED"), UNSPECIFIED(
				"UNSPECIFIED");
		private LocationType(String sId) {
			itsId = sId;
		}

		private final String itsId;

		/**
		 * Returns the specific location type's id.
		 * 
		 * @return String the id as its representation.
		 */
		public String getId() {
			return itsId;
		}

		/**
		 * Parses the string into its corresponding location type.
		 * 
		 * @param s
		 *            the string to be parsed.
		 * 
		 * @return LocationType
		 */
		public static LocationType getLocationType(String s) {
			// Exact, case-sensitive match; a string such as "sent" or any unlisted value yields
			// UNSPECIFIED, and a null argument throws NullPointerException from compareTo.
			for (LocationType ltype : LocationType.values()) {
				if (ltype.itsId.compareTo(s) == 0) {
					return ltype;
				}
			}
			return UNSPECIFIED;
		}
	}

	/**
	 * Specific global settings for message points.
	 * 
	 */
	public enum TSettings_MessagePoint implements TSettings {
		/** Show GUID on XML export for connected message */
		SHOW_GUID_OF_CONNECTED_MESSAGE;
	}

	/**
	 * This enumerator contains the names of the tags for XML export.
	 * 
	 */
	public enum TMessagePointTagsAndAttributes implements
			TTagsAndAttributesNames {
		/** Associated reference of the tag: element of type ClassifierRole. */
		TAG_NAME_REF_CLASSIFIERROLE("itsClassifierRole"),
		/** Associated reference of the tag: element of type SDItem. */
		TAG_NAME_REF_MESSAGE("itsMessage"),
		/**
		 * Associated reference of the tag: element of type
		 * InteractionOccurrence.
		 */
		TAG_NAME_REF_INTERACTIONOCCURRENCE("itsInteractionOccurrence"),
		/**
		 * Associated reference of the tag: element of type
		 * InteractionOperator.
		 */
		TAG_NAME_REF_INTERACTIONOPERATOR("itsInteractionOperator"),

		/** The type of location of the message point. */
		TAG_NAME_ATTR_TYPE("Type");

		private final String itsName;

		private TMessagePointTagsAndAttributes(String sName) {
			itsName = sName;
		}

		@Override
		public String getName() {
			return itsName;
		}
	}

	/** Constructor for this meta class. */
	private SDMessagePoint(IRPMessagePoint irpMp, Collaboration owner,
			ModelManager modelmanager) {
		super(irpMp, owner, modelmanager);
		owner.addMessagePoint(this);
	}

	/**
	 * Returns the message associated with this message point.
	 * 
	 * @return SDItem
	 */
	public SDItem getMessage() {
		return itsMessage;
	}

	/**
	 * Returns the classifier role owner of this message point.
	 * 
	 * @return ClassifierRole
	 */
	public ClassifierRole getClassifierRole() {
		return itsClassifierRole;
	}

	@Override
	public Element getXML() throws EMetaModelException {
		// Unlike SDItem, the root is created before the inherited XML is built, but the output
		// structure is the same.
		Element root = new Element("MessagePoint");

		Element subElement = super.getXML();
		root.addContent(subElement);

		if (!isExcluded(TMessagePointTagsAndAttributes.TAG_NAME_REF_CLASSIFIERROLE)) {
			addXMLSubElementForReference(root,
					TMessagePointTagsAndAttributes.TAG_NAME_REF_CLASSIFIERROLE,
					itsClassifierRole, false);
		}
		if (!isExcluded(TMessagePointTagsAndAttributes.TAG_NAME_REF_MESSAGE)) {
			// Whether the connected message's GUID is written depends on a global setting that
			// defaults to false.
			addXMLSubElementForReference(
					root,
					TMessagePointTagsAndAttributes.TAG_NAME_REF_MESSAGE,
					itsMessage,
					false,
					itsModelManager
							.getBooleanGlobalSettingValue(
									TSettings_MessagePoint.SHOW_GUID_OF_CONNECTED_MESSAGE,
									Boolean.FALSE).booleanValue());
		}
		if (!isExcluded(TMessagePointTagsAndAttributes.TAG_NAME_REF_INTERACTIONOCCURRENCE)) {
			addXMLSubElementForReference(
					root,
					TMessagePointTagsAndAttributes.TAG_NAME_REF_INTERACTIONOCCURRENCE,
					itsInteractionOccurrence, false);
		}
		if (!isExcluded(TMessagePointTagsAndAttributes.TAG_NAME_REF_INTERACTIONOPERATOR)) {
			addXMLSubElementForReference(
					root,
					TMessagePointTagsAndAttributes.TAG_NAME_REF_INTERACTIONOPERATOR,
					itsInteractionOperator, false);
		}

		// itsLocationType is set only by complete(), so getXML on an uncompleted point throws
		// NullPointerException here.
		if (!isExcluded(TMessagePointTagsAndAttributes.TAG_NAME_ATTR_TYPE)) {
			addXMLAttribute(root,
					TMessagePointTagsAndAttributes.TAG_NAME_ATTR_TYPE,
					itsLocationType.getId());
		}

		return root;
	}

	@Override
	public IRPMessagePoint getIRP() {
		return (IRPMessagePoint) super.getIRP();
	}

	/** Completer method for this object. */
	@Override
	protected void complete() throws EMetaModelException {
		super.complete();
		IRPMessagePoint irpMp = getIRP();

		IRPClassifierRole irpClassifierRole = irpMp.getClassifierRole();
		if (irpClassifierRole != null) {
			itsClassifierRole = itsModelManager.getClassifierRole(
					irpClassifierRole, true);
		}
		String sLocationType = irpMp.getType();
		// Unknown or unlisted type strings become UNSPECIFIED, which SDMessage later rejects.
		itsLocationType = LocationType.getLocationType(sLocationType);

		// Must follow setting itsLocationType, because setItsLocation on the message decides
		// source or target from that type.
		IRPMessage irpMsg = irpMp.getMessage();
		if (irpMsg != null) {
			// Fetching the message with creation enabled builds it if needed, so points can be
			// completed before their messages.
			itsMessage = itsModelManager.getSDItem(irpMsg, true);
			itsMessage.setItsLocation(this);
		}

		IRPInteractionOccurrence iaoc = irpMp.getInteractionOccurrence();
		if (iaoc != null) {
			itsInteractionOccurrence = itsModelManager.getInteractionOccurrence(
					iaoc, true);
		}
		IRPInteractionOperator iaop = irpMp.getInteractionOperator();
		if (iaop != null) {
			itsInteractionOperator = itsModelManager.getInteractionOperator(
					iaop, true);
		}
	}

	/**
	 * Factory method for this object.
	 * 
	 * @param modelmanager
	 *            the model manager creating the object.
	 * @param irpMp
	 *            the corresponding element that this object will represent.
	 * @param bComplete
	 *            when true, completes the creation of the object.
	 * 
	 * @return SDMessagePoint
	 * @throws EMetaModelException
	 *             whenever an error occurs.
	 */
	static SDMessagePoint createSDMessagePoint(ModelManager modelmanager,
			IRPMessagePoint irpMp, boolean bComplete) throws EMetaModelException {
		// Unlike createSDItem, the direct owner is looked up without creating it, so the owner
		// must already exist.
		ModelElement ownerMe = modelmanager.getElement(irpMp.getOwner(), false);

		SDMessagePoint mp = null;
		if (Collaboration.class.isInstance(ownerMe)) {
			mp = new SDMessagePoint(irpMp, (Collaboration) ownerMe,
					modelmanager);
		} else if (SequenceDiagram.class.isInstance(ownerMe)) {
			final SequenceDiagram sd = (SequenceDiagram) ownerMe;
			mp = new SDMessagePoint(irpMp, sd.getItsCollaboration(),
					modelmanager);
		} else {
			// ownerMe may be null here, in which case building this message itself throws
			// NullPointerException.
			throw new EMetaModelException("Invalid owner type:\nElement (IRP) : "
					+ irpMp.getFullPathName() + " (" + irpMp.getMetaClass()
					+ ")\n" + "Owner IRP) : ----\nOwner (MM) : "
					+ ownerMe.getQualifiedName() + " ("
					+ ownerMe.getClass().getName() + ")");
		}

		if (bComplete) {
			mp.complete();
		}
		return mp;
	}

	/**
	 * Returns the specific location type.
	 * 
	 * @return LocationType
	 */
	public LocationType getItsLocationType() {
		return itsLocationType;
	}

	private InteractionOccurrence itsInteractionOccurrence = null;
	private InteractionOperator itsInteractionOperator = null;

	private ClassifierRole itsClassifierRole = null;
	private SDItem itsMessage = null;
	private LocationType itsLocationType = null;
}
