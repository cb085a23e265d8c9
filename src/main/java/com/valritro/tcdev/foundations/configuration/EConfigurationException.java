/*
 * Checked exception for configuration failures; as an EBTCESException it takes part in getMessages
 * chaining when it is outer or a cause.
 */
package com.valritro.tcdev.foundations.configuration;

import com.valritro.tcdev.foundations.EBTCESException;

public class EConfigurationException extends EBTCESException {


	private static final long serialVersionUID = 5824975631976340506L;

	public EConfigurationException( String message )
	{
		super( message );
	}
	
	public EConfigurationException( Throwable cause )
	{
		super( cause );
	}
	
	public EConfigurationException( String message, Throwable cause )
	{
		super( message, cause );
	}

}
