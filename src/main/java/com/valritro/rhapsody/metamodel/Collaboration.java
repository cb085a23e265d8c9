/*
 * Builds the metamodel view of an interaction (IRPCollaboration) and serialises its parts to XML.
 * complete() asks the model manager for every classifier role, message, message point, interaction
 * occurrence and interaction operator the collaboration reports. The created children are meant to
 * reach the matching owned list through the package-private add methods. In ENHANCED extraction
 * mode it then copies colour, line width and name visibility from the owning diagram's graphics
 * onto those children. getXML() writes one group per list, and the static detailedMode flag,
 * shared by all instances, adds a Count attribute to each group.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPClassifierRole;
import com.telelogic.rhapsody.core.IRPCollaboration;
import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPGraphElement;
import com.telelogic.rhapsody.core.IRPGraphicalProperty;
import com.telelogic.rhapsody.core.IRPInteractionOccurrence;
import com.telelogic.rhapsody.core.IRPInteractionOperator;
import com.telelogic.rhapsody.core.IRPMessage;
import com.telelogic.rhapsody.core.IRPMessagePoint;
import com.telelogic.rhapsody.core.IRPModelElement;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public class Collaboration extends ModelElement
{
	/**
	 * Tag names of the five child groups; getXML checks each with isExcluded, so a group can be
	 * left out of the output, and hands it to addXMLSubElementForOwnedSubElementGroup.
	 */
	public static enum TCollaborationTagsAndAttributes implements TTagsAndAttributesNames
	{
		TAG_NAME_PART_CLASSIFIERROLE("itsClassifierRole"),
		TAG_NAME_PART_MESSAGE("itsMessage"),
		TAG_NAME_PART_MESSAGEPOINT("itsMessagePoint"),
		TAG_NAME_PART_INTERACTIONOCCURRENCE("itsInteractionOccurrence"),
		TAG_NAME_PART_INTERACTIONOPERATOR("itsInteractionOperator");
		
		private final String itsName;
				
		TCollaborationTagsAndAttributes(String sName)
		{
			itsName = sName;
		}

		@Override
		public String getName()
		{
			return itsName;
		}
	}
	
	public IRPCollaboration getIRP()
	{
		return (IRPCollaboration)super.getIRP();
	}

	@Override
	public Element getXML() throws EMetaModelException
	{
		Element subElement = super.getXML();
		Element root = new Element("Collaboration");
		root.addContent(subElement);
		
		// Each group follows the same pattern: add the group element for the list, then in
		// detailed mode record the list size, so three classifier roles give Count="3".
		if (!isExcluded(TCollaborationTagsAndAttributes.TAG_NAME_PART_CLASSIFIERROLE))
		{
			Element eltCR = addXMLSubElementForOwnedSubElementGroup(root, 
					TCollaborationTagsAndAttributes.TAG_NAME_PART_CLASSIFIERROLE, itsOwnedClassifierRoles, true);
			if (detailedMode)
				eltCR.setAttribute(ATR_COUNT, String.valueOf(itsOwnedClassifierRoles.size()));
		}
		
		// Messages are written from the SD item list, so every SDItem added through addMessage
		// appears under the itsMessage tag.
		if (!isExcluded(TCollaborationTagsAndAttributes.TAG_NAME_PART_MESSAGE))
		{
			Element eltMsg = addXMLSubElementForOwnedSubElementGroup(root, 
					TCollaborationTagsAndAttributes.TAG_NAME_PART_MESSAGE, itsOwnedSDItems, true);
			if (detailedMode)
				eltMsg.setAttribute(ATR_COUNT, String.valueOf(itsOwnedSDItems.size()));
		}
		
		if (!isExcluded(TCollaborationTagsAndAttributes.TAG_NAME_PART_MESSAGEPOINT))
		{
			Element eltMP = addXMLSubElementForOwnedSubElementGroup(root, 
					TCollaborationTagsAndAttributes.TAG_NAME_PART_MESSAGEPOINT, itsOwnedMessagePoints, true);
			if (detailedMode)
				eltMP.setAttribute(ATR_COUNT, String.valueOf(itsOwnedMessagePoints.size()));
		}
		
		if (!isExcluded(TCollaborationTagsAndAttributes.TAG_NAME_PART_INTERACTIONOCCURRENCE))
		{
			Element eltIAOc = addXMLSubElementForOwnedSubElementGroup(root, 
					TCollaborationTagsAndAttributes.TAG_NAME_PART_INTERACTIONOCCURRENCE, itsOwnedInteractionOccurrences, true);
			if (detailedMode)
				eltIAOc.setAttribute(ATR_COUNT, String.valueOf(itsOwnedInteractionOccurrences.size()));
		}
		
		if (!isExcluded(TCollaborationTagsAndAttributes.TAG_NAME_PART_INTERACTIONOPERATOR))
		{
			Element eltIAOp = addXMLSubElementForOwnedSubElementGroup(root, 
					TCollaborationTagsAndAttributes.TAG_NAME_PART_INTERACTIONOPERATOR, itsOwnedInteractionOperators, true);
			if (detailedMode)
				eltIAOp.setAttribute(ATR_COUNT, String.valueOf(itsOwnedInteractionOperators.size()));
		}
		
		return root;
	}
	
	/**
	 * Returns a read-only view of the live list: later additions are visible to the caller, but
	 * the caller cannot modify it.
	 */
	public List<SDItem> getItsSDItems()
	{
		return Collections.unmodifiableList(itsOwnedSDItems);
	}
	
	/**
	 * Only a sequence diagram owner is accepted, and the constructor makes the collaboration that
	 * diagram's collaboration; any other owner raises an exception.
	 */
	static Collaboration createCollaboration(ModelManager modelmanager, IRPCollaboration irpCollaboration, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpCollaboration.getOwner(), false);
		Collaboration collaboration = null;
		
		if (SequenceDiagram.class.isInstance(ownerMe))
		{
			collaboration = new Collaboration(irpCollaboration, (SequenceDiagram)ownerMe, modelmanager);
			if (bComplete)
				collaboration.complete();
			return collaboration;
		}
		
		throw new EMetaModelException("The element "+ownerMe + " is of unsupported type.\n" + ownerMe.toString());
	}
	
	protected Collaboration(IRPCollaboration irpCollaboration, SequenceDiagram owner, ModelManager modelmanager)
	{
		super(irpCollaboration, owner, modelmanager);
		owner.setCollaboration(this);
	}
	
	/**
	 * Unlike the sequence-diagram constructor, this one makes no call on its owner.
	 */
	protected Collaboration(IRPCollaboration irpCollaboration, InteractionOperator owner, ModelManager modelmanager)
	{
		super(irpCollaboration, owner, modelmanager);
	}
	
	/**
	 * The flag is static and shared by every collaboration, so it must be set before getXML is
	 * called, and it then affects all of them.
	 */
	public static void setDetailedMode(boolean b)
	{
		detailedMode = b;
	}
	
	private static boolean detailedMode = false;
	private static final String ATR_COUNT = "Count";

	/**
	 * Called from ClassifierRole's constructor; there is no duplicate check, so a role constructed
	 * twice would be listed twice.
	 */
	void addClassifierRole(ClassifierRole cr)
	{
		itsOwnedClassifierRoles.add(cr);
	}
	
	void addMessage(SDItem msg)
	{
		itsOwnedSDItems.add(msg);
	}
	
	void addMessagePoint(SDMessagePoint mp)
	{
		itsOwnedMessagePoints.add(mp);
	}
	
	void addInteractionOccurrence(InteractionOccurrence iaoc)
	{
		itsOwnedInteractionOccurrences.add(iaoc);
	}
	
	void addInteractionOperator(InteractionOperator iaop)
	{
		itsOwnedInteractionOperators.add(iaop);
	}
	
	/**
	 * Rhapsody collections are 1-based, so the loop runs from 1 to getCount inclusive. The
	 * returned role is not kept here, because building it through the model manager lets the
	 * ClassifierRole constructor add it to itsOwnedClassifierRoles.
	 */
	private void resolveClassifierRoles() throws EMetaModelException
	{
		IRPCollection collCr = getIRP().getClassifier();
		for(int nIndex = 1; nIndex <= collCr.getCount(); nIndex++)
		{
			IRPClassifierRole irpClassifierRole = (IRPClassifierRole)collCr.getItem(nIndex);
			itsModelManager.getClassifierRole(irpClassifierRole, true);
		}
	}
	
	/**
	 * Messages, points, occurrences and operators follow the same pattern: each element is
	 * requested with completion enabled, and the result is discarded.
	 */
	private void resolveMessages() throws EMetaModelException
	{
		IRPCollection collMsg = getIRP().getMessages();
		for(int nIndex = 1; nIndex <= collMsg.getCount(); nIndex++)
		{
			IRPMessage irpMsg = (IRPMessage)collMsg.getItem(nIndex);
			itsModelManager.getSDItem(irpMsg, true);
		}
	}
	
	private void resolveMessagePoints() throws EMetaModelException
	{
		IRPCollection collMp = getIRP().getMessagePoints();
		for(int nIndex = 1; nIndex <= collMp.getCount(); nIndex++)
		{
			IRPMessagePoint irpMp = (IRPMessagePoint)collMp.getItem(nIndex);
			itsModelManager.getSDMessagePoint(irpMp, true);
		}
	}
	
	private void resolveInteractionOccurrences() throws EMetaModelException
	{
		IRPCollection collIaoc = getIRP().getInteractionOccurrences();
		for(int nIndex = 1; nIndex <= collIaoc.getCount(); nIndex++)
		{
			IRPInteractionOccurrence irpIaoc = (IRPInteractionOccurrence)collIaoc.getItem(nIndex);
			itsModelManager.getInteractionOccurrence(irpIaoc, true);
		}
	}
	
	private void resolveInteractionOperators() throws EMetaModelException
	{
		IRPCollection collIaop = getIRP().getInteractionOperators();
		for(int nIndex = 1; nIndex <= collIaop.getCount(); nIndex++)
		{
			IRPInteractionOperator irpIaop = (IRPInteractionOperator)collIaop.getItem(nIndex);
			itsModelManager.getInteractionOperator(irpIaop, true);
		}
	}
	
	/**
	 * Keys of the graphical properties read from diagram elements.
	 */
	private class MessageGraphicalProperty
	{
		static final String LINE_WIDTH = "LineWidth";
		static final String FOREGROUND_COLOR = "ForegroundColor";
		static final String SHOW_NAME = "ShowName";
	};


	/**
	 * Walks every graphical element of the owning diagram, maps it back to its registered model
	 * element, and copies graphical properties. SD items get foreground colour, line width and
	 * show-name; interaction occurrences and operators get only colour and line width. Elements
	 * with no model object, no registered element or another type are skipped. A collaboration
	 * that is not under any diagram raises an exception.
	 */
	private void readGraphicalProperties() throws EMetaModelException
	{
		IRPDiagram irpDiagram = getOwningDiagram();
		if (irpDiagram == null)
			throw new EMetaModelException("Failed to resolve owning diagram for collaboration '" + getQualifiedName() + "'");
		
		// go over all graphical elements
		IRPCollection collGraphElement = irpDiagram.getGraphicalElements();
		for(int nIndex = 1; nIndex <= collGraphElement.getCount(); nIndex++)
		{
			IRPGraphElement irpGe = (IRPGraphElement)collGraphElement.getItem(nIndex);
			IRPModelElement irpMe = irpGe.getModelObject();
			if (irpMe != null)
			{
				// Elements are matched by their GUID rather than by object identity.
				ModelElement me = itsModelManager.getRegisteredModelElement(irpMe.getGUID(), true, ModelElement.class);
				if (me != null)
				{
					if (SDItem.class.isInstance(me))
					{
						SDItem msg = (SDItem)me;
						IRPGraphicalProperty irpGp = null;
						
						irpGp = irpGe.getGraphicalProperty(MessageGraphicalProperty.FOREGROUND_COLOR);
						msg.addGraphicalProperty(irpGp.getKey(), irpGp.getValue());
						
						irpGp = irpGe.getGraphicalProperty(MessageGraphicalProperty.LINE_WIDTH);
						msg.addGraphicalProperty(irpGp.getKey(), irpGp.getValue());

						irpGp = irpGe.getGraphicalProperty(MessageGraphicalProperty.SHOW_NAME);
						msg.addGraphicalProperty(irpGp.getKey(), irpGp.getValue());
					}
					else if (InteractionOccurrence.class.isInstance(me))
					{
						InteractionOccurrence iaoc = (InteractionOccurrence)me;
						IRPGraphicalProperty irpGp = null;
						
						irpGp = irpGe.getGraphicalProperty(MessageGraphicalProperty.FOREGROUND_COLOR);
						iaoc.addGraphicalProperty(irpGp.getKey(), irpGp.getValue());
						
						irpGp = irpGe.getGraphicalProperty(MessageGraphicalProperty.LINE_WIDTH);
						iaoc.addGraphicalProperty(irpGp.getKey(), irpGp.getValue());
					}
					else if (InteractionOperator.class.isInstance(me))
					{
						InteractionOperator iaoperator = (InteractionOperator)me;
						IRPGraphicalProperty irpGp = null;
						
						irpGp = irpGe.getGraphicalProperty(MessageGraphicalProperty.FOREGROUND_COLOR);
						iaoperator.addGraphicalProperty(irpGp.getKey(), irpGp.getValue());
						
						irpGp = irpGe.getGraphicalProperty(MessageGraphicalProperty.LINE_WIDTH);
						iaoperator.addGraphicalProperty(irpGp.getKey(), irpGp.getValue());
					}
				}
			}
		}
	}

	@Override
	protected void complete() throws EMetaModelException
	{
		super.complete();
		// Children are resolved only in FULL and ENHANCED modes; in any other mode the owned lists
		// receive only children created elsewhere.
		if ((SequenceDiagram.getExtractionMode() == SequenceDiagram.TExtractionMode.FULL) ||
			(SequenceDiagram.getExtractionMode() == SequenceDiagram.TExtractionMode.ENHANCED))
		{
			resolveClassifierRoles();
			resolveMessages();
			resolveMessagePoints();
			resolveInteractionOccurrences();
			resolveInteractionOperators();
		}
			
		// Runs after resolution, so in ENHANCED mode the children the graphics refer to have
		// already been created.
		if (SequenceDiagram.getExtractionMode() == SequenceDiagram.TExtractionMode.ENHANCED)
			readGraphicalProperties();
	}
		
	/**
	 * Climbs the owner chain until it reaches a diagram; a collaboration owned directly by a
	 * sequence diagram returns that diagram after one step. Returns null when the chain ends
	 * without a diagram.
	 */
	private IRPDiagram getOwningDiagram()
	{
		IRPModelElement irpMe = getIRP();
		while((irpMe != null) && (!IRPDiagram.class.isInstance(irpMe)))
		{
			irpMe = irpMe.getOwner();
		}
		
		return (IRPDiagram)irpMe;
	}
	
	/**
	 * These lists are filled only through the add methods and are serialised by getXML.
	 */
	private List<SDItem> itsOwnedSDItems = new LinkedList<SDItem>();
	private List<SDMessagePoint> itsOwnedMessagePoints = new LinkedList<SDMessagePoint>();
	private List<ClassifierRole> itsOwnedClassifierRoles = new LinkedList<ClassifierRole>();
	private List<InteractionOccurrence> itsOwnedInteractionOccurrences = new LinkedList<InteractionOccurrence>();
	private List<InteractionOperator> itsOwnedInteractionOperators = new LinkedList<InteractionOperator>();
}
