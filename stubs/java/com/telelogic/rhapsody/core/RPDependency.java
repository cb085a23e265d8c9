// Stand-in for the host's Java API: a plain dependency (exactly this class); its dependent is its owner unless set.
package com.telelogic.rhapsody.core;

public class RPDependency extends RPModelElement implements IRPDependency {

    private IRPModelElement dependsOn;
    private IRPModelElement dependent;

    public RPDependency(String name) {
        this("Dependency", name);
    }

    protected RPDependency(String metaClass, String name) {
        super(metaClass, name);
    }

    public void setDependsOn(IRPModelElement dependsOn) {
        this.dependsOn = dependsOn;
    }

    public void setDependent(IRPModelElement dependent) {
        this.dependent = dependent;
    }

    public IRPModelElement getDependent() {
        return dependent != null ? dependent : getOwner();
    }

    public IRPModelElement getDependsOn() {
        return dependsOn;
    }
}
