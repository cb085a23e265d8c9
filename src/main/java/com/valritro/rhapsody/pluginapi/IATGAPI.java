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
	 * @param sComponentName
	 * @param sConfigurationName
	 */
	public boolean generateTracesForConfiguration(String sComponentName, String sConfigurationName) throws APIException ;
	
	/**
	 * Creates a test case generation report for the given configuration
	 * 
	 * @param sComponentName
	 * @param sConfigurationName
	 * @param sPathReport
	 */
	public boolean createTestCaseGenerationReportForConfiguration(String sComponentName, String sConfigurationName, String sPathReport) throws APIException ;
	
	/**
	 * Invokes the plugin item with the given id
	 * 
	 * @param itemId
	 */
	public boolean rhpPluginInvokeItem(Integer itemId) throws APIException ;

	/**
	 * Applies ATG to the given test context
	 * 
	 * @param sTestContextQName
	 */
	public boolean applyATGForTestContext(String sTestContextQName) throws APIException;
	
	
	/**
	 * Calculates the ATG requirements coverage summary
	 * 
	 * @param sQualifiedName the qualified name of the package
	 */
	public boolean calculateATGRequirementsCoverageSummary(String sQualifiedName) throws APIException;

	
	/**
	 * Exports traces to RTC for the given configuration
	 * 
	 * @param sComponentName
	 * @param sConfigurationName the name of the configuration you want to use for export
	 * @param overwriteExistingRequirement	whether to overwrite or not an existing Requirement
	 */
	public boolean exportTracesToRTCForConfiguration(String sComponentName, String sConfigurationName, boolean overwriteExistingRequirement) throws APIException;

	/**
	 * Exports traces to a sequence diagram for the given configuration
	 * 
	 * @param sComponentName
	 * @param sConfigurationName
	 */
	public boolean exportTracesToSDForConfiguration(String sComponentName, String sConfigurationName) throws APIException;
	
	/**
	 * Exports traces to XML for the given configuration
	 * 
	 * @param sComponentName
	 * @param sConfigurationName
	 * @param sDestinationFileName
	 */
	public boolean exportTracesToXMLForConfiguration(String sComponentName, String sConfigurationName, String sDestinationFileName) throws APIException;
	
	/**
	 * Exports missing traces to RTC for the given configuration
	 * 
	 * @param sComponentName
	 * @param sConfigurationName the name of the configuration you want to use for export
	 * @param overwriteExistingRequirement	whether to overwrite or not an existing Requirement
	 */
	public boolean exportMissingTracesToRTCForConfiguration(String sComponentName, String sConfigurationName, boolean overwriteExistingRequirement) throws APIException;
	
	/** 
	 * Sync model with source code
	 * @param sComponentName
	 */
	public boolean syncComponentWithCode(String sComponentName) throws APIException;
	
}
