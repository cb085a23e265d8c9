package com.valritro.rhapsody.metamodel;

/**
 * Checked exception for every failure while building or exporting the metamodel.
 */
public class EMetaModelException extends Exception
{
	public EMetaModelException(String arg0)
	{
		super(arg0);
	}
	public EMetaModelException(Throwable arg0)
	{
		super(arg0);
	}
	public EMetaModelException(String arg0, Throwable arg1)
	{
		super(arg0, arg1);
	}
 
	private static final long serialVersionUID = 3818358297852020416L;
}
