package com.valritro.rhapsody.pluginapi;

/**
 * This class defines Rhapsody Helper - Strings.
 * These strings can be used by Rhapsody Add ons to call Helper methods.
 * 
 */
public class HelperStrings {

	/** Will set the mark, indicating that TestManager is running in silent mode **/
	public static final String TC_SET_SILENT_MODE = "Set RTC SilentMode";
	/** Will clear the mark, indicating that TestManager is not running in silent mode **/
	public static final String TC_RESET_SILENT_MODE = "Reset RTC SilentMode";
	
	/** Update the RTC Testmodel of a Package with the given name argument. **/
	public static final String TC_UPDATE_TESTPACKAGE = "Update TestPackage";
	/** Update the RTC Testmodel of a TestContext object belonging to the argument string **/
	public static final String TC_UPDATE_TESTCONTEXT = "Update TestContext";
	/** Update the RTC Testmodel of a TestSet with the given name argument. **/
	public static final String TC_UPDATE_TESTSET = "Update TestSet";
	/** Update the RTC Testmodel of a TestCase with the given name in the argument string **/ 
	public static final String TC_UPDATE_TESTCASE = "Update TestCase";
	/** Update the RTC Testmodel of the TestArchitecture object referenced in the argument string **/
	public static final String TC_UPDATE_TESTARCHITECTURE = "Update TestArchitecture";
	/** Build a TestCase with the given name argument. **/
	public static final String TC_BUILD_TESTCASE = "Build TestCase";
	/** Build a TestContext with the given name argument. **/
	public static final String TC_BUILD_TESTCONTEXT = "Build TestContext";
	/** Builds all TestCases that belong to the given TestSet. **/
	public static final String TC_BUILD_TESTSET = "Build TestSet";
	/** Builds a TestPackage and it's dependencies. **/
	public static final String TC_BUILD_TESTPACKAGE = "Build TestPackage";
	/** Execute a TestCase with the given name argument. **/
	public static final String TC_EXECUTE_TESTCASE_SYNC = "Execute TestCase Sync";
	/** Execute a TestContext with the given name argument. **/
	public static final String TC_EXECUTE_TESTCONTEXT_SYNC = "Execute TestContext Sync";
	/** Execute a TestSet with the given name argument. **/
	public static final String TC_EXECUTE_TESTSET_SYNC = "Execute TestSet Sync";
	/** Execute a TestPackage with the given name argument. **/
	public static final String TC_EXECUTE_TESTPACKAGE_SYNC = "Execute TestPackage Sync";							
	/** Execute a single TestCase of a TestScenario **/
	public static final String TC_EXECUTE_TESTCASE_OF_TESTSCENARIO_SYNC = "Execute TestCase of TestScenario Sync";	
	/** Execute a TestCase with the given name argument. **/
	public static final String TC_EXECUTE_TESTCASE_ASYNC = "Execute TestCase";
	/** Execute a TestContext with the given name argument. **/
	public static final String TC_EXECUTE_TESTCONTEXT_ASYNC = "Execute TestContext";
	/** Execute a TestSet with the given name argument. **/
	public static final String TC_EXECUTE_TESTSET_ASYNC = "Execute TestSet";
	/** Execute a TestPackage with the given name argument. **/
	public static final String TC_EXECUTE_TESTPACKAGE_ASYNC = "Execute TestPackage";							
	/** Adds a TestArchitecture to the Rhapsody Model **/
	public static final String TC_CREATE_TESTARCHITECTURE = "Create TestArchitecture";
	/** Adds a TestCase to the Rhapsody Model **/
	public static final String TC_CREATE_TESTCASE = "Create TestCase...";
	/** Adds a SD TestCase to the Rhapsody Model **/
	public static final String TC_CREATE_SD_TESTCASE = "Create SD TestCase";
	/** Adds a Code Based TestCase to the Rhapsody Model **/
	public static final String TC_CREATE_CODE_TESTCASE = "Create Code TestCase";
	/** Adds a FlowChart Based TestCase to the Rhapsody Model **/
	public static final String TC_CREATE_FLOWCHART_TESTCASE = "Create Flowchart TestCase";
	/** Adds a Statechart TestCase to the Rhapsody Model **/
	public static final String TC_CREATE_STATECHART_TESTCASE = "Create Statechart TestCase";
	/** Cleans the RTCTestComponent **/
	public static final String TC_CLEAN_TESTCOMPONENT = "Clean TestComponent";
	/** Call "Clean TestComponent" for each TestComponent found in a TestPackage **/
	public static final String TC_CLEAN_TESTPACKAGE = "Clean TestPackage";
	/** Will update the Description for TestModel Elements from their SDs **/
	public static final String TC_UPDATE_DESCRIPTION = "Update Description";
	/**
	 * These helper names are passed to Rhapsody exactly as written, so they must match the
	 * registered helper names character for character.
	 */
	public static final String TC_SET_AS_ACTIVE_SDMAPPING = "Set as Active SDMapping";
	public static final String TC_CREATE_TESTCASE_FROM_SCENARIO = "Create TestCase from Scenario";
	
	/**
	 * Helper names for merging coverage reports; they must also match the registered names
	 * exactly.
	 */
	public static final String MERGE_MODEL_COVERAGE_REPORTS = "Merge Model Coverage Reports";
	public static final String MERGE_CODE_COVERAGE_REPORTS = "Merge Code Coverage Reports";
	public static final String MERGE_REQUIREMENT_COVERAGE_REPORTS = "Merge Requirement Coverage Reports";

	/** Will start a time measurement session **/
	public static final String START_PERFORMANCE_MEASUREMENT = "Start Performance Measurement (TestConductor)";
	/** Will end a time measurement session **/
	public static final String END_PERFORMANCE_MEASUREMENT = "End Performance Measurement (TestConductor)";						

	/** Sets the silent mode of ATG **/
	public static final String ATG_SET_SILENT_MODE = "Set ATG SilentMode";
	
	// delimiter to separate arguments passed in case of using runHelperWithParameters with parameters
	public final static String HELPER_ARGUMENT_DELIMITER = " ;; ";
	
	/**
	 * Protected so the class is not created directly; it only holds constants.
	 */
	protected HelperStrings()
	{
		
	}
}
