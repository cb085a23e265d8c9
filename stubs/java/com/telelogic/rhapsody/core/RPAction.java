// Stand-in for the host's Java API: a transition's action.
package com.telelogic.rhapsody.core;

public class RPAction implements IRPAction {

    private final String body;

    public RPAction(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
