package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPStateVertex;
import com.telelogic.rhapsody.core.IRPTransition;

import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

/**
 * Base class for pseudo states and states
 *
 */
public abstract class StateVertex extends ModelElement {

    /** 
     * The tag names and attributes for XML export
     */

    public enum TTransitionTagsAndAttributes implements TTagsAndAttributesNames {
        TAG_NAME_REF_TRANSITIONSIN ("itsInTransitions"),
        TAG_NAME_REF_TRANSITIONSOUT ("itsOutTransitions");

        private final String itsName;

        TTransitionTagsAndAttributes (String sName) {
            itsName = sName;
        }

        @Override
        public String getName () {
            return itsName;
        }
    }

    /**
     * Subclasses register with their owner themselves; this constructor only passes its arguments
     * on.
     */
    protected StateVertex (IRPStateVertex irpSv, ModelElement owner, ModelManager modelmanager) {
        super(irpSv, owner, modelmanager);
    }

    @Override
    public IRPStateVertex getIRP() {
        return (IRPStateVertex)super.getIRP();
    }

    /**
     * The XML support method for generating the XML file.
     * @return the model element as a tree from the XML DOM to be added as the sub element representing
     * this model element.
     * @throws EMetaModelException
     */

    @Override
    public Element getXML() throws EMetaModelException {

        Element subElement = super.getXML();
        Element root = new Element("StateVertex");
        root.addContent(subElement);

        // A reference list that is empty still goes through the same export call; entries that are
        // null are not checked here.
        addXMLSubElementForReferences(root, TTransitionTagsAndAttributes.TAG_NAME_REF_TRANSITIONSIN, itsTransitionsIn);
        addXMLSubElementForReferences(root, TTransitionTagsAndAttributes.TAG_NAME_REF_TRANSITIONSOUT, itsTransitionsOut);
        return root;
    }

    @Override
    protected void complete() throws EMetaModelException {
        // Transitions are requested with completion on, so completing one vertex can complete and
        // create the vertices and transitions it reaches.
        super.complete();		

        IRPStateVertex irpSv = getIRP ();
        // incoming and outcoming transitions
        List<IRPTransition> listTransitionsIn = irpSv.getInTransitions ().toList ();

        for (IRPTransition irpTransition : listTransitionsIn) 
            itsTransitionsIn.add(itsModelManager.getTransition(irpTransition, true));


        List<IRPTransition> listTransitionsOut = irpSv.getOutTransitions ().toList ();

        for (IRPTransition irpTransition : listTransitionsOut) 
            itsTransitionsOut.add(itsModelManager.getTransition(irpTransition, true));
    }

    private List<Transition> itsTransitionsIn = new LinkedList<> ();
    private List<Transition> itsTransitionsOut = new LinkedList<> ();
}
