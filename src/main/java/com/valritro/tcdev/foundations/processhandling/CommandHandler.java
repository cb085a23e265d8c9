package com.valritro.tcdev.foundations.processhandling;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Central object to execute native commands using the OS.
 * <p/>
 * Detailed information of tasks done by this class:<br/>
 * - uses a shell depending on the system ( /bin/sh for Linux, cmd.exe for Windows)<br/>
 * - allows environmental settings to be added or the environment to be cleared.<br/>
 * <p/>
 * - Command output (StdO / StdErr) can be displayed on console / be sent to a logger / be re-accessed after
 * the process has terminated (requires the output to be stored)
 */
public abstract class CommandHandler {

  /**
   * Default constructor
   *
   * @throws EProcessHandlingException Upon problem with the OS
   */
  public CommandHandler() throws EProcessHandlingException {
    // Called first so that every field starts from its reset value before the shell is chosen.
    reset();
    final String OSNAME_WINDOWS = "Windows";
    final String OSNAME_LINUX = "Linux";
    String osname = System.getProperty("os.name");
    if (osname.contains(OSNAME_WINDOWS)) {
      // The shell prefix is placed before the command when calling in a shell; any OS other than
      // Windows or Linux fails here, before any command can be set.
      m_saShell = new String[2];
      m_saShell[0] = "cmd.exe";
      m_saShell[1] = "/c";
    } else if (osname.contains(OSNAME_LINUX)) {
      m_saShell = new String[2];
      m_saShell[0] = "/bin/sh";
      m_saShell[1] = "-c";
    } else {
      // Note that "Windows" and "Linux" are matched as substrings of os.name, so names such as
      // "Windows 10" are accepted.
      throw new EProcessHandlingException("OS " + osname + " is not supported for OS operations.");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Used only for display, so a failure while building the command line is returned as its
    // message rather than thrown.
    try {
      final List<String> lstCmdl = getFullCommand();
      final StringBuilder sb = new StringBuilder("");
      for (int n = 0; n < lstCmdl.size(); n++) {
        sb.append(lstCmdl.get(n)).append("\n");
      }
      return sb.toString();
    } catch (Exception e) {
      return e.getMessage();
    }
  }

  /**
   * Resets the command handler
   */
  public void reset() {
    // reset() leaves the shell, the split mode and the console and log flags as they are; only the
    // command, the working dir, the storing of output and the environment are cleared.
    itsWorkingDir = null;
    itsCommands = new String[0];
    m_bStoreOutput = false;
    itsEnvironment = new HashMap<String, String>();
    doClearEnvironment = false;
  }

  /**
   * Gets the output lines (stdo)
   *
   * @return Array of output lines
   */
  public String[] getOutLines() {
    // This is null until an execute() with storing enabled has completed; a run without storing
    // leaves the result of an earlier run in place.
    return m_saOut;
  }

  /**
   * Gets the error lines (stde)
   *
   * @return Array of error lines
   */
  public String[] getErrLines() {
    return m_saErr;
  }

  /**
   * Sets the commands
   *
   * @param saCommand Command line splitted into individual elements
   */
  public void setCmd(final String[] saCommand) {
    itsCommands = saCommand;
  }

  /**
   * Sets the command
   *
   * @param sCmd Command string
   */
  public void setCmd(String sCmd) {
    // A single string becomes a one-element array, so when splitting is enabled it is still passed
    // to the process as one argument.
    setCmd(new String[]{sCmd});
  }

  /**
   * Set working dir object
   *
   * @param path Working directory where to start the command.
   */
  public void setWorkingDir(final Path path) {
    itsWorkingDir = path;
  }

  /**
   * Executes the command.
   *
   * @return exit code after command has been run.
   * For the gobblers, the CommandHandler waits 10000 milliseconds.
   * @throws EProcessHandlingException Upon problem with executing the command/starting the process.
   */
  public int execute() throws EProcessHandlingException {
    final long TIMEOUT = 10000L;

    if ((itsCommands == null) || (itsCommands.length == 0)) {
      throw new EProcessHandlingException("No command specified.");
    }

    // The default working dir is kept in the field, so later calls keep using it even after
    // user.dir changes.
    if (itsWorkingDir == null) {
      final String sDefaultWD = System.getProperty("user.dir");
      logDebug("No working dir specified, using default folder '{}'", sDefaultWD);
      itsWorkingDir = Paths.get(sDefaultWD);
    }

    final List<String> lstCmdl = getFullCommand();

    // The working dir is checked only after the command list has been built, so an unsupported OS
    // is reported before a missing directory.
    ProcessBuilder processBuilder = new ProcessBuilder(lstCmdl);
    final File wd = itsWorkingDir.toFile();
    if (!wd.exists()) {
      throw new EProcessHandlingException("Specified working dir " + wd.getPath() + " does not exist.");
    }
    if (!wd.isDirectory()) {
      throw new EProcessHandlingException("Specified working dir " + wd.getPath() + " is not a directory.");
    }
    processBuilder.directory(wd);

    // handle environment
    Map<String, String> processEnv = processBuilder.environment();
    // Clearing happens before putAll, so added properties always survive; without clearing they
    // override inherited values of the same name.
    if (doClearEnvironment) {
      processEnv.clear();
    }
    processEnv.putAll(itsEnvironment);

    // execute process
    Process prc = null;
    logTrace("Executing command: <{}>", lstCmdl);
    try {
      prc = processBuilder.start();
    } catch (IOException e) {
      throw new EProcessHandlingException("Failed to start process.", e);
    }

    // Start the thread for gathering the error output
    StreamGobbler errorGobbler = getStreamGobbler(prc.getErrorStream(), StreamGobbler.TType.ERROR, "ERR");
    errorGobbler.setDoStoreOutput(m_bStoreOutput);

    if (doShowErrOutputInLog) {
      errorGobbler.addOutputType(StreamGobbler.TOutputType.LOGHANDLER);
    }
    if (m_bShowErrOutputOnConsole) {
      errorGobbler.addOutputType(StreamGobbler.TOutputType.CONSOLE);
    }

    // Start the thread to gather the output: (while the thread might do
    // nothing, its blocking still can cause trouble)
    StreamGobbler outputGobbler = getStreamGobbler(prc.getInputStream(), StreamGobbler.TType.STDOUT, "OUT");
    outputGobbler.setDoStoreOutput(m_bStoreOutput);

    if (doLogOutput) {
      outputGobbler.addOutputType(StreamGobbler.TOutputType.LOGHANDLER);
    }
    if (m_bShowStdOutputOnConsole) {
      outputGobbler.addOutputType(StreamGobbler.TOutputType.CONSOLE);
    }

    // The gobblers are started only after their output types and storing are configured, so no
    // lines are lost to an unset configuration.
    errorGobbler.start();
    outputGobbler.start();

    // Start the work: wait for the process to finish, then get its return
    // code
    int exitVal = 0;
    try {
      // An interrupt here escapes as an exception while the process and the gobbler threads keep
      // running.
      exitVal = prc.waitFor();
    } catch (InterruptedException e) {
      throw new EProcessHandlingException(e);
    }

    logTrace("Command execution finished.");

    // Wait until the gobblers have finished or a timeout occurred:
    try {
      // Each join may wait up to 10 s, so the total wait after exit can be 20 s; a gobbler that is
      // still running can leave the stored lines incomplete.
      outputGobbler.join(TIMEOUT);
      errorGobbler.join(TIMEOUT);
    } catch (InterruptedException e) {
      logError("Interruption while commandhandler is waiting for the gobblers.", e);
      Thread.currentThread().interrupt();
      throw new EProcessHandlingException(e);
    }

    if (m_bStoreOutput) {
      // Lines are copied only when storing is on; otherwise m_saOut and m_saErr keep the arrays of
      // an earlier run.
      m_saOut = outputGobbler.getOutputLines().toArray(new String[0]);
      m_saErr = errorGobbler.getOutputLines().toArray(new String[0]);
    }

    return exitVal;
  }

  /**
   * Whether to clear the existing environment.
   * (default is not to clear the environment)
   *
   * @param bClear whether to clear the existing environment
   */
  public void setDoClearEnvironment(boolean bClear) {
    this.doClearEnvironment = bClear;
  }

  /**
   * Adds a property to the environmental settings to be used for the command
   *
   * @param sName  Name of the property
   * @param sValue Value of the property
   */
  public void addEnvironmentProperty(String sName, String sValue) {
    itsEnvironment.put(sName, sValue);
  }

  /**
   * Run simple command.
   *
   * @param sCommand           Command line that should be processed
   * @param bReversedErrorCode If set to true, then it is expected, that the
   *                           shell command fails for the expected case but not for the
   *                           exceptional case
   * @return null if the execution was not successful, otherwise the OS
   *         output of the standard output stream is returned.
   * @throws EProcessHandlingException Upon problem with the command handling
   */
  public String runSimpleCmd(String sCommand, boolean bReversedErrorCode)
      throws EProcessHandlingException {
    // These settings persist on the handler after this call returns, including storing, which is
    // always switched on.
    setCallCommandInShell(true);
    setCmd(sCommand);
    setShowErrOutputOnConsole(false);
    setShowStdOutputOnConsole(false);
    setDoLogOutput(false);
    m_bStoreOutput = true;

    logDebug(sCommand);

    int nRet = execute();
    // If everything has been ok: // or (if it has failed, but that was expected)
    if (((nRet == 0) && (!bReversedErrorCode)) || ((nRet != 0) && (bReversedErrorCode))) {
      final StringBuilder sb = new StringBuilder();
      final String[] sa = getOutLines();
      // Lines are joined with "\n" and no trailing newline; an empty output gives "" rather than
      // null.
      for (int nIndex = 0; nIndex < sa.length; nIndex++) {
        sb.append(sa[nIndex]);
        if (nIndex < sa.length - 1)
          sb.append("\n");
      }
      return sb.toString();
    }

    return null;
  }

  /**
   * Whether the command should be run as a shell command, or should be run
   * directly.
   *
   * @param b Boolean
   */
  public void setCallCommandInShell(boolean b) {
    m_bCallCommandInShell = b;
  }

  /**
   * set whether the error output shall be redirected to the console
   *
   * @param b Boolean
   */
  public void setShowErrOutputOnConsole(boolean b) {
    m_bShowErrOutputOnConsole = b;
  }

  /**
   * If set to true, then the stdO output of the command
   * is forwarded to the logging mechanism
   *
   * @param b True, if the output data shall be forwarded to the logging mechanism
   */
  public void setDoLogOutput(boolean b) {
    doLogOutput = b;
  }

  /**
   * set whether the standard output shall be redirected to the console
   *
   * @param b true, if the output shall be redirected to the console; otherwise false
   */
  public void setShowStdOutputOnConsole(boolean b) {
    m_bShowStdOutputOnConsole = b;
  }

  /**
   * set whether the error output shall be sent to the log.
   *
   * @param b true, if the error output shall be redirected to the log; otherwise false
   */
  public void setShowErrOutputInLog(boolean b) {
    this.doShowErrOutputInLog = b;
  }

  /**
   * Defines, whether the command has to be split up into its parts
   *
   * @param b If set to true, the command itself is split into its parts.
   */
  public void setSplitCommandParts(Boolean b) {
    // A null value means the choice comes from the OS in getFullCommand: split on Windows, joined
    // on Linux.
    m_bSplitCommandParts = b;
  }


  /**
   * Set to true in order to keep all output of the command in memory.
   * Default is false.
   *
   * @param bStoreOutput Whether the output of the command shall be storred and be
   *                     accessible for later access.
   */
  public void setStoreOutput(boolean bStoreOutput) {
    m_bStoreOutput = bStoreOutput;
  }

  // ----------------------------------------
  //					 DATA
  // ----------------------------------------

  /**
   * If set to true, the error output is added to this classes' logging mechanism
   */
  protected boolean doShowErrOutputInLog = true;
  protected boolean doLogOutput = true;

  /**
   * Working directory (where to start the command)
   */
  private Path itsWorkingDir = null;

  /**
   * Command to be executed
   */
  private String[] itsCommands = null;

  /**
   * Internal flag - whether output from stdout should be shown on the console
   */
  protected boolean m_bShowStdOutputOnConsole = false;

  /**
   * Internal flag - whether output from stderr should be shown on the console
   */
  protected boolean m_bShowErrOutputOnConsole = true;

  /**
   * The shell used
   */
  private String[] m_saShell = null;

  /**
   * Defines, whether the command has to be split up into its parts
   */
  private Boolean m_bSplitCommandParts = null;

  /**
   * Whether the command shall be processed using a shell, or shall be run
   * directly.
   */
  private boolean m_bCallCommandInShell = true;

  /**
   * Whether the command shall storeOutput output by itself for later
   * accessibility
   */
  private boolean m_bStoreOutput = false;

  /**
   * Object to receive the output of a command
   */
  private String[] m_saOut = null;

  /**
   * Object to receive the error output of a command
   */
  private String[] m_saErr = null;

  /**
   * Whether the environment shall be cleared
   */
  private boolean doClearEnvironment = false;

  /**
   * Environment to be added to the process to be run
   */
  private Map<String, String> itsEnvironment = new HashMap<String, String>();

  // ----------------------------------------
  //			 INTERNAL METHODS
  // ----------------------------------------

  /**
   * Log debug message
   * @param sMsg debug
   * @param obj argument objects
   */
  protected void logDebug(String sMsg, Object... obj) {
  }

  /**
   * Log trace message
   * @param sMsg Message to log
   * @param obj Arguments for message
   */
  protected void logTrace(String sMsg, Object... obj) {
  }

  /**
   * Log error with throwable
   * @param sMsg Message to log
   * @param t Throwable that occured
   */
  protected void logError(String sMsg, Throwable t) {
  }

  protected abstract StreamGobbler getStreamGobbler(InputStream is, StreamGobbler.TType type);

  protected abstract StreamGobbler getStreamGobbler(InputStream is, StreamGobbler.TType type, String sHead);

  private List<String> getFullCommand() throws EProcessHandlingException {
    final List<String> lstCmdl = new ArrayList<String>();

    if (m_bCallCommandInShell) {
      // With a shell the list starts, for example, as [/bin/sh, -c] before the command elements
      // are appended.
      lstCmdl.addAll(Arrays.asList(m_saShell));
    }

    final boolean bSplitCommandParts;
    if (m_bSplitCommandParts == null) {
      final String windows = "Windows";
      final String linux = "Linux";
      String osName = System.getProperty("os.name");
      if (osName.contains(windows)) {
        bSplitCommandParts = true;
      } else if (osName.contains(linux)) {
        bSplitCommandParts = false;
      } else {
        throw new EProcessHandlingException("OS " + osName + " is not supported for OS operations.");
      }
    } else {
      bSplitCommandParts = m_bSplitCommandParts.booleanValue();
    }

    // Split mode passes each element as its own argument; joined mode builds a single string, so
    // "ls" and "-l" become "ls -l " with a trailing space.
    if (bSplitCommandParts) {
      lstCmdl.addAll(Arrays.asList(itsCommands));
    } else {
      String s = "";
      for (int i = 0; i < itsCommands.length; i++) {
        // In joined mode the whole command has to be a single argument after "-c", since the shell
        // parses only that one string.
        s = s + itsCommands[i] + " ";
      }
      lstCmdl.add(s);
    }

    return lstCmdl;
  }

}
