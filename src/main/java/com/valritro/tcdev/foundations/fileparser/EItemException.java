/*
 * Abstract checked exception base that extends Exception directly, so it sits outside the
 * EBTCESException hierarchy and its message chaining.
 */
package com.valritro.tcdev.foundations.fileparser;

public abstract class EItemException extends Exception {

	private static final long serialVersionUID = 5137685937516353379L;

	public EItemException( final String message )
	{
		super( message ); 
	}

	public EItemException( final Throwable cause )
	{
		super( cause ); 
	}

	public EItemException( final String message, final Throwable cause )
	{
		super( message, cause ); 
	}
}
