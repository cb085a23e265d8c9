package com.valritro.tcdev.foundations.processhandling;

/**
 * This interface extends the {@link IProcessHandlerSetup}, so it does everything
 * the process handler does, and adds the ability to set up parameters for the
 * process handler about exact JVM parameters.
 * 
 *
 */
public interface IExtendedProcessHandlerSetup extends IProcessHandlerSetup
{

  /**
   * true hands execution to a separate JVM; false runs it in the current one.
   */
  void setDoStartInSeparateJVM (final boolean b);

  /**
   * Entries are added to the separate JVM's class path and only apply when a separate JVM is used.
   */
  void addClassPathEntryForJVM(final String s);

  void addLibraryPathEntryForJVM(final String s);
}

/**
 * -$-[EOF]-$-
 */
