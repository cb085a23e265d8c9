package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.EBTCESException;

/**
 * Exception for dynamic class handling failures. The optional exit code travels with it so a
 * catcher can report a specific process result; it is null unless one of the two exit-code
 * constructors was used.
 */
public class EDynamicClassHandlingException extends EBTCESException {

  //---------------------------------------------------------------------------
  // Private Fields
  //---------------------------------------------------------------------------
  private static final long serialVersionUID = -2655705235304660571L;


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
  public EDynamicClassHandlingException(final String sMessage)
  {
    super(sMessage);
    // No exit code is known here, so callers must check _exitCodeObject for null before using it.
    _exitCodeObject = null;
  }
  
  /**
   * Constructor accepting the exception that caused this exception.
   */
  public EDynamicClassHandlingException(final Throwable cause)
  {
  	super(cause);
    _exitCodeObject = null;
  }
  
  /**
   * Constructor accepting two arguments, the first of which is the message string and the second of which represents the exception that caused this exception.
   */
  public EDynamicClassHandlingException(final String sMessage, final Throwable cause)
  {
    super(sMessage, cause);
    _exitCodeObject = null;
  }
  

  /** 
   * Constructor accepting a message string and an ExitCodeObject as arguments.
   */
  public EDynamicClassHandlingException(final String sMessage, final ExitCodeManager.ExitCodeObject exitcode)
  {
    super(sMessage);
    // The exit code object is stored as given, so a null argument leaves the field null just like
    // the other constructors.
    _exitCodeObject = exitcode;
  }
  

  /**
   * Constructor accepting three arguments, the first of which is the message string, the second of which represents the exception that caused this exception, and the third is an ExitCodeObject.
   */
  public EDynamicClassHandlingException(final String sMessage, final Throwable cause, final ExitCodeManager.ExitCodeObject exitcode)
  {
    super(sMessage, cause);
    _exitCodeObject = exitcode;
  }

}


/**
 * -$-[EOF]-$-
 */
