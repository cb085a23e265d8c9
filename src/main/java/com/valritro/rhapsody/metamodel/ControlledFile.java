/*
 * Wraps a controlled file of the Rhapsody model as a metamodel element and writes it to XML. The
 * factory resolves the owner through the model manager, and the constructor registers the new
 * object with that owner. complete() then copies the file's full path, which getXML emits as a
 * Path sub-element unless that tag is excluded.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPControlledFile;

import org.jdom2.Element;

public class ControlledFile extends ModelElement 
{
	public enum TControlledFileTagsAndAttributes implements TTagsAndAttributesNames
	{
		TAG_NAME_FIELD_PATH("Path");

		private final String itsName;

		TControlledFileTagsAndAttributes(String sName)
		{
			itsName = sName;
		}

		@Override
		public String getName()
		{
			return itsName;
		}
	}

	protected ControlledFile(IRPControlledFile irpCF, ModelElement owner, ModelManager modelmanager)
	{
		super(irpCF, owner, modelmanager);

		// Registration happens here rather than in complete(), so it also happens when bComplete
		// is false.
		owner.addOwnedControlledFile(this) ;
	}

	@Override
	public IRPControlledFile getIRP()
	{
		return (IRPControlledFile)super.getIRP() ;
	}

	@Override
	public org.jdom2.Element getXML() throws EMetaModelException
	{
		org.jdom2.Element subElement = super.getXML();
		Element root = new Element("ControlledFile");
		root.addContent(subElement);

		if (!isExcluded(TControlledFileTagsAndAttributes.TAG_NAME_FIELD_PATH))
		{		
			addXMLSubElement(root, TControlledFileTagsAndAttributes.TAG_NAME_FIELD_PATH, itsPath);
		}

		return root;
	}

	static ControlledFile createControlledFile(ModelManager modelmanager, IRPControlledFile irpCF, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpCF.getOwner(), false);
		ControlledFile cf = new ControlledFile(irpCF, ownerMe, modelmanager);
		if (bComplete) cf.complete() ;
		return cf;
	}

	@Override
	protected void complete() throws EMetaModelException
	{
		super.complete();
		itsPath = getIRP().getFullPathFileName() ;
	}

	/**
	 * Stays empty until complete() runs, so getXML on an uncompleted file writes an empty Path.
	 */
	private String itsPath = "" ;
}
