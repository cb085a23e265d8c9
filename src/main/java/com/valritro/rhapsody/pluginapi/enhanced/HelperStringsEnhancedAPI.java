/*
 * Collects shared string constants for the enhanced test API and has no methods. Spaced labels
 * such as the dump and create entries sit beside underscore-joined identifiers that mostly begin
 * with ATG_. Code matches against these exact values.
 */
package com.valritro.rhapsody.pluginapi.enhanced;

import com.valritro.rhapsody.pluginapi.HelperStrings;

/**
 * Extending HelperStrings lets callers reach the base constants through this class name as well.
 */
public class HelperStringsEnhancedAPI extends HelperStrings {
	
	/**
	 * Each dump label has a second form that adds " (Complete)". Both forms must stay distinct so
	 * that they can be told apart.
	 */
	public static final String TC_DUMP_MODELELEMENT = "Dump ModelElement to XML";
	public static final String TC_DUMP_MODELELEMENT_COMPLETE = "Dump ModelElement to XML (Complete)";
	public static final String TC_DUMP_TESTPACKAGE = "Dump TestPackage to XML";
	public static final String TC_DUMP_TESTPACKAGE_COMPLETE = "Dump TestPackage to XML (Complete)";
	public static final String TC_DUMP_TESTCONTEXT = "Dump TestContext to XML";
	public static final String TC_DUMP_TESTCONTEXT_COMPLETE = "Dump TestContext to XML (Complete)";
	public static final String TC_DUMP_TESTCASE = "Dump TestCase to XML";
	public static final String TC_DUMP_TESTCASE_COMPLETE = "Dump TestCase to XML (Complete)";

	public static final String TC_CREATE_GREYBOX_SUT = "Create Greybox SUT";
	public static final String TC_CREATE_REPLACEMENT_TESTCOMPONENT = "Create Replacement TestComponent";
	public static final String TC_CREATE_XML_RESULTS = "Create XML Results";
	public static final String TC_SHOW_ASSERTION = "Show Assertion";
	public static final String TC_SHOW_AS_SD = "Show as SD";
	
	public static final String ATG_APPLY_ATG_TO_TESTCONTEXT = "Apply ATG...";
	/**
	 * From here the values are identifiers without spaces, unlike the spaced labels above.
	 */
	public static final String ATG_SET_USE_ORIGOXF = "ATG_SetUseOrigOXF"; 	
	public static final String ATG_SET_STIMULI_SD = "ATG_SetStimuliSD";
	public static final String ATG_SET_TESTCONTEXTVSENV_SD = "ATG_SetTestContextvsEnvSD";
	public static final String ATG_SET_REMAP_SD = "ATG_SetRemapSD";
	public static final String ATG_GET_COMPONENT_BY_NAME = "ATG_GetComponentByName";
	public static final String ATG_GET_CONFIGURATION_BY_NAME = "ATG_GetConfigurationByName";
	public static final String ATG_GENERATE_TRACES_FOR_CONFIGURATION = "ATG_GenerateTracesForConfiguration";
	public static final String ATG_EXPORT_TRACES_TO_RTC_FOR_CONFIGURATION = "ATG_ExportTracesToRTC_ForConfiguration"; 
	public static final String ATG_EXPORT_TRACES_TO_SD_FOR_CONFIGURATION = "ATG_ExportTracesToSD_ForConfiguration"; 
	public static final String ATG_EXPORT_TRACES_TO_XML_FOR_CONFIGURATION = "ATG_ExportTracesToXML_ForConfiguration"; 
	public static final String ATG_EXPORT_MISSING_TRACES_TO_RTC_FOR_CONFIGURATION = "ATG_ExportMissingTracesToRTC_ForConfiguration";
	public static final String ATG_EXPORT_TRACES_TO_RTC_FOR_COMPONENT = "ATG_ExportTracesToRTC_ForComponent"; 
	/**
	 * The value spells Synch while the constant name says SYNC, so any match must use the value.
	 */
	public static final String ATG_SYNC_COMPONENT_WITH_CODE = "ATG_SynchComponentWithCode";
	public static final String ATG_TESTCASE_GEN_REPORT_FOR_CONFIGURATION = "ATG_TestCaseGenReportForConfiguration";
	
	/**
	 * This value has no ATG_ prefix, unlike its neighbours.
	 */
	public static final String ATG_RHP_PLUGIN_INVOKE_ITEM = "RhpPluginInvokeItem";
	
	/**
	 * The list returns here to a spaced, human-readable label.
	 */
	public static final String ATG_CALCULATE_REQUIREMENT_COVERAGE_SUMMARY = "Calculate ATG Requirements Coverage Summary";


	
}
