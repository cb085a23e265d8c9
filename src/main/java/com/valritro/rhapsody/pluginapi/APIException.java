package com.valritro.rhapsody.pluginapi;

import com.valritro.tcdev.foundations.EBTCESException;

/**
 * The purpose of this class is to be an exception class derived from EBTCESException, and to give information about the API function, in which the exception occurred.
 */
public class APIException extends EBTCESException {
	/**
	 * Fixed serial version ID, so serialized forms stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = -942767749990687586L;
	/**
	 * The name of the API function in which the exception occurred.
	 */
	private final String itsAPIFunction;
	
	/**
	 * Create an exception with the given detail message
	 * @param sMessage	The detail message
	 */
	public APIException(String sMessage) {
		super(sMessage);
		// No API function name is known, so toString adds no function prefix.
		itsAPIFunction = null;
	}
	
	/**
	 * Create an instance of this class
	 * @param sMessage	The detail message
	 * @param sAPIFunction	The API function in which the exception occurred
	 */
	public APIException(String sMessage, String sAPIFunction) {
		super(sMessage);
		this.itsAPIFunction = sAPIFunction;
	}

	/**
	 * Create an exception with the given detail message and the original Throwable object
	 * @param sMessage	The detail message
	 * @param cause	The original Throwable
	 */
	public APIException(String sMessage, Throwable cause) {
		super(sMessage, cause);
		itsAPIFunction = null;
	}
	
	/**
	 * Wraps the cause; the API function name stays null.
	 */
	public APIException(Throwable cause) {
		super(cause);
		itsAPIFunction = null;
	}

	/**
	 * Get the name of the API function in which the exception occurred.
	 * @return	The name of the function in which the exception occurred.
	 */
	public String getAPIFunction() {
		return itsAPIFunction;
	}
	
	/**
	 * Create a string representation of this exception
	 */
	@Override
	public String toString() {
		String sResult = "";
		// With a function name set, toString prefixes it, e.g. "Problem in API function 'f'. "
		// followed by the normal text.
		if (this.itsAPIFunction != null) {
			sResult = "Problem in API function '"+this.itsAPIFunction +"'. ";
		}
		sResult += super.toString();
		return sResult; 		
	}
}
