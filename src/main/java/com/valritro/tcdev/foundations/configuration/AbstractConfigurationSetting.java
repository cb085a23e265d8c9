/*
 * Abstract base that holds a setting's fixed name and a mutable comment, which defaults to the
 * empty string.
 */
package com.valritro.tcdev.foundations.configuration;

public abstract class AbstractConfigurationSetting {

	/*
	 * CTor
	 */
	protected AbstractConfigurationSetting( final String sName )
	{
		// This constructor leaves the comment at its empty default rather than null.
		itsName = sName;
	}
	
	protected AbstractConfigurationSetting( final String sName, final String sComment )
	{
		itsName = sName;
		itsComment = sComment;
	}
	
	public void setComment( final String sComment )
	{
		itsComment = sComment;
	}

	
	public String getItsName() {
		return itsName;
	}

	public String getComment() {
		return itsComment;
	}


	private final String itsName;
	private String itsComment = "";
}
