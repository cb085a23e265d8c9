/*
 * Holds one setting's string value and its comment; both fields are public, and the comment can be
 * set but has no getter.
 */
package com.valritro.tcdev.foundations.configuration;

/**
 * The value of a setting together with its comment.
 */
public class TSettingValue {

	public TSettingValue()
	{
	}

	public TSettingValue(final String sValue, final String sComment)
	{
		value = sValue;
		comment = sComment;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(final String sValue)
	{
		value = sValue;
	}

	public void setComment(final String sComment)
	{
		comment = sComment;
	}

	public String value;
	public String comment;
}
