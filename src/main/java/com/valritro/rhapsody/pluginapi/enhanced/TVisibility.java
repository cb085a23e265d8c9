package com.valritro.rhapsody.pluginapi.enhanced;

import java.util.EnumSet;

/**
 * Declares the visibility levels of error messages. Use the INTERNAL visibility for messages that off-field personnel
 * wouldn't know or care about.
 */
public enum TVisibility {
	USER,
	INTERNAL,
	UNKNOWN;

	/**
	 * An EnumSet&lt;TVisibility.All&gt; contains all of the TVisibility options.
	 */
	static public final EnumSet<TVisibility>	All				= EnumSet.allOf( TVisibility.class );
	/**
	 * An EnumSet&lt;TVisibility.UserVisibleOnly&gt; contains the
	 * TVisibility.USER option, only.
	 */
	static public final EnumSet<TVisibility>	UserVisibleOnly	= EnumSet.of( USER );
	/**
	 * An EnumSet&lt;TVisibility.LogFileOnly&gt; contains the TVisibility.INTERNAL
	 * option, only.
	 */
	static public final EnumSet<TVisibility>	LogFileOnly		= EnumSet.of( INTERNAL );
	
	/**
	 * Under JA only the alternate strings are accepted and the English words "USER" and "INTERNAL"
	 * yield UNKNOWN. Under other locales the reverse holds. A null argument throws
	 * NullPointerException.
	 */
	static public TVisibility getVisibility( final String sVisibility )
	{
		if( RTCErrorLog.getLocale() == TLocale.JA ) {
			if( sVisibility.compareToIgnoreCase( "\u00e3\u0192\u00a6\u00e3\u0192\u00bc\u00e3\u201a\u00b6\u00e3\u0192\u00bc" ) == 0 ) {
				return TVisibility.USER;
			} else if( sVisibility.compareToIgnoreCase( "\u00e5\u2020\u2026\u00e9\u0192\u00a8" ) == 0 ) {
				return TVisibility.INTERNAL;
			} else {
				return TVisibility.UNKNOWN;
			}
		} else {
			if( sVisibility.compareToIgnoreCase( "USER" ) == 0) {
				return TVisibility.USER;
			} else if( sVisibility.compareToIgnoreCase( "INTERNAL" ) == 0 ) {
				return TVisibility.INTERNAL;
			} else {
				return TVisibility.UNKNOWN;
			}
		}
	}
}
