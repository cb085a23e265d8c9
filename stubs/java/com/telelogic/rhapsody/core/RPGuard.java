// Stand-in for the host's Java API: a transition's guard.
package com.telelogic.rhapsody.core;

public class RPGuard implements IRPGuard {

    private final String body;

    public RPGuard(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
