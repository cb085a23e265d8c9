/*
 * Represents an argument as a Variable owned by an InterfaceItem, serialised by wrapping the
 * Variable XML in an Argument element.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPArgument;

import org.jdom2.Element;

public class Argument extends Variable {

    @Override
    public Element getXML() throws EMetaModelException {
        Element	itsSuperXML = super.getXML();
        Element	itsXML = new Element("Argument");

        itsXML.addContent(itsSuperXML);
        return itsXML;
    }


    @Override
    public IRPArgument getIRP() {
        // The cast holds because the only constructor takes an IRPArgument and passes it up.
        return (IRPArgument) super.getIRP();
    }

    static Argument createArgument(ModelManager modelmanager, IRPArgument irpArg, boolean bComplete) throws EMetaModelException {
        ModelElement	ownerMe = modelmanager.getElement(irpArg.getOwner(), false);
        Argument		argument = null;

        // Only an InterfaceItem owner is valid; anything else throws EMetaModelException before
        // any object is built.
        if (InterfaceItem.class.isInstance(ownerMe)) {
            argument = new Argument(irpArg, (InterfaceItem) ownerMe, modelmanager);
        } else {
            throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
        }
        if (bComplete)
            argument.complete();
        return argument;

    }
    protected Argument(IRPArgument irpArg, InterfaceItem owner, ModelManager modelmanager) {
        super(irpArg, owner, modelmanager);
        // Registration happens here, so the argument is already in the owner's list when
        // createArgument calls complete().
        owner.addArgument(this);
    }
    /**
     * Arguments report no default value support, unlike Attribute, which returns true.
     */
    @Override
    protected boolean doesSupportDefaultValue() {
        return false;
    }

}
