/*
 * Lists the languages code can be generated in, each with a display name and the suffix of its
 * generated files, and maps free-text language names to these constants.
 */
package com.valritro.rhapsody.pluginapi;

/**
 * Enumeration with the Rhapsody programming languages that can be generated from within Rhapsody.
 */
public enum TLanguage
{
    Cpp   ( "Cpp",   ".cpp" ),
    C     ( "C",     ".c"   ),
    Java  ( "Java",  ".java" ),
    Ada   ( "Ada",   ".ads" );
    
    /**
     * Matching ignores case and also accepts "C++" for Cpp, so "c++" gives Cpp. Unknown text
     * returns null, and a null argument throws NullPointerException from compareToIgnoreCase.
     */
    public static TLanguage createTLanguage( String sLanguage )
    {
        if( sLanguage.compareToIgnoreCase( "C" ) == 0 )
        {
            return C;
        }
        else if( sLanguage.compareToIgnoreCase( "Cpp" ) == 0 || sLanguage.compareToIgnoreCase( "C++" ) == 0 )
        {
            return Cpp;
        }
        else if( sLanguage.compareToIgnoreCase( "Java" ) == 0 )
        {
            return Java;
        }
        else if( sLanguage.compareToIgnoreCase( "Ada" ) == 0 )
        {
            return Ada;
        }
        return null;
    }
    
    private TLanguage( String sName, String sCodeSuffix )
    {
        itsName = sName;
        itsCodeSuffix = sCodeSuffix;
    }
    
    public String getItsName()
    {
        return itsName;
    }
    
    public String getCodeSuffix()
    {
        return itsCodeSuffix;
    }
    
    private String itsName = null;
    private String itsCodeSuffix = null;    
}
