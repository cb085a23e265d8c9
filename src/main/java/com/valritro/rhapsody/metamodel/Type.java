/*
 * Mirrors a data type that may live in a package, in a classifier or inside a variable, with one
 * constructor per owner kind that registers the type with that owner. complete tests the kinds
 * enumeration, language, structure, typedef and union in that order and reads only the data of the
 * first that matches. Enumeration literals are requested from the model manager, while the owned
 * literal list is filled only through addEnumerationLiteral. getXML writes the array flag, kind
 * and typedef flags as attributes, and the declaration and literals as children. The doesSupport
 * overrides turn off most classifier features and leave only links enabled.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPEnumerationLiteral;
import com.telelogic.rhapsody.core.IRPType;

import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

/**
 * Represents the IRPType interface.
 */
@SuppressWarnings("javadoc")
public class Type extends Classifier {
	
	/**
	 * Kinds of type; toString gives the lower-case text written to the "type" attribute, so
	 * ENUMERATION is written as "enumeration".
	 */
	public enum TTypeKind
	{
        ENUMERATION("enumeration"),
        LANGUAGE("language"),
        STRUCTURE("structure"),
        TYPEDEF("typedef"),
        UNION("union");
        
        private final String itsDesc;

        private TTypeKind(String value)
        {
        	itsDesc = value;
        }
        @Override
        public String toString()
        {
        	return itsDesc;
        }
	}
	
	/**
	 * Names for the declaration field and the literal group; getXML also checks them against
	 * isExcluded.
	 */
	public enum TTypeTagsAndAttributes implements TTagsAndAttributesNames
	{
		TAG_NAME_PART_ENUMERATIONLITERAL("itsEnumerationLiteral"),
		TAG_NAME_FIELD_DECLARATION("Declaration");
		
		
		private final String itsName;
		
		private TTypeTagsAndAttributes(String sName)
		{
			itsName = sName;
		}
		
		@Override
		public String getName()
		{
			return itsName;
		}
	}
	
	protected Type(IRPType irpType, Package owner, ModelManager modelmanager)
	{
		super(irpType, owner, modelmanager);
        owner.addType(this);
	}
	
	public Type(IRPType irpType, Classifier owner, ModelManager modelmanager)
	{
		// The cast hands the owner to the superclass constructor as a plain ModelElement.
		super(irpType, (ModelElement) owner, modelmanager);
		owner.addOwnedType(this);
	}
    
    public Type(IRPType irpType, Variable owner, ModelManager modelmanager)
    	throws EMetaModelException
    {
        super(irpType, owner, modelmanager);
        // addType throws when the variable already owns a type, which is why this constructor
        // declares EMetaModelException.
        owner.addType(this);
    }
    
    

	@Override
    public Element getXML() throws EMetaModelException
    {
		Element subElement = super.getXML();
		Element root = new Element("Type");
		root.addContent(subElement);
		
		//isArray
		if(isArray != null)
		{
			// The array and kind attributes appear only after complete has set them; before that
			// both fields are null and nothing is written.
			root.setAttribute("isArray", isArray.toString());
		}
		
		//type
		if(itsKind != null)
		{
			root.setAttribute("type", itsKind.toString());
		}
		
		//declaration
		if(!isExcluded(TTypeTagsAndAttributes.TAG_NAME_FIELD_DECLARATION))
		{
			addXMLSubElement(root, TTypeTagsAndAttributes.TAG_NAME_FIELD_DECLARATION, itsDeclaration);
		}
		
		// enumeration literal
		if(!isExcluded(TTypeTagsAndAttributes.TAG_NAME_PART_ENUMERATIONLITERAL))
		{
			// Writes the literals collected through addEnumerationLiteral; the list is empty for
			// non-enumeration types.
			addXMLSubElementForOwnedSubElementGroup(root, TTypeTagsAndAttributes.TAG_NAME_PART_ENUMERATIONLITERAL, 
					itsOwnedEnumerationLiterals, null);
		}
		
		//typedef constant/reference
		if(isTypedefConstant != null)
		{
			// Only typedef types set these flags, so other kinds omit both attributes.
			root.setAttribute("isTypedefConstant", isTypedefConstant.toString());
		}
		if(isTypedefReference != null)
		{
			root.setAttribute("isTypedefReference", isTypedefReference.toString());
		}
		
		return root;
    }
    
    @Override
    public IRPType getIRP() {
    	return (IRPType) super.getIRP();
    }
    
    @Override
    protected void complete() throws EMetaModelException
    {
    	super.complete();
    	
    	IRPType irpType = getIRP();

    	//kind
    	if(irpType.isKindEnumeration() > 0) 							{itsKind = TTypeKind.ENUMERATION;
    		// enumeration literals
    		IRPCollection irpCollEI = irpType.getEnumerationLiterals(); 
    		// IRPCollection indexes from 1, so the loop runs 1 to getCount inclusive; a count of 3
    		// visits items 1, 2 and 3.
    		for (int i = 1; i <= irpCollEI.getCount(); ++i) {
    			IRPEnumerationLiteral irpEL = (IRPEnumerationLiteral) irpCollEI.getItem(i);
    			// The returned literal is not kept here; the owned list changes only through
    			// addEnumerationLiteral.
    			itsModelManager.getEnumerationLiteral(irpEL, true);
    		}
    	}
    	else if(irpType.isKindLanguage() > 0) 							{itsKind = TTypeKind.LANGUAGE;
    		// Only language types store a declaration; every other kind leaves itsDeclaration
    		// null.
    		itsDeclaration = irpType.getDeclaration();
    	}
    	else if(irpType.isKindStruct() > 0) 							{itsKind = TTypeKind.STRUCTURE;
    		//elements/variables are children;
    	}
    	else if(irpType.isKindTypedef() > 0) 							{itsKind = TTypeKind.TYPEDEF;
    		isTypedefConstant = irpType.getIsTypedefConstant() > 0;
    		isTypedefReference = irpType.getIsTypedefReference() > 0;
    	}
    	else if(irpType.isKindUnion() > 0) 								{itsKind = TTypeKind.UNION;
    		//elements/variables are children;
    	}
    	else
    	{
    		// A type that matches none of the five kind tests stops completion with an exception
    		// naming its full path.
    		throw new EMetaModelException("Unknown kind for type '"+irpType.getFullPathName()+"'.");
    	}
		
    	//isArray
		if(irpType.isArray() > 0)
		{
			// Unlike the kind-specific fields, isArray is set for every kind that passes the tests
			// above.
			isArray = true;
		}
		else
		{
			isArray = false;
		}
		
    }
    
    //element create by ModelManager
    void addEnumerationLiteral(EnumerationLiteral el)
    {
    	// There is no duplicate check; each call appends, so the same literal added twice appears
    	// twice in the XML.
    	itsOwnedEnumerationLiterals.add(el);
    }
    
    static Type createType(ModelManager modelmanager, IRPType irpType, boolean bComplete)
    throws EMetaModelException
    {
        // The owner is completed only when bComplete is set, matching how this type itself is
        // completed.
        ModelElement ownerMe = modelmanager.getElement(irpType.getOwner(), bComplete);
        // Completing the owner may have built this type already; it is then returned as it is.
        Type built = modelmanager.getRegisteredModelElement(irpType.getGUID(), bComplete, Type.class);
        // When the lookup finds an existing type, it is returned without another constructor call,
        // so the owner never gets the type added twice.
        if (built != null) return built;
        
        Type type = null;
        // Owner kinds are tested in this order, and the first match picks the constructor.
        if(Package.class.isInstance(ownerMe))
        {
        	type = new Type(irpType, (Package) ownerMe, modelmanager);
        }
        else if(Classifier.class.isInstance(ownerMe))
        {
        	type = new Type(irpType, (Classifier) ownerMe, modelmanager);
        }
        else if(Variable.class.isInstance(ownerMe)){
            type = new Type(irpType, (Variable) ownerMe, modelmanager);
        }
        else
        {
            throw new EMetaModelException("The element '" + ownerMe.toString() + "' is not supported as owner of 'Type' [" + irpType.getFullPathName() + "]");
        }
        
        if(bComplete)
        {
            type.complete();
        }
        
        return type;
    }
    
    /**
     * Of the seven switches overridden here, only links stay enabled; instances, attributes,
     * interface items, nested classifiers, base classifiers and ports are all off for types.
     */
    @Override
	protected boolean doesSupportInstances()
	{
		return false;
	}

	@Override
	protected boolean doesSupportAttributes()
	{
		return false;
	}

	@Override
	protected boolean doesSupportInterfaceItems()
	{
		return false;
	}

	@Override
	protected boolean doesSupportClassifiers()
	{
		return false;
	}

	@Override
	protected boolean doesSupportBaseClassifiers()
	{
		return false;
	}

	@Override
	protected boolean doesSupportPorts()
	{
		return false;
	}

	@Override
	protected boolean doesSupportLinks()
	{
		return true;
	}

    
    private Boolean isArray = null;
    private TTypeKind itsKind = null;
    private List<EnumerationLiteral> itsOwnedEnumerationLiterals = new LinkedList<EnumerationLiteral>();
    private String itsDeclaration = null;
    private Boolean isTypedefConstant = null;
    private Boolean isTypedefReference = null;
    
}
