/*
 * Represents a statechart connector as a state vertex that also records the connector type. The
 * factory returns the connector already registered for the same GUID, or else creates one under a
 * statechart owner. complete() reads the type, and getXML() writes it as an attribute on the
 * Connector element that wraps the base output.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPConnector;

import org.jdom2.Element;

public class Connector extends StateVertex
{
	public static enum TConnectorTagsAndAttributes implements TTagsAndAttributesNames 
	{
		ATTRIBUTE_NAME_TYPE("type");
		
		private final String itsName;

		TConnectorTagsAndAttributes(String sName)
		{
			itsName = sName;
		}

		@Override
		public String getName()
		{
			return itsName;
		}
	}
			
	protected Connector(IRPConnector irpConnector, ModelElement owner, ModelManager modelmanager)
	{
		super(irpConnector, owner, modelmanager);
	}
	
	static Connector createConnector(ModelManager modelmanager, IRPConnector irpConnector, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpConnector.getOwner(), true);
		Connector connector = modelmanager.getRegisteredModelElement(irpConnector.getGUID(), bComplete, Connector.class);
		// Reusing the registered instance keeps one GUID from producing two Connector objects.
		if (connector != null) return connector;
		
		// Only statechart owners are accepted; any other owner raises an exception.
		if (Statechart.class.isInstance(ownerMe))
		{
			connector = new Connector(irpConnector, (Statechart)ownerMe, modelmanager);

			if (bComplete)
				connector.complete();
			return connector;
		}
		
		throw new EMetaModelException("The element "+ownerMe + " is of unsupported type.\n" + ownerMe.toString());
	}
	
	@Override
	public IRPConnector getIRP()
	{
		return (IRPConnector)super.getIRP();
	}
	
	@Override
	protected void complete() throws EMetaModelException
	{
		super.complete();
		IRPConnector irpConnector = getIRP();
		itsType = irpConnector.getConnectorType();
	}

	@Override
	public Element getXML() throws EMetaModelException
	{
		Element root = new Element("Connector");
		Element subElement = super.getXML();
		root.addContent(subElement);
		
		addXMLAttribute(root, TConnectorTagsAndAttributes.ATTRIBUTE_NAME_TYPE, itsType);
		
		return root;
	}
	
	/**
	 * Stays null until complete() reads it from Rhapsody, so getXML before complete has no type to
	 * write.
	 */
	private String itsType = null;
}
