package com.valritro.tcdev.foundations.processhandling;

import java.io.InputStream;

public class SilentStreamGobbler extends StreamGobbler{

    public SilentStreamGobbler(InputStream is, TType type) {
        // The name is null because this constructor does not take one.
        super(is, type, null);
    }

    public SilentStreamGobbler(InputStream is, TType type, String sName) {
        super(is, type, sName);
    }

    /**
     * Each line that is read is dropped, so nothing is printed or logged; the read loop still
     * stores the lines when storing is switched on.
     */
    @Override
    protected void handleOutput(String line) {
        //Do absolutely nothing
    }
}
