/*
 * Joins parameters into one string in the order they are added; reset empties it.
 */
package com.valritro.rhapsody.pluginapi;

public class ParameterList {
	private String sParameterString; 
	
	public ParameterList()
	{
		reset();
	}
	
	public void addParameter(String parameter)
	{
		// An empty string means no parameter yet, so adding "a" then "b" gives "a ;; b".
		if (sParameterString.compareTo("") == 0) {
			// first parameter
			sParameterString = parameter;
		}
		else
		{
			sParameterString += " ;; " + parameter;
		}
	}
	
	@Override
	public String toString()
	{
		return sParameterString;
	}
	
	public void reset()
	{
		sParameterString = "";
	}
}
