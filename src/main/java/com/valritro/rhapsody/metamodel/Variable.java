/*
 * Abstract base for variable-like elements that holds a default value, a referenced type and at
 * most one owned type. complete reads the default value only when the subclass supports it and the
 * field is not excluded, then resolves the referenced classifier through the model manager. Owned
 * types arrive through addType, called from the Type constructor. getXML writes each of the three
 * under its own tag unless that tag is excluded.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPVariable;

import org.jdom2.Element;

/**
 * Represents the IRPVariable interface.
 */
public abstract class Variable extends ModelElement {

	public enum TVariableTagsAndAttributes implements TTagsAndAttributesNames
	{
		TAG_NAME_FIELD_DEFAULTVALUE("itsDefaultValue"),
		TAG_NAME_PART_TYPE("itsOwnedType"),
		TAG_NAME_REF_TYPE("itsType");
		
		private final String itsName;
		private TVariableTagsAndAttributes(String sName)
		{
			itsName = sName;
		}
		@Override
		public String getName()
		{
			return itsName;
		}
	}
	
	protected Variable(IRPVariable irpVar, ModelElement owner, ModelManager modelmanager)
	{
		super(irpVar, owner, modelmanager);
	}
	
	@Override
	public IRPVariable getIRP()
	{
		return (IRPVariable) super.getIRP();
	}
	
	@Override
	public Element getXML()
	throws EMetaModelException
	{
		Element subElement = super.getXML();
		Element root = new Element("Variable");
		root.addContent(subElement);
		
		if(!isExcluded(TVariableTagsAndAttributes.TAG_NAME_FIELD_DEFAULTVALUE))
			addXMLSubElement(root, TVariableTagsAndAttributes.TAG_NAME_FIELD_DEFAULTVALUE, itsDefaultValue);
		
		//type
		if(!isExcluded(TVariableTagsAndAttributes.TAG_NAME_REF_TYPE))
			addXMLSubElementForReference(root, TVariableTagsAndAttributes.TAG_NAME_REF_TYPE, itsType, false);
		// The owned type is also written as a reference element, under "itsOwnedType".
		if(!isExcluded(TVariableTagsAndAttributes.TAG_NAME_PART_TYPE))
			addXMLSubElementForReference(root, TVariableTagsAndAttributes.TAG_NAME_PART_TYPE, itsOwnedType, false);
		
		
		return root;
	}
	
    @Override
    protected void complete() throws EMetaModelException
    {
        super.complete();
        
        // The default value is read only when both checks pass; otherwise it stays null, and for
        // an excluded field getXML skips it anyway.
        if(doesSupportDefaultValue() && !isExcluded(TVariableTagsAndAttributes.TAG_NAME_FIELD_DEFAULTVALUE))
        {
	        IRPVariable irpVar = getIRP();
	        itsDefaultValue = irpVar.getDefaultValue();
        }
        
        //get type
        IRPClassifier irpClassifier = getIRP().getType();
        // The type is resolved to a model Classifier with true as the second argument.
        itsType = itsModelManager.getClassifier(irpClassifier, true);
    }
    
    protected void addType(Type type) throws EMetaModelException {
    	// The first type is kept; a second call keeps it too and throws an exception naming the
    	// variable and both types.
    	if(itsOwnedType == null) {
    		itsOwnedType = type;
    	}
		else
		{
			throw new EMetaModelException("Variable '" + getQualifiedName() + "' can not own more than one type ("
					+ itsOwnedType.getQualifiedName() + "," + type.getQualifiedName() + ")");
		}
    }
    
	
	/**
	 * Each subclass decides whether a default value is read in complete; Tag returns false.
	 */
	protected abstract boolean doesSupportDefaultValue(); 
	
	private String itsDefaultValue = null;
	private Classifier itsType = null;
	private Type itsOwnedType = null;
    
}
