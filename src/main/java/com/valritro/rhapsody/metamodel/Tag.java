/*
 * A Variable subclass for tagged values. Construction registers the tag with its owner, complete
 * reads the value string, and getXML adds a "Value" element beside the Variable XML. createTag
 * first asks the model manager for a tag already registered under the same GUID and returns it
 * when found, so no second object is built.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPTag;

import org.jdom2.Element;

/**
 * Represents the IRPTag interface.
 */
@SuppressWarnings("javadoc")
public final class Tag extends Variable {

	protected Tag(IRPTag irpTag, ModelElement owner, ModelManager modelmanager)
	{
		super(irpTag, owner, modelmanager);
        owner.addTag(this);
	}
	
	@Override
	public IRPTag getIRP()
	{
		return (IRPTag) super.getIRP();
	}
	

	@Override
	public Element getXML() throws EMetaModelException
	{
		Element subElement = super.getXML();
		Element root = new Element("Tag");
		root.addContent(subElement);
		
		//itsValue
		Element eltV = new Element("Value");
		eltV.setText(itsValue);
		root.addContent(eltV);
		
		return root;
	}
	
	static Tag createTag(ModelManager modelmanager, IRPTag irpTag, boolean bComplete)
    throws EMetaModelException
    {
        ModelElement ownerMe = modelmanager.getElement(irpTag.getOwner(), false);
        
        // A statechart or state owner completes the statechart, which builds this tag too.
        Tag tag = modelmanager.getRegisteredModelElement(irpTag.getGUID(), bComplete, Tag.class);
        // The early return keeps a tag that was already built, for example while completing its
        // owner, from being constructed and added to the owner a second time.
        if (tag != null) return tag;
        tag = new Tag(irpTag, ownerMe, modelmanager);

        if(bComplete)
        {
        	tag.complete();
        }
        
        return tag;
    }
	
    @Override
    protected void complete() throws EMetaModelException {
        super.complete();
        
        // This is read after super.complete, so the Variable part (the referenced type) is filled
        // first.
        itsValue = getIRP().getValue();
    }
    
    private String itsValue = null;

	/**
	 * Returning false makes Variable.complete skip reading the default value, so itsDefaultValue
	 * stays null for every tag.
	 */
	@Override
	protected boolean doesSupportDefaultValue()
	{
		return false;
	}
}
