/*
 * Declares the settings a caller applies to a process before it starts: its working directory,
 * where standard and error output go, whether output is stored, and its environment.
 */
package com.valritro.tcdev.foundations.processhandling;

import java.nio.file.Path;
import java.util.List;

/**
 * This interface defines the way in which a new process should be set up.
 */
public interface IProcessHandlerSetup
{

  //---------------------------------------------------------------------------
  void setProcessWorkingDirectory(final Path workingDirectory);


  //---------------------------------------------------------------------------
  // Stream Redirection
  //---------------------------------------------------------------------------
  void setShowErrOutputOnConsole(boolean bValue);
  void setShowStdOutputOnConsole(boolean bValue);

  /**
   * Log and console flags are separate, so output can go to either, to both or to neither.
   */
  void setShowErrOutputInLog(boolean bValue);
  void setShowStdOutputInLog(boolean bValue);

  void setSaveErrOutputInFile(boolean bValue);
  /**
   * This overload also names the file to write; the one-argument form leaves the choice of file to
   * the implementation.
   */
  void setSaveErrOutputInFile(final boolean bValue, final Path filePath);

  void setSaveStdOutputInFile(boolean bValue);
  void setSaveStdOutputInFile(final boolean bValue, final Path filePath);

  void setDoStoreOutput(boolean bValue);


  //---------------------------------------------------------------------------
  default List<String> getErrOutput() {
    // Unless an implementation overrides this, it returns null rather than an empty list, so
    // callers must check for null before reading stored output.
    return null;
  }

  //---------------------------------------------------------------------------
  default List<String> getStdOutput() {
    return null;
  }

  //---------------------------------------------------------------------------
  // Process Operation
  //---------------------------------------------------------------------------
  void setDoClearEnvironment(final boolean b);

  
  //---------------------------------------------------------------------------
  void addEnvironmentProperty(String sName, String sValue);
}

/**
 * -$-[EOF]-$-
 */
