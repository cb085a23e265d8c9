/*
 * Named setting holding at most one TSettingValue, which stays absent until a value-taking
 * constructor or setter supplies one.
 */
package com.valritro.tcdev.foundations.configuration;

public class ConfigurationSetting extends AbstractConfigurationSetting {

	/*
	 * CTors
	 */
	public ConfigurationSetting(final String sName ) 
	{
		super(sName);
	}
	public ConfigurationSetting(final String sName, final TSettingValue value ) 
	{
		super(sName);
		itsSettingValue = value;
	}
	public ConfigurationSetting(final String sName, final String sComment ) 
	{
		super(sName, sComment);
	}
	public ConfigurationSetting(final String sName, final String sComment, final TSettingValue value) 
	{
		super(sName, sComment);
		itsSettingValue = value;
	}
	
	
	/*
	 * Getters / Setters
	 */
	public void setValue( final String sValue, final String sComment )
	{
		// The holder is created on first use; later calls update the existing holder in place, so
		// a caller that kept it from getItsSettingValue sees the new value and comment.
		if( this.itsSettingValue == null )
			this.itsSettingValue = new TSettingValue( sValue, sComment );
		else
		{
			this.itsSettingValue.setValue(sValue);
			this.itsSettingValue.setComment(sComment);
		}
	}
	
	public void setValue( final TSettingValue value )
	{
		// Replaces the holder outright; passing null returns the setting to the no-value state.
		this.itsSettingValue = value;
	}
	
	public String getValue()
	{
		// Null while no holder exists, such as after the name-only constructors.
		if( this.itsSettingValue == null )
			return null;
		else
			return this.itsSettingValue.getValue();
	}

	public TSettingValue getItsSettingValue() {
		return itsSettingValue;
	}

	
	private TSettingValue itsSettingValue;

}
