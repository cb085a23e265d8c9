/*
 * Builds a version label by joining the major, minor and revision numbers with dots, then
 * appending the revision comment and the bracketed Rhapsody version. The private constructor
 * blocks instances, and main prints the label.
 */
package com.valritro.rhapsody.pluginapi;

public final class VersionInfo {

	private static final Integer MAJORNUMBER = 5;
	private static final Integer MINORNUMBER = 8;
	private static final Integer REVISIONNUMBER = 5;
	private static final String REVISIONCOMMENT = "";
	private static final String RHAPSODYVERSION = "9.0.1";


public static String getVersionString() {
   String versionString = MAJORNUMBER.toString() + "." + MINORNUMBER.toString() + "." + REVISIONNUMBER.toString();
   versionString += REVISIONCOMMENT;
   // The bracketed host version always comes last, for example 5.8.5, then the revision comment,
   // then [9.0.1].
   versionString += " [" + RHAPSODYVERSION + "]";
   return versionString;
}

private VersionInfo()
{
}

/**
 * Test main program
 * 
 * @param args
 */
public static void main( String[] args ) {
	System.out.println( VersionInfo.getVersionString() );
}

}
