// Stand-in for the host's Java API: a classifier; its typed getters derive from the nested elements.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

public class RPClassifier extends RPUnit implements IRPClassifier {

    private final List<IRPClassifier> baseClassifiers = new ArrayList<IRPClassifier>();
    private IRPStatechart mainBehavior;

    public RPClassifier(String metaClass, String name) {
        super(metaClass, name);
    }

    public void addBaseClassifier(IRPClassifier base) {
        baseClassifiers.add(base);
    }

    /** The behavior set with setAsMainBehavior, else the first nested statechart or flowchart. */
    IRPStatechart getMainBehavior() {
        if (mainBehavior != null) {
            return mainBehavior;
        }
        return firstNested(IRPStatechart.class);
    }

    void setMainBehavior(IRPStatechart behavior) {
        this.mainBehavior = behavior;
    }

    public IRPCollection getAttributes() {
        return nestedOf(IRPAttribute.class);
    }

    /**
     * Lists only what addBaseClassifier added; Rhapsody derives base classifiers from the
     * element's generalizations.
     */
    public IRPCollection getBaseClassifiers() {
        return new RPCollection(baseClassifiers);
    }

    public IRPCollection getBehavioralDiagrams() {
        return nestedOf(IRPStatechart.class);
    }

    public IRPCollection getInterfaceItems() {
        return nestedOf(IRPInterfaceItem.class);
    }

    public IRPCollection getLinks() {
        return nestedOf(IRPLink.class);
    }

    public IRPCollection getPorts() {
        RPCollection coll = new RPCollection();
        for (RPModelElement e : nestedList()) {
            if (e instanceof IRPPort || e instanceof IRPSysMLPort) {
                coll.addObject(e);
            }
        }
        return coll;
    }

    public IRPCollection getRelations() {
        return nestedOf(IRPRelation.class);
    }

    public IRPCollection getSequenceDiagrams() {
        return nestedOf(IRPSequenceDiagram.class);
    }
}
