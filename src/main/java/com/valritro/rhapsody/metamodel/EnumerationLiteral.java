/*
 * Wraps an enumeration literal whose owner must map to a Type; the factory rejects any other owner
 * with an EMetaModelException. The constructor registers the literal with its type and reads its
 * value right away, so getXML can emit the Literal name and Value attributes even if complete()
 * was never called.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPEnumerationLiteral;

import org.jdom2.Element;

public class EnumerationLiteral extends ModelElement
{
	static EnumerationLiteral createEnumerationLiteral(ModelManager modelmanager, IRPEnumerationLiteral irpEL, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpEL.getOwner(), false);
		EnumerationLiteral el = null;
		// Type.class.isInstance also accepts subclasses of Type.
		if (Type.class.isInstance(ownerMe))
		{
			el = new EnumerationLiteral(irpEL, (Type)ownerMe, modelmanager);
			if (bComplete) el.complete() ;
			return el;
		}
		else
			throw new EMetaModelException ("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
	}

	protected EnumerationLiteral(IRPEnumerationLiteral irpEL, Type owner, ModelManager modelmanager)
	{
		super(irpEL, owner, modelmanager);
		owner.addEnumerationLiteral(this);

		itsValue = irpEL.getValue() ;
	}

	@Override
	public Element getXML() throws EMetaModelException
	{
		Element subElement = super.getXML();
		Element root = new Element("EnumerationLiteral");
		root.addContent(subElement);

		root.setAttribute("Literal", getName());
		root.setAttribute("Value", itsValue);

		return root;
	}
 
	private String itsValue = null;
}
