/*
 * Represents a build configuration belonging to a component. The factory accepts only a Component
 * owner, the constructor adds the configuration to that component's list, and getXML wraps the
 * base output in a Configuration element.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPConfiguration;

import org.jdom2.Element;

public class Configuration extends ModelElement
{
	protected Configuration(IRPConfiguration irpconf, Component ownerCmp, ModelManager modelmanager)
	{
		super(irpconf, ownerCmp, modelmanager);
		ownerCmp.addConfiguration(this);
	}
	
	@Override
	public Element getXML() throws EMetaModelException
	{
		Element subElement = super.getXML();
		Element root = new Element("Configuration");
		root.addContent(subElement);
		
		return root;
	}
	
	/**
	 * Any owner that is not a Component raises an exception, and no configuration is created.
	 */
	static Configuration createConfiguration(ModelManager modelmanager, IRPConfiguration irpConf, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpConf.getOwner(), false);
		Configuration config = null;
		
		if (Component.class.isInstance(ownerMe))
		{
			config = new Configuration(irpConf, (Component)ownerMe, modelmanager);
			if (bComplete)
				config.complete();
			return config;
		}
		
		throw new EMetaModelException("The element "+ownerMe + " is of unsupported type.\n" + ownerMe.toString());
	}
	
	public IRPConfiguration getIRP()
	{
		return (IRPConfiguration)super.getIRP();
	}
}
