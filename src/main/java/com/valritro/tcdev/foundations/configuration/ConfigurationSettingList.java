/*
 * Named setting carrying a list of TSettingValue entries instead of a single value.
 */
package com.valritro.tcdev.foundations.configuration;

import java.util.List;

public class ConfigurationSettingList extends AbstractConfigurationSetting {


	/*
	 * CTor
	 */
	public ConfigurationSettingList(String sName) 
	{
		super(sName);
	}
	public ConfigurationSettingList(String sName, final List<TSettingValue> listValues) 
	{
		super(sName);
		// The list reference is stored as given, so later changes the caller makes to that list
		// show through getItsSettingValues.
		itsSettingValues = listValues;
	}
	public ConfigurationSettingList(String sName, String sComment) 
	{
		super(sName, sComment);
	}
	public ConfigurationSettingList(String sName, String sComment, final List<TSettingValue> listValues) 
	{
		super(sName, sComment);
		itsSettingValues = listValues;
	}
	

	
	/*
	 * Getters/Setters
	 */

	public List<TSettingValue> getItsSettingValues() {
		// Null when a constructor without a list was used.
		return itsSettingValues;
	}


	private List<TSettingValue> itsSettingValues;
}
