/*
 * Abstract checked exception base whose getMessages joins its own message with the messages of its
 * cause chain, one message per line.
 */
package com.valritro.tcdev.foundations;

public abstract class EBTCESException extends Exception {
	private static final long serialVersionUID = -5785285906122187662L;

	public EBTCESException( String message )
	{
		super( message );
	}
	
	public EBTCESException( Throwable cause )
	{
		super( cause );
	}
	
	public EBTCESException( String message, Throwable cause )
	{
		super( message, cause );
	}
	
	/**
	 * Recursion goes on only while causes are of this type; any other cause adds its message and
	 * ends the chain, so outer "A" over an IOException "B" gives "A\nB".
	 */
	public String getMessages()
	{
		String s = this.getMessage();
		if( !s.isEmpty() )
			s += "\n";
		
		if( this.getCause() != null )
		{
			if( EBTCESException.class.isInstance( this.getCause() ) )
			{
				EBTCESException cause = (EBTCESException)this.getCause();
				s += cause.getMessages();
			}
			else
				s += this.getCause().getMessage();
		}
		
		return s;
	}
}
