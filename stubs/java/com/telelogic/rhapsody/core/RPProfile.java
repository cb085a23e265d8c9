// Stand-in for the host's Java API: a profile.
package com.telelogic.rhapsody.core;

public class RPProfile extends RPPackage implements IRPProfile {

    public RPProfile(String name) {
        super("Profile", name);
    }
}
