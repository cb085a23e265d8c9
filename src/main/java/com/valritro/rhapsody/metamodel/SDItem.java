package com.valritro.rhapsody.metamodel;

import com.valritro.tcdev.foundations.Settings;
import com.telelogic.rhapsody.core.IRPClassifierRole;
import com.telelogic.rhapsody.core.IRPInterfaceItem;
import com.telelogic.rhapsody.core.IRPMessage;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents the abstract concept of message in a sequence
 * diagram. Several subclasses are derived from it.
 * 
 */
public abstract class SDItem extends ModelElement {
	private static Logger theLogger = LoggerFactory.getLogger(SDItem.class);

	/**
	 * This enumerator contains the different possible types of SDItem.
	 * 
	 */
	public enum SDItemType {
		/**
		 * Each constant's name string is the exact message type text matched against
		 * IRPMessage.getMessageType() in createSDItem, so renaming a string changes which messages
		 * map to which subclass.
		 */
		UNKNOWN("UNKNOWN"), CONSTRUCTOR("CONSTRUCTOR"), DATAFLOW("DATAFLOW"), DESTRUCTOR(
				"DESTRUCTOR"), CREATE("CREATE"), DESTROY("DESTROY"), REPLY(
				"REPLY"), TIMEOUT("TIMEOUT"), CANCEL_TM("CANCEL_TM"), TIME_INTERVAL(
				"TIME_INTERVAL"), CONDITION("CONDITION"), EVENT("EVENT"), OPERATION(
				"OPERATION"), TRIGGER("TRIGGER"), STOP("STOP"), LOST_MSG("LOST_MSG"), FOUND_MSG("FOUND_MSG");

		private SDItemType(String sName) {
			itsName = sName;
		}

		private final String itsName;

		public String getItsName() {
			return itsName;
		}

		/**
		 * Checks if this object matches the given SDItem type.
		 * 
		 * @param sType
		 *            represents the type name.
		 * @return boolean indicating whether or not they match.
		 */
		public boolean match(String sType) {
			// Exact, case-sensitive comparison; a null argument throws NullPointerException from
			// compareTo.
			return itsName.compareTo(sType) == 0;
		}
	}

	/**
	 * This enumerator contains the names of the tags for XML export. These tags
	 * are used by every SDItem, the name displayed corresponds the name of the
	 * property in the IRPMessage.
	 * 
	 */
	public enum TSDItemTagsAndAttributes implements TTagsAndAttributesNames {
		/**
		 * The strings are the exported tag names, so changing one changes the XML format seen by
		 * consumers of the export.
		 */
		TAG_NAME_REF_LOCATION("itsLocation"), TAG_NAME_REF_TARGETLOCATION(
				"itsTargetLocation"), TAG_NAME_REF_SOURCELOCATION(
				"itsSourceLocation"), TAG_NAME_REF_FORMALINTERFACEITEM(
				"itsFormalInterfaceItem"), TAG_NAME_REF_SOURCE("itsSource"), TAG_NAME_REF_TARGET(
				"itsTarget"),

		TAG_NAME_FIELD_CONDITIONVALUE("ConditionValue"), TAG_NAME_FIELD_TIMEVALUE(
				"TimeValue"), TAG_NAME_FIELD_RETURNVALUE("ReturnValue"),

		TAG_NAME_PART_PARAMETERLIST("ParameterList");

		private TSDItemTagsAndAttributes(String sName) {
			itsName = sName;
		}

		@Override
		public String getName() {
			return itsName;
		}

		private final String itsName;
	}

	/**
	 * This enumerator contains the names of the tags for XML export. These tags
	 * are only used in this level of the hierarchy.
	 * 
	 */
	private enum TPrivateSDItemTagsAndAttributes implements
			TTagsAndAttributesNames {
		TAG_NAME_PART_PARAMETER("Parameter");

		private TPrivateSDItemTagsAndAttributes(String sName) {
			itsName = sName;
		}

		@Override
		public String getName() {
			return itsName;
		}

		private final String itsName;
	}

	/**
	 * Registers this item with the owning collaboration during construction, before complete() has
	 * filled any fields, so the collaboration can hold an item whose message type is still null.
	 */
	public SDItem(IRPMessage irpMsg, Collaboration owner,
			ModelManager modelmanager, SDItemType sditemtype) {
		super(irpMsg, owner, modelmanager);
		itsSDItemType = sditemtype;
		owner.addMessage(this);
	}

	/**
	 * Returns the formal interface item.
	 * 
	 * @return InterfaceItem
	 */
	public InterfaceItem getFormalInterfaceItem() {
		return itsFormalInterfaceItem;
	}

	/**
	 * Returns the message type of this sequence diagram item.
	 * 
	 * @return String a string that represents the type of message
	 */
	public String getMessageType() {
		return itsMessageType;
	}

	/**
	 * This method is intended to be overridden by subclasses which may include
	 * message points. Hence, they can add further attributes and sub-elements
	 * depending on its type.
	 * 
	 * @param root
	 */
	protected void insertMessagePointInformationIntoXML(Element root) {
		// Base behaviour writes the single location; SDMessage overrides this to write separate
		// source and target locations instead.
		if (!isExcluded(TSDItemTagsAndAttributes.TAG_NAME_REF_LOCATION)) {
			addXMLSubElementForReference(root,
					TSDItemTagsAndAttributes.TAG_NAME_REF_LOCATION, itsLocation);
		}
	}

	@Override
	public Element getXML() throws EMetaModelException {
		// The inherited element is nested inside "Message" rather than used as the root, so the
		// base XML appears as a child element.
		Element subElement = super.getXML();

		Element root = new Element("Message");
		// itsMessageType is only set by complete(), so getXML must not be called on an item
		// created with bComplete false.
		root.setAttribute("MessageType", itsMessageType);

		root.addContent(subElement);

		// add graphical properties
		String[] asKeys = itsGraphicalProperties.keySet().toArray(new String[0]);
		for (int nIndex = asKeys.length - 1; nIndex >= 0; nIndex--) {
			Element eltGp = new Element("GraphicalProperty");
			eltGp.setAttribute("Key", asKeys[nIndex]);
			eltGp.setAttribute("Value", itsGraphicalProperties.get(asKeys[nIndex]));
			root.addContent(eltGp);
		}

		if (itsLabel != null) {
			root.setAttribute("DisplayName", itsLabel);
		}

		if (!isExcluded(TSDItemTagsAndAttributes.TAG_NAME_REF_FORMALINTERFACEITEM)) {
			addXMLSubElementForReference(root,
					TSDItemTagsAndAttributes.TAG_NAME_REF_FORMALINTERFACEITEM,
					itsFormalInterfaceItem, false);
		}

		// Must follow the formal interface item block, because isUnresolved reads
		// itsFormalInterfaceItem and itsMessageType set by complete().
		if (isUnresolved()) {
			root.setAttribute("IsUnresolved", "True");
		}

		if (!isExcluded(TSDItemTagsAndAttributes.TAG_NAME_REF_SOURCE)) {
			addXMLSubElementForReference(root,
					TSDItemTagsAndAttributes.TAG_NAME_REF_SOURCE, itsSource,
					false);
		}

		if (!isExcluded(TSDItemTagsAndAttributes.TAG_NAME_REF_TARGET)) {
			addXMLSubElementForReference(root,
					TSDItemTagsAndAttributes.TAG_NAME_REF_TARGET, itsTarget,
					false);
		}

		// Subclass hook runs after source and target so message point references follow them in
		// the output.
		insertMessagePointInformationIntoXML(root);

		if (!isExcluded(TSDItemTagsAndAttributes.TAG_NAME_FIELD_TIMEVALUE)) {
			addXMLSubElement(root,
					TSDItemTagsAndAttributes.TAG_NAME_FIELD_TIMEVALUE,
					itsTimerValue);
		}
		if (!isExcluded(TSDItemTagsAndAttributes.TAG_NAME_FIELD_CONDITIONVALUE)) {
			addXMLSubElement(root,
					TSDItemTagsAndAttributes.TAG_NAME_FIELD_CONDITIONVALUE,
					itsConditionValue);
		}
		if (!isExcluded(TSDItemTagsAndAttributes.TAG_NAME_FIELD_RETURNVALUE)) {
			addXMLSubElement(root,
					TSDItemTagsAndAttributes.TAG_NAME_FIELD_RETURNVALUE,
					itsReturnValue);
		}

		// The ParameterList element is always written when not excluded, even as an empty element
		// when there are no parameters.
		if (!isExcluded(TSDItemTagsAndAttributes.TAG_NAME_PART_PARAMETERLIST)) {
			Element eltParams = addXMLSubElement(root,
					TSDItemTagsAndAttributes.TAG_NAME_PART_PARAMETERLIST, "");
			Iterator<String> itParams = itsOwnedParams.iterator();
			while (itParams.hasNext()) {
				addXMLSubElement(
						eltParams,
						TPrivateSDItemTagsAndAttributes.TAG_NAME_PART_PARAMETER,
						itParams.next());
			}
		}
		return root;
	}

	/**
	 * Specifies the location where this sequence diagram item starts.
	 * 
	 * @param mp
	 *            represents the message point.
	 * 
	 * @return boolean representing the action's success.
	 */
	public boolean setItsLocation(SDMessagePoint mp) {
		// Always succeeds in the base class; the boolean exists for overrides that can reject a
		// point.
		itsLocation = mp;
		return true;
	}

	/**
	 * Checks if this sequence diagram item is unresolved.
	 * 
	 * @return boolean true if it is unresolved.
	 */
	private boolean isUnresolved() {
		// Only OPERATION and EVENT messages count as unresolved when they lack a formal interface
		// item; other types never do.
		return itsFormalInterfaceItem == null
				&& (itsMessageType.compareTo("OPERATION") == 0 || itsMessageType
						.compareTo("EVENT") == 0);
	}

	/**
	 * Allows to set a new graphical property for the object.
	 * 
	 * @param sKey
	 * @param sValue
	 */
	void addGraphicalProperty(String sKey, String sValue) {
		// A repeated key replaces the earlier value.
		itsGraphicalProperties.put(sKey, sValue);
	}

	/**
	 * Returns the location of the sequence diagram item.
	 * 
	 * @return SDMessagePoint
	 */
	public SDMessagePoint getItsLocation() {
		return itsLocation;
	}

	/**
	 * Factory method for specific types of sequence diagram items.
	 * 
	 * @param modelmanager
	 *            the model manager who calls for the creation
	 * @param irpMsg
	 *            the associated element that the sequence diagram item is going
	 *            to represent
	 * @param bComplete
	 *            a boolean that when true, completes the object creation
	 * 
	 * @return SDItem a new sequence diagram item
	 * @throws EMetaModelException
	 *             whenever there's an error from the meta-model side
	 */
	static SDItem createSDItem(ModelManager modelmanager, IRPMessage irpMsg,
			boolean bComplete) throws EMetaModelException {
		// The message's owner's owner is looked up, and the lookup is allowed to create it, so the
		// collaboration exists before this item registers with it.
		ModelElement ownerMe = modelmanager
				.getElement(irpMsg.getOwner().getOwner(), true);
		// Completing the owner may have built this message already; it is then returned as it is.
		SDItem built = modelmanager.getRegisteredModelElement(irpMsg.getGUID(), bComplete, SDItem.class);
		if (built != null) return built;

		SDItem msg = null;
		Collaboration collab = null;
		if (Collaboration.class.isInstance(ownerMe)) {
			collab = (Collaboration) ownerMe;
		} else if (SequenceDiagram.class.isInstance(ownerMe)) {
			final SequenceDiagram sd = (SequenceDiagram) ownerMe;
			collab = sd.getItsCollaboration();
		} else {
			// ownerMe may be null here, in which case building this message itself throws
			// NullPointerException.
			throw new EMetaModelException("The element " + ownerMe
					+ " is of unsupported type.\n" + ownerMe.toString());
		}

		final String sMessageType = irpMsg.getMessageType();

		// Unmatched types fall through to UNKNOWN with an error log rather than failing, so import
		// continues past unfamiliar message types.
		if (SDItemType.CONSTRUCTOR.match(sMessageType)) {
			msg = new SDUninterpretedItem(irpMsg, collab, modelmanager,
					SDItemType.CONSTRUCTOR);
		} else if (SDItemType.DESTRUCTOR.match(sMessageType)) {
			msg = new SDUninterpretedItem(irpMsg, collab, modelmanager,
					SDItemType.DESTRUCTOR);
		} else if (SDItemType.CREATE.match(sMessageType)) {
			msg = new SDUninterpretedItem(irpMsg, collab, modelmanager,
					SDItemType.CREATE);
		} else if (SDItemType.DESTROY.match(sMessageType)) {
			msg = new SDUninterpretedItem(irpMsg, collab, modelmanager,
					SDItemType.DESTROY);
		} else if (SDItemType.REPLY.match(sMessageType)) {
			msg = new SDUninterpretedItem(irpMsg, collab, modelmanager,
					SDItemType.REPLY);
		} else if (SDItemType.TIMEOUT.match(sMessageType)) {
			msg = new SDUninterpretedItem(irpMsg, collab, modelmanager,
					SDItemType.TIMEOUT);
		} else if (SDItemType.CANCEL_TM.match(sMessageType)) {
			msg = new SDUninterpretedItem(irpMsg, collab, modelmanager,
					SDItemType.CANCEL_TM);
		} else if (SDItemType.TIME_INTERVAL.match(sMessageType)) {
			msg = new SDTimeInterval(irpMsg, collab, modelmanager);
		} else if (SDItemType.CONDITION.match(sMessageType)) {
			msg = new SDCondition(irpMsg, collab, modelmanager);
		} else if (SDItemType.EVENT.match(sMessageType)) {
			msg = new SDMessage(irpMsg, collab, modelmanager, SDItemType.EVENT);
		} else if (SDItemType.TRIGGER.match(sMessageType)) {
			msg = new SDMessage(irpMsg, collab, modelmanager,
					SDItemType.TRIGGER);
		} else if (SDItemType.OPERATION.match(sMessageType)) {
			msg = new SDMessage(irpMsg, collab, modelmanager,
					SDItemType.OPERATION);
		} else if (SDItemType.DATAFLOW.match(sMessageType)) {
			msg = new SDMessage(irpMsg, collab, modelmanager,
					SDItemType.DATAFLOW);
		} else if (SDItemType.STOP.match(sMessageType)) {
			msg = new SDUninterpretedItem(irpMsg, collab, modelmanager,
					SDItemType.STOP);
		} else if (SDItemType.LOST_MSG.match(sMessageType)) {
			msg = new SDUninterpretedItem(irpMsg, collab, modelmanager,
					SDItemType.LOST_MSG);
		} else if (SDItemType.FOUND_MSG.match(sMessageType)) {
			msg = new SDUninterpretedItem(irpMsg, collab, modelmanager,
					SDItemType.FOUND_MSG);

		} else {
			msg = new SDUninterpretedItem(irpMsg, collab, modelmanager,
					SDItemType.UNKNOWN);

			theLogger
					.error(Settings.Logging.MARKER_FILEANDCONSOLE,
							"Type '" + sMessageType + "' of SD element '"
									+ irpMsg.getFullPathName()
									+ "' is not known.");
		}
		// Without completion the item has only its type and owner; callers that pass false must
		// call complete() before using getters or getXML.
		if (bComplete) {
			msg.complete();
		}
		return msg;
	}

	/**
	 * Returns the type of sequence diagram item.
	 * 
	 * @return SDItemType
	 */
	public SDItemType getItsSDItemType() {
		return itsSDItemType;
	}

	@Override
	public IRPMessage getIRP() {
		return (IRPMessage) super.getIRP();
	}

	/** Completer method for this hierarchy level. */
	@Override
	protected void complete() throws EMetaModelException {
		// Superclass completion runs first so inherited state is ready before message data is
		// read.
		super.complete();
		IRPMessage irpMsg = getIRP();
		// The raw Rhapsody string is stored, not the enum, so isUnresolved and getXML compare
		// strings.
		itsMessageType = irpMsg.getMessageType();

		IRPInterfaceItem irpInterfaceItem = irpMsg.getFormalInterfaceItem();
		// Related elements are resolved through the model manager with creation enabled, so
		// missing counterparts are built on demand; a null in Rhapsody leaves the field null.
		if (irpInterfaceItem != null)
			itsFormalInterfaceItem = itsModelManager.getInterfaceItem(
					irpInterfaceItem, true);

		IRPClassifierRole irpCrSrc = irpMsg.getSource();
		if (irpCrSrc != null)
			itsSource = itsModelManager.getClassifierRole(irpCrSrc, true);

		IRPClassifierRole irpCrTgt = irpMsg.getTarget();
		if (irpCrTgt != null)
			itsTarget = itsModelManager.getClassifierRole(irpCrTgt, true);

		itsLabel = irpMsg.getDisplayName();

		// Timer and condition values are read only for their own message types and stay null
		// otherwise.
		if (itsMessageType.compareTo("TIMEOUT") == 0)
			itsTimerValue = irpMsg.getTimerValue();
		else if (itsMessageType.compareTo("CONDITION") == 0)
			itsConditionValue = irpMsg.getCondition();

		itsReturnValue = irpMsg.getReturnValue();

		// Replaces the initial empty list with Rhapsody's actual parameter list.
		itsOwnedParams = irpMsg.getActualParameterList().toList();
	}

	private InterfaceItem itsFormalInterfaceItem = null;
	private String itsMessageType = null;
	private ClassifierRole itsSource = null;
	private ClassifierRole itsTarget = null;
	/**
	 * Return value starts empty rather than null until complete() overwrites it.
	 */
	private String itsReturnValue = "";
	private List<String> itsOwnedParams = new LinkedList<String>();
	private Map<String, String> itsGraphicalProperties = new TreeMap<String, String>();
	private String itsTimerValue = null;
	private String itsConditionValue = null;

	private String itsLabel = null;
	private SDMessagePoint itsLocation = null;
	private final SDItemType itsSDItemType;
}
