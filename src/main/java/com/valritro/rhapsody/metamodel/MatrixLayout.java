/*
 * Mirrors a matrix layout from the Rhapsody model that sits in a package, holding the names of its
 * cell, from and to element types and writing them out as XML. createMatrixLayout resolves the
 * owner through the model manager, builds the object, which registers it with that package, and
 * completes it if asked. complete fills the three string lists from the Rhapsody object, and
 * getXML nests the superclass XML inside a MatrixLayout element followed by one group per list. A
 * static exclusion set shared by every instance is checked before the inherited exclusion rules,
 * and it drops a list from both reading and output.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPMatrixLayout;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;

public class MatrixLayout extends Unit {
	
	/**
	 * Names of the three group elements written by getXML; the same constants are the exclusion
	 * keys, so passing one to addExclude stops both reading and writing of that list.
	 */
	public enum TMatrixLayoutTagsAndAttributes implements TTagsAndAttributesNames {
		TAG_NAME_PART_CELLELEMENTTYPE ("itsCellElementTypes")
		,TAG_NAME_PART_FROMELEMENTTYPE("itsFromElementTypes")
		,TAG_NAME_PART_TOELEMENTTYPE  ("itsToElementTypes")
		;
		private final String itsName;
		private TMatrixLayoutTagsAndAttributes(String sName) {
			itsName = sName;
		}
		public String getName() {
			return itsName;
		}
	}
	
	/**
	 * Element names for single entries inside each group, e.g. every cell element type becomes one
	 * CellElementType child of itsCellElementTypes.
	 */
	private enum TInternalMatrixLayoutTagsAndAttributes implements TTagsAndAttributesNames {
		TAG_NAME_FIELD_CELLELEMENTTYPE  ("CellElementType")
		,TAG_NAME_FIELD_FROMELEMENTTYPE ("FromElementType")
		,TAG_NAME_FIELD_TOELEMENTTYPE   ("ToElementType")
		;
		private final String itsName;
		private TInternalMatrixLayoutTagsAndAttributes(String sName) {
			itsName = sName;
		}
		public String getName() {
			return itsName;
		}
	}
	
	
	/**
	 * Applies to every MatrixLayout instance, including ones already built, because the set is
	 * static; adding the same tag twice has no further effect.
	 */
	public static void addExclude(TTagsAndAttributesNames tag)	{
		theExcludedTagsandAttributes.add(tag);
	}
	/**
	 * A tag in the static set is excluded outright; otherwise the inherited rule decides, and it
	 * may still exclude the tag.
	 */
	@Override
	protected boolean isExcluded(TTagsAndAttributesNames tag)	{
		if (theExcludedTagsandAttributes.contains(tag))
			return true;
		else
			return super.isExcluded(tag);
	}
	
	private static Set<TTagsAndAttributesNames> theExcludedTagsandAttributes = new HashSet<>();
	
	/**
	 * The new layout is registered with its owning package as soon as the superclass part is
	 * built.
	 */
	protected MatrixLayout(IRPMatrixLayout irpML, Package owner, ModelManager modelmanager)	{
		super(irpML, owner, modelmanager);

		owner.addMatrixLayout(this);
	}
	
	/**
	 * Runs the inherited completion first, then copies each non-excluded type list in the order
	 * the Rhapsody collection returns it; the lists are never cleared, so a second call appends
	 * the names again.
	 */
	@Override
	protected void complete() throws EMetaModelException	{
		super.complete();
		IRPMatrixLayout irpML = (IRPMatrixLayout)getIRP();
		
		if (!isExcluded(TMatrixLayoutTagsAndAttributes.TAG_NAME_PART_CELLELEMENTTYPE))	{
			for (String s : (List<String>) irpML.getCellElementTypes().toList())	{
				itsOwnedCellElementTypes.add(s);
			}
		}
		if (!isExcluded(TMatrixLayoutTagsAndAttributes.TAG_NAME_PART_FROMELEMENTTYPE))	{
			for (String s : (List<String>) irpML.getFromElementTypes().toList())	{
				itsOwnedFromElementTypes.add(s);
			}
		}
		if (!isExcluded(TMatrixLayoutTagsAndAttributes.TAG_NAME_PART_TOELEMENTTYPE))	{
			for (String s : (List<String>) irpML.getToElementTypes().toList())	{
				itsOwnedToElementTypes.add(s);
			}
		}
	}
	
	/**
	 * An excluded list produces no group, while an included but empty list still produces an empty
	 * group element; the lists are filled only by complete, so without it every group comes out
	 * empty.
	 */
	@Override
	public Element getXML() throws EMetaModelException	{
		Element subElement = super.getXML();
		
		Element root = new Element("MatrixLayout");
		root.addContent(subElement);
		
		if (!isExcluded(TMatrixLayoutTagsAndAttributes.TAG_NAME_PART_CELLELEMENTTYPE))	{
			// Collect all cell element types:
			Element eltCellElementTypes = new Element(TMatrixLayoutTagsAndAttributes.TAG_NAME_PART_CELLELEMENTTYPE.getName());
			root.addContent(eltCellElementTypes);
			for (int nIndex = 0; nIndex < itsOwnedCellElementTypes.size(); ++nIndex)	{
				addXMLSubElement(eltCellElementTypes, TInternalMatrixLayoutTagsAndAttributes.TAG_NAME_FIELD_CELLELEMENTTYPE, itsOwnedCellElementTypes.get(nIndex));
			}
		}
		if (!isExcluded(TMatrixLayoutTagsAndAttributes.TAG_NAME_PART_FROMELEMENTTYPE))	{
			// Collect all FROM element types:
			Element eltFromElementTypes = new Element(TMatrixLayoutTagsAndAttributes.TAG_NAME_PART_FROMELEMENTTYPE.getName());
			root.addContent(eltFromElementTypes);
			for (int nIndex = 0; nIndex < itsOwnedFromElementTypes.size(); ++nIndex)	{
				addXMLSubElement(eltFromElementTypes, TInternalMatrixLayoutTagsAndAttributes.TAG_NAME_FIELD_FROMELEMENTTYPE, itsOwnedFromElementTypes.get(nIndex));
			}
		}
		if (!isExcluded(TMatrixLayoutTagsAndAttributes.TAG_NAME_PART_TOELEMENTTYPE))	{
			// Collect all TO element types:
			Element eltToElementTypes = new Element(TMatrixLayoutTagsAndAttributes.TAG_NAME_PART_TOELEMENTTYPE.getName());
			root.addContent(eltToElementTypes);
			for (int nIndex = 0; nIndex < itsOwnedToElementTypes.size(); ++nIndex)	{
				addXMLSubElement(eltToElementTypes, TInternalMatrixLayoutTagsAndAttributes.TAG_NAME_FIELD_TOELEMENTTYPE, itsOwnedToElementTypes.get(nIndex));
			}
		}
		
		return root;
	}
	
	/**
	 * Looks up the owner without completing it; only a Package owner is accepted, and any other
	 * kind raises EMetaModelException.
	 */
	static MatrixLayout createMatrixLayout(ModelManager modelmanager, IRPMatrixLayout irpMatrixLayout, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpMatrixLayout.getOwner(), false);
		MatrixLayout ml = null;
		if (Package.class.isInstance(ownerMe))	{
			ml = new MatrixLayout(irpMatrixLayout, (Package)ownerMe, modelmanager);
			
			if (bComplete)	{
				ml.complete();
			}
		}
		else
			throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
		return ml;
	}
	
	/**
	 * Type names as read in complete, kept in source order.
	 */
	private List<String> itsOwnedCellElementTypes  = new LinkedList<>();
	private List<String> itsOwnedFromElementTypes  = new LinkedList<>();
	private List<String> itsOwnedToElementTypes    = new LinkedList<>();
}
