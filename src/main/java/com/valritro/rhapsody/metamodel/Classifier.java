/*
 * Base for the metamodel classifiers. It keeps per-kind lists of owned sub-elements (attributes,
 * operations, event receptions, parts, ports, flow ports, links, types, nested classifiers,
 * sequence diagrams and behavioral diagrams), plus references to base classifiers. complete()
 * walks the Rhapsody collections and asks the ModelManager for a completed wrapper of each child.
 * Child constructors, such as Attribute's, then call back into the addOwned methods, and that is
 * how most lists fill. getXML later emits one group per list, gated by the subclass's doesSupport
 * flags and by isExcluded.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPAttribute;
import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPInstance;
import com.telelogic.rhapsody.core.IRPInterfaceItem;
import com.telelogic.rhapsody.core.IRPLink;
import com.telelogic.rhapsody.core.IRPRelation;
import com.telelogic.rhapsody.core.IRPSequenceDiagram;
import com.telelogic.rhapsody.core.IRPStatechart;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public abstract class Classifier extends Unit {

    /**
     * Each constant supplies an XML tag name through getName and is also the key passed to
     * isExcluded, so a single constant controls both output naming and exclusion of its group.
     */
    public static enum TClassifierTagsAndAttributes implements TTagsAndAttributesNames {
        TAG_NAME_PART_SEQUENCEDIAGRAM("itsSequenceDiagram"),
        TAG_NAME_PART_PORT("itsPorts"),
        TAG_NAME_PART_FLOWPORT("itsFlowPorts"),
        TAG_NAME_PART_TYPE("itsType"),
        TAG_NAME_PART_CLASSIFIER("itsClassifier"),
        TAG_NAME_PART_PART("itsPart"),
        TAG_NAME_PART_OPERATION("itsOperation"),
        TAG_NAME_PART_EVENTRECEPTION("itsEventReceptions"),
        TAG_NAME_PART_BEHAVIORALDIAGRAM("itsBehavioralDiagrams"),
        TAG_NAME_REF_BASECLASSIFIER("itsBaseClassifiers"),
        TAG_NAME_PART_LINK("itsLinks"),
        TAG_NAME_PART_ATTRIBUTE("itsAttribute")
        ;

        TClassifierTagsAndAttributes(String sName) {
            itsName = sName;
        }

        @Override
        public String getName() {
            return itsName;
        }

        private final String itsName;
    }

    @Override
    public IRPClassifier getIRP() {
        return (IRPClassifier) super.getIRP();
    }

    /**
     * Read-only view over the live list: later addOwnedOperation calls show through, but callers
     * cannot modify it.
     */
    public List<Operation> getItsOwnedOperations() {
        return Collections.unmodifiableList(itsOwnedOperations);
    }


    @Override
    public Element getXML() throws EMetaModelException {
        Element itsSuperXML = super.getXML();
        Element itsXML = new Element("Classifier");
        itsXML.addContent(itsSuperXML);

        // Every group is written with the same trailing true flag; whether it is written at all
        // depends on isExcluded and, for most groups, a doesSupport flag.
        if(!isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_SEQUENCEDIAGRAM))
            addXMLSubElementForOwnedSubElementGroup(itsXML, TClassifierTagsAndAttributes.TAG_NAME_PART_SEQUENCEDIAGRAM, itsOwnedSequenceDiagrams, true);
        if(!isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_TYPE))
            addXMLSubElementForOwnedSubElementGroup(itsXML, TClassifierTagsAndAttributes.TAG_NAME_PART_TYPE, itsOwnedTypes, true);
        if(doesSupportAttributes() && !isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_ATTRIBUTE))
            addXMLSubElementForOwnedSubElementGroup(itsXML, TClassifierTagsAndAttributes.TAG_NAME_PART_ATTRIBUTE, itsOwnedAttributes, true);
        if(doesSupportClassifiers() && !isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_CLASSIFIER))
            addXMLSubElementForOwnedSubElementGroup(itsXML, TClassifierTagsAndAttributes.TAG_NAME_PART_CLASSIFIER, itsOwnedClassifiers, true);
        if(doesSupportInstances() && !isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_PART))
            addXMLSubElementForOwnedSubElementGroup(itsXML, TClassifierTagsAndAttributes.TAG_NAME_PART_PART, itsOwnedInstances, true);
        if(doesSupportInterfaceItems()) {
            if(!isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_OPERATION))
                addXMLSubElementForOwnedSubElementGroup(itsXML, TClassifierTagsAndAttributes.TAG_NAME_PART_OPERATION, itsOwnedOperations, true);
            if(!isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_EVENTRECEPTION))
                addXMLSubElementForOwnedSubElementGroup(itsXML, TClassifierTagsAndAttributes.TAG_NAME_PART_EVENTRECEPTION, itsOwnedEventReceptions, true);
        }
        // Base classifiers are written as references, not owned content, and are not checked with
        // isExcluded here; when that group is excluded, complete() leaves the list empty. The tag
        // comes from getNameForBaseClassifiers, so a subclass can rename it.
        if(doesSupportBaseClassifiers())
            addXMLSubElementForReferences(itsXML, getNameForBaseClassifiers(), itsBaseClassifiers);
        if(doesSupportPorts()) {
            if(!isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_FLOWPORT))
                addXMLSubElementForOwnedSubElementGroup(itsXML, TClassifierTagsAndAttributes.TAG_NAME_PART_FLOWPORT, itsOwnedFlowPorts, true);
            if(!isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_PORT))
                addXMLSubElementForOwnedSubElementGroup(itsXML, TClassifierTagsAndAttributes.TAG_NAME_PART_PORT, itsOwnedPorts, true);
        }
        // Links are gated only by doesSupportLinks, with no exclusion check.
        if(doesSupportLinks())
            addXMLSubElementForOwnedSubElementGroup(itsXML, TClassifierTagsAndAttributes.TAG_NAME_PART_LINK, itsOwnedLinks, true);
        if(!isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_BEHAVIORALDIAGRAM))
            addXMLSubElementForOwnedSubElementGroup(itsXML, TClassifierTagsAndAttributes.TAG_NAME_PART_BEHAVIORALDIAGRAM, itsOwnedBehavioralDiagrams, true);
        return itsXML;
    }



    /**
     * For a classifier nested in another classifier: it joins the owner's classifier list at
     * construction, before complete() runs.
     */
    protected Classifier(IRPClassifier irpClassifier, Classifier owner, ModelManager modelmanager) {
        super(irpClassifier, owner, modelmanager);
        owner.addOwnedClassifier(this);
    }

    /**
     * For a classifier owned by an Instance: the instance is pointed at it through setClassifier
     * instead of a list.
     */
    protected Classifier(IRPClassifier irpClassifier, Instance owner, ModelManager modelmanager) throws EMetaModelException {
        super(irpClassifier, owner, modelmanager);
        owner.setClassifier(this);
    }

    /**
     * Generic owner with no registration, so subclasses such as Actor and Class register with a
     * Package owner themselves.
     */
    protected Classifier(IRPClassifier irpClassifier, ModelElement owner, ModelManager modelmanager) {
        super(irpClassifier, owner, modelmanager);
    }

    /**
     * Hook that lets a subclass substitute the tag used for base-classifier references.
     */
    protected TTagsAndAttributesNames getNameForBaseClassifiers() {
        return TClassifierTagsAndAttributes.TAG_NAME_REF_BASECLASSIFIER;
    }

    @Override
    protected void complete () throws EMetaModelException {
        // The inherited part is completed first; then each sub-element kind is loaded in turn.
        super.complete();
        IRPClassifier irpClassifier = getIRP();

        if (!isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_SEQUENCEDIAGRAM)) {
            IRPCollection 			collSD = getIRP().getSequenceDiagrams();
            IRPSequenceDiagram		irpSD;

            // Rhapsody collections are 1-based, so the index runs from 1 to getCount() inclusive;
            // for a count of 3, items 1, 2 and 3 are read.
            for (int nIndex = 1; nIndex <= collSD.getCount(); nIndex++) {
                irpSD = (IRPSequenceDiagram) collSD.getItem(nIndex);
                // The returned wrapper is discarded, so the sequence diagram list fills only
                // through the child's own registration.
                itsModelManager.getSequenceDiagram(irpSD, true);
            }
        }

        // Attributes are loaded without checking doesSupportAttributes, although getXML does check
        // it.
        if (!isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_ATTRIBUTE)) {
            IRPCollection	irpCollection = irpClassifier.getAttributes();
            IRPAttribute	irpAttribute;

            for (int nIndex = 1; nIndex <= irpCollection.getCount(); nIndex++) {
                irpAttribute = (IRPAttribute) irpCollection.getItem(nIndex);
                itsModelManager.getElement(irpAttribute, true);
            }
        }

        // One pass over interface items serves both operations and event receptions, so it runs if
        // either group is not excluded.
        if (doesSupportInterfaceItems()
                &&	(!isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_OPERATION)
                ||	!isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_EVENTRECEPTION))) {
            IRPCollection 			collOp = getIRP().getInterfaceItems();
            IRPInterfaceItem		irpInterfaceItem;

            for (int nIndex = 1; nIndex <= collOp.getCount(); nIndex++) {
                irpInterfaceItem = (IRPInterfaceItem) collOp.getItem(nIndex);
                itsModelManager.getInterfaceItem(irpInterfaceItem, true);
            }
        }

        if (doesSupportInstances()
                && !isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_PART)) {
            IRPCollection 		collRelations = getIRP().getRelations();
            IRPRelation			irpRelation;
            IRPInstance			irpInstance;

            for (int nIndex = 1; nIndex <= collRelations.getCount(); nIndex++) {
                irpRelation = (IRPRelation) collRelations.getItem(nIndex);
                // only relations of meta class "Object" are parts
                if (irpRelation.getMetaClass().compareTo("Object") == 0) {
                    // The cast relies on the metaclass check above; relations of any other
                    // metaclass are skipped.
                    irpInstance = (IRPInstance) irpRelation;
                    itsModelManager.getInstance(irpInstance, true);
                }
            }
        }

        if(doesSupportPorts()
                && (!isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_PORT)
                || !isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_FLOWPORT))) {
            // Ports are read as IRPInstance and also go through getInstance, the same call used
            // for parts.
            IRPCollection 	collPorts = getIRP().getPorts();
            IRPInstance		irpInstance;

            for (int nIndex = 1; nIndex <= collPorts.getCount(); nIndex++){
                irpInstance = (IRPInstance) collPorts.getItem(nIndex);
                itsModelManager.getInstance(irpInstance, true);
            }
        }

        if (doesSupportBaseClassifiers()
                && !isExcluded(TClassifierTagsAndAttributes.TAG_NAME_REF_BASECLASSIFIER)) {
            IRPCollection 		collCls = getIRP().getBaseClassifiers();
            IRPClassifier		cls;
            Classifier			classifier;

            // This is the only group that complete() adds to itself, using the wrapper
            // getClassifier returns; each call appends, and the list is never cleared here.
            for (int n = 1; n <= collCls.getCount(); n++) {
                cls = (IRPClassifier) collCls.getItem(n);
                classifier = itsModelManager.getClassifier(cls, true);
                itsBaseClassifiers.add(classifier);
            }
        }

        if (!isExcluded(TClassifierTagsAndAttributes.TAG_NAME_PART_BEHAVIORALDIAGRAM)) {
            IRPCollection		collStc = getIRP().getBehavioralDiagrams();
            IRPStatechart		irpStc;

            for (int n = 1; n <= collStc.getCount(); n++) {
                // Every behavioral diagram is cast to IRPStatechart; an item of another type would
                // make the cast throw ClassCastException.
                irpStc = (IRPStatechart) collStc.getItem(n);
                itsModelManager.getStatechart(irpStc, true);
            }
        }

        // Links are loaded with no doesSupportLinks or exclusion check, and toList() replaces the
        // 1-based index loop.
        List<IRPLink>	listLinks = getIRP().getLinks().toList();
        for(IRPLink irpLink : listLinks) {
            itsModelManager.getLink(irpLink, true);
        }
    }

    /**
     * Subclasses answer these per kind. Instances, interface items, ports and base classifiers
     * gate both loading in complete() and output in getXML; attributes, classifiers and links gate
     * only getXML.
     */
    protected abstract  boolean doesSupportInstances();
    protected abstract	boolean doesSupportInterfaceItems();
    protected abstract	boolean doesSupportBaseClassifiers();
    protected abstract	boolean doesSupportPorts();
    protected abstract	boolean doesSupportAttributes();
    protected abstract	boolean doesSupportClassifiers();
    protected abstract boolean doesSupportLinks();

    /**
     * Package-private callbacks called by child constructors; each appends without a duplicate
     * check, so a child registered twice appears twice.
     */
    void		addOwnedBehavioralDiagram(Statechart statechart) {
        itsOwnedBehavioralDiagrams.add(statechart);
    }
    void		addOwnedAttribute(Attribute attribute) {
        itsOwnedAttributes.add(attribute);
    }
    void		addOwnedClassifier(Classifier classifier) {
        itsOwnedClassifiers.add(classifier);
    }
    void		addOwnedSequenceDiagram(SequenceDiagram sd) {
        itsOwnedSequenceDiagrams.add(sd);
    }
    void		addOwnedType(Type type) {
        itsOwnedTypes.add(type);
    }
    void		addOwnedInstance(Instance instance) {
        itsOwnedInstances.add(instance);
    }
    void		addOwnedPort(Port port) {
        itsOwnedPorts.add(port);
    }
    void		addOwnedFlowPort(FlowPort flowport) {
        itsOwnedFlowPorts.add(flowport);
    }
    void		addOwnedEventReception(EventReception evRec) {
        itsOwnedEventReceptions.add(evRec);
    }
    void		addOwnedOperation(Operation op) {
        itsOwnedOperations.add(op);
    }
    void		addOwnedLink(Link link) {
        itsOwnedLinks.add(link);
    }

    /**
     * LinkedList keeps the order in which children registered.
     */
    private		List<Instance>			itsOwnedInstances = new LinkedList<Instance>();
    private		List<Statechart>		itsOwnedBehavioralDiagrams = new LinkedList<Statechart>();
    private		List<EventReception>	itsOwnedEventReceptions = new LinkedList<EventReception>();
    private		List<Operation>			itsOwnedOperations = new LinkedList<Operation>();
    private		List<Type>				itsOwnedTypes = new LinkedList<Type>();
    private		List<SequenceDiagram>	itsOwnedSequenceDiagrams = new LinkedList<SequenceDiagram>();
    private		List<Attribute>			itsOwnedAttributes = new LinkedList<Attribute>();
    private		List<Classifier>		itsOwnedClassifiers = new LinkedList<Classifier>();
    private 	List<Port>				itsOwnedPorts = new LinkedList<Port>();
    private		List<FlowPort>			itsOwnedFlowPorts = new LinkedList<FlowPort>();
    private		List<Link>				itsOwnedLinks = new LinkedList<Link>();


    /**
     * Holds classifiers owned elsewhere; filled only by complete() and written as references.
     */
    private		List<Classifier>		itsBaseClassifiers = new LinkedList<Classifier>();
}
