// Stand-in for the host's Java API: a relation.
package com.telelogic.rhapsody.core;

public class RPRelation extends RPUnit implements IRPRelation {

    private IRPClassifier otherClass;

    public RPRelation(String metaClass, String name) {
        super(metaClass, name);
    }

    public void setOtherClass(IRPClassifier otherClass) {
        this.otherClass = otherClass;
    }

    public IRPClassifier getOtherClass() {
        return otherClass;
    }
}
