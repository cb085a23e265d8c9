package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.Range;
import com.valritro.tcdev.foundations.Settings;
import com.valritro.tcdev.foundations.configuration.EConfigurationException;
import com.valritro.tcdev.foundations.configuration.IConfiguration;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility for running classes that implement {@link IExecutable}
 */
public class DynamicClassExecutor {
  private static Logger theLogger = LoggerFactory.getLogger(DynamicClassExecutor.class);

  private static ExitCodeManager.ExitCodeObject _FatalConsistencyProblem;
  private static ExitCodeManager.ExitCodeObject _ClassCouldNotBeLoaded;
  private static ExitCodeManager.ExitCodeObject _ClassLoaderCouldNotBeCreated;
  private static ExitCodeManager.ExitCodeObject _ClassDoesNotProvideConstructor;
  private static ExitCodeManager.ExitCodeObject _ClassDoesNotImplementInterface;
  private static ExitCodeManager.ExitCodeObject _ClassCreationProblem_InvocationTargetException;
  private static ExitCodeManager.ExitCodeObject _ClassCreationProblem_IllegalAccessException;
  private static ExitCodeManager.ExitCodeObject _ClassCreationProblem_IllegalArgumentException;
  private static ExitCodeManager.ExitCodeObject _ClassCreationProblem_InstantiationException;
  private static ExitCodeManager.ExitCodeObject _ThreadInterruption;

  private static ExitCodeManager.ExitCodeObject _JVMExecutorInitialization;
  private static ExitCodeManager.ExitCodeObject _JVMExecutorExecution;
  private static ExitCodeManager.ExitCodeObject _JVMExecutorExecutionFatal;

  private static ExitCodeManager.ExitCodeObject _InternalExecution;
  private static ExitCodeManager.ExitCodeObject _InternalExecutionFatal;


  static {
    // Any failure in registration is printed only; the affected fields then stay null and can be
    // returned as null from run().
    try {
      ExitCodeManager.allocateRange(DynamicClassExecutor.class.getName(), new Range(59, 79));

      _FatalConsistencyProblem = ExitCodeManager.createAndRegisterExitCodeObject(
          DynamicClassExecutor.class.getName(),
          60,
          "Consistency Problem",
          DynamicClassExecutor.class.getName() + " Data is corrupt");

      _ClassCouldNotBeLoaded = ExitCodeManager.createAndRegisterExitCodeObject(
          DynamicClassExecutor.class.getName(),
          61,
          "Class could not be loaded",
          DynamicClassExecutor.class.getName() + " could not load class");

      _ClassLoaderCouldNotBeCreated = ExitCodeManager.createAndRegisterExitCodeObject(
          DynamicClassExecutor.class.getName(),
          59,
          "Classloader could not be created",
          DynamicClassExecutor.class.getName() + " could not create class loader");

      _ClassDoesNotProvideConstructor = ExitCodeManager.createAndRegisterExitCodeObject(
          DynamicClassExecutor.class.getName(),
          62,
          "Class does not provide required constructor",
          DynamicClassExecutor.class.getName()
              + " could not create class, since it does not provided the required (default) constructor.");

      _ClassDoesNotImplementInterface = ExitCodeManager.createAndRegisterExitCodeObject(
          DynamicClassExecutor.class.getName(),
          63,
          "Class does not implement required interface",
          DynamicClassExecutor.class.getName()
              + " could not create class, since it does not implement the required interface.");

      _ClassCreationProblem_InvocationTargetException = ExitCodeManager.createAndRegisterExitCodeObject(
          DynamicClassExecutor.class.getName(),
          64,
          "Class creation failed (InvocationTargetException)",
          DynamicClassExecutor.class.getName() + " could not create class due to an InvocationTargetException");

      _ClassCreationProblem_IllegalAccessException = ExitCodeManager.createAndRegisterExitCodeObject(
          DynamicClassExecutor.class.getName(),
          65,
          "Class creation failed (IllegalAccessException)",
          DynamicClassExecutor.class.getName() + " could not create class due to an IllegalAccessException");

      _ClassCreationProblem_IllegalArgumentException = ExitCodeManager.createAndRegisterExitCodeObject(
          DynamicClassExecutor.class.getName(),
          66,
          "Class creation failed (IllegalArgumentException)",
          DynamicClassExecutor.class.getName() + " could not create class due to an IllegalArgumentException");

      _ClassCreationProblem_InstantiationException = ExitCodeManager.createAndRegisterExitCodeObject(
          DynamicClassExecutor.class.getName(),
          67,
          "Class creation failed (InstantiationException)",
          DynamicClassExecutor.class.getName() + " could not create class due to an InstantiationException");

      _ThreadInterruption = ExitCodeManager.createAndRegisterExitCodeObject(
          DynamicClassExecutor.class.getName(),
          69,
          "Interruption",
          "Execution was interrupted");

      // These codes have an empty detail text and are told apart only by their short description.
      _JVMExecutorInitialization = ExitCodeManager.createAndRegisterExitCodeObject(DynamicClassExecutor.class.getName(), 70, "The initialization of the JVM executor failed", "");

      _JVMExecutorExecution = ExitCodeManager.createAndRegisterExitCodeObject(DynamicClassExecutor.class.getName(), 72, "The execution of the JVM executor failed", "");

      _JVMExecutorExecutionFatal = ExitCodeManager.createAndRegisterExitCodeObject(DynamicClassExecutor.class.getName(), 73, "The execution of the JVM executor failed (fatal problem)", "");

      _InternalExecution = ExitCodeManager.createAndRegisterExitCodeObject(DynamicClassExecutor.class.getName(), 74, "The initialization of the class functionality failed", "");

      _InternalExecutionFatal = ExitCodeManager.createAndRegisterExitCodeObject(DynamicClassExecutor.class.getName(), 75, "The initialization of the class functionality failed (fatal problem)", "");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  // ---------------------------------
  //              MEMBERS
  // ---------------------------------

  private Integer itsJVMDebugPort = null;

  private final IConfiguration itsConfig;

  private final String itsClassName;

  private final URL[] itsClassPath;

  private boolean doUseExternalJVM;

  private Path itsJvmWorkingDir = null;

  private final Path itsConfigPath;

  private List<String> itsJVMArguments = new LinkedList<String>();

  private URLClassLoader itsClassLoader = null;


  /**
   * @param config     configuration to be used by the class
   * @param sClassName name of the class to be started with a default constructor
   * @param classpath  the classpath containing the (e.g. process script class), where the sClassName can be found
   */
  public DynamicClassExecutor(final IConfiguration config, final String sClassName, final URL[] classpath) {
    // Exactly one of itsConfig or itsConfigPath is non-null; the run methods return
    // _FatalConsistencyProblem when both are null.
    itsClassName = sClassName;
    itsClassPath = classpath;
    itsConfig = config;
    itsConfigPath = null;
  }

  /**
   * Get the classpath of the JVM, i.e. a list with its entries.
   *
   * @return classpath of the JVM.
   */
  public static List<String> getPathesFromClasspath() {
    String classpath = System.getProperty("java.class.path");
    String pathseparator = System.getProperty("path.separator");

    // Empty entries, such as those from "a::b", are skipped by StringTokenizer; the list that is
    // returned cannot be modified.
    final StringTokenizer tokenizer = new StringTokenizer(classpath, pathseparator);

    final List<String> pathes = new ArrayList<String>();

    while (tokenizer.hasMoreElements()) {
      pathes.add(tokenizer.nextToken());
    }

    return Collections.unmodifiableList(pathes);
  }

  /**
   * @param sConfigFile the path of the config file
   * @param sClassName  name of the class to be started with a default constructor
   * @param classpath   the classpath containing the (e.g. process script class), where the sClassName can be found
   */
  public DynamicClassExecutor(final Path sConfigFile, final String sClassName, final URL[] classpath) {
    itsClassName = sClassName;
    itsClassPath = classpath;
    itsConfig = null;
    itsConfigPath = sConfigFile;
  }


  protected String getClassSimpleName() {
    String s = "";
    int n = itsClassName.lastIndexOf('.');
    // The simple name is the text after the last dot; a name without a package gives "", not the
    // name itself.
    if ((n >= 0) && (n < itsClassName.length())) {
      s = itsClassName.substring(n + 1);
    }

    return s;
  }


  /**
   * @return exit code - see {@link ExitCodeManager}
   */
  public ExitCodeManager.ExitCodeObject run() {
    // With a null timeout the run waits without a limit.
    return run(null);
  }

  public void addJVMArgument(String s) {
    itsJVMArguments.add(s);
  }

  /**
   * @param nTimeout seconds after which the execution will be stopped.
   * @return exit code - see {@link ExitCodeManager}
   */
  public ExitCodeManager.ExitCodeObject run(Long nTimeout) {
    // The choice is made on each call, so setUseSeparateJVM must be called before run to take
    // effect.
    if (doUseExternalJVM) {
      return runExternally(nTimeout);
    } else {
      return runInternally(nTimeout);
    }
  }

  /**
   * @param b           if <code>true</code>, then a new JVM will be spawned in order to run the class. If <code>false</code>, then the
   *                    class runs on the same JVM as the parent.
   * @param pathWorkDir makes only sense, if the class runs externally
   */
  public void setUseSeparateJVM(boolean b, Path pathWorkDir) {
    doUseExternalJVM = b;
    itsJvmWorkingDir = pathWorkDir;
  }

  public void setDebugPortNumber(Integer nPortNumber) {
    itsJVMDebugPort = nPortNumber;
  }

  public static String getErrorMessageForExitCode(int n) {
    return ExitCodeManager.getErrorMessageForExitCode(n);
  }

  // ---------------------------------
  //           PRIVATE METHODS
  // ---------------------------------
  private IExecutable createExecutableClass() throws EDynamicClassHandlingException {
    IExecutable executable = null;

    // The loader stays open, so the instance can still load classes from these URLs while it runs;
    // runInternally closes it once the run has finished.
    URLClassLoader classloader = new URLClassLoader(itsClassPath, getClass().getClassLoader());
    itsClassLoader = classloader;
    {

      Class<?> loadedClass = null;
      try {
        loadedClass = classloader.loadClass(itsClassName);
      } catch (ClassNotFoundException e) {
        throw new EDynamicClassHandlingException("Failed to load java class implementation '" + itsClassName + "'.", _ClassCouldNotBeLoaded);
      }

      Constructor<?> constructor = null;
      try {
        // Only a public no-argument constructor is accepted.
        constructor = loadedClass.getConstructor();
      } catch (NoSuchMethodException e) {
        throw new EDynamicClassHandlingException(
            "The class " + itsClassName + " does not provide required constructor.",
            _ClassDoesNotProvideConstructor);
      }

      Object instance;
      try {
        instance = constructor.newInstance();
      } catch (InstantiationException e) {
        throw new EDynamicClassHandlingException(
            "For class " + itsClassName + " no instance could be created. Ensure that the class is not abstract.\n" + e.getMessage(),
            _ClassCreationProblem_InstantiationException);
      } catch (InvocationTargetException e) {
        // The constructor's own exception is kept as the cause.
        throw new EDynamicClassHandlingException(
            "The class " + itsClassName + " could not be created.\n" + e.getCause(),
            e.getCause(),
            _ClassCreationProblem_InvocationTargetException);
      } catch (IllegalAccessException e) {
        throw new EDynamicClassHandlingException(
            "The class " + itsClassName + " could not be created.\n" + e.getMessage(),
            _ClassCreationProblem_IllegalAccessException);
      } catch (IllegalArgumentException e) {
        throw new EDynamicClassHandlingException(
            "The class " + itsClassName + " could not be created.\n" + e.getMessage(),
            _ClassCreationProblem_IllegalArgumentException);
      }

      // The interface check is made after the instance is built, so the constructor's side effects
      // have already happened even when the check fails.
      if (instance instanceof IExecutable)
        executable = (IExecutable) instance;
      else {
        throw new EDynamicClassHandlingException(
            "The class " + itsClassName + " does not provide required interface.",
            _ClassDoesNotImplementInterface);
      }

    }
    return executable;
  }

  /**
   * Creates the class, initializes it with the configuration and runs it
   * in a separate thread of the current JVM.
   *
   * @param nTimeout Time after which the running class is forced to terminate.
   * @return overall exit code.
   */
  private ExitCodeManager.ExitCodeObject runInternally(Long nTimeout) {
    try {
      final IExecutable prgm = createExecutableClass();

      if (itsConfig != null) {
        prgm.init(itsConfig);
      } else if (itsConfigPath != null) {
        prgm.init(itsConfigPath);
      } else {
        return _FatalConsistencyProblem;
      }

      // Non-daemon: a thread that is still running after a timeout keeps the JVM alive unless
      // onForcedDestroy stops it.
      Thread t = new Thread(prgm);
      t.setDaemon(false);
      t.start();

      try {
        if (nTimeout != null) {
          // The timeout is given in seconds; for example, 30 gives a join of 30000 ms.
          t.join(nTimeout * 1000L);
          if (t.isAlive()) {
            // On a timeout, onForcedDestroy is called and the method returns at once without
            // waiting for the thread to end.
            prgm.onForcedDestroy();
            return (ProcessHandler.extTIMEOUT);
          } else {
            return (ExitCodeManager.OK);
          }
        } else {
          t.join();
          return (ExitCodeManager.OK);
        }
      } catch (InterruptedException e) {
        theLogger.error(Settings.Logging.MARKER_FILEANDCONSOLE, _ThreadInterruption.errorMessage(), e);
        return _ThreadInterruption;
      } finally {
        // A class still running after a timeout keeps its loader open.
        if (!t.isAlive()) {
          itsClassLoader.close();
        }
      }

    } catch (EDynamicClassHandlingException e) {
      theLogger.error(Settings.Logging.MARKER_FILE, "Failed to run class", e);
      theLogger.error(Settings.Logging.MARKER_CONSOLE, e.getMessage());

      // The error's own exit code is used first, with _InternalExecution only as the fallback.
      if (e._exitCodeObject != null) {
        return e._exitCodeObject;
      }
      return _InternalExecution;

    } catch (Exception t) {
      theLogger.error(Settings.Logging.MARKER_FILEANDCONSOLE, _InternalExecutionFatal.errorMessage(), t);
      return _InternalExecutionFatal;
    }
  }

  /**
   * Runs the class in a separate JVM.
   *
   * @param nTimeout Time after which the running class is forced to terminate.
   * @return the exit code of the started process, or an exit code describing why it could not be run.
   */
  private ExitCodeManager.ExitCodeObject runExternally(Long nTimeout) {
    try {
      List<String> listClasspath = new LinkedList<String>();
      for (int nIndex = 0; nIndex < itsClassPath.length; nIndex++) {
        URL url = itsClassPath[nIndex];
        // Every entry must be a file URL; toURI and Paths.get throw otherwise, which ends in
        // _JVMExecutorExecutionFatal.
        Path path = Paths.get(url.toURI());
        listClasspath.add(path.toAbsolutePath().toString());
      }

      // start the process and wait for execution
      JVMExecutorClient jvmexec;
      try {
        if (itsConfig != null) {
          jvmexec = new JVMClassExecutorClient(itsConfig, getClassSimpleName(), itsClassName, listClasspath);
        } else if (itsConfigPath != null) {
          jvmexec = new JVMClassExecutorClient(itsConfigPath, getClassSimpleName(), itsClassName, listClasspath);
        } else {
          return _FatalConsistencyProblem;
        }

        // The arguments are copied into the client when it is created, so arguments added
        // afterwards do not reach that run.
        for (String sArgument : itsJVMArguments) {
          jvmexec.addJVMArgument(sArgument);
        }

      } catch (EConfigurationException e) {
        theLogger.error(e.getMessage(), e);
        return _JVMExecutorInitialization;
      } catch (Exception e) {
        theLogger.error("A problem occurred while creating instance of " + JVMClassExecutorClient.class.getName() + " ", e);
        return _JVMExecutorInitialization;
      }

      jvmexec.setWorkingDir(itsJvmWorkingDir);
      if (itsJVMDebugPort != null) {
        jvmexec.setDebugPort(itsJVMDebugPort);
      }

      // A null timeout waits without a limit.
      Integer nExitCode = jvmexec.executeBlocking(nTimeout == null ? Long.MAX_VALUE : nTimeout * 1000L);
      // A null exit code means the timeout expired; the process is then destroyed and a timeout is
      // reported.
      if (nExitCode == null) {
        theLogger.warn("Process exceeded timeout, will now destroy process!");
        jvmexec.terminateProcessImmediately();
        return ProcessHandler.extTIMEOUT;
      } else {
        // The raw exit code of the child process is mapped back to its registered object.
        return ExitCodeManager.getExitCodeObjectForExitCode(nExitCode);
      }

    } catch (EProcessHandlingException e) {
      theLogger.error(e.getMessage(), e);
      if (e._exitCodeObject != null) {
        return e._exitCodeObject;
      }
      return _JVMExecutorExecution;
    } catch (Throwable t) {
      t.printStackTrace();
      return _JVMExecutorExecutionFatal;
    }
  }


}
