// Stand-in for the host's Java API: a project, the root of the in-memory model.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

public class RPProject extends RPPackage implements IRPProject {

    private RPApplication application;
    private String filename = "";
    private IRPConfiguration activeConfiguration;
    private int saveCount = 0;
    private boolean closed = false;

    public RPProject(String name) {
        super("Project", name);
    }

    /** The application this project is open in (null once closed). */
    public RPApplication getApplication() {
        return application;
    }

    void setApplication(RPApplication application) {
        this.application = application;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /** How often save() was called. */
    public int getSaveCount() {
        return saveCount;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
        if (application != null) {
            application.projectClosed(this);
        }
        application = null;
    }

    public IRPModelElement findElementByGUID(String guid) {
        if (getGUID().equals(guid)) {
            return this;
        }
        List<RPModelElement> all = new ArrayList<RPModelElement>();
        collectRecursive(all);
        for (RPModelElement e : all) {
            if (e.getGUID().equals(guid)) {
                return e;
            }
        }
        return null;
    }

    public IRPModelElement findElementsByFullName(String fullName, String metaClass) {
        List<RPModelElement> all = new ArrayList<RPModelElement>();
        collectRecursive(all);
        // callers separate the segments with "::" or ".", and may end an operation's name with "()"
        String name = fullName.replace(".", "::");
        for (RPModelElement e : all) {
            String path = e.getFullPathName().replace(".", "::");
            if (e.getMetaClass().equals(metaClass) && (path.equals(name) || e instanceof IRPOperation && name.equals(path + "()"))) {
                return e;
            }
        }
        return null;
    }

    public IRPConfiguration getActiveConfiguration() {
        return activeConfiguration;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Only counts the call in this stub, while Rhapsody's save writes the project to its files.
     */
    public void save() {
        saveCount++;
    }

    public void setActiveConfiguration(IRPConfiguration configuration) {
        this.activeConfiguration = configuration;
    }
}
