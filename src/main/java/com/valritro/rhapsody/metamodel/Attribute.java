/*
 * Models a classifier attribute as a Variable that also carries visibility and the static,
 * reference and constant flags read from Rhapsody. createAttribute resolves the owning Classifier,
 * and the constructor adds the attribute to that owner's attribute list. complete() then fills the
 * four extra fields. getXML writes each of them only when it is non-null, so an attribute that was
 * never completed serialises without them.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPAttribute;

import org.jdom2.Element;

public class Attribute extends Variable {

    @Override
    public IRPAttribute getIRP() {
        return (IRPAttribute) super.getIRP();
    }

    @Override
    public Element getXML() throws EMetaModelException {
        Element	itsSuperXML = super.getXML();
        Element	itsXML = new Element("Attribute");
        itsXML.addContent(itsSuperXML);
        if (itsVisibility != null)
            itsXML.setAttribute("Visibility", itsVisibility);
        if (isConstant != null)
            itsXML.setAttribute("isConstant", isConstant.toString());
        if (isStatic != null)
            itsXML.setAttribute("isStatic", isStatic.toString());
        if (isReference != null)
            itsXML.setAttribute("isReference", isReference.toString());
        return itsXML;
    }

    static Attribute createAttribute(ModelManager modelmanager, IRPAttribute irpAttribute, boolean bComplete) throws EMetaModelException {
        ModelElement ownerMe = modelmanager.getElement(irpAttribute.getOwner(), false);
        Attribute attribute = null;

        // Any Classifier subclass, such as Actor or Class, can own an attribute; other owners
        // raise EMetaModelException.
        if (Classifier.class.isInstance(ownerMe)) {
            attribute = new Attribute(irpAttribute, (Classifier) ownerMe, modelmanager);
        } else
            throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
        if (bComplete)
            attribute.complete();
        return attribute;
    }

    protected Attribute(IRPAttribute irpAttribute, Classifier owner, ModelManager modelmanager) {
        super(irpAttribute, owner, modelmanager);
        owner.addOwnedAttribute(this);
    }

    @Override
    protected void complete() throws EMetaModelException {
        // The Variable part is completed first, before the attribute-specific fields are read.
        super.complete();
        IRPAttribute irpAttribute = getIRP();

        // Rhapsody reports these flags as ints; any positive value counts as true, so 0 gives
        // false.
        isReference = irpAttribute.getIsReference() > 0;
        isStatic = irpAttribute.getIsStatic() > 0;
        isConstant = irpAttribute.getIsConstant() > 0;
        itsVisibility = irpAttribute.getVisibility();
    }
    @Override
    protected boolean doesSupportDefaultValue() {
        return true;
    }



    /**
     * These fields stay null until complete() runs, and getXML uses that null state to skip the
     * XML attribute.
     */
    private		Boolean		isStatic = null;
    private		Boolean		isReference = null;
    private		Boolean		isConstant = null;
    private 	String		itsVisibility = null;
}
