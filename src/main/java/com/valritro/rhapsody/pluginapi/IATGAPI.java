package com.valritro.rhapsody.pluginapi;

/**
 * Rhapsody API additions offering features based on the IBM Rational Rhapsody Automatic Test Generator
 */
public interface IATGAPI extends IAPIBase {

	/**
	 * Generates parameters and a return value; true is returned on success.
	 */
	public boolean createParametersAndReturnValue() throws APIException ;

	
	/**
	 * This interface declares the method as returning boolean, while ITCAPI declares setSilentMode
	 * as void, so a class implementing both cannot satisfy both signatures.
	 */
	public boolean setSilentMode() throws APIException;
	
	/**
	 * Generates traces for the given configuration
	 * 
	 * @param configurationName
	 * @param folder
	 */
	public boolean generateTracesForConfiguration(String configurationName, String folder) throws APIException ;
	
	/**
	 * Creates a test case generation report for the given configuration
	 * 
	 * @param configurationName
	 * @param folder
	 * @param reportTypes
	 */
	public boolean createTestCaseGenerationReportForConfiguration(String configurationName, String folder, String reportTypes) throws APIException ;
	
	/**
	 * Invokes the plugin item with the given id
	 * 
	 * @param itemId
	 */
	public boolean rhpPluginInvokeItem(Integer itemId) throws APIException ;

	/**
	 * Applies ATG to the given test context
	 * 
	 * @param parameter
	 */
	public boolean applyATGForTestContext(String parameter) throws APIException;
	
	
	/**
	 * Calculates the ATG requirements coverage summary
	 * 
	 * @param configurationName the name of the configuration to use
	 */
	public boolean calculateATGRequirementsCoverageSummary(String configurationName) throws APIException;

	
	/**
	 * Exports traces to RTC for the given configuration
	 * 
	 * @param configurationName the name of the configuration you want to use for export
	 * @param rtcWorkItem
	 * @param overwriteExistingRequirement	whether to overwrite or not an existing Requirement
	 */
	public boolean exportTracesToRTCForConfiguration(String configurationName, String rtcWorkItem, boolean overwriteExistingRequirement) throws APIException;

	/**
	 * Exports traces to a sequence diagram for the given configuration
	 * 
	 * @param configurationName
	 * @param rtcWorkItem
	 */
	public boolean exportTracesToSDForConfiguration(String configurationName, String rtcWorkItem) throws APIException;
	
	/**
	 * Exports traces to XML for the given configuration
	 * 
	 * @param configurationName
	 * @param rtcWorkItem
	 * @param some_label
	 */
	public boolean exportTracesToXMLForConfiguration(String configurationName, String rtcWorkItem, String some_label) throws APIException;
	
	/**
	 * Exports missing traces to RTC for the given configuration
	 * 
	 * @param configurationName the name of the configuration you want to use for export
	 * @param rtcWorkItem
	 * @param overwriteExistingRequirement	whether to overwrite or not an existing Requirement
	 */
	public boolean exportMissingTracesToRTCForConfiguration(String configurationName, String rtcWorkItem, boolean overwriteExistingRequirement) throws APIException;
	
	/** 
	 * Sync model with source code
	 * @param parameter
	 */
	public boolean syncComponentWithCode(String parameter) throws APIException;
	
}
