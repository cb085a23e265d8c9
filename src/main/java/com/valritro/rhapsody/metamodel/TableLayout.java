/*
 * Mirrors a table-layout element of the model as a Unit owned by a package, and renders it as XML.
 * createTableLayout looks up the owner through the model manager and builds the object, which
 * registers itself with that package. It then optionally calls complete, which copies the
 * element-type and column string lists. getXML wraps the Unit XML in a "TableLayout" element and
 * writes each list under its own group element unless that group is excluded. getXML only reads
 * what complete stored, so both groups come out empty if complete never ran.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPTableLayout;

import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

/**
 * Represents the IRPTableLayout interface.
 */
@SuppressWarnings("javadoc")
public class TableLayout extends Unit
{
	/**
	 * Public names of the two group elements; isExcluded is checked against these same values.
	 */
	public enum TTableLayoutTagsAndAttributes implements TTagsAndAttributesNames
	{
		TAG_NAME_PART_ELEMENTTYPE("itsElementTypes"),
		TAG_NAME_PART_COLUMN("itsColumns");
		
		private final String itsName;
		
		private TTableLayoutTagsAndAttributes(String sName)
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
	 * Names of the per-item child elements inside each group; only getXML uses them.
	 */
	private enum TPrivateTableLayoutTagsAndAttributes implements TTagsAndAttributesNames
	{
		TAG_NAME_PART_CELLELEMENTTYPE("CellElementType"),
		TAG_NAME_PART_COLUMN("Column");
		
		private final String itsName;
		
		private TPrivateTableLayoutTagsAndAttributes(String sName)
		{
			itsName = sName;
		}

		@Override
		public String getName()
		{
			return itsName;
		}
	}
	
	protected TableLayout(IRPTableLayout irpTL, Package owner, ModelManager modelmanager)
	{
		super(irpTL, owner, modelmanager);
        // Registration happens at construction, so the package holds this layout even when
        // complete is never called.
        owner.addTableLayout(this);
	}

	@Override
	protected void complete() throws EMetaModelException
	{
		super.complete();
		
		IRPTableLayout irpTL = (IRPTableLayout) getIRP();
		
		// The collection's toList() result is cast to a list of strings, and each entry is
		// appended in the order that list returns.
		for (String s : (List<String>) irpTL.getElementTypes().toList())
		{
			itsOwnedElementTypes.add(s);
		}
		
		for (String s : (List<String>) irpTL.getColumns().toList())
		{
			itsOwnedColumns.add(s);
		}
	}
	
	@Override
	public Element getXML() throws EMetaModelException
	{
		Element subElement = super.getXML();
		// The Unit output is nested inside the new root, giving TableLayout > Unit > the
		// ModelElement content.
		Element root = new Element("TableLayout");
		root.addContent(subElement);
		
		//cell element types
		if(!isExcluded(TTableLayoutTagsAndAttributes.TAG_NAME_PART_ELEMENTTYPE))
		{
			Element eltCellElementTypes = new Element(TTableLayoutTagsAndAttributes.TAG_NAME_PART_ELEMENTTYPE.getName());
			root.addContent(eltCellElementTypes);
			// One "CellElementType" child is written per stored string; an empty list still yields
			// an empty "itsElementTypes" group.
			for(int nIndex = 0; nIndex < itsOwnedElementTypes.size(); nIndex++)
			{
				addXMLSubElement(	eltCellElementTypes, 
									TPrivateTableLayoutTagsAndAttributes.TAG_NAME_PART_CELLELEMENTTYPE, 
									itsOwnedElementTypes.get(nIndex));
			}
		}		
		//column
		if(!isExcluded(TTableLayoutTagsAndAttributes.TAG_NAME_PART_COLUMN))
		{
			Element eltColumns = new Element(TTableLayoutTagsAndAttributes.TAG_NAME_PART_COLUMN.getName());
			root.addContent(eltColumns);
			for(int nIndex = 0; nIndex < itsOwnedColumns.size(); nIndex++)
			{
				addXMLSubElement(	eltColumns, 
									TPrivateTableLayoutTagsAndAttributes.TAG_NAME_PART_COLUMN, 
									itsOwnedColumns.get(nIndex));
			}
		}		
		return root;
	}
	
	static TableLayout createTableLayout(ModelManager modelmanager, IRPTableLayout irpTableLayout, boolean bComplete)
		throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpTableLayout.getOwner(), false);
		
		TableLayout tl = null;
		if(Package.class.isInstance(ownerMe))
		{
			tl = new TableLayout(irpTableLayout, (Package) ownerMe, modelmanager);
		}
		else
		{
			// Table layouts are modelled only under packages; any other owner type aborts
			// creation.
			throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
		}
		
		// With bComplete false, the returned layout is already attached to its package but its
		// lists stay empty until complete runs.
		if(bComplete)
		{
			tl.complete();
		}
		
		return tl;
	}
	
	private List<String> itsOwnedElementTypes = new LinkedList<String>();
	private List<String> itsOwnedColumns = new LinkedList<String>();
}
