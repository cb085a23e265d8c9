/*
 * Base for model units. It wraps the parent XML in a "Unit" element carrying an isLoaded
 * attribute, which complete derives from the unit's stub flag.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPUnit;

import org.jdom2.Element;

/**
 * Represents the IRPUnit interface.
 */
public abstract class Unit extends ModelElement {
	
	protected Unit(IRPUnit unit, ModelElement owner, ModelManager modelmanager) {
		super(unit, owner, modelmanager);
	}
	
	@Override
	public Element getXML() throws EMetaModelException
	{
		Element subElement = super.getXML();
		Element root = new Element("Unit");
		// isLoaded starts as false, so before complete the attribute always reads "false".
		root.setAttribute("isLoaded", isLoaded.toString());
		root.addContent(subElement);
		return root;
	}
	
    @Override
    protected void complete() 
    	throws EMetaModelException
    {
        super.complete();
        
        // A stub count of 0 gives true and any other value gives false.
        isLoaded = ((IRPUnit)getIRP()).getIsStub() == 0;        
    }
    
	private Boolean isLoaded = false;
}
