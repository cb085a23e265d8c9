/*
 * Defines the two log languages and maps a language code to one of them, comparing
 * case-insensitively, so "EN" and "en" both give EN.
 */
package com.valritro.rhapsody.pluginapi.enhanced;

import com.valritro.rhapsody.pluginapi.APIException;

/**
 * Declares the various languages RTCErrorLog may log to. 
 */

public enum TLocale {
	/**
	 * English
	 */
	EN,
	
	/**
	 * Japanese
	 */
	JA;
	
	static public TLocale getLanguage( String sLanguage ) throws APIException
	{
		if( sLanguage.compareToIgnoreCase( "en" ) == 0 ) {
			return TLocale.EN;
		} else if( sLanguage.compareToIgnoreCase( "ja" ) == 0 ) {
			return TLocale.JA;
		} else {
			// Any other code, such as "de", raises APIException instead of defaulting to EN.
			throw new APIException( "Unknown localization language " + sLanguage );
		}
	}
}
