/*
 * Command handler variant that hands out SilentStreamGobbler instances, whose handleOutput drops
 * every line. Its static helpers each build a fresh handler, set the working directory and
 * delegate to runSimpleCmd.
 */
package com.valritro.tcdev.foundations.processhandling;

import java.io.InputStream;
import java.nio.file.Path;

public class SilentCMDHandler extends CommandHandler{

    public SilentCMDHandler() throws EProcessHandlingException {
        super();
    }

    public static String runSimpleCommand(String sCommand, Path pathWorkingDir, boolean bReversedErrorCode) throws EProcessHandlingException{
        SilentCMDHandler cmdh = new SilentCMDHandler();
        cmdh.setWorkingDir(pathWorkingDir);

        return cmdh.runSimpleCmd(sCommand, bReversedErrorCode);
    }

    public static String runSimpleCommand(String sCommand, Path pathWorkingDir) throws EProcessHandlingException{
        // Delegates with a non-reversed error code.
        return runSimpleCommand(sCommand, pathWorkingDir, false);
    }

    @Override
    protected StreamGobbler getStreamGobbler(InputStream is, StreamGobbler.TType type) {
        return new SilentStreamGobbler(is, type);
    }

    @Override
    protected StreamGobbler getStreamGobbler(InputStream is, StreamGobbler.TType type, String sName) {
        return new SilentStreamGobbler(is, type, sName);
    }
}
