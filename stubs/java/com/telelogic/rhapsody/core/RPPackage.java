// Stand-in for the host's Java API: a package.
package com.telelogic.rhapsody.core;

public class RPPackage extends RPUnit implements IRPPackage {

    public RPPackage(String metaClass, String name) {
        super(metaClass, name);
    }

    public IRPCollection getClasses() {
        return nestedOf(IRPClass.class);
    }

    public IRPCollection getLinks() {
        return nestedOf(IRPLink.class);
    }

    public IRPCollection getNestedComponents() {
        return nestedOf(IRPComponent.class);
    }

    public IRPCollection getPackages() {
        return nestedOf(IRPPackage.class);
    }

    public IRPCollection getSequenceDiagrams() {
        return nestedOf(IRPSequenceDiagram.class);
    }
}
