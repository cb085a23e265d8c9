package com.valritro.rhapsody.pluginapi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The TCodeCoverageVerdict struct.
 * 
 * This represents the verdict for the code coverage test result of a test step.
 * Currently the absolute values and percentages of the code coverage tests like <br>
 * Statement Coverage (SC)<br>
 * Condition Coverage (CC)<br>
 * Decision Coverage (DC)<br>
 * Condition Decision Coverage (CDC)<br>
 * Modified Condition Decision Coverage (MC/DC)<br>
 * <p>
 * The values have the form:<br>
 * number of goals|number of covered goals|coverage in %<br>
 */
public class TCodeCoverageVerdict
{
	/**
	 * The logger
	 */
	private static Logger theLogger = LoggerFactory.getLogger(TCodeCoverageVerdict.class);
	
	/** Statement Coverage tag name of TestResult. */
	public static final String STATEMENTCOVERAGE_TAGNAME = "StatementCoverage";
	/** Decision Coverage tag name of TestResult. */
	public static final String DECISIONCOVERAGE_TAGNAME = "DecisionCoverage";
	/** Condition Coverage tag name of TestResult. */
	public static final String CONDITIONCOVERAGE_TAGNAME = "ConditionCoverage";
	/** Condition/Decision Coverage tag name of TestResult. */
	public static final String CONDITIONDECISIONCOVERAGE_TAGNAME = "ConditionDecisionCoverage";
	/** Modified Condition/Decision Coverage tag name of TestResult. */
	public static final String MODIFIEDCONDITIONDECISIONCOVERAGE_TAGNAME = "ModifiedConditionDecisionCoverage";

	/**
	 * Delimiter that is used to separate the elements in a tag.
	 * Is exactly one character and <b>must not occur</b> in the actual tag value!
	 */
	public static final String DELIMITER = "|";

	/**
	 * Inner struct for the code coverage types like Statement Coverage.
	 * It contains the three values.
	 */
	public static class TDetailedData
	{
		/**
		 * Constructor
		 */
		public TDetailedData()
		{
		}
		/**
		 * Constructor, initializes by a value string
		 * @param sTagValue Tag value with content, will call {@link #setValueFromTag(String)}
		 */
		public TDetailedData( String sTagValue )
		{
			setValueFromTag( sTagValue );
		}

		/**
		 *  Tries to set this Struct from a tag value.
		 *  The tag value is built as follows:<br>
		 *  number of goals|number of covered goals|coverage in %<br>
		 *  <p>
		 *  Empty numbers leave the corresponding member unchanged, unparsable numbers set it to null.
		 *  Changes the member variables of this struct.
		 *  
		 *  @param sValue (tag value)
		 *  @return Whether conversion was successful
		 */
		public boolean setValueFromTag(String sValue)
		{
			// The tag needs at least two delimiters; otherwise false is returned and no member is
			// changed.
			int nPos1 = sValue.indexOf( DELIMITER );
			if ( nPos1 < 0 )
			{
				return false;
			}
			// The search starts after the first delimiter so that "||" gives two distinct
			// positions.
			int nPos2 = sValue.indexOf( DELIMITER, nPos1 + 1 );
			if ( nPos2 < 0 )
			{
				return false;
			}
			// For "10|7|70%" this yields goals 10, covered 7 and percentage "70%".
			String sGoals = sValue.substring( 0, nPos1 );
			// An empty field leaves the previous value, so reusing an instance can keep stale
			// numbers.
			if( sGoals != null && sGoals.length() > 0 )
			{
				try
				{
					numberOfGoals = Integer.valueOf( sGoals );
				}
				catch ( NumberFormatException ex )
				{
					theLogger.warn("Failed to parse code coverage verdict tag: {}", sValue);
					numberOfGoals = null;
				}
			}
			String sCoveredGoals = sValue.substring( nPos1 + 1 , nPos2 );
			if( sCoveredGoals != null && sCoveredGoals.length() > 0 )
			{
				try
				{
					numberOfCoveredGoals = Integer.valueOf( sCoveredGoals );
				}
				catch ( NumberFormatException ex )
				{
					theLogger.warn("Failed to parse code coverage verdict tag: {}", sValue);
					numberOfCoveredGoals = null;
				}
			}
			// Everything after the second delimiter becomes the percentage, including any further
			// delimiters, and is never parsed or checked.
			percentage = sValue.substring( nPos2 + 1 );
			// True is returned even when a number failed to parse and was set to null.
			return true;
		}
		
		/**
		 * Creates a string from the values. This string is the same as used in tags.
		 * <i>||</i> means no values found at all.
		 * @return String of values, null values are left out.
		 */
		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			// Null members give empty fields, so the output parses back through setValueFromTag to
			// the same values.
			if (numberOfGoals != null) sb.append(numberOfGoals);
			sb.append(DELIMITER);
			if (numberOfCoveredGoals != null) sb.append(numberOfCoveredGoals);
			sb.append(DELIMITER);
			if (percentage != null) sb.append(percentage);
			return sb.toString();
		}
			
		/** absolute number of goals designated (maybe null if not given) */
		public Integer numberOfGoals = null;
		/** absolute number of covered goals (maybe null if not given) */
		public Integer numberOfCoveredGoals = null;
		/** percentage value of coverage (maybe null if not given) */
		public String percentage = null;
	};

	/**
	 * Converts the Struct to a readable String with one labelled line per coverage type.
	 * It contains the result from {@link #toString()} of every member, nothing for nulls.
	 * @return String representation, always not null 
	 */
	@Override
	public String toString()
	{
		// Each coverage type gets its own labelled line, even when its data is null, so the output
		// always has five lines.
		StringBuilder sb = new StringBuilder();
		sb.append("Statement Coverage: ");
		if (sc != null) sb.append(sc.toString());
		sb.append("\nDecision Coverage: ");
		if (dc != null) sb.append(dc.toString());
		sb.append("\nCondition Coverage: ");
		if (cc != null) sb.append(cc.toString());
		sb.append("\nCondition/Decision Coverage: ");
		if (cdc != null) sb.append(cdc.toString());
		sb.append("\nModified Condition/Decision Coverage: ");
		if (mcdc != null) sb.append(mcdc.toString());
		return sb.toString();
	}

	
	/**
	 * The data for the statement coverage.
	 */
	public TDetailedData sc = null;

	/**
	 * The data for the condition coverage.
	 */
	public TDetailedData cc = null;

	/**
	 * The data for the decision coverage.
	 */
	public TDetailedData dc = null;

	/**
	 * The data for the condition/decision coverage.
	 */
	public TDetailedData cdc = null;

	/**
	 * The data for the modified condition/decision coverage.
	 */
	public TDetailedData mcdc = null;
}
