/*
 * Represents a Rhapsody component owned by a package. Construction adds it to the package, and
 * complete() requests each of its configurations from the model manager. Each Configuration
 * constructor calls addConfiguration, filling the list that getXML() later writes as the
 * itsConfiguration group.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPComponent;
import com.telelogic.rhapsody.core.IRPConfiguration;

import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public class Component extends Unit
{	
	/**
	 * The single tag name for the configuration group, checked with isExcluded in getXML.
	 */
	public static enum TCompomentTagsAndAttributes implements TTagsAndAttributesNames
	{
		TAG_NAME_PART_CONFIGURATION("itsConfiguration");
		
		private final String itsName;

		TCompomentTagsAndAttributes(String sName)
		{
			itsName = sName;
		}

		@Override
		public String getName()
		{
			return itsName;
		}
	}	
	
	public IRPComponent getIRP()
	{
		return (IRPComponent)super.getIRP();
	}

	/**
	 * The configuration group is added before the base element, so it comes first in the output;
	 * it is skipped when its tag is excluded.
	 */
	@Override
	public Element getXML() throws EMetaModelException
	{
		Element subElement = super.getXML();
		Element root = new Element("Component");
	
		if (!isExcluded(TCompomentTagsAndAttributes.TAG_NAME_PART_CONFIGURATION))
			addXMLSubElementForOwnedSubElementGroup(root, TCompomentTagsAndAttributes.TAG_NAME_PART_CONFIGURATION, itsOwnedConfigurations, null);
		
		root.addContent(subElement);			
		return root;
	}
	
	protected Component(IRPComponent irpCmp, Package ownerPkg, ModelManager modelmanager)
	{
		super(irpCmp, ownerPkg, modelmanager);
		ownerPkg.addComponent(this);
	}
	
	@Override
	protected void complete() throws EMetaModelException
	{
		super.complete();
		IRPCollection collConf = getIRP().getConfigurations();
		// Configurations are resolved from the 1-based Rhapsody collection. Creating each one
		// through the model manager calls addConfiguration, which fills the list.
		for(int nIndex = 1; nIndex <= collConf.getCount(); nIndex++)
		{
			IRPConfiguration irpConf = (IRPConfiguration)collConf.getItem(nIndex);
			itsModelManager.getConfiguration(irpConf, true);
		}
	}
	
	
	/**
	 * Only package owners are accepted; any other owner raises an exception.
	 */
	static Component createComponent(ModelManager modelmanager, IRPComponent irpCmp, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpCmp.getOwner(), false);
		Component component = null;
		
		if (Package.class.isInstance(ownerMe))
		{
			component = new Component(irpCmp, (Package)ownerMe, modelmanager);
			if (bComplete)
				component.complete();
			return component;
		}
		
		throw new EMetaModelException("The element "+ownerMe + " is of unsupported type.\n" + ownerMe.toString());
	}
	
	/**
	 * Called by Configuration's constructor, so configurations are listed in the order they are
	 * constructed.
	 */
	void addConfiguration(Configuration config)
	{
		itsOwnedConfigurations.add(config);
	}
		
	private List<Configuration> itsOwnedConfigurations = new LinkedList<Configuration>();
}
