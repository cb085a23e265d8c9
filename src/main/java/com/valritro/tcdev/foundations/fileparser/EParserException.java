/*
 * Checked parse exception that can carry the number of the failing line; only the message-and-line
 * constructor sets that number, and every other constructor leaves it null.
 */
package com.valritro.tcdev.foundations.fileparser;

/**
 * User error thrown by any violations encountered during parsing.
 *
 */
public class EParserException extends Exception {

	private static final long serialVersionUID = 5460083132462688380L;

	/**
	 * Passes Exception's suppression and writable-stack-trace switches straight through.
	 */
	public EParserException( final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace )
	{
		super( message, cause, enableSuppression, writableStackTrace );
		
		this.itsFailureLine = null;
	}

	public EParserException( final String message, final Throwable cause )
	{
		super( message, cause );
		
		this.itsFailureLine = null;
	}

	public EParserException( final String message )
	{
		super( message ); 
		
		this.itsFailureLine = null;
	}

	public EParserException( final String message, final Integer failureLine )
	{
		super( message ); 
		
		this.itsFailureLine = failureLine;
	}

	public EParserException( final Throwable cause )
	{
		super( cause ); 
		
		this.itsFailureLine = null;
	}
	
	/**
	 * Public and final, so handlers read it directly; a boxed Integer that is null whenever no
	 * line was given.
	 */
	public final Integer itsFailureLine;
}
