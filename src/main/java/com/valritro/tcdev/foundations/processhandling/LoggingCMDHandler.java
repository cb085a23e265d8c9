/*
 * Runs commands through the inherited command handler and sends its debug, trace and error
 * messages to an SLF4J logger. It also supplies colour-capable logging stream gobblers for the
 * process streams. Each log call is written with the file marker, the console marker, or both,
 * depending on inherited flags. The static runSimpleCommand helpers each build a fresh handler,
 * set its working directory and delegate to runSimpleCmd.
 */
package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.Settings;

import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command handler that forwards the process output to the logger.
 */
public class LoggingCMDHandler extends CommandHandler{

    /**
     * Copied into each gobbler when that gobbler is created, so changing it affects only gobblers
     * made afterwards.
     */
    private boolean m_bUseColoredOutput = true;

    private static Logger theLogger = LoggerFactory.getLogger(LoggingCMDHandler.class);

    public LoggingCMDHandler() throws EProcessHandlingException {
        super();
    }

    /**
     * Uses "." as the working directory and a non-reversed error code.
     */
    public static String runSimpleCommand(String sCommand) throws EProcessHandlingException {
        return runSimpleCommand(sCommand, Paths.get("."));
    }

    /**
     * Each call creates its own handler, so the calls share no handler state.
     */
    public static String runSimpleCommand(String sCommand, Path pathWorkingDir) throws EProcessHandlingException{
        LoggingCMDHandler cmdh = new LoggingCMDHandler();
        cmdh.setWorkingDir(pathWorkingDir);

        return cmdh.runSimpleCmd(sCommand, false);
    }

    public static String runSimpleCommand(String sCommand, Path pathWorkingDir, boolean bReversedErrorCode) throws EProcessHandlingException{
        LoggingCMDHandler cmdh = new LoggingCMDHandler();
        cmdh.setWorkingDir(pathWorkingDir);

        return cmdh.runSimpleCmd(sCommand, bReversedErrorCode);
    }

    @Deprecated
    public static String runSimpleCommand(String sCommand, String sWorkingDir) throws EProcessHandlingException{
        // Converts the string with Paths.get and delegates to the Path variant.
        return runSimpleCommand(sCommand, Paths.get(sWorkingDir));
    }

    @Override
    protected void logDebug(String sMsg, Object... obj) {
        // When both flags are set, the same message is logged twice, once with each marker.
        if (doLogOutput)
            theLogger.debug(Settings.Logging.MARKER_FILE, sMsg, obj);
        if (m_bShowStdOutputOnConsole)
            theLogger.debug(Settings.Logging.MARKER_CONSOLE, sMsg, obj);
    }

    @Override
    protected void logTrace(String sMsg, Object... obj) {
        if (doLogOutput)
            theLogger.trace(Settings.Logging.MARKER_FILE, sMsg, obj);
        if (m_bShowStdOutputOnConsole)
            theLogger.trace(Settings.Logging.MARKER_CONSOLE, sMsg, obj);
    }

    @Override
    protected void logError(String sMsg, Throwable t) {
        // Error messages are gated by the error-output flags rather than by the standard-output
        // flags used in the two methods above.
        if (doShowErrOutputInLog)
            theLogger.error(Settings.Logging.MARKER_FILE, sMsg, t);
        if (m_bShowErrOutputOnConsole)
            theLogger.error(Settings.Logging.MARKER_CONSOLE, sMsg, t);
    }

    @Override
    protected StreamGobbler getStreamGobbler(InputStream is, StreamGobbler.TType type) {
        // Delegates with a null name.
        return getStreamGobbler(is, type, null);
    }

    @Override
    protected StreamGobbler getStreamGobbler(InputStream is, StreamGobbler.TType type, String sName) {
        LoggingStreamGobbler lsg = new LoggingStreamGobbler(is, type, sName);
        // The colour flag is applied at creation, using the value current at that moment.
        lsg.setUseColor(m_bUseColoredOutput);
        return lsg;
    }

    public void setUseColoredOutput(boolean b) {
        m_bUseColoredOutput = b;
    }
}
