// Stand-in for the host's Java API: a unit; directory and language fall back to the owning unit's.
package com.telelogic.rhapsody.core;

public class RPUnit extends RPModelElement implements IRPUnit {

    private String currentDirectory = null;
    private String language = null;
    private int isStub = 0;

    public RPUnit(String metaClass, String name) {
        super(metaClass, name);
    }

    public void setCurrentDirectory(String currentDirectory) {
        this.currentDirectory = currentDirectory;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    private IRPUnit owningUnit() {
        for (IRPModelElement e = getOwner(); e != null; e = e.getOwner()) {
            if (e instanceof IRPUnit) {
                return (IRPUnit) e;
            }
        }
        return null;
    }

    public String getCurrentDirectory() {
        if (currentDirectory != null) {
            return currentDirectory;
        }
        IRPUnit unit = owningUnit();
        return unit == null ? "" : unit.getCurrentDirectory();
    }

    /**
     * Always 0 in this stub, whereas Rhapsody gives 1 for a unit that is loaded as a stub.
     */
    public int getIsStub() {
        return isStub;
    }

    public String getLanguage() {
        if (language != null) {
            return language;
        }
        IRPUnit unit = owningUnit();
        return unit == null ? "" : unit.getLanguage();
    }
}
