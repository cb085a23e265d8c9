/*
 * Base for every wrapped Rhapsody model element, holding its identity, owner, properties,
 * stereotypes and owned tags, dependencies, hyperlinks, comments and controlled files. The
 * constructor caches name, qualified name and GUID and registers the object with the model
 * manager, which issues its numeric ID. complete then pulls the description, stereotypes and
 * related elements through the model manager, skipping parts excluded for extraction, and marks
 * the object complete. getXML writes a ModelElement element, skipping parts excluded for XML, and
 * the protected helpers give subclasses one shared way to add text, attributes, references and
 * groups of owned elements.
 */
package com.valritro.rhapsody.metamodel;

import com.valritro.rhapsody.pluginapi.enhanced.EnhancedTCAPI;
import com.valritro.rhapsody.pluginapi.enhanced.IEnhancedTCAPI;
import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPComment;
import com.telelogic.rhapsody.core.IRPDependency;
import com.telelogic.rhapsody.core.IRPHyperLink;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPStereotype;
import com.telelogic.rhapsody.core.IRPTag;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom2.Element;


public abstract class ModelElement {
	
	public enum TModelElementTagsAndAttributes implements TTagsAndAttributesNames {
		TAG_NAME_PART_COMMENT		("itsComments")
		,TAG_NAME_PART_CONTROLLEDFILE		("itsControlledFiles")
		,TAG_NAME_PART_PROPERTIES			("Properties")
		,TAG_NAME_FIELD_DESCRIPTION			("itsDescription")
		,TAG_NAME_PART_TAG					("itsTag")
		,TAG_NAME_PART_HYPERLINK			("itsHyperlink")
		,TAG_NAME_PART_DEPENDENCY			("itsDependency")
		,TAG_NAME_REF_STEREOTYPE			("itsStereotype")
		,TAG_NAME_ATTR_GUID					("GUID")
		,TAG_NAME_ATTR_ID					("Id")
		;
		private final String itsName;
		private TModelElementTagsAndAttributes(String sName)	{
			itsName = sName;
		}
		public String getName()	{
			return itsName;
		}
	}
	
	protected enum TPrivateModelElementTagsAndAttributes implements TTagsAndAttributesNames {
		TAG_NAME_ATTR_REFID			("RefId")
		;
		private final String itsName;
		private TPrivateModelElementTagsAndAttributes(String sName)	{
			itsName = sName;
		}
		public String getName()	{
			return itsName;
		}
	}
	
	public static final String REF_ID = "RefId";
	public static final String QNAME = "QName";
	
	/**
	 * Stores the value the Rhapsody element reports for the key; a later call with the same key
	 * overwrites the earlier value.
	 */
	protected void readProperty(String sPropertyKey)	{
			addProperty(sPropertyKey, getIRP().getPropertyValue(sPropertyKey));
	}
	protected void addProperty(String sKey, String sValue)	{
		itsProperties.put(sKey, sValue);
	}
	
	/**
	 * The element is registered with the model manager before its ID is fetched, and the
	 * unresolved flag is true only when Rhapsody reports exactly 1.
	 */
	protected ModelElement(IRPModelElement irpMe, ModelElement owner, ModelManager modelmanager)	{
		itsModelManager = modelmanager;
		itsMe = irpMe;
		itsOwner = owner;
		
		itsGUID = irpMe.getGUID();
		itsName = irpMe.getName();
		itsQualifiedName = irpMe.getFullPathName();
		itsProperties = new TreeMap<>();
		
		itsModelManager.registerNewElement(this);
		
		itsID = itsModelManager.getNewID();
		int nIsUnresolved = irpMe.getIsUnresolved();
		isUnresolved = (nIsUnresolved == 1);
	}
	
	public final String getGUID() {
		return itsGUID;
	}
	public String getName() {
		return itsName;
	}
	public boolean getIsUnresolved()	{
		return isUnresolved;
	}
	public boolean getIsComplete()	{
		return isComplete;
	}
	public final String getQualifiedName() {
		return itsQualifiedName;
	}
	public ModelElement getOwner()	{
		return itsOwner;
	}
	public IRPModelElement getIRP() {
		return itsMe;
	}

	/**
	 * Name and qualified name are read again from the Rhapsody element and are written without any
	 * exclusion check. Children follow in this order: description, properties, stereotype
	 * references, then the comment, controlled file, tag, dependency and hyperlink groups.
	 */
	public Element getXML() throws EMetaModelException	{
		Element root = new Element("ModelElement");
		
		
		if (!isExcluded(TModelElementTagsAndAttributes.TAG_NAME_ATTR_ID))
			addXMLAttribute(root, TModelElementTagsAndAttributes.TAG_NAME_ATTR_ID, itsID.toString());
		
		String sName = itsMe.getName();
		root.setAttribute("Name", sName);
		
		String sQName = itsMe.getFullPathName();
		root.setAttribute("QualifiedName", sQName);
		
		if (!isExcluded(TModelElementTagsAndAttributes.TAG_NAME_ATTR_GUID))
			addXMLAttribute(root, TModelElementTagsAndAttributes.TAG_NAME_ATTR_GUID, itsMe.getGUID());
		
		// A null description, as before complete runs, adds nothing; an empty one adds an empty
		// element.
		if (!isExcluded(TModelElementTagsAndAttributes.TAG_NAME_FIELD_DESCRIPTION))
			addXMLSubElement(root, TModelElementTagsAndAttributes.TAG_NAME_FIELD_DESCRIPTION, itsDescription);
	
		// The properties come out sorted by key because the map is a TreeMap, with one Property
		// element carrying key and value attributes for each entry.
		if (	!isExcluded(TModelElementTagsAndAttributes.TAG_NAME_PART_PROPERTIES)
			&&	!itsProperties.isEmpty()
			)
		{
			Element eltProperties = new Element(TModelElementTagsAndAttributes.TAG_NAME_PART_PROPERTIES.getName());
			root.addContent(eltProperties);
			for (Map.Entry<String,String> entry : itsProperties.entrySet())	{
				Element eltProperty = new Element("Property");
				eltProperties.addContent(eltProperty);
				eltProperty.setAttribute("key", entry.getKey());
				eltProperty.setAttribute("value", entry.getValue());
			}
		}
		
		// itsStereotypes
		
		if (!isExcluded(TModelElementTagsAndAttributes.TAG_NAME_REF_STEREOTYPE))
			addXMLSubElementForReferences(root, TModelElementTagsAndAttributes.TAG_NAME_REF_STEREOTYPE, itsStereotypes);
		
		// itsOwnedTags
		// itsOwnedDependencies
		// itsOwnedHyperLinks
		// itsOwnedComments
		// itsOwnedControlledFiles
		if (!isExcluded(TModelElementTagsAndAttributes.TAG_NAME_PART_COMMENT))	{
			// Comments, controlled files and dependencies pass null, so the global SHOW_EMPTY_TAGS
			// setting decides whether an empty group is written; tags and hyperlinks pass false
			// and are written only when they have members.
			addXMLSubElementForOwnedSubElementGroup(root, TModelElementTagsAndAttributes.TAG_NAME_PART_COMMENT, itsOwnedComments, null);
		}
		if (!isExcluded(TModelElementTagsAndAttributes.TAG_NAME_PART_CONTROLLEDFILE))	{
			addXMLSubElementForOwnedSubElementGroup(root, TModelElementTagsAndAttributes.TAG_NAME_PART_CONTROLLEDFILE, itsOwnedControlledFiles, null);
		}
		if (!isExcluded(TModelElementTagsAndAttributes.TAG_NAME_PART_TAG))	{
			addXMLSubElementForOwnedSubElementGroup(root, TModelElementTagsAndAttributes.TAG_NAME_PART_TAG, itsOwnedTags, false);
		}
		if (!isExcluded(TModelElementTagsAndAttributes.TAG_NAME_PART_DEPENDENCY))	{
			addXMLSubElementForOwnedSubElementGroup(root, TModelElementTagsAndAttributes.TAG_NAME_PART_DEPENDENCY, itsOwnedDependencies, null);
		}
		if (!isExcluded(TModelElementTagsAndAttributes.TAG_NAME_PART_HYPERLINK))	{
			addXMLSubElementForOwnedSubElementGroup(root, TModelElementTagsAndAttributes.TAG_NAME_PART_HYPERLINK, itsOwnedHyperLinks, false);
		}
		
		return root;
	}
	
	/**
	 * Follows owner links up to the element that has no owner and casts it, so the root must be a
	 * Project or a ClassCastException is raised.
	 */
	public final Project getItsProject()	{
		ModelElement me = this;
		while (me.getOwner() != null)	{
			me = me.getOwner();
		}
		return (Project)me;
	}

	@Override
	public String toString()	{
		return "Name: '" + itsMe.getFullPathName() + "'#Class: '" + getClass().getName() + "'";
	}
	
	/**
	 * Owned tags enter the list only through this method; complete does not fill it.
	 */
	protected void addTag(Tag tag)	{
		itsOwnedTags.add(tag);
	}
	
	protected final Long getID()	{
		return itsID;
	}
	
	/**
	 * Rhapsody collections are read with indices 1 through getCount. Tags, dependencies,
	 * hyperlinks and comments are handed to the model manager with true, and the results are not
	 * kept here, so the owned lists change only through the add methods; stereotypes are the one
	 * list filled directly. isComplete is set only if every step finishes without an exception.
	 */
	protected void complete() throws EMetaModelException	{
		itsDescription = itsMe.getDescriptionPlainText();
		if (!isExcludedInExtraction(TModelElementTagsAndAttributes.TAG_NAME_REF_STEREOTYPE))	{
			IRPCollection collST = itsMe.getStereotypes();
			for (int nIndex = 1; nIndex <= collST.getCount(); ++nIndex)	{
				IRPStereotype irpST = (IRPStereotype)collST.getItem(nIndex);
				itsStereotypes.add(itsModelManager.getStereotype(irpST, true));
			}
		}
		if (!isExcludedInExtraction(TModelElementTagsAndAttributes.TAG_NAME_PART_TAG))	{
			IRPCollection collTag = itsMe.getAllTags();
			for (int nIndex = 1; nIndex <= collTag.getCount(); ++nIndex)	{
				IRPTag irpTag = (IRPTag)collTag.getItem(nIndex);
				itsModelManager.getTag(irpTag, true);
			}
		}
		if (!isExcludedInExtraction(TModelElementTagsAndAttributes.TAG_NAME_PART_DEPENDENCY))	{
			IRPCollection collDep = itsMe.getDependencies();
			for (int nIndex = 1; nIndex <= collDep.getCount(); ++nIndex)	{
				IRPDependency irpDep = (IRPDependency)collDep.getItem(nIndex);
				itsModelManager.getDependency(irpDep, true);
			}
		}
		if (!isExcludedInExtraction(TModelElementTagsAndAttributes.TAG_NAME_PART_HYPERLINK))	{
			IRPCollection collHL = itsMe.getHyperLinks();
			for (int nIndex = 1; nIndex <= collHL.getCount(); ++nIndex)	{
				IRPHyperLink irpHL = (IRPHyperLink)collHL.getItem(nIndex);
				itsModelManager.getHyperLink(irpHL, true);
			}
		}
		
		if (!isExcludedInExtraction(TModelElementTagsAndAttributes.TAG_NAME_PART_COMMENT))	{
			for (IRPComment irpComment : (List<IRPComment>) itsMe.getNestedElementsByMetaClass("Comment", 0).toList())	{
				itsModelManager.getComment(irpComment, true);
			}
		}
		
		isComplete = true;
	}

	/**
	 * Both checks key on the runtime subclass together with the tag, so the same tag can be
	 * excluded for one kind of element and kept for another, and XML exclusion is separate from
	 * extraction exclusion.
	 */
	protected boolean isExcluded(TTagsAndAttributesNames tag)	{
		return itsModelManager.getItsExclusionManager().isExcludedForXML(this.getClass(), tag);
	}
	
	protected boolean isExcludedInExtraction(TTagsAndAttributesNames tag)	{
		return itsModelManager.getItsExclusionManager().isExcludedForExtraction(this.getClass(), tag);
	}

	void addOwnedComment(Comment comment) {
		itsOwnedComments.add(comment);
	}

	void addOwnedControlledFile(ControlledFile cf) {
		itsOwnedControlledFiles.add(cf);
	}

	void addOwnedDependency(Dependency dep) {
		itsOwnedDependencies.add(dep);
	}

	void addOwnedHyperLink(HyperLink hl) {
		itsOwnedHyperLinks.add(hl);
	}
	
	/**
	 * The group is written when the list has members, when bShowEmptyTags is TRUE, or when it is
	 * null and SHOW_EMPTY_TAGS (default false) is on. Example: an empty list with FALSE writes
	 * nothing and returns null, while TRUE writes an empty element. Each member adds its full
	 * getXML output.
	 */
	protected final <T extends ModelElement> Element addXMLSubElementForOwnedSubElementGroup(Element root, TTagsAndAttributesNames tag, Collection<T> listMe, Boolean bShowEmptyTags) throws EMetaModelException	{
		Element subElement = null;
		if (	!listMe.isEmpty()
			||	(	(bShowEmptyTags != null)
				&&	bShowEmptyTags
				)
			||	(	(bShowEmptyTags == null)
				&&	itsModelManager.getBooleanGlobalSettingValue(ModelManager.TSettingsGlobal.SHOW_EMPTY_TAGS, false)
				)
			)
		{
			subElement = new Element(tag.getName());
			for (ModelElement me : listMe)
				subElement.addContent(me.getXML());
			root.addContent(subElement);
		}
		return subElement;
	}

	/**
	 * A present element keeps its content, but its root is renamed to the tag, e.g. an Operation
	 * element takes the tag's name; a null element yields an empty tag element only when
	 * bShowEmptyTags is true.
	 */
	protected final <T extends ModelElement> Element addXMLSubElementForOwnedSubElement(Element root, TTagsAndAttributesNames tag, T me, Boolean bShowEmptyTags) throws EMetaModelException	{
		Element subElement = null;
		if (me != null || bShowEmptyTags)	{
			if (me != null)	{
				subElement = me.getXML();
				subElement.setName(tag.getName());
			}
			else
				subElement = new Element(tag.getName());
			root.addContent(subElement);
		}
		return subElement;
	}
	
	/**
	 * Writes one element per referenced item, with RefId set to the plain ID and QName set to the
	 * qualified name; the Id exclusion is checked on the referenced element's class, not on this
	 * one.
	 */
	protected final <T extends ModelElement> void addXMLSubElementForReferences(Element root, TTagsAndAttributesNames tag, List<T> listMe)	{
		for (ModelElement me : listMe)	{
			Element subElement = new Element(tag.getName());
			if (!me.isExcluded(TModelElementTagsAndAttributes.TAG_NAME_ATTR_ID))
				addXMLAttribute(subElement, TPrivateModelElementTagsAndAttributes.TAG_NAME_ATTR_REFID, me.getID().toString());
			subElement.setAttribute(QNAME, me.getQualifiedName());
			root.addContent(subElement);
		}
	}

	/**
	 * Defaults: an absent reference is still written, and no GUID is added.
	 */
	protected final Element addXMLSubElementForReference(Element root, TTagsAndAttributesNames tag, ModelElement me)	{
		return addXMLSubElementForReference(root, tag, me, true);
	}
	protected final Element addXMLSubElementForReference(Element root, TTagsAndAttributesNames tag, ModelElement me, boolean bShowEmptyTags)	{
		return addXMLSubElementForReference(root, tag, me, bShowEmptyTags, false);
	}
	/**
	 * For a reference with ID 42 this writes RefId "id_42" and a QName holding the simple name,
	 * unlike the list variant above. A null reference writes "id_NULL" and "null", and because it
	 * has no class of its own, the Id exclusion is then judged on this element.
	 */
	protected final Element addXMLSubElementForReference(Element root, TTagsAndAttributesNames tag, ModelElement me, boolean bShowEmptyTags, boolean bShowGUID)	{
		if (me == null && !bShowEmptyTags) return null;
		Element subElement = new Element(tag.getName());
		root.addContent(subElement);
		ModelElement excludeKeeper = me;
		if (me == null)
			excludeKeeper = this;
		if (!excludeKeeper.isExcluded(TModelElementTagsAndAttributes.TAG_NAME_ATTR_ID))
			if (me == null)
				subElement.setAttribute(REF_ID, "id_" + "NULL");
			else
				subElement.setAttribute(REF_ID, "id_" + me.getID().toString());
		if (me == null)
			subElement.setAttribute(QNAME, "null" );
		else
			subElement.setAttribute(QNAME, me.getName() );
		if (bShowGUID)	{
			if (me == null)
				addXMLAttribute(subElement, TModelElementTagsAndAttributes.TAG_NAME_ATTR_GUID, "null" );
			else
				addXMLAttribute(subElement, TModelElementTagsAndAttributes.TAG_NAME_ATTR_GUID, me.getGUID() );
		}
		return subElement;
	}
	
	/**
	 * Null text adds nothing and returns null; empty text adds an element with no text content.
	 */
	protected final Element addXMLSubElement(Element root, TTagsAndAttributesNames tag, String sText)	{
		if (sText != null)	{
			Element elt = new Element(tag.getName());
			if (!sText.isEmpty())
				elt.setText(sText);
			root.addContent(elt);
			return elt;
		}
		return null;
	}
	
	/**
	 * A null String is written as the quoted word 'null'.
	 */
	protected final void addXMLAttribute(Element root, TTagsAndAttributesNames tag, String sValue)	{
		if (sValue == null)
			sValue = "'null'";
		root.setAttribute(tag.getName(), sValue);
	}
	
	/**
	 * A null Object becomes "<NULL>"; an argument whose static type is String selects the other
	 * overload instead, so the placeholder depends on the compile-time type.
	 */
	protected final void addXMLAttribute(Element root, TTagsAndAttributesNames tag, Object value)	{
		String sValue = "<NULL>";
		if (value != null)
			sValue = value.toString();
		addXMLAttribute(root, tag, sValue);
	}
	
	protected static IEnhancedTCAPI tcapi = EnhancedTCAPI.getInstance();
	/**
	 * Shared registry used for registration, IDs, exclusion checks, settings and lookup of related
	 * elements.
	 */
	protected final ModelManager itsModelManager;
	private Boolean isUnresolved = false;
	private String itsQualifiedName = null;
	private String itsGUID = null;
	private String itsName = null;
	private Long itsID = null;
	private IRPModelElement itsMe = null;
	private ModelElement itsOwner = null;
	private List<Stereotype> itsStereotypes = new LinkedList<>();
	private List<Tag> itsOwnedTags = new LinkedList<>();
	private List<Dependency> itsOwnedDependencies = new LinkedList<>();
	private List<HyperLink> itsOwnedHyperLinks = new LinkedList<>();
	private List<Comment> itsOwnedComments = new LinkedList<>();
	private List<ControlledFile> itsOwnedControlledFiles = new LinkedList<>();
	private Map<String, String> itsProperties = null;
	private boolean isComplete = false;
	private String itsDescription = null;
}
