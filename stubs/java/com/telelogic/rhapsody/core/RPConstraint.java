// Stand-in for the host's Java API: a constraint.
package com.telelogic.rhapsody.core;

public class RPConstraint extends RPModelElement implements IRPConstraint {

    public RPConstraint(String name) {
        super("Constraint", name);
    }
}
