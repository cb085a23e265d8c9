// Stand-in for the host's Java API: a controlled file; its path is its unit's directory and name unless set.
package com.telelogic.rhapsody.core;

import java.io.File;

public class RPControlledFile extends RPModelElement implements IRPControlledFile {

    private String fullPathFileName = null;

    public RPControlledFile(String name) {
        super("ControlledFile", name);
    }

    public void setFullPathFileName(String fullPathFileName) {
        this.fullPathFileName = fullPathFileName;
    }

    public String getFullPathFileName() {
        if (fullPathFileName != null) {
            return fullPathFileName;
        }
        IRPUnit unit = getSaveUnit();
        String dir = unit == null ? "" : unit.getCurrentDirectory();
        return dir.isEmpty() ? getName() : dir + File.separator + getName();
    }
}
