/*
 * Holds the shared setup for executor clients that run a process or a class in another JVM: the
 * configuration keys they write, the kind of execution, and two exit codes for a JVM that was
 * killed by a signal. The class is itself a Configuration, built either from a file or from an
 * existing configuration, and subclasses add their own settings under the keys declared here. Its
 * static block claims the exit-code range 134 to 139 in ExitCodeManager and registers the two
 * codes once, when the class is first loaded.
 */
package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.Range;
import com.valritro.tcdev.foundations.Settings;
import com.valritro.tcdev.foundations.configuration.Configuration;
import com.valritro.tcdev.foundations.configuration.EConfigurationException;
import com.valritro.tcdev.foundations.configuration.IConfiguration;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JVMExecutorBase extends Configuration {

  //---------------------------------------------------------------------------
  // Internal Types
  //---------------------------------------------------------------------------
  /**
   * Kind of class to execute.
   */
  public static enum TExecutionKind {
    /**
     * toString returns the mixed-case form, so Enum.valueOf accepts only the upper-case constant
     * name, not this printed text.
     */
    PROCESS {
      @Override
      public String toString() { return "Process"; }
    },
    CLASS {
      @Override
      public String toString() { return "Class"; }
    }
  };


  //---------------------------------------------------------------------------
  // Static/Public Fields
  //---------------------------------------------------------------------------
  /**
   * Exit Code Value of the abort state of JVM.
   */
  public static final ExitCodeManager.ExitCodeObject SYSTEM_ABORT;

  /**
   * Exit Code Value of the segmentation fault state of JVM.
   */
  public static final ExitCodeManager.ExitCodeObject SYSTEM_SEGFAULT;


  //---------------------------------------------------------------------------
  // Private Static Fields
  //---------------------------------------------------------------------------
  private static Logger theLogger = LoggerFactory.getLogger(JVMExecutorBase.class);


  //---------------------------------------------------------------------------
  // Public Fields
  //---------------------------------------------------------------------------
  public static final String SETTING_JVMEXECUTOR_ID = "JVMExecutor_Id";
  /**
   * Keys for single values; the CLASSNAME key, for instance, is written by JVMClassExecutorClient
   * with the class to run.
   */
  public static final String SETTING_JVMEXECUTOR_LABEL = "JVMExecutor_Label";
  public static final String SETTING_JVMEXECUTOR_WORKINGDIR = "JVMExecutor_WorkingDir";

  public static final String SETTING_JVMEXECUTOR_CLASSNAME = "JVMExecutor_ClassName";
  public static final String SETTING_JVMEXECUTOR_EXECUTIONKIND = "JVMExecutor_ExecutionKind";

  public static final String SETTING_JVMEXECUTOR_DEBUGPORT = "JVMExecutor_DebugPort";
  public static final String SETTING_JVMEXECUTOR_TIMEOUT = "JVMExecutor_Timeout";

  /**
   * Keys for array settings, written through addSettingArray; CLASSPATH holds one entry per class
   * path item, each with an empty second value.
   */
  public static final String SETTINGARRAY_JVMEXECUTOR_PROCESSCALL = "JVMExecutor_ProcessCall";
  public static final String SETTINGARRAY_JVMEXECUTOR_CLASSPATH = "JVMExecutor_ClassPath";


  //---------------------------------------------------------------------------
  // Static initializer: Obtain exit codes to report.
  //---------------------------------------------------------------------------
  static {
    try {
      // 134 and 139 follow the shell convention of 128 plus the signal number, with SIGABRT being
      // 6 and SIGSEGV 11.
      ExitCodeManager.allocateRange(JVMExecutorBase.class.getCanonicalName(),
                                    new Range(134,139));
    } catch (Exception e) {
      // The registration below runs even after a failure here; ExitCodeManager then only logs that
      // no range was declared.
      theLogger.error(Settings.Logging.MARKER_FILEANDCONSOLE, "Failed to allocate numbers for exit codes", e);
    }

    // Uses the same canonical name as the allocation, so ExitCodeManager finds the range and
    // checks that the code lies within it.
    SYSTEM_ABORT = ExitCodeManager.createAndRegisterExitCodeObject(
        JVMExecutorBase.class.getCanonicalName(),
        134, "Process was terminated by a SIGABRT", "");
    SYSTEM_SEGFAULT = ExitCodeManager.createAndRegisterExitCodeObject(
        JVMExecutorBase.class.getCanonicalName(),
        139, "Process was terminated by a SIGSEGV", "");
  }


  //---------------------------------------------------------------------------
  // Base Class Construction
  //---------------------------------------------------------------------------
  /**
   * JVMExecutorBase Constructor, loading the configuration from a file.
   * 
   * @param path Path to the file from which to load contents.
   * @throws EConfigurationException 
   */
  protected JVMExecutorBase(
      final Path path
      )
    throws EConfigurationException
  {
      super(null, path);
  }

  /**
   * JVMExecutorBase Constructor, copying an existing configuration.
   * 
   * @param config configuration to be copied over.
   * @throws EConfigurationException 
   */
  protected JVMExecutorBase(final IConfiguration config)
    throws EConfigurationException
  {
    super(config, null);
  }


  //---------------------------------------------------------------------------
  protected abstract Path getWorkingDir();
}


/**
 * -$-[EOF]-$-
 */
