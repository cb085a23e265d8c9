package com.valritro.rhapsody.pluginapi;

import com.valritro.tcdev.foundations.EBTCESException;

/**
 * This class is favoured to implement an exception thrown on encountering erroneous results in handler objects used on mapping Rhapsody model information to other kind of objects. 
 * This implies it is used during the handler objects functionality itself (away from Rhapsody callbacks).
 * Disclaimer: In some situations where the cause of the exception is lying in Rhapsody API, or there is no access to the real Rhapsody cause, 
 * APIExceptions are used.      
 */
public class ERhapsodyHandlerException extends EBTCESException {
	/**
	 * Fixed serial version ID for serialization compatibility.
	 */
	private static final long serialVersionUID = 2467095877440971080L;

	/**
	 * Keeps the cause so the Rhapsody-side origin is preserved.
	 */
	public ERhapsodyHandlerException(String message, Throwable cause) {
		super(message, cause);
	}

	public ERhapsodyHandlerException(Throwable cause) {
		super(cause);
	}
	
	public ERhapsodyHandlerException(String message){
		super(message);
	}
}
