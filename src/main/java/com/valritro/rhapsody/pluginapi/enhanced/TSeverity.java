package com.valritro.rhapsody.pluginapi.enhanced;

import java.util.EnumSet;

/**
 * Declares the various Severities of error messages.<br>
 * <table border="1">
 * <tr>
 * <th>Severity</th>
 * <th>Description</th>
 * </tr>
 * <tr>
 * <td>INFORMATION</td>
 * <td>Use log severity information when announcing the normal progress of a
 * RhapsodyAction.</td>
 * </tr>
 * <tr>
 * <td>WARNING</td>
 * <td>Use log severity warning when something happened that during forward and
 * backward traceability analysis is classified as a warning.</td>
 * </tr>
 * <tr>
 * <td>ERROR</td>
 * <td>Use log severity error when something happened that during forward and
 * backward traceability analysis is classified as an error.</td>
 * </tr>
 * </table>
 */
public enum TSeverity {
	/**
	 * USE:<br/> - When announcing the normal progress of an action during forward and backward traceability analysis<br/>
	 * CLASSIFICATION DURING FORWARD|BACKWARD TRACEABILITY ANALYSIS:<br/>
	 * INFORMATION
	 */
	INFORMATION,
	/**
	 * USE:<br/> - When a non-normal condition could happen during the analysis but the analysis has not yet been fully
	 * completed during backward traceability<br/> CLASSIFICATION DURING FORWARD|BACKWARD TRACEABILITY ANALYSIS:<br/>
	 * WARNING
	 */
	WARNING,
	/**
	 * USE:<br/> - When a non-normal condition definitely happened and the analysis has not even been fully completed
	 * up to this point.<br/> CLASSIFICATION DURING FORWARD|BACKWARD TRACEABILITY ANALYSIS:<br/> ERROR
	 */
	ERROR,
	/**
	 * PLEASE USE ONE OF THE UPPER 'REAl' CATEGORIES<br/> SPECIAL USE:<br/> - If an unknown value is accidentally
	 * passed, something went wrong.<br/>
	 */
	UNKNOWN;

	// helper sets
	/**
	 * An EnumSet&lt;TSeverity.All&gt; contains the TSeverity.All options.
	 */
	final static public EnumSet<TSeverity>	All				= EnumSet.allOf( TSeverity.class );
	/**
	 * An EnumSet&lt;TSeverity.WarningAndErrors&gt; contains the
	 * TSeverity.WARNING and TSeverity.ERROR options.
	 */
	final static public EnumSet<TSeverity>	WarningAndErrors= EnumSet.of( WARNING, ERROR );
	/**
	 * An EnumSet&lt;TSeverity.WarningsOnly&gt; contains the TSeverity.WARNING
	 * options, only.
	 */
	final static public EnumSet<TSeverity>	WarningsOnly	= EnumSet.of( WARNING );
	/**
	 * An EnumSet&lt;TSeverity.ErrorsOnly&gt; contains the TSeverity.ERROR
	 * option, only.
	 */
	final static public EnumSet<TSeverity>	ErrorsOnly		= EnumSet.of( ERROR );
	/**
	 * An EnumSet&lt;TSeverity.InformationOnly&gt; contains the
	 * TSeverity.INFORMATION option, only.
	 */
	final static public EnumSet<TSeverity>	InformationOnly	= EnumSet.of( INFORMATION );

	/**
	 * Returns UNKNOWN for unrecognised text instead of throwing; a null argument throws
	 * NullPointerException.
	 */
	static public TSeverity getSeverity( final String sSeverity )
	{
		// Under JA the work is handed to getSeverityJapanese, which applies the same comparisons
		// as the branch below.
		if( RTCErrorLog.getLocale() == TLocale.JA ) {
			return getSeverityJapanese( sSeverity );
		} else {
			// Each severity matches either its English word or its alternate string, whatever the
			// locale, so logs written in either language can be read back. Matching ignores case.
			if( sSeverity.compareToIgnoreCase( "INFORMATION" ) == 0
					|| sSeverity.compareToIgnoreCase( "\u00e6\u0192\u2026\u00e5\u00a0\u00b1" ) == 0 ) {
				return TSeverity.INFORMATION;
			} else if( sSeverity.compareToIgnoreCase( "WARNING" ) == 0
					|| sSeverity.compareToIgnoreCase( "\u00e8\u00ad\u00a6\u00e5\u2018\u0160" ) == 0 ) {
				return TSeverity.WARNING;
			} else if( sSeverity.compareToIgnoreCase( "ERROR" ) == 0
					|| sSeverity.compareToIgnoreCase( "\u00e3\u201a\u00a8\u00e3\u0192\u00a9\u00e3\u0192\u00bc" ) == 0 ) {
				return TSeverity.ERROR;
			} else {
				// Callers should check for UNKNOWN, which signals text that could not be
				// classified.
				return TSeverity.UNKNOWN;
			}
		}
	}
	
	/**
	 * Accepts both the English and the alternate spellings, like the non-JA branch; keep the two
	 * lists in step.
	 */
	private static TSeverity getSeverityJapanese( final String sSeverity )
	{
		if( sSeverity.compareToIgnoreCase( "INFORMATION" ) == 0
				|| sSeverity.compareToIgnoreCase( "\u00e6\u0192\u2026\u00e5\u00a0\u00b1" ) == 0 ) {
				return TSeverity.INFORMATION;
		} else if( sSeverity.compareToIgnoreCase( "WARNING" ) == 0
				|| sSeverity.compareToIgnoreCase( "\u00e8\u00ad\u00a6\u00e5\u2018\u0160" ) == 0 ) {
			return TSeverity.WARNING;
		} else if( sSeverity.compareToIgnoreCase( "ERROR" ) == 0
				|| sSeverity.compareToIgnoreCase( "\u00e3\u201a\u00a8\u00e3\u0192\u00a9\u00e3\u0192\u00bc" ) == 0 ) {
			return TSeverity.ERROR;
		} else {
			return TSeverity.UNKNOWN;
		}
	}
}
