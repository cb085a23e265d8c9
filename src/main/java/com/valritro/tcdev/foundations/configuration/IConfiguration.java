package com.valritro.tcdev.foundations.configuration;

import java.nio.file.Path;

/**
 * Settings read by key; the local variants look only at this object's own file, while the others
 * also search parent configurations.
 */
public interface IConfiguration {

    public ConfigurationSetting getConfigurationSetting( final String sKey );

    /**	
    * \brief This method will trace back to the parent's configs if the \c sKey
    * is not found in the local configuration file.
    */
    public String getSetting( final String sKey );

    /**
     * Overloads with a default return that default when the key is absent; those without one throw
     * EConfigurationException.
     */
    public Integer getIntegerSetting(final String sKey, final Integer iDefault);

    public Long getLongSetting(final String sKey, final Long lDefault);

    public Integer getIntegerSetting(final String sKey) throws EConfigurationException;

    public Long getLongSetting(final String sKey) throws EConfigurationException;


    /**
    * \brief This method will return the provided default value for a
    * Boolean unless \c sKey is found in configuration.
    */
    public Boolean getBooleanSetting(final String sKey, final Boolean bDefault);
    /**
     * The primitive overload cannot return null, so a default is always required.
     */
    public boolean getBooleanSetting(final String sKey, final boolean bDefault);

    public Boolean getBooleanSetting(final String sKey) throws EConfigurationException;

    /**
    * \brief This method is similar to \ref getSetting but does
    * not trace back through the product hierarchy.  This method will return
    * the defined string for \c sKey \e only if explicitly defined for worry
    * level specified in the configuration file used to construct this object.
    */
    public String getLocalSetting( final String sKey );
    public String getLocalSetting( final String sKey, final String sDefault );
    public Integer getLocalIntegerSetting(final String sKey, final Integer iDefault);
    public Boolean getLocalBooleanSetting(final String sKey, final Boolean bDefault);
    public boolean getLocalBooleanSetting(final String sKey, final boolean bDefault);

    public Integer getLocalIntegerSetting(final String sKey) throws EConfigurationException;
    public Boolean getLocalBooleanSetting(final String sKey) throws EConfigurationException;

    /**
     * Returns a list of all the local keys
     */
    public String[] getLocalSettingKeys();

    /**
     * Returns the list of key, values[] for all key=[] items
     * @param sKey key of array
     */
    public TSettingValue[] getLocalSettingArray( final String sKey );
    public TSettingValue[] getSettingArray( final String sKey );
    /**
     * Returns null when the key has no array, and an empty array when the array has no entries.
     */
    public default String[] getLocalSettingArrayAsStrings( final String sKey ) {
    	TSettingValue[] aSV = this.getLocalSettingArray( sKey );
    	// Keeps the absent key distinct from an empty array for the caller.
    	if( aSV == null )
    		return null;
    	
    	String[] aS = new String[ aSV.length ];
    	int iCnt = 0;
    	for( TSettingValue sv : aSV ) {
    		aS[iCnt] = sv.value;
    		iCnt++;
    	}
    	return aS;
    }
    /**
     * Same conversion as the local variant, but it reads through the parent lookup of
     * getSettingArray.
     */
    public default String[] getSettingArrayAsStrings( final String sKey ) {
    	TSettingValue[] aSV = this.getSettingArray( sKey );
    	if( aSV == null )
    		return null;
    	
    	String[] aS = new String[ aSV.length ];
    	int iCnt = 0;
    	for( TSettingValue sv : aSV ) {
    		aS[iCnt] = sv.value;
    		iCnt++;
    	}
    	return aS;
    }
    public String[] getSettingKeys();

    public String[] getSettingArrayKeys();

    public Integer getSetting(final String sKey, final Integer iDefault);
    /**
     * The flag says whether ${key} references in the value are resolved.
     */
    public String getSetting(final String sKey, final boolean bConsiderReplacements);
    public String getSetting(final String sKey, final String sDefault);

    public void addSetting( final String sName, final String sValue );
    public void addSetting( final ConfigurationSetting setting );

    public void addSettingArray( final String sName, final String[] aValues );
    public void addSettingArray( final String sName, final TSettingValue[] aValues );
    public void addSettingArray( final ConfigurationSettingList list );
    
    public void writeToFile( final Path file ) throws EConfigurationException;
    public void writeToFile( final Path fileName, final String sRootName ) throws EConfigurationException;
}
