/*
 * Wraps a Rhapsody actor as a metamodel Classifier and serialises it as an Actor element around
 * the Classifier XML. The factory first resolves the owner through the ModelManager. The
 * constructor then registers the new actor with that owner, and only after that, if asked, does
 * complete() load the actor's sub-elements.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPActor;

import org.jdom2.Element;

public class Actor extends Classifier {

    @Override
    public Element getXML() throws EMetaModelException {
        // The base XML is nested as a child of the Actor element rather than merged, so each
        // subclass level adds one wrapping element.
        Element	itsSuperXML = super.getXML();
        Element	itsXML = new Element("Actor");
        itsXML.addContent(itsSuperXML);
        return itsXML;
    }

    static Actor createActor(ModelManager modelmanager, IRPActor irpActor, boolean bComplete) throws EMetaModelException {
        ModelElement	ownerMe = modelmanager.getElement(irpActor.getOwner(), false);
        Actor			actor = null;

        // Only Package or Class owners are accepted; any other owner type ends in
        // EMetaModelException before an Actor is built.
        if (Package.class.isInstance(ownerMe))
            actor = new Actor(irpActor, (Package) ownerMe, modelmanager);
        else if (Class.class.isInstance(ownerMe))
            actor = new Actor(irpActor, (Class) ownerMe, modelmanager);
        else
            throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
        // complete() runs only after the constructor has registered the actor with its owner.
        if (bComplete)
            actor.complete();
        return actor;
    }

    protected Actor(IRPActor irpActor, ModelElement owner, ModelManager modelmanager) {
        super(irpActor, owner, modelmanager);
        // A Package owner records the actor through addClass; every other owner is cast to
        // Classifier, which covers the Class case allowed by createActor.
        if (Package.class.isInstance(owner))
            ((Package) owner).addClass(this);
        else
            ((Classifier) owner).addOwnedClassifier(this);
    }

    /**
     * All seven capability flags return true, so Classifier handles every kind of sub-element for
     * actors, limited only by exclusions.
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
