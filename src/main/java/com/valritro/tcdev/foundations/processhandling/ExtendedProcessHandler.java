/*
 * Runs a configured process either in this JVM, through the inherited run(), or in a separate JVM
 * by handing its calls, class path entries and library path entries to a JVMProcessExecutorClient.
 * The setup methods fill the entry lists and the debug port before run() is invoked, and run()
 * reads them at that point. A flag that is set only while the client executes sends any nested
 * run() on the same handler down the direct path.
 */
package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.configuration.EConfigurationException;
import com.valritro.tcdev.foundations.configuration.IConfiguration;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtendedProcessHandler
       extends ProcessHandler
       implements IExtendedProcessHandlerSetup {

  //---------------------------------------------------------------------------
  // Private Fields
  //---------------------------------------------------------------------------
  private static Logger theLogger = LoggerFactory.getLogger(ExtendedProcessHandler.class);


  //---------------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------------
  /**
   * @param config
   * @param sProcessName
   * @param bUseSeparateJVM
   * @throws EConfigurationException
   */
  public ExtendedProcessHandler(
      final IConfiguration config,
      final String sProcessName,
      final boolean bUseSeparateJVM
      )
    throws EConfigurationException
  {
    super(config, sProcessName);
    // The two-argument constructor skips this step and keeps the field default of true, so a
    // separate JVM is used unless it is turned off.
    doUseSeparateJVM = bUseSeparateJVM;
  }

  /**
   * @param config
   * @param sProcessName
   */
  public ExtendedProcessHandler(
      final IConfiguration config,
      final String sProcessName
      )
  {
    super(config, sProcessName);
  }


  //---------------------------------------------------------------------------
  // Overridden methods
  //---------------------------------------------------------------------------
  @Override
  public void addClassPathEntryForJVM(final String s) {
    // Entries are kept in call order and duplicates are not filtered out; the list itself is later
    // given to the client, without the copy that is made for the calls.
    itsClassPathEntriesForJVM.add(s);
  }

  //---------------------------------------------------------------------------
  @Override
  public void addLibraryPathEntryForJVM(final String s) {
    itsLibraryPathEntriesForJVM.add(s);
  }

  //---------------------------------------------------------------------------
  public void setJVMDebugPort(final Integer nDebugPort) {
    // Stays null unless set; the value is handed to the client unchanged at the next run().
    itsDebugPort = nDebugPort;
  }

  //---------------------------------------------------------------------------
  private boolean hasAlreadyInvokedJVMClient = false;
  @Override
  protected void run()
    throws EProcessHandlingException
  {
    // The flag is true only between here and the finally block, so a run() reached again during
    // execute() takes the else branch instead of starting another client.
    if (doUseSeparateJVM && ! hasAlreadyInvokedJVMClient) {
      try {
        hasAlreadyInvokedJVMClient = true;

        theLogger.info("Starting process '{}' in separate JVM.", itsName);

        JVMExecutorClient jvmexecutor = null;

        try {
          // A configuration failure is wrapped so run() only throws EProcessHandlingException.
          // The calls are copied, since execute() clears this handler and with it its call list.
          jvmexecutor = new JVMProcessExecutorClient(this, itsName, new LinkedList<String>(getItsCalls()), itsClassPathEntriesForJVM, itsLibraryPathEntriesForJVM);
        } catch (EConfigurationException e) {
          throw new EProcessHandlingException(e);
        }

        jvmexecutor.setItsProcessHandler(this);
        jvmexecutor.setDebugPort(itsDebugPort);
        jvmexecutor.setWorkingDir(getItsProcessWorkingDirectory());
        jvmexecutor.execute();
      } finally {
        // Reset even when the client throws, so a later run() can again use a separate JVM.
        hasAlreadyInvokedJVMClient = false;
      }
    } else {
      // No separate JVM wanted, or already handed over: run directly.
      super.run();
    }
  }

  //---------------------------------------------------------------------------
  @Override
  public void setDoStartInSeparateJVM(final boolean b) {
    // Read at the start of each run(), so a change takes effect from the next run() on.
    doUseSeparateJVM = b;
  }


  //---------------------------------------------------------------------------
  // Private Fields
  //---------------------------------------------------------------------------
  private boolean doUseSeparateJVM = true;
  private Integer itsDebugPort = null;
  private List<String> itsClassPathEntriesForJVM = new LinkedList<String>();
  private List<String> itsLibraryPathEntriesForJVM = new LinkedList<String>();  
}


/**
 * -$-[EOF]-$-
 */
