package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.Range;
import com.valritro.tcdev.foundations.Settings;
import com.valritro.tcdev.foundations.configuration.Configuration;
import com.valritro.tcdev.foundations.configuration.IConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.fusesource.jansi.Ansi;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The purpose of this class is simplify the handling of processes. ProcessHandler can be used with or without a
 * Config object.
 * The following steps are needed to use the process handler:
 * 1. clear resets the commands.
 * 2. addCommand adds a new command to the list of ones the process needs to call
 * 3. setProcessWorkingDirectory sets the working directory for newly created processes
 * 4. runBlocking or runNonBlocking actually runs the process
 */
public class ProcessHandler extends Configuration implements IProcessHandlerSetup {

    /**
     * Output flags are read only when the gobblers are created in run(), so they must be set
     * before the process starts.
     */
    @Override
    public void setSaveStdOutputInFile(boolean bSaveStdOutputInFile) {
        this.doSaveStdOutputInFile = bSaveStdOutputInFile;
    }

    @Override
    public void setSaveStdOutputInFile(boolean bSaveStdOutputInFile, Path path) {
        this.doSaveStdOutputInFile = bSaveStdOutputInFile;
        this.itsStdOutFile = path;
    }

    @Override
    public void setSaveErrOutputInFile(boolean bSaveErrOutputInFile) {
        this.doSaveErrOutputInFile = bSaveErrOutputInFile;
    }

    @Override
    public void setSaveErrOutputInFile(boolean bSaveErrOutputInFile, Path path) {
        this.doSaveErrOutputInFile = bSaveErrOutputInFile;
        this.itsErrOutFile = path;
    }

    @Override
    public void setShowErrOutputOnConsole(boolean b) {
        this.doShowErrOutputOnConsole = b;
    }

    @Override
    public void setShowStdOutputOnConsole(boolean b) {
        this.doShowStdOutputOnConsole = b;
    }

    @Override
    public void setShowErrOutputInLog(boolean b) {
        this.doShowErrOutputInLog = b;
    }

    @Override
    public void setShowStdOutputInLog(boolean b) {
        this.doShowStdOutputInLog = b;
    }

    /*
     * flags controlling behaviour
     */
    private boolean doShowStdOutputOnConsole = false;
    /**
     * By default only error output is shown, on the console and in the log. Standard output is not
     * shown and nothing is saved to files.
     */
    private boolean doShowErrOutputOnConsole = true;
    private boolean doShowStdOutputInLog = false;
    private boolean doShowErrOutputInLog = true;
    private boolean doSaveStdOutputInFile = false;
    private boolean doSaveErrOutputInFile = false;

    /**
     * When saving is on and this path is null, a temporary file named after the process is used
     * instead.
     */
    private Path itsStdOutFile = null;
    private Path itsErrOutFile = null;

    private static Logger theLogger = LoggerFactory.getLogger(ProcessHandler.class);

    public static ExitCodeManager.ExitCodeObject extTIMEOUT;

    private static ExitCodeManager.ExitCodeObject WORKINGDIRMISSING;

    private static ExitCodeManager.ExitCodeObject WORKINGDIRNOTFOLDER;

    private static ExitCodeManager.ExitCodeObject BUSY;

    private static ExitCodeManager.ExitCodeObject PROCESSTARTFAIL;

    /**
     * Successful termination uses the shared OK exit code.
     */
    public static ExitCodeManager.ExitCodeObject PROCESSTERMINATIONOK = ExitCodeManager.OK;

    ///< The process call
    private List<String> itsCalls;

    ///< Whether the environment of the new process is cleared
    private boolean doClearEnvironment = false ;

    ///< Environment of new process
    private Map<String,String> itsEnvironment = new HashMap<>();

    ///< Working directory of new process
    private Path itsProcessWorkingDirectory = null;

    ///< The java processbuilder command
    private List<String> itsCommandsPB = new LinkedList<>();

    ///< The java process as it is running on the JVM
    protected Process itsProcess;

    ///< Console color used for process name
    private Ansi.Color itsNameColor = Ansi.Color.CYAN;

    ///< Name to be used when outputting the process text to the console
    protected String itsName;

    ///< The data being consumed from the process stdout encapsulated in stream gobbler
    protected LoggingStreamGobbler itsStreamGobblerOut;

    ///< The data being consumed from the process errout encapsulated in stream gobbler
    protected LoggingStreamGobbler itsStreamGobblerErr;

    /* flags controlling behaviour */
    private boolean doStoreOutput = false;

    static {
        try {
            // This class owns exit codes 80 to 89. The codes registered below must stay inside
            // that range.
            ExitCodeManager.allocateRange(ProcessHandler.class.getName(), new Range(80, 89));
            extTIMEOUT = ExitCodeManager.createAndRegisterExitCodeObject(ProcessHandler.class.getName(), 80, "Timeout expired while waiting for the process to terminate.", "");
            WORKINGDIRMISSING = ExitCodeManager.createAndRegisterExitCodeObject(ProcessHandler.class.getName(), 81, "The specified working directory does not exist.", "");
            WORKINGDIRNOTFOLDER = ExitCodeManager.createAndRegisterExitCodeObject(ProcessHandler.class.getName(), 82, "The specified working directory is not a folder.", "");
            BUSY = ExitCodeManager.createAndRegisterExitCodeObject(ProcessHandler.class.getName(), 83, "Processhandler instance already handles process.", "");
            PROCESSTARTFAIL = ExitCodeManager.createAndRegisterExitCodeObject(ProcessHandler.class.getName(), 84, "Processhandler failed to start process.", "");
        }
        catch(Exception e) {
            // If registration fails, the error is only printed, and the exit code fields that were
            // not assigned stay null.
            e.printStackTrace();
        }
    }

    /**
     * Constructor.
     *
     * @param sProcessName Name should be suitable to use in messages like "Starting process 'process name'" or
     *                     "Waiting for process ... to finish"
     */
    public ProcessHandler(String sProcessName) {
        itsName = sProcessName;
        init();
    }

    /**
     * Constructor so you can use the Configuration object if available to store request information.
     *
     * @param config       Configuration to be used.
     * @param sProcessName Behaviour mimics calling the normal constructor.
     */
    protected ProcessHandler(IConfiguration config, String sProcessName) {
        super(config);
        itsName = sProcessName;
        init();
    }

    /**
     * Adds a command to the call list.
     *
     * @param s Command suitable for java.lang.ProcessBuilder.
     */
    public void addCommand(String s) {
        itsCalls.add(s);
    }

    /**
     * The environment supplied to the new process will be a copy of the environment of the current process
     * with added replaced values for the name indicated here.
     * @param sName
     * @param sValue
     */
    @Override
    public void addEnvironmentProperty(String sName, String sValue){
        itsEnvironment.put(sName, sValue);
    }

    /**
     * Re-initializes the callchain and deletes the current process. Fails if the handled process is still running.
     * Timeouts and output settings other than storing of output are not re-initialized by this method.
     *
     * @throws EProcessHandlingException Generic exception for process handling.
     */
    public void clear() throws EProcessHandlingException {

        // A handler with no process, or with a finished one, can be cleared. Only a running
        // process blocks this.
        if (itsProcess != null && !hasProcessFinished()) {
            throw new EProcessHandlingException("Cant't clear active processhandler '" + itsName + "'");
        }

        // Clean older data just in case...
        itsCalls.clear();
        itsCommandsPB.clear();

        itsProcess = null;

        itsProcessWorkingDirectory = null;

        itsStreamGobblerErr = null;
        itsStreamGobblerOut = null;

        // Only storing of output is reset. The environment, the display and save flags and the
        // output files stay as they were.
        doStoreOutput = false;
    }

    /**
     * @return List of commands being passed to java.lang.ProcessBuilder.
     */
    public List<String> getCommandList() {
        // This is the command list the builder actually used, and it is empty until run() has been
        // called.
        return itsCommandsPB;
    }

    /**
     * Once waitFor has finished, this returns the exitcode of the process handled by this.
     * @return exit value of the wrapped process, null in case of exceptions and no exit values
     */
    public Integer getExitCode() {

        if (itsProcess == null) {
            return null;

        }

        try {
            // exitValue throws while the process is still running, so null here means that it is
            // still running.
            return itsProcess.exitValue();
        } catch (IllegalThreadStateException e) {
            // Ignored, doesn't matter.
        }

        return null;
    }
    
    public String getItsName() {
        return itsName;
    }

    @Override
    public List<String> getErrOutput() {
        if (itsStreamGobblerErr != null) {
            return itsStreamGobblerErr.getOutputLines();
        }

        return null;
    }

    @Override
    public List<String> getStdOutput() {
        if (itsStreamGobblerOut != null) {
            return itsStreamGobblerOut.getOutputLines();
        }

        return null;
    }

    /**
     * @return true when the process exists and has finished, false when it exists and is still running,
     * null when no process exists.
     */
    public Boolean hasProcessFinished() {
        if (itsProcess == null) {
            return null;
        }
        // Finished is defined as having an exit code, because getExitCode returns null while the
        // process runs.
        return getExitCode() != null;
    }

    /**
     * Waits after run() for the specified time. Basically waitFor is a blocking method, for threaded use
     * use run() to launch the process, and waitFor() to wait for its outcome.
     *
     * @param nTimeoutMS Limits waiting to that many ms.
     * @return Integer error code of the process, null in case the process still runs after that time.
     * @throws EProcessHandlingException
     * @throws InterruptedException
     */
    public Integer runBlocking(long nTimeoutMS) throws EProcessHandlingException, InterruptedException {
        // A process that does not end within the timeout keeps running and gives null. It is not
        // destroyed.
        run();
        return waitFor(nTimeoutMS);
    }

    /**
     *  Starts the process without waiting for it.
     *
     * @throws EProcessHandlingException Generic exception for process handling.
     */
    public void runNonBlocking() throws EProcessHandlingException {
        run();
    }

    /**
     * @param listCommands Overwrites the current commands managed by this processhandler with a new set
     */
    public void setCommand(List<String> listCommands) {
        // The list replaces the current one by reference. Calling addCommand afterwards changes
        // the caller's list.
        itsCalls = listCommands;
    }

    @Override
    public void setDoClearEnvironment(boolean bClearEnvironment){
        this.doClearEnvironment = bClearEnvironment;
    }
    /**
     * @param bStoreOutput Activates storing of output
     */
    @Override
    public void setDoStoreOutput(boolean bStoreOutput) {
        this.doStoreOutput = bStoreOutput;
    }

    /**
     * @param dir The working directory for a new process.
     */
    @Override
    public void setProcessWorkingDirectory(Path dir) {
        itsProcessWorkingDirectory = dir;
    }

    /**
     * Waits for the process to finish and destroys it forcibly if it is still running after the first wait time.
     * Even destroyForcibly does not guarantee the termination of the process!
     *
     * @param nWaitTimeBeforeDestroyMS wait time before the process is destroyed.
     * @param nWaitTimeAfterDestroyMS  wait time for the termination after the process was destroyed.
     * @return exit code of the process, null if there is no process, the timeouts expired or waiting was
     * interrupted.
     */
    public synchronized Integer terminateProcessAfterX(long nWaitTimeBeforeDestroyMS, long nWaitTimeAfterDestroyMS) {

        try {
            if (itsProcess == null) {
                return null;
            }
            // Check if Rhapsody already finished prematurely. This might be unexpected, so check...
            //waitFor will accept all exit codes as we are supposed to be running till destroyed.
            Integer nRes = waitFor(nWaitTimeBeforeDestroyMS);

            if (nRes != null) {
                return nRes;
            }

            theLogger.trace("Rhapsody is still running, process will now be destroyed.");

            // Destroying may not finish within the second wait. In that case null is returned
            // while the process may still exist.
            itsProcess.destroyForcibly();

            // Check if termination is finished.
            nRes = waitFor(nWaitTimeAfterDestroyMS);

            if(nRes == null) {
                return null;
            }

            return nRes;
        } catch (InterruptedException e) {
            theLogger.error("Waiting while terminating process was interrupted. This is unexpected. {}", e);
            return null;
        }
    }

    /**
     * Calls terminateProcessAfterX(0,0). Destroys the process without waiting for it.
     */
    public void terminateProcessImmediately() {
        // With both waits at 0 the process is killed at once, and null is the likely result,
        // because it has no time to end.
        terminateProcessAfterX(0, 0);

    }

    /**
     * Blocks till the process ended. For nonblocking behaviour call this from a thread.
     *
     * @return the process' exitcode.
     * @throws InterruptedException whenever another thread waiting on the same process object interrupts the waiting.
     */
    public Integer waitFor() throws InterruptedException {
        return waitFor(null);
    }

    public Integer waitFor(long nTimeoutMS) throws InterruptedException {
        return waitFor(Long.valueOf(nTimeoutMS));
    }

    protected List<String> getItsCalls() {
        return itsCalls;
    }

    protected Path getItsProcessWorkingDirectory(){
        return itsProcessWorkingDirectory;
    }

    /**
     * Starts the process with the current commands, working directory and environment.
     *
     * @throws EProcessHandlingException Generic exception for process handling.
     */
    protected void run() throws EProcessHandlingException {
        // The builder takes the current call list. An empty list causes start() to fail, and that
        // is reported as PROCESSTARTFAIL.
        ProcessBuilder processBuilder = new ProcessBuilder(itsCalls);

        if (itsProcessWorkingDirectory != null) {
            File directory = itsProcessWorkingDirectory.toFile();
            // The working directory is checked before starting, so a bad path gives exit code 81
            // or 82 instead of an IOException.
            if (!directory.exists()) {

                throw new EProcessHandlingException("Specified working dir \"" + itsProcessWorkingDirectory.toString()
                        + "\" does not exist.", WORKINGDIRMISSING);
            }

            if (!directory.isDirectory()) {

                throw new EProcessHandlingException("Specified working dir \"" + itsProcessWorkingDirectory.toString()
                        + "\" is not a directory.", WORKINGDIRNOTFOLDER);
            }

            processBuilder.directory(directory);
        }

        //Now handle the environment properly
        Map<String,String> processEnv = processBuilder.environment();
        // Clearing runs before putAll, so with clearing on, the process gets only the entries that
        // were added here.
        if(doClearEnvironment){
            processEnv.clear();
        }
        processEnv.putAll(itsEnvironment);

        // This check comes after the builder setup, so a busy handler is rejected only then.
        // clear() has to be called before another run.
        if (itsProcess != null) {
            throw new EProcessHandlingException("Cannot create new process, ProcessHandler already handles process '"
                    + itsName + "'.", BUSY);
        }
            try {
                itsCommandsPB = processBuilder.command();
                itsProcess = processBuilder.start();
            } catch (IOException | IndexOutOfBoundsException e) {
                throw new EProcessHandlingException("Failed to start process.\n" + e, PROCESSTARTFAIL);
            }
        // Both gobblers are started right after start(). If the process pipes are not drained, a
        // process that writes a lot can block.
        initAndStartErrOutGobbler();
        initAndStartStdOutGobbler();
    }

    private void initAndStartErrOutGobbler() {
        itsStreamGobblerErr = new LoggingStreamGobbler(null, StreamGobbler.TType.ERROR, itsName + " (err)");
        itsStreamGobblerErr.setNameColor(itsNameColor);
        itsStreamGobblerErr.setDoStoreOutput(this.doStoreOutput);

        if (this.doShowErrOutputInLog) {
            itsStreamGobblerErr.addOutputType(StreamGobbler.TOutputType.LOGHANDLER);
        }

        if (this.doShowErrOutputOnConsole) {
            itsStreamGobblerErr.addOutputType(StreamGobbler.TOutputType.CONSOLE);
        }

        if (this.doSaveErrOutputInFile) {
            try {
                if (itsErrOutFile != null) {
                    itsStreamGobblerErr.setItsOutFile(itsErrOutFile);
                } else {
                    // Failing to create the temporary file is only logged. The gobbler then runs
                    // without file output. The name is padded, since a prefix needs three characters.
                    itsStreamGobblerErr.setItsOutFile(File.createTempFile(getItsName() + "___", ".err").toPath());
                }
                itsStreamGobblerErr.addOutputType(StreamGobbler.TOutputType.FILE);
            } catch (IOException e) {
                theLogger.error(Settings.Logging.MARKER_FILE, "Failed to set streamgobbler {} (err) to file output for file ",
                        itsName, e);
            }
        }
        itsStreamGobblerErr.start(itsProcess.getErrorStream());
    }

    private void initAndStartStdOutGobbler() {
        itsStreamGobblerOut = new LoggingStreamGobbler(null, StreamGobbler.TType.STDOUT, itsName);
        itsStreamGobblerOut.setNameColor(itsNameColor);
        itsStreamGobblerOut.setDoStoreOutput(this.doStoreOutput);

        if (this.doShowStdOutputInLog) {
            itsStreamGobblerOut.addOutputType(StreamGobbler.TOutputType.LOGHANDLER);
        }

        if (this.doShowStdOutputOnConsole) {
            itsStreamGobblerOut.addOutputType(StreamGobbler.TOutputType.CONSOLE);
        }

        if (this.doSaveStdOutputInFile) {
            try {
                if (itsStdOutFile != null) {
                    itsStreamGobblerOut.setItsOutFile(itsStdOutFile);
                } else {
                    itsStreamGobblerOut.setItsOutFile(File.createTempFile(getItsName() + "___", ".out").toPath());
                }
                itsStreamGobblerOut.addOutputType(StreamGobbler.TOutputType.FILE);
            } catch (IOException e) {
                theLogger.error(Settings.Logging.MARKER_FILE, "Failed to set streamgobbler {} (out) to file output for file ",
                        itsName, e);
            }
        }
        itsStreamGobblerOut.start(itsProcess.getInputStream());
    }

    /**
     * Initializes the call list.
     */
    private void init() {
        itsCalls = new ArrayList<>();
        // The list was just created, so this clear() has no effect.
        itsCalls.clear();
    }

    /**
     * Waits the specified time for the process to finish.
     *
     * @param nTimeoutMS Maximum amount of time to wait, null to wait without limit
     * @return Exit code of the process, null if the process still runs
     * @throws InterruptedException Thread interruption
     */
    private Integer waitFor(Long nTimeoutMS) throws InterruptedException {
        if (nTimeoutMS == null) {
            // This needs a started process, because itsProcess is null before run() or after
            // clear().
            itsProcess.waitFor();
        } else {
            boolean bTerminated = itsProcess.waitFor(nTimeoutMS.longValue(), TimeUnit.MILLISECONDS);
            if (!bTerminated) {
                return null;
            }
        }

        if (itsStreamGobblerOut != null) {
            // Each gobbler gets up to 200 ms to read the remaining output, so the stored lines may
            // still be incomplete when this returns.
            itsStreamGobblerOut.join(200L);
        }
        if (itsStreamGobblerErr != null) {
            itsStreamGobblerErr.join(200L);
        }

        return itsProcess.exitValue();
    }

}
