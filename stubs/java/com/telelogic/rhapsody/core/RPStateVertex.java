// Stand-in for the host's Java API: a state vertex; owned by its statechart, placed under a parent state.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

public abstract class RPStateVertex extends RPModelElement implements IRPStateVertex {

    private RPState parent;

    public RPStateVertex(String metaClass, String name) {
        super(metaClass, name);
    }

    /** The state this vertex is a sub vertex of (null for a root state). */
    public RPState getParent() {
        return parent;
    }

    public void setParent(RPState parent) {
        this.parent = parent;
    }

    /** The nearest statechart above this element. */
    RPStatechart getStatechart() {
        for (IRPModelElement e = getOwner(); e != null; e = e.getOwner()) {
            if (e instanceof RPStatechart) {
                return (RPStatechart) e;
            }
        }
        return null;
    }

    /** All transitions of this vertex's statechart. */
    List<RPTransition> transitionsOfStatechart() {
        List<RPTransition> result = new ArrayList<RPTransition>();
        RPStatechart stc = getStatechart();
        if (stc == null) {
            return result;
        }
        List<RPModelElement> all = new ArrayList<RPModelElement>();
        stc.collectRecursive(all);
        for (RPModelElement e : all) {
            if (e instanceof RPTransition) {
                result.add((RPTransition) e);
            }
        }
        return result;
    }

    public IRPCollection getInTransitions() {
        RPCollection coll = new RPCollection();
        for (RPTransition t : transitionsOfStatechart()) {
            if (t.getTarget() == this && !t.isInternal()) {
                coll.addObject(t);
            }
        }
        return coll;
    }

    public IRPCollection getOutTransitions() {
        RPCollection coll = new RPCollection();
        for (RPTransition t : transitionsOfStatechart()) {
            if (t.getSource() == this && !t.isInternal()) {
                coll.addObject(t);
            }
        }
        return coll;
    }
}
