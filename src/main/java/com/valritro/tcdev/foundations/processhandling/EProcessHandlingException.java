package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.EBTCESException;

/**
 * Exception for process handling failures, mirroring EDynamicClassHandlingException. The exit code
 * field is null unless an exit-code constructor supplied one, so readers must check it.
 */
public class EProcessHandlingException extends EBTCESException {

  //---------------------------------------------------------------------------
  // Private Fields
  //---------------------------------------------------------------------------
  private static final long serialVersionUID = -71700786181216729L;


  //---------------------------------------------------------------------------
  // Public	Fields
  //---------------------------------------------------------------------------
  public final ExitCodeManager.ExitCodeObject _exitCodeObject;


  //---------------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------------
  /** 
   * Constructor accepting a message string as an argument.
   */
  public EProcessHandlingException(final String sMessage)
  {
    super(sMessage);
    _exitCodeObject = null;
  }
  
  /**
   * Constructor accepting the exception that caused this exception.
   */
  public EProcessHandlingException(final Throwable cause)
  {
  	super(cause);
    // Wrapping only a cause leaves the exit code unset; the cause's own exit code, if any, is not
    // carried over.
    _exitCodeObject = null;
  }
  
  /**
   * Constructor accepting two arguments, the first of which is the message string and the second of which represents the exception that caused this exception.
   */
  public EProcessHandlingException(final String sMessage, final Throwable cause)
  {
    super(sMessage, cause);
    _exitCodeObject = null;
  }
  

  /** 
   * Constructor accepting a message string and an ExitCodeObject as arguments.
   */
  public EProcessHandlingException(final String sMessage, final ExitCodeManager.ExitCodeObject exitcode)
  {
    super(sMessage);
    _exitCodeObject = exitcode;
  }
  

  /**
   * Constructor accepting three arguments, the first of which is the message string, the second of which represents the exception that caused this exception, and the third is an ExitCodeObject.
   */
  public EProcessHandlingException(final String sMessage, final Throwable cause, final ExitCodeManager.ExitCodeObject exitcode)
  {
    super(sMessage, cause);
    // The exit code is kept as passed, including null.
    _exitCodeObject = exitcode;
  }

}


/**
 * -$-[EOF]-$-
 */
