/*
 * Stream gobbler that prints each console line prefixed with its name, coloured with Jansi when
 * enabled, and sends its error, warning and info messages to an SLF4J logger under the file
 * marker. Error-type streams print to standard error, and all other types print to standard
 * output.
 */
package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.Settings;

import java.io.InputStream;

import org.fusesource.jansi.Ansi;
import org.fusesource.jansi.AnsiConsole;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingStreamGobbler extends StreamGobbler{

    public LoggingStreamGobbler(InputStream is, TType type) {
        super(is, type);
    }

    public LoggingStreamGobbler(InputStream is, TType type, String sName) {
        super(is, type, sName);
    }

    public void setNameColor(Ansi.Color color) {
        itsNameColor = color;
    }

    public void setTextColor(Ansi.Color color) {
        itsTextColor = color;
    }

    public void setUseColor(boolean b) {
        doUseColor = b;
    }


    private static Logger theLogger = LoggerFactory.getLogger(LoggingStreamGobbler.class);

    @Override
    protected void logConsole(String sMsg) {
        // For a gobbler named build (err) and the line done, the console gets build (err):done,
        // with no space after the colon.
        String sPrefix = itsName + ":";
        if (itsType == TType.ERROR) {

            if (doUseColor) {
                // The name and the text are coloured separately, and reset() restores the default
                // so that later console output is not tinted.
                AnsiConsole.err().println(Ansi.ansi().fg(itsNameColor).a(sPrefix).fg(itsTextColor).a(sMsg).reset());
            }
            else {
                System.err.println(sPrefix + sMsg);
            }
        }
        else {
            if (doUseColor) {
                AnsiConsole.out().println(Ansi.ansi().fg(itsNameColor).a(sPrefix).fg(itsTextColor).a(sMsg).reset());
            } else {
                System.out.println(sPrefix + sMsg);
            }
        }
    }

    @Override
    protected void logError(String sMsg) {
        // The logging methods always use the file marker, whatever the stream type.
        theLogger.error(Settings.Logging.MARKER_FILE, sMsg);
    }

    @Override
    protected void logError(String sMsg, Object ...objects) {
        theLogger.error(Settings.Logging.MARKER_FILE, sMsg, objects);
    }

    @Override
    protected void logWarn(String sMsg, Object... objects) {
        theLogger.warn(Settings.Logging.MARKER_FILE, sMsg, objects);
    }

    @Override
    protected void logInfo(String sMsg) {
        theLogger.info(Settings.Logging.MARKER_FILE, sMsg);
    }

    /**
     * By default colour is on and both colours are white, so the name and the text look the same
     * until setNameColor or setTextColor is called.
     */
    private boolean doUseColor = true;
    private Ansi.Color itsTextColor = Ansi.Color.WHITE;
    private Ansi.Color itsNameColor = Ansi.Color.WHITE;
}
