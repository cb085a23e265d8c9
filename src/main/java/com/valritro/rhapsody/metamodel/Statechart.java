/*
 * Represents a statechart owned by a classifier or by a state and writes it as XML.
 * createStatechart resolves the owner, reuses a registered statechart with the same GUID or builds
 * one, and always completes it. complete() reads the override and main-behaviour flags and fetches
 * the root state with completion, which pulls in the state tree. getXML() then writes the flags,
 * the transitions added through addOwnedTransition and the root state's nested content.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPState;
import com.telelogic.rhapsody.core.IRPStatechart;
import com.telelogic.rhapsody.core.RPStatechart;

import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

/**
 * Model element representation
 *
 */
public class Statechart extends Unit {

    /**
     * The tag names and attributes for XML export
     */
    public enum TStatechartTagsAndAttributes implements TTagsAndAttributesNames {

        /**
         * These names are shared with State: a composite state writes its sub-states and
         * transitions under the same tag names.
         */
        TAG_NAME_PART_ROOTSTATE ("itsRootState"),
        TAG_NAME_PART_SUBSTATES ("itsSubStates"),
        /**
         * Both counts use the attribute name count, each placed on its own group element.
         */
        ATTR_NAME_SUBSTATE_COUNT ("count"),
        TAG_NAME_PART_TRANSITIONS ("itsTransitions"),
        ATTR_NAME_TRANSITION_COUNT ("count"),
        ATTR_NAME_ISOVERRIDDEN ("isOverridden"),
        ATTR_NAME_ISMAINBEHAVIOUR ("isMainBehaviour");

        private final String itsName;

        TStatechartTagsAndAttributes (String sName) {
            itsName = sName;
        }

        @Override
        public String getName () {
            return itsName;
        }
    }

    protected Statechart(IRPStatechart irpStc, Classifier owner, ModelManager modelmanager) {
        super(irpStc, owner, modelmanager);

        // Only an instance whose runtime class is exactly RPStatechart is handed to the owner; an
        // instance of any subclass is built but not registered with it.
        if (RPStatechart.class == irpStc.getClass())
            owner.addOwnedBehavioralDiagram (this);
    }

    protected Statechart(IRPStatechart irpStc, State owner, ModelManager modelmanager) {
        super(irpStc, owner, modelmanager);

        if (RPStatechart.class == irpStc.getClass())
            owner.addOwnedBehavioralDiagram (this);
    }

    static Statechart createStatechart(ModelManager modelmanager, IRPStatechart irpStc, boolean bComplete) 
        throws EMetaModelException {

        // The owner is fetched without requesting completion.
        ModelElement ownerMe = modelmanager.getElement(irpStc.getOwner(), false);
        // A state owner completes its statechart, which builds this nested one too.
        Statechart stc = modelmanager.getRegisteredModelElement(irpStc.getGUID(), bComplete, Statechart.class);
        if (stc != null) return stc;

        // A Classifier owner is tested before a State owner; any other owner type raises
        // EMetaModelException.
        if (Classifier.class.isInstance(ownerMe)) 
            stc = new Statechart(irpStc, (Classifier)ownerMe, modelmanager);
            else if (State.class.isInstance(ownerMe))
                stc = new Statechart(irpStc, (State)ownerMe, modelmanager);
                else 
                    throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());

        // Only a whole statechart can be written, so it is completed even when looked up as an owner.
        stc.complete();
        return stc;
    }

    @Override
    public IRPStatechart getIRP() {
        return (IRPStatechart)super.getIRP();
    }

    @Override
    public Element getXML() throws EMetaModelException {

        Element subElement = super.getXML ();
        Element root = new Element("Statechart");
        root.addContent(subElement);

        // Both flags are Boolean fields that stay null until complete() has run.
        addXMLAttribute (root, TStatechartTagsAndAttributes.ATTR_NAME_ISMAINBEHAVIOUR, isMainBehaviour);
        addXMLAttribute (root, TStatechartTagsAndAttributes.ATTR_NAME_ISOVERRIDDEN, isOverridden);

        Element eltTransitions = addXMLSubElementForOwnedSubElementGroup(root, 
                TStatechartTagsAndAttributes.TAG_NAME_PART_TRANSITIONS,
                itsTransitions, 
                true);

        // Here the group element is used without a null check; for example, three owned
        // transitions give count="3".
        if (!isExcluded(TStatechartTagsAndAttributes.ATTR_NAME_TRANSITION_COUNT)) 
            addXMLAttribute(eltTransitions, TStatechartTagsAndAttributes.ATTR_NAME_TRANSITION_COUNT, Integer.valueOf(itsTransitions.size()));

        // Uses the one-argument State.getXML, so the root state's nested statechart, sub-states
        // and transitions are appended straight into this element, while its State wrapper, entry
        // action and exit action are not written.
        itsRootState.getXML(root);

        return root;
    }

    @Override
    protected void complete() throws EMetaModelException {

        super.complete ();
        IRPStatechart irpStc = getIRP ();
        // Both API values are ints; any value above zero counts as true.
        isOverridden = (irpStc.getIsBehaviorOverriden () > 0);
        isMainBehaviour = (irpStc.getIsMainBehavior () > 0);

        // the root state is always exported
        IRPState irpRootState = irpStc.getRootState ();
        // The root state is fetched through the manager and completed, so completing a statechart
        // builds its whole state tree.
        itsRootState = itsModelManager.getState(irpRootState, true);
    }

    /**
     * Fills the list that getXML exports under itsTransitions.
     */
    protected void addOwnedTransition (Transition transition) {
        itsTransitions.add (transition);
    }

    /**
     * Called by each State constructed with this statechart as owner.
     */
    protected void addOwnedState (State state) {
        itsSubStateVertexes.add (state);
    }

    private State itsRootState = null;
    private Boolean isOverridden = null;
    private Boolean isMainBehaviour = null;
    private List<Transition> itsTransitions = new LinkedList<> ();
    private List<StateVertex> itsSubStateVertexes = new LinkedList<> ();
}
