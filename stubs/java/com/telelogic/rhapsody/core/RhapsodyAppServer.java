// Stand-in for the host's Java API: hands out the one in-process application, made at the first call.
package com.telelogic.rhapsody.core;

public final class RhapsodyAppServer {

    private static RPApplication application;

    private static boolean unreachable;

    private RhapsodyAppServer() {
    }

    /** While set, no application answers (the lookups give null), as when no host is reachable. */
    public static void setUnreachable(boolean value) {
        unreachable = value;
    }

    public static IRPApplication getActiveRhapsodyApplication() {
        if (unreachable) {
            return null;
        }
        if (application == null) {
            // Made in-process here; Rhapsody attaches to a running instance instead.
            application = new RPApplication();
        }
        return application;
    }

    /** The application when id is its id, else null. */
    public static IRPApplication getActiveRhapsodyApplicationByID(String id) {
        RPApplication app = (RPApplication) getActiveRhapsodyApplication();
        return app != null && app.getId().equals(id) ? app : null;
    }

    static void applicationQuit(RPApplication app) {
        if (application == app) {
            application = null;
        }
    }
}
