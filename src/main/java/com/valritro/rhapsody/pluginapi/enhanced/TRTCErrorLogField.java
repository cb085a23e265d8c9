package com.valritro.rhapsody.pluginapi.enhanced;

/**
 * TRTCErrorLogFields lists all standard field names for RTCErrorLog for the
 * rendering style XML - NOT the VERBOSITY of the message. 
 * <p>
 * The RenderingStyle.xml files of the RhapsodyTestConductor should have some
 * values for <code>&lt;Column attribute="FIELD" /&gt;</code>. The values of
 * the fields listed here specifies those values.
 * <p>
 * The internationalization provided for fields, this is only for the names of
 * the DisplayFields.
 */
public class TRTCErrorLogField {
	/**
	 * The English names must match the Column attribute values in the rendering style files,
	 * otherwise columns are not found.
	 */
	private static String	EN_MSG		= "MSG";
	private static String	EN_ID		= "ID";
	private static String	EN_TIME		= "TIME";
	private static String	EN_SEVERITY	= "SEVERITY";
	private static String	EN_CRITICALITY	= "CRITICALITY";
	private static String	EN_MODULE	= "MODULE";
	private static String	EN_FUNCTION	= "FUNCTION";
	private static String	EN_LINE		= "LINE";
	private static String	EN_FILE		= "FILE";
	private static String	EN_VISIBILITY	= "VISIBILITY";
	
	/**
	 * For MSG, ID and TIME the Japanese names are the same as the English ones; only the remaining
	 * fields differ by locale.
	 */
	private static String	JA_MSG		= "MSG";
	private static String	JA_ID		= "ID";
	private static String	JA_TIME		= "TIME";
	private static String	JA_SEVERITY	= "\u00ef\u00bf\u00bd?\u00e5\u00a4\u00a7\u00e5\u00ba\u00a6";
	private static String	JA_CRITICALITY	= "\u00e8\u2021\u00a8\u00e7\u2022\u0152";
	private static String	JA_MODULE	= "\u00e3\u0192\u00a2\u00e3\u201a\u00b8\u00e3\u0192\u00a5\u00e3\u0192\u00bc\u00e3\u0192\u00ab";
	private static String	JA_FUNCTION	= "\u00e9\u2013\u00a2\u00e6\u2022\u00b0";
	private static String	JA_LINE		= "\u00e7\u00b7\u0161";
	private static String	JA_FILE		= "\u00e3\u0192\u2022\u00e3\u201a\u00a1\u00e3\u201a\u00a4\u00e3\u0192\u00ab";
	private static String	JA_VISIBILITY	= "\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00e8\u00a6\u2013\u00e6\u20ac\u00a7";

	/**
	 * The Field attribute identifier name for the RTCErrorLog itsMSG messages.
	 * @return a String
	 */
	public static String Field_MSG() {
		// The locale is read on every call, so a locale change in RTCErrorLog takes effect without
		// reloading this class.
		if (RTCErrorLog.getLocale() == TLocale.JA) {
			return JA_MSG;
		} else {
			return EN_MSG;
		}
	}

	/**
	 * The Field attribute identifier name for the RTCErrorLog itsID values.
	 * @return a String
	 */
	public static String Field_ID() {
		if (RTCErrorLog.getLocale() == TLocale.JA) {
			return JA_ID;
		} else {
			return EN_ID;
		}
	}

	/**
	 * The Field attribute identifier name for the RTCErrorLog itsTime values.
	 * @return a String
	 */
	public static String Field_TIME() {
		if (RTCErrorLog.getLocale() == TLocale.JA) {
			return JA_TIME;
		} else {
			return EN_TIME;
		}
	}

	/**
	 * The Field attribute identifier name for the RTCErrorLog itsSeverity values.
	 * @return a String
	 */
	public static String Field_SEVERITY() {
		if (RTCErrorLog.getLocale() == TLocale.JA) {
			return JA_SEVERITY;
		} else {
			return EN_SEVERITY;
		}
	}
	
	/**
	 * The Field attribute identifier name for the RTCErrorLog itsCriticality values.
	 * @return a String
	 */
	public static String Field_CRITICALITY() {
		if (RTCErrorLog.getLocale() == TLocale.JA) {
			return JA_CRITICALITY;
		} else {
			return EN_CRITICALITY;
		}
	}


	/**
	 * The Field attribute identifier name for the RTCErrorLog itsVisibility values.
	 * @return a String
	 */
	public static String Field_VISIBILITY() {
		if (RTCErrorLog.getLocale() == TLocale.JA) {
			return JA_VISIBILITY;
		} else {
			return EN_VISIBILITY;
		}
	}

	/**
	 * The Field attribute identifier name for the RTCErrorLog itsModule values.
	 * @return a String
	 */
	public static String Field_MODULE() {
		if (RTCErrorLog.getLocale() == TLocale.JA) {
			return JA_MODULE;
		} else {
			return EN_MODULE;
		}
	}

	/**
	 * The Field attribute identifier name for the RTCErrorLog itsFunction values.
	 * @return a String
	 */
	public static String Field_FUNCTION() {
		if (RTCErrorLog.getLocale() == TLocale.JA) {
			return JA_FUNCTION;
		} else {
			return EN_FUNCTION;
		}
	}

	/**
	 * The Field attribute identifier name for the RTCErrorLog itsLine values.
	 * @return a String
	 */
	public static String Field_LINE() {
		if (RTCErrorLog.getLocale() == TLocale.JA) {
			return JA_LINE;
		} else {
			return EN_LINE;
		}
	}

	/**
	 * The Field attribute identifier name for the RTCErrorLog itsFile values.
	 * @return a String
	 */
	public static String Field_FILE() {
		if (RTCErrorLog.getLocale() == TLocale.JA) {
			return JA_FILE;
		} else {
			return EN_FILE;
		}
	}
}
