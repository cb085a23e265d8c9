package com.valritro.tcdev.foundations;

public class VersionInfo {

	private VersionInfo()
	{
		// no instantiation
	}

	public static String getVersionString()
	{
		// With the constants below this gives "4.3.0.4"; the leading dot of REVISION_COMMENT is
		// part of the output.
		return MAJOR_NUMBER.toString() + "." 
				+ MINOR_NUMBER.toString() + "." 
				+ REVISION_NUMBER.toString() 
				+ REVISION_COMMENT;
	}
	
	
	private static final Integer MAJOR_NUMBER = 4;
	private static final Integer MINOR_NUMBER = 3;
	private static final Integer REVISION_NUMBER = 0;
	private static final String REVISION_COMMENT = ".4";
	
}
