/*
 * Models a Rhapsody class in the metamodel, serialised as a Class element around the Classifier
 * XML, and can ask tcapi whether the class is a test context. createClass accepts a Package, a
 * Class or an Instance as owner and picks the matching constructor. Each path links the class to
 * its owner differently. A Package gets it through addClass, a Class owner through Classifier's
 * addOwnedClassifier, and an Instance through setClassifier. Only after this link is made is
 * complete() optionally run.
 */
package com.valritro.rhapsody.metamodel;

import com.valritro.rhapsody.pluginapi.APIException;
import com.telelogic.rhapsody.core.IRPClass;

import org.jdom2.Element;

public final class  Class extends Classifier {

    @Override
    public IRPClass getIRP() {
        return (IRPClass) super.getIRP();
    }

    @Override
    public Element getXML() throws EMetaModelException {
        Element	itsSuperXML = super.getXML();
        Element	itsXML = new Element("Class");
        itsXML.addContent(itsSuperXML);
        return itsXML;
    }

    public boolean isTestContext() throws APIException {
        // Passes the underlying IRPClass to tcapi; an APIException from that call propagates to
        // the caller.
        return tcapi.isTestContext(getIRP());
    }

    static Class createClass(ModelManager modelmanager, IRPClass irpCl, boolean bComplete) throws EMetaModelException {
        ModelElement	ownerMe = modelmanager.getElement(irpCl.getOwner(), false);
        Class			cl = null;

        // Order matters only for readability here, as the three owner kinds are tested separately;
        // an unmatched owner throws EMetaModelException.
        if (Package.class.isInstance(ownerMe))
            cl = new Class(irpCl, (Package) ownerMe, modelmanager);
        else if (Class.class.isInstance(ownerMe))
            cl = new Class(irpCl, (Class) ownerMe, modelmanager);
        else if (Instance.class.isInstance(ownerMe))
            cl = new Class(irpCl, (Instance) ownerMe, modelmanager);
        else
            throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
        if (bComplete)
            cl.complete();
        return cl;
    }

    /**
     * Private, so Package- and Class-owned instances can only be built through createClass.
     */
    private Class(IRPClass cl, Package owner, ModelManager modelmanager) {
        super(cl, owner, modelmanager);
        owner.addClass(this);
    }

    private Class(IRPClass cl, Class owner, ModelManager modelmanager) {
        // With a Class owner, super resolves to the Classifier constructor that calls
        // addOwnedClassifier, so no extra registration is needed here.
        super(cl, owner, modelmanager);
    }

    /**
     * Declares EMetaModelException because the Classifier constructor it reaches for an Instance
     * owner declares it.
     */
    protected Class(IRPClass cl, Instance owner, ModelManager modelmanager) throws EMetaModelException {
        super(cl, owner, modelmanager);
    }

    /**
     * As in Actor, every capability flag returns true.
     */
    @Override
    protected boolean doesSupportInstances() {
        return true;
    }

    @Override
    protected boolean doesSupportInterfaceItems() {
        return true;
    }

    @Override
    protected boolean doesSupportBaseClassifiers() {
        return true;
    }

    @Override
    protected boolean doesSupportPorts() {
        return true;
    }

    @Override
    protected boolean doesSupportLinks() {
        return true;
    }

    @Override
    protected boolean doesSupportAttributes() {
        return true;
    }

    @Override
    protected boolean doesSupportClassifiers() {
        return true;
    }
}
