// Stand-in for the host's Java API: a comment.
package com.telelogic.rhapsody.core;

public class RPComment extends RPModelElement implements IRPComment {

    public RPComment(String name) {
        super("Comment", name);
    }
}
