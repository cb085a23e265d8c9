package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.EBTCESException;
import com.valritro.tcdev.foundations.configuration.IConfiguration;

import java.nio.file.Path;

/**
 * Interface that guarantees classes that can be used for Dynamic Class Loading
 */
public interface IExecutable extends Runnable
{
  /**
   * Implementations are set up either from a configuration object or from a configuration file
   * path before run() is called.
   */
  void init(final IConfiguration config) throws EBTCESException;
  void init(final Path filePathForConfiguration) throws EBTCESException;
  /**
   * Called when the executable is stopped forcibly instead of finishing run().
   */
  void onForcedDestroy();
}

/**
 * -$-[EOF]-$-
 */
