/*
 * Drains one input stream on a daemon thread, line by line, and sends each line to the chosen
 * outputs: the console, the log hooks or a file. Callers first set storing, output types and the
 * out file, then call start or start(InputStream). run reads until end of stream and calls
 * handleOutput for each line, after adding the line to the shared list from getOutputLines when
 * storing is on. The log hooks have empty bodies, so LOGHANDLER output and read failures only show
 * when a subclass overrides them.
 */
package com.valritro.tcdev.foundations.processhandling;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Thread that drains one stream line by line and hands each line to its output types; the lines
 * can also be stored to be read back with getOutputLines().
 */
public abstract class StreamGobbler extends Thread {

    /**
     * For LOGHANDLER output, ERROR lines go to logError and STDOUT lines go to logInfo.
     */
    public enum TType { ERROR, STDOUT }

    public enum TOutputType { LOGHANDLER, CONSOLE, FILE }

    public StreamGobbler(InputStream is, TType type) {
        // With no name given, the read-failure warning prints null for the stream name.
        this(is, type, null);
    }

    public StreamGobbler(InputStream is, TType type, String sName) {
        itsInputStream = is;
        itsType = type;
        itsName = sName;
        // A daemon thread does not keep the JVM from exiting while the stream is still open.
        setDaemon(true);
    }

    /**
     * Set this before start, which makes the value visible to the new thread; the field is not
     * volatile.
     */
    public void setDoStoreOutput(boolean b) {
        doStoreOutput = b;
    }

    /**
     * EnumSet ignores duplicates and is not synchronized, so add types before the thread starts.
     */
    public void addOutputType(TOutputType type) {
        itsOutputTypes.add(type);
    }

    /**
     * While this is null, FILE output is skipped.
     */
    public void setItsOutFile(Path path) {
        itsOutFile = path;
    }

    /**
     * Returns the live synchronized list, not a copy. It fills only when storing is on, and
     * iterating it needs synchronized on the list.
     */
    public List<String> getOutputLines() {
        return itsOutputLines;
    }

    /**
     * Starts draining the given stream.
     */
    public void start(InputStream is) {
        // Replaces any stream given to the constructor. A Thread can be started only once; a
        // second start throws IllegalThreadStateException.
        itsInputStream = is;
        start();
    }

    @Override
    public void run() {
        // try-with-resources closes the reader, and with it the wrapped stream, when the loop ends
        // or fails; bytes are decoded with the platform default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(itsInputStream, Charset.defaultCharset()))) {
            String line;
            // readLine strips line terminators and returns null at end of stream, which ends the
            // thread.
            while ((line = reader.readLine()) != null) {
                if (doStoreOutput) {
                    itsOutputLines.add(line);
                }
                handleOutput(line);
            }
        } catch (IOException e) {
            // A read failure ends the loop and goes to logWarn, which has an empty body here.
            logWarn("Reading stream {} stopped: {}", itsName, e.getMessage());
        }
    }

    /**
     * Sends one line to each output type.
     */
    protected void handleOutput(String line) {
        // Each output type is checked on its own, so one line can go to the console, the log and
        // the file.
        if (itsOutputTypes.contains(TOutputType.CONSOLE)) {
            logConsole(line);
        }
        if (itsOutputTypes.contains(TOutputType.LOGHANDLER)) {
            if (itsType == TType.ERROR) {
                logError(line);
            } else {
                logInfo(line);
            }
        }
        if (itsOutputTypes.contains(TOutputType.FILE) && itsOutFile != null) {
            try {
                // Each line opens the file, appends the line plus the line separator, and closes
                // it again; CREATE makes the file on the first line.
                Files.write(itsOutFile, Collections.singletonList(line), Charset.defaultCharset(),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                // A failed write drops this line from the file only; reading and the other outputs
                // go on.
                logError("Failed to write to {}: {}", itsOutFile, e.getMessage());
            }
        }
    }

    protected void logConsole(String sMsg) {
        System.out.println(sMsg);
    }

    protected void logInfo(String sMsg) {
    }

    protected void logError(String sMsg) {
    }

    protected void logError(String sMsg, Object... objects) {
    }

    protected void logWarn(String sMsg, Object... objects) {
    }

    protected String itsName;
    protected TType itsType;
    private InputStream itsInputStream;
    private boolean doStoreOutput = false;
    private Path itsOutFile;
    private final EnumSet<TOutputType> itsOutputTypes = EnumSet.noneOf(TOutputType.class);
    /**
     * Synchronized because this thread adds lines while other threads may read the list.
     */
    private final List<String> itsOutputLines = Collections.synchronizedList(new LinkedList<String>());
}
