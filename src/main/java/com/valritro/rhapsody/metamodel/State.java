/*
 * Represents a state of a statechart and writes it as XML. createState resolves the owner, reuses
 * a state already registered under the same GUID or builds one under its Statechart, and completes
 * it on request. complete() reads the composite and root flags, the entry and exit actions, the
 * nested statechart, the sub-state vertices and the three transition lists through the model
 * manager. It must run before getXML, whose lists otherwise stay empty. getXML() wraps the
 * StateVertex element in a State element with the actions and composite flag, then getXML(Element)
 * appends the nested content; Statechart calls that second overload directly for its root state.
 */
package com.valritro.rhapsody.metamodel;

import com.valritro.rhapsody.pluginapi.enhanced.EnhancedTCAPI;
import com.valritro.rhapsody.pluginapi.enhanced.IEnhancedTCAPI;
import com.telelogic.rhapsody.core.IRPState;
import com.telelogic.rhapsody.core.IRPStateVertex;
import com.telelogic.rhapsody.core.IRPStatechart;
import com.telelogic.rhapsody.core.IRPTransition;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

/**
 * Model element representation
 *   
 */
public class State extends StateVertex {

    /** 
     * The tag names and attributes for XML export
     */

    public enum TStateTagsAndAttributes implements TTagsAndAttributesNames {

        /**
         * TAG_NAME_PART entries name owned sub-elements, TAG_NAME_REF entries name reference lists
         * and ATTRIBUTE_NAME entries name attributes of the State element.
         */
        TAG_NAME_PART_STATECHART ("itsStatechart"),
        ATTRIBUTE_NAME_ISROOT ("isRoot"),
        ATTRIBUTE_NAME_ISCOMPOSITE ("isComposite"),
        TAG_NAME_PART_ENTRYACTION ("entryaction"),
        TAG_NAME_PART_EXITACTION ("exitaction"),
        TAG_NAME_REF_INTERNALTRANSITIONS ("internal_transitions"),
        TAG_NAME_REF_INTRANSITIONS ("ingoing_transitions"),
        TAG_NAME_REF_OUTTRANSITIONS ("outgoing_transitions");

        private final String itsName;

        TStateTagsAndAttributes (String sName) {
            itsName = sName;
        }

        @Override
        public String getName () {
            return itsName;
        }
    }

    /**
     * The constructor is private, so states are made only through createState, and each new state
     * is added at once to its owning statechart's state list.
     */
    private State(IRPState irpState, Statechart owner, ModelManager modelmanager) {
        super(irpState, owner, modelmanager);
        owner.addOwnedState(this);
    }

    static State createState(ModelManager modelmanager, IRPState irpState, boolean bComplete) throws EMetaModelException {

        // The statechart is completed as when its class completes, which builds this state too.
        ModelElement ownerMe = modelmanager.getElement(irpState.getOwner(), true);
        // This lookup comes after the owner fetch because completing the owner can already have
        // built and registered this state; a state found here is returned instead of a duplicate
        // being constructed.
        State state = modelmanager.getRegisteredModelElement(irpState.getGUID(), bComplete, State.class);
        if (state != null) return state;

        // Only a Statechart may own a state; any other owner type raises EMetaModelException.
        if (Statechart.class.isInstance(ownerMe)) {
            state = new State(irpState, (Statechart)ownerMe, modelmanager);

            if (bComplete)
                state.complete();
            return state;
        }
        else
            throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
    }

    /**
     * Adds the nested statechart, the sub states, the transitions and the transition references
     * of this state to the given root element.
     *
     * @throws EMetaModelException
     */
    public Element getXML (Element root) throws EMetaModelException {

        // The nested statechart, if any, becomes an owned sub-element under the itsStatechart tag.
        addXMLSubElementForOwnedSubElement(	root, 
                TStateTagsAndAttributes.TAG_NAME_PART_STATECHART,
                itsOwnedBehavioralDiagram,
                false);

        // sub states added only if this is a composite state
        if (isCompositeState) {

            // Sub-states reuse the Statechart tag names, so a composite state's children appear
            // under itsSubStates just as in a statechart; this group result is used without a null
            // check, unlike the transitions group below.
            Element eltSubStates = addXMLSubElementForOwnedSubElementGroup(root, 
                    Statechart.TStatechartTagsAndAttributes.TAG_NAME_PART_SUBSTATES,
                    itsReferencedSubStateVertexes, 
                    true);

            // For a state with three sub-state vertices, the group gets count="3".
            if (!isExcluded(Statechart.TStatechartTagsAndAttributes.ATTR_NAME_SUBSTATE_COUNT))
                addXMLAttribute(eltSubStates, Statechart.TStatechartTagsAndAttributes.ATTR_NAME_SUBSTATE_COUNT, Integer.valueOf(itsReferencedSubStateVertexes.size()));
        }

        // In, out and internal transitions are written only as references; full transition
        // elements appear only in the owned-transitions group below.
        addXMLSubElementForReferences(root, TStateTagsAndAttributes.TAG_NAME_REF_INTRANSITIONS, itsReferencedInTransitions);
        addXMLSubElementForReferences(root, TStateTagsAndAttributes.TAG_NAME_REF_OUTTRANSITIONS, itsReferencedOutTransitions);
        addXMLSubElementForReferences(root, TStateTagsAndAttributes.TAG_NAME_REF_INTERNALTRANSITIONS, itsInternalTransitions);

        Element eltTransitions = addXMLSubElementForOwnedSubElementGroup(root, 
                Statechart.TStatechartTagsAndAttributes.TAG_NAME_PART_TRANSITIONS,
                itsOwnedTransitions, 
                false);

        // The count is attached only when a transitions group element was returned and the count
        // attribute is not excluded.
        if (null != eltTransitions && !isExcluded(Statechart.TStatechartTagsAndAttributes.ATTR_NAME_TRANSITION_COUNT))
            addXMLAttribute(eltTransitions, Statechart.TStatechartTagsAndAttributes.ATTR_NAME_TRANSITION_COUNT, Integer.valueOf(itsOwnedTransitions.size()));

        return root;
    }

    @Override
    public Element getXML () throws EMetaModelException {

        // The State element wraps the StateVertex element from super.getXML(), which carries the
        // vertex's own in and out transition references.
        Element root = new Element("State");

        Element subElement = super.getXML ();
        root.addContent(subElement);

        addXMLSubElement(root, TStateTagsAndAttributes.TAG_NAME_PART_ENTRYACTION, itsEntryAction);
        addXMLSubElement(root, TStateTagsAndAttributes.TAG_NAME_PART_EXITACTION, itsExitAction);
        // isComposite reads false until complete() has run.
        addXMLAttribute(root, TStateTagsAndAttributes.ATTRIBUTE_NAME_ISCOMPOSITE, Boolean.valueOf(isCompositeState));

        // Delegates the nested content to the one-argument overload, which returns the same root
        // it was given.
        return getXML (root);
    }

    @Override
    public IRPState getIRP () {
        return (IRPState)super.getIRP ();
    }

    /**
     * Must be called after complete(): before that the field is null, and unboxing it throws
     * NullPointerException.
     */
    public boolean isRoot() {
        return isRoot;
    }

    @Override
    protected void complete() throws EMetaModelException {

        // super.complete() runs first so that StateVertex collects its own in and out transition
        // lists.
        super.complete ();
        IRPState irpState = getIRP ();
        IEnhancedTCAPI tcapi = EnhancedTCAPI.getInstance ();
        // Composite status comes from the enhanced API rather than from the IRPState itself.
        isCompositeState = tcapi.isCompositeState (irpState);
        // The API returns an int; any value above zero, e.g. 1, means root, and 0 means not root.
        isRoot = (irpState.isRoot () > 0);

        itsEntryAction = irpState.getEntryAction ();
        itsExitAction = irpState.getExitAction ();

        IRPStatechart nestedStatechart = irpState.getNestedStatechart ();
        // The field is assigned here as well as in the Statechart constructor, because that
        // constructor registers only instances whose class is exactly RPStatechart.
        if (nestedStatechart != null)
            itsOwnedBehavioralDiagram = itsModelManager.getStatechart(nestedStatechart, true);

        // sub states
        List<IRPStateVertex> listVertexes = irpState.getSubStateVertices ().toList ();

        for (IRPStateVertex irpSv : listVertexes) 
            itsModelManager.getStateVertex(irpSv, true);

        List<IRPTransition> listTransitionsIn = irpState.getInTransitions ().toList ();

        // Each transition is fetched with the completion flag set, so building a state also builds
        // the transitions connected to it.
        for (IRPTransition irpTransition : listTransitionsIn)
            itsReferencedInTransitions.add(itsModelManager.getTransition(irpTransition, true));

        List<IRPTransition> listTransitionsOut = irpState.getOutTransitions ().toList ();

        for (IRPTransition irpTransition : listTransitionsOut)
            itsReferencedOutTransitions.add(itsModelManager.getTransition(irpTransition, true));

        List<IRPTransition> listTransitionsInternal = irpState.getInternalTransitions ().toList ();

        for (IRPTransition irpTransition : listTransitionsInternal)
            itsInternalTransitions.add(itsModelManager.getTransition(irpTransition, true));

        List<IRPStateVertex> listSubVertexes = irpState.getSubStateVertices ().toList ();

        // The sub-state vertices are kept in the order returned; their number feeds the count
        // attribute in getXML.
        for (IRPStateVertex irpStateVertex : listSubVertexes)
            itsReferencedSubStateVertexes.add(itsModelManager.getStateVertex(irpStateVertex, true));
    }

    /**
     * Collects the transitions owned by this state; these are the only ones getXML(Element) writes
     * as full elements.
     */
    protected void addOwnedTransition (Transition transition) {
        itsOwnedTransitions.add (transition);
    }

    public boolean isCompositeState() {
        return isCompositeState;
    }

    /**
     * Lets a nested Statechart attach itself as this state's behaviour when it is constructed with
     * this state as owner.
     */
    protected void addOwnedBehavioralDiagram(Statechart statechart) {
        itsOwnedBehavioralDiagram = statechart;
    }

    /**
     * Returns the live list rather than a copy, so callers see and can change this state's
     * sub-state vertices.
     */
    protected Collection<StateVertex> getItsSubStateVertexes() {
        return itsReferencedSubStateVertexes;
    }

    private Statechart itsOwnedBehavioralDiagram = null;
    private boolean isCompositeState = false;
    /**
     * Boxed, and null until complete() sets it.
     */
    private Boolean isRoot = null;
    private List<StateVertex> itsReferencedSubStateVertexes = new LinkedList<StateVertex> ();
    private List<Transition> itsInternalTransitions = new LinkedList<Transition> ();
    private List<Transition> itsReferencedInTransitions = new LinkedList<Transition> ();
    private List<Transition> itsReferencedOutTransitions = new LinkedList<Transition> ();
    private List<Transition> itsOwnedTransitions = new LinkedList<Transition> ();
    private String itsEntryAction = null;
    private String itsExitAction = null;

}
