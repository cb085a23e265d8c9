// Stand-in for the host's Java API: the unchecked exception that host calls throw.
package com.telelogic.rhapsody.core;

public class RhapsodyRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RhapsodyRuntimeException(String message) {
        super(message);
    }
}
