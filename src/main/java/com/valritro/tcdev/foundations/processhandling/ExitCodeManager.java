package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.Range;
import com.valritro.tcdev.foundations.Settings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static registry mapping numeric exit codes to readable messages. Components reserve
 * non-overlapping ranges by class name, then register codes inside them. Conflicts are only
 * logged, never rejected, and the maps are plain HashMaps without synchronization.
 */
public final class ExitCodeManager {

  //---------------------------------------------------------------------------
  // Public Types
  //---------------------------------------------------------------------------
  /**
   * This is an aggregator for what might be returned to the console when a
   * Program uses EXIT.
   * As it can quickly become cumbersome to track back what an exit code N
   * was supposed to mean, we also offer this in printable text format.
   * Numbers that we do not recognize get an empty error message.
   * <br/>
   * 
   */
  public static class ExitCodeObject {
    //-------------------------------------------------------------------------
    // Member Fields
    //-------------------------------------------------------------------------
    private final String itsErrorMessage;
    /**
     * Boxed so toString can call toString() on it directly; errorCode() unboxes it again.
     */
    private final Integer itsErrorCode;
    private final String itsDescription;
    
    //-------------------------------------------------------------------------
    // Construction
    //-------------------------------------------------------------------------
    /**
     * Normal Constructor. Is only used internally. A null description is
     * stored as an empty string.
     * 
     * @param  nErrorCode numeric value of error code, non-negative.
     * @param  sErrorMessage to use for this error code.
     * @param  sDescription A (maybe longer) description, which can contain newlines.
     */
    protected ExitCodeObject (
        final int nErrorCode,
        final String sErrorMessage,
        final String sDescription)
	  {
      itsErrorMessage = sErrorMessage;
	    itsErrorCode = nErrorCode;
	    
	    // Normalising null to "" lets description() never return null, while the error message
	    // itself may still be null.
	    if (sDescription == null) {
	      itsDescription = "";
	    } else {
	      itsDescription = sDescription;
	    }
	  }
	  
	  //-------------------------------------------------------------------------
	  // Public methods
	  //-------------------------------------------------------------------------
	  public String errorMessage() {
	    return itsErrorMessage;
	  }
	  
	  public int errorCode() {
	    return itsErrorCode;
	  }
	  
	  public String description() {
	    return itsDescription;
	  }
	  
	  @Override
	  public String toString() {
	    // Example: code 134 with message "Process was terminated by a SIGABRT" prints as "134
	    // (Process was terminated by a SIGABRT)"; an empty or null message prints just "134".
	    String s = itsErrorCode.toString();
	    if (itsErrorMessage != null &&
        ! itsErrorMessage.isEmpty()) {
	      s += " (" + itsErrorMessage + ")";
      }
	    
	    return s;
	  }
  }

  
  //---------------------------------------------------------------------------
  // Private Member Fields
  //---------------------------------------------------------------------------
  private static Logger theLogger = LoggerFactory.getLogger(ExitCodeManager.class);


  //---------------------------------------------------------------------------
  // Private static Fields
  //---------------------------------------------------------------------------
  private static Map<Integer, ExitCodeObject> theErrorMessages = new HashMap<Integer, ExitCodeObject>();
  
  private static Map<String, Range> theAllocatedRanges = new HashMap<String, Range>();
  

  //---------------------------------------------------------------------------
  // Public static Fields
  //---------------------------------------------------------------------------
  public static final ExitCodeObject OK;
  
  
  //---------------------------------------------------------------------------
  // Static initialization
  //---------------------------------------------------------------------------
  static {
    try {
      // This must run before OK is created, or registering code 0 would warn that no range was
      // declared for this class. It reserves 0 to 9 for this class.
      allocateRange(ExitCodeManager.class.getName(), new Range(0,9));
    } catch (Exception e) {
      theLogger.error(Settings.Logging.MARKER_FILEANDCONSOLE, "An error occurred while setting up error codes.", e);
    }
    
    OK = createAndRegisterExitCodeObject(ExitCodeManager.class.getName(), 0, "Ok.", "");
  }


  //---------------------------------------------------------------------------
  // Class Construction
  //---------------------------------------------------------------------------
  /**
   * Only static methods.
   */
  private ExitCodeManager() {
  }


  //---------------------------------------------------------------------------
  // Public methods
  //---------------------------------------------------------------------------
  /**
   * This is the main access function to the ExitCodeManager.
   * It will hand you either a known ExitCodeObject or a new (and unregistered)
   * one with an empty error message and description.<br/>
   * 
   * @param nExitCode Exit Code Number
   * @return The ExitCodeObject that has this numeric value, or a new unregistered one.
   */
	public static ExitCodeObject getExitCodeObjectForExitCode(
      final int nExitCode
      ) {
    // Autoboxing turns the int into the Integer key used at registration.
    final ExitCodeObject o = theErrorMessages.get(nExitCode);
    
    if (o != null) {
      return o;
    }
    
    // Unknown codes get a fresh object that is not stored, so repeated calls return different
    // instances and == comparison with it fails.
    return new ExitCodeObject(nExitCode, "", "");
  }
  

  /**
   * @param nExitCode Numeric Exit Code
   * @return error message associated with result, an empty string for an unknown exit code.
   */
  public static String getErrorMessageForExitCode(final int nExitCode) {
    return getExitCodeObjectForExitCode(nExitCode).errorMessage();
  }


  /**
   * Range Allocation.
   * This method must be called by any component that uses exit codes.
   * You must declare a range of numbers, from which you are allowed to use.
   * 
   * @param sAllocator Must be the class qualified name of the class that allocates. 
   * @param range Must be a valid range, from <=N<=to (both inclusive).
   */
  public static void allocateRange (
      final String sAllocator,
      final Range range)
  {
    Range o = theAllocatedRanges.get(sAllocator);
    
    // A repeated allocation is only logged; the put below still replaces the earlier range for
    // this allocator.
    if (o != null) {
      theLogger.error(Settings.Logging.MARKER_FILEANDCONSOLE, sAllocator + " already allocated a range.");
    }
    
    Iterator<Range> it = theAllocatedRanges.values().iterator();
    
    // The check also runs against the allocator's own earlier range, so re-allocating an
    // overlapping range logs both errors. Overlaps never stop the allocation.
    while (it.hasNext()) {
      final Range otherRange = it.next();
      if (range.overlaps(otherRange)) {
        theLogger.error(Settings.Logging.MARKER_FILEANDCONSOLE, sAllocator + " tries to allocate an already allocated range.");
      }
    }
    
    // The key must match exactly the identifier later passed to createAndRegisterExitCodeObject;
    // getName and getCanonicalName can differ for nested classes.
    theAllocatedRanges.put(sAllocator, range);
  }
  

  /**
   * Creates a new ExitCodeObject and registers it as a known exit code.<br/>
   * The following rules apply:
   * <br/>
   * <ul>
   * <li>Each exit code must be unique within the application.</li>
   * <li>It is best to have your clients declare non-intersecting ranges for the
   * numbers they expect to hand out as exit codes.</li>
   * <li>If there is no description available, NULL and "" will
   * be treated the same.</li>
   * </ul>
   * <br/>
   * This routine will log if violations to the rules ar detected.<br/>
   * Mostly, these are only checked when the software is started.
   * 
   * @param sClassIdentifier Identifier under which the range was allocated.
   * @param nErrorCode The new error code number.
   * @param sErrorMessage What you want the console to see, if your exit code was used.
   * @param sDescription A pretty long text (maybe with line breaks), with information about what might have cased that error.
   */
  public static ExitCodeObject createAndRegisterExitCodeObject(
      final String sClassIdentifier,
      final int nErrorCode,
      final String sErrorMessage,
      final String sDescription)
  {
    final ExitCodeObject o = new ExitCodeObject(nErrorCode, sErrorMessage, sDescription);
    Range range = theAllocatedRanges.get(sClassIdentifier);
    
    // A missing or mismatched range only produces a warning; the code is registered anyway.
    if (range == null) {
      theLogger.warn(Settings.Logging.MARKER_FILEANDCONSOLE, "While registering '" + nErrorCode + "/"
                     + sErrorMessage + "': For '" + sClassIdentifier
                     + "' no exit code range was declared.");
    } else if (!range.contains(nErrorCode)) {
      theLogger.warn(Settings.Logging.MARKER_FILEANDCONSOLE, "While registering '" + nErrorCode + "/"
                     + sErrorMessage + "': Exit code is not in decared range of '"
                     + sClassIdentifier + "'.");
    }
    
    // Registration happens even after a warning, so a colliding code still replaces the earlier
    // entry.
    registerExitCode(o);
    
    return(o);
  }


  //---------------------------------------------------------------------------
  // Private Static Methods
  //---------------------------------------------------------------------------
  private static void registerExitCode(
        final ExitCodeObject exitcodeobject
        ) {
    // Null is silently ignored.
    if (exitcodeobject != null) {
      final ExitCodeObject o = theErrorMessages.get(exitcodeobject.errorCode());
      
      if (o != null) {
        // On a collision the newer object wins and the earlier one is no longer returned by
        // lookups.
        theLogger.error(Settings.Logging.MARKER_FILEANDCONSOLE, "Exit Code Collision on code " + o.errorCode());
      }
      
      theErrorMessages.put(exitcodeobject.errorCode(), exitcodeobject);
    }
  }

}


/**
 * $-$[EOF]$-$
 */
