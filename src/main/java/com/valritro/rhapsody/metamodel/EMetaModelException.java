/*
 * Checked exception raised across the metamodel when an element cannot be built, completed or
 * written to XML, optionally wrapping the underlying cause.
 */
package com.valritro.rhapsody.metamodel;

public class EMetaModelException extends Exception
{
	public EMetaModelException(String sMessage)
	{
		super(sMessage);
	}
	public EMetaModelException(Throwable cause)
	{
		super(cause);
	}
	public EMetaModelException(String sMessage, Throwable cause)
	{
		super(sMessage, cause);
	}
 
	private static final long serialVersionUID = 3818358297852020416L;
}
