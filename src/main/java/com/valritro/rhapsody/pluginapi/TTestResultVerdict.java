/*
 * Names the outcomes a test result can have, each printed in lowercase, and parses such text back
 * into a constant.
 */
package com.valritro.rhapsody.pluginapi;

public enum TTestResultVerdict
{
	passed
	{
		// Each override returns text equal to the constant's name, and getTestResultVerdict
		// matches input against this text.
		public String toString()
		{
			return "passed";
		}
	},
	failed
	{
		public String toString()
		{
			return "failed";
		}
	},
	error
	{
		public String toString()
		{
			return "error";
		}
	},
	aborted
	{
		public String toString()
		{
			return "aborted";
		}
	},
	timeout
	{
		public String toString()
		{
			return "timeout";
		}
	},
	undefined
	{
		public String toString()
		{
			return "undefined";
		}
	};
	
	/**
	 * Input is compared with each constant's text while ignoring case, so "PASSED" gives passed.
	 * Unknown text throws APIException, and null throws NullPointerException.
	 */
	public static TTestResultVerdict getTestResultVerdict( String s ) throws APIException
	{
		if( s.compareToIgnoreCase(passed.toString()) == 0 ){
			return TTestResultVerdict.passed;
		}
		else if( s.compareToIgnoreCase(failed.toString()) == 0 ){
			return TTestResultVerdict.failed;
		}
		else if( s.compareToIgnoreCase(error.toString()) == 0 ){
			return TTestResultVerdict.error;
		}
		else if( s.compareToIgnoreCase(aborted.toString()) == 0 ){
			return TTestResultVerdict.aborted;
		}
		else if( s.compareToIgnoreCase(timeout.toString()) == 0 ){
			return TTestResultVerdict.timeout;
		}
		else if( s.compareToIgnoreCase(undefined.toString()) == 0 ){
			return TTestResultVerdict.undefined;
		}
		else
		{
			throw new APIException("Unknown TestResultVerdict: " + s);
		}
	}
}
