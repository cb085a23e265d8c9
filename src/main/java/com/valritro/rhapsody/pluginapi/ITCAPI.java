package com.valritro.rhapsody.pluginapi;

import com.telelogic.rhapsody.core.IRPActor;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPComment;
import com.telelogic.rhapsody.core.IRPConfiguration;
import com.telelogic.rhapsody.core.IRPControlledFile;
import com.telelogic.rhapsody.core.IRPFile;
import com.telelogic.rhapsody.core.IRPHyperLink;
import com.telelogic.rhapsody.core.IRPInstance;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPPackage;
import com.telelogic.rhapsody.core.IRPProject;
import com.telelogic.rhapsody.core.IRPSequenceDiagram;
import com.telelogic.rhapsody.core.IRPStereotype;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

/**
 * Rhapsody API additions for building, executing and evaluating test elements
 */
public interface ITCAPI extends IAPIBase {

	// === Utility methods =====================================
	/**
	 * Highlights the given element
	 * 
	 * @param element
	 * @throws APIException
	 */
	public void highlightElement(IRPModelElement element) throws APIException;

	
	/** 
	 * Builds a testcase stub using the giving full-qualified name
	 * 
	 * @param fqTestcaseName
	 * @throws APIException
	 */
	public boolean buildTestCase(String fqTestcaseName) throws APIException ;
	
	/** 
	 * Builds a testcase stub using the giving full-qualified name
	 * 
	 * @param fqTestcaseName
	 * @param bPerformUpdateIfNeeded
	 * @throws APIException
	 */
	public boolean buildTestCase(String fqTestcaseName, boolean bPerformUpdateIfNeeded) throws APIException ;
	
	/**
	 * Determines the Testcase name for the given operation and creates a testcase
	 * stub for the given testcase accordingly
	 * 
	 * @param testElement
	 * @throws APIException
	 */
	public boolean buildTestCase(IRPOperation testElement) throws APIException ;
	
	
	/**
	 * Determines the Testcase name for the given operation and creates a testcase
	 * stub for the given testcase accordingly
	 * 
	 * @param testElement
	 * @param bPerformUpdateIfNeeded
	 * @throws APIException
	 */
	public boolean buildTestCase(IRPOperation testElement, boolean bPerformUpdateIfNeeded) throws APIException ;
	
	/**
	 * Builds all related test elements of a testset using the given full-qualified testset name
	 * 
	 * @param fqTestsetName
	 * @throws APIException
	 */
	public boolean buildTestSet(String fqTestsetName) throws APIException;
	
	
	/**
	 * Builds all related test elements of a testset using the given full-qualified testset name
	 * 
	 * @param fqTestsetName
	 * @param bPerformUpdateIfNeeded
	 * @throws APIException
	 */
	public boolean buildTestSet(String fqTestsetName, boolean bPerformUpdateIfNeeded) throws APIException;
	
	/**
	 * Determines the Testset name for the given comment and builds the testcases accordingly
	 * 
	 * @param testElement
	 * @throws APIException
	 */
	public boolean buildTestSet(IRPComment testElement) throws APIException;
	
	/**
	 * Determines the testset name for the given comment and builds the stubs accordingly
	 * 
	 * @param testsetComment
	 * @param bPerformUpdateIfNeeded
	 * @throws APIException
	 * @see #buildTestSet(String, boolean)
	 */
	public boolean buildTestSet(IRPComment testsetComment, boolean bPerformUpdateIfNeeded) throws APIException;
	
	/**
	 * Builds all related test elements of a testcontext using the given full-qualified testcontext name
	 * 
	 * @param fqTestcontextName
	 * @throws APIException
	 */
	public boolean buildTestContext(String fqTestcontextName) throws APIException;
	
	/**
	 * Builds all related test elements of a testcontext using the given full-qualified testcontext name
	 * 
	 * @param fqTestcontextName
	 * @param bPerformUpdateIfNeeded
	 * @throws APIException
	 */
	public boolean buildTestContext(String fqTestcontextName, boolean bPerformUpdateIfNeeded) throws APIException;
	
	/**
	 * Builds all related test elements of the given testcontext
	 * 
	 * @param testElement
	 * @throws APIException 
	 */
	public boolean buildTestContext(IRPClass testElement) throws APIException;
	
	/**
	 * Builds all related test elements of the given testcontext
	 * 
	 * @param testElement
	 * @param bPerformUpdateIfNeeded
	 * @throws APIException 
	 * 
	 * @see #buildTestContext(String, boolean)
	 */
	public boolean buildTestContext(IRPClass testElement, boolean bPerformUpdateIfNeeded) throws APIException;
	
	/**
	 * Builds all related test elements of a testpackage using the given full-qualified testpackage name
	 * 
	 * @param fqTestpackageName
	 * @throws APIException
	 */
	public boolean buildTestPackage(String fqTestpackageName) throws APIException;

	/**
	 * Builds all related test elements of a testpackage using the given full-qualified testpackage name
	 * 
	 * @param fqTestpackageName
	 * @param bPerformUpdateIfNeeded
	 * @throws APIException
	 */
	public boolean buildTestPackage(String fqTestpackageName, boolean bPerformUpdateIfNeeded) throws APIException;
	
	/**
	 * Builds all related test elements of the given testpackage
	 * 
	 * @param testElement
	 * @throws APIException
	 */
	public boolean buildTestPackage(IRPPackage testElement) throws APIException;

	/**
	 * Builds all related test elements of the given testpackage
	 * 
	 * @param testElement
	 * @param bCancelOnUpdateNeeded
	 * @throws APIException
	 * 
	 * @see #buildTestPackage(String, boolean)
	 */
	public boolean buildTestPackage(IRPPackage testElement, boolean bCancelOnUpdateNeeded) throws APIException;
	
	/**
	 * Cleans the test component with the given full-qualified name
	 * 
	 * @throws APIException
	 */
	public boolean cleanTestComponent(String fqTestcomponentLabel) throws APIException ;
	
	/**
	 * Cleans the test actor with the given full-qualified name
	 * 
	 * @throws APIException
	 */
	public boolean cleanTestActor(String fqTestactorLabel) throws APIException ;

	/**
	 * Cleans the given test component
	 * 
	 * @throws APIException
	 */
	public boolean cleanTestComponent(IRPClass testComponent) throws APIException ;
	
	/**
	 * Cleans the given test actor
	 * 
	 * @throws APIException
	 */
	public boolean cleanTestActor(IRPActor testActor) throws APIException ;

	/**
	 * Cleans the test package with the given full-qualified name, using the default choice of what
	 * to clean.
	 */
	public boolean cleanTestPackage(String fqTestpackageName) throws APIException ;

	/**
	 * Cleans the given test package, using the default choice of what to clean.
	 */
	public boolean cleanTestPackage(IRPPackage testPackage) throws APIException ;
	
	/**
	 * Cleans the test package with the given full-qualified name; the two flags choose whether
	 * result files are kept and whether the configuration is cleaned.
	 */
	public boolean cleanTestPackage(String fqTestpackageName, boolean bKeepResultFiles, boolean bCleanConfig) throws APIException ;

	/**
	 * Cleans the given test package; the two flags choose whether result files are kept and
	 * whether the configuration is cleaned.
	 */
	public boolean cleanTestPackage(IRPPackage testPackage, boolean bKeepResultFiles, boolean bCleanConfig) throws APIException ;
	
	/**
	 * Creates a test architecture for the given source
	 * 
	 * @param source
	 * @throws APIException
	 */
	public boolean createTestArchitecture(IRPClass source) throws APIException;
	/**
	 * Creates a test architecture for the given class, passing an additional configuration.
	 */
	public boolean createTestArchitecture(IRPClass source, String additionalConfig) throws APIException;
	/**
	 * Creates a test architecture for the given class, passing an additional configuration and a
	 * path.
	 */
	public boolean createTestArchitecture(IRPClass source, String additionalConfig, String path) throws APIException;

	/**
	 * Creates a test architecture for the given instance.
	 */
	public boolean createTestArchitecture(IRPInstance source) throws APIException;

	/**
	 * Creates a test architecture for the given file.
	 */
	public boolean createTestArchitecture(IRPFile source) throws APIException;
	/**
	 * Creates a test architecture for the given file, passing an additional configuration.
	 */
	public boolean createTestArchitecture(IRPFile source, String additionalConfig) throws APIException;
	/**
	 * Creates a test architecture for the given file, passing an additional configuration and a
	 * path.
	 */
	public boolean createTestArchitecture(IRPFile source, String additionalConfig, String path) throws APIException;

	/**
	 * Creates a test architecture for the given instance, passing an additional configuration.
	 */
	public boolean createTestArchitecture(IRPInstance source, String additionalConfig) throws APIException;
	/**
	 * Creates a test architecture for the given instance, passing an additional configuration and
	 * a path.
	 */
	public boolean createTestArchitecture(IRPInstance source, String additionalConfig, String path) throws APIException;
	
	/**
	 * Selector-based variant of createTestArchitecture for a class given by its full-qualified
	 * name.
	 */
	public boolean createTestArchitectureOnClass(String fqClassSelector) throws APIException;
	/**
	 * As above, with an additional configuration.
	 */
	public boolean createTestArchitectureOnClass(String fqClassSelector, String additionalConfig) throws APIException;
	/**
	 * As above, with an additional path.
	 */
	public boolean createTestArchitectureOnClass(String fqClassSelector, String additionalConfig, String path) throws APIException;

	/**
	 * Selector-based variant of createTestArchitecture for a file given by its full-qualified
	 * name.
	 */
	public boolean createTestArchitectureOnFile(String fqFileSelector) throws APIException;
	/**
	 * As above, with an additional configuration.
	 */
	public boolean createTestArchitectureOnFile(String fqFileSelector, String additionalConfig) throws APIException;
	/**
	 * As above, with an additional configuration and a path.
	 */
	public boolean createTestArchitectureOnFile(String fqFileSelector, String additionalConfig, String path) throws APIException;

	/**
	 * Selector-based variant of createTestArchitecture for an instance.
	 */
	public boolean createTestArchitectureOnObject(String instanceSelector) throws APIException;
	/**
	 * As above, with an additional configuration.
	 */
	public boolean createTestArchitectureOnObject(String instanceSelector, String additionalConfig) throws APIException;
	/**
	 * As above, with an additional configuration and a path.
	 */
	public boolean createTestArchitectureOnObject(String instanceSelector, String additionalConfig, String path) throws APIException;

	/**
	 * Creates a code test case on the given test context
	 *
	 * @throws APIException
	 */
	public boolean createCodeTestCase(IRPClass testContext) throws APIException;
	/**
	 * Creates a code test case on the test context with the given full-qualified name.
	 */
	public boolean createCodeTestCaseOnTestContext(String fqTestContextName) throws APIException;

	/**
	 * Creates a flowchart test case on the given test context
	 *
	 * @throws APIException
	 */
	public boolean createFlowchartTestCase(IRPClass testContext) throws APIException;
	/**
	 * Creates a flowchart test case on the test context with the given full-qualified name.
	 */
	public boolean createFlowchartTestCaseOnTestContext(String fqTestContextName) throws APIException;

	/**
	 * Creates a sequence diagram test case on the given test context
	 *
	 * @throws APIException
	 */
	public boolean createSDTestCase(IRPClass testContext) throws APIException;
	/**
	 * Creates a sequence diagram test case on the test context with the given full-qualified name.
	 */
	public boolean createSDTestCaseOnTestContext(String fqTestContextName) throws APIException;

	/**
	 * Creates a statechart test case on the given test context
	 *
	 * @throws APIException
	 */
	public boolean createStatechartTestCase(IRPClass testContext) throws APIException;
	/**
	 * Creates a statechart test case on the test context with the given full-qualified name.
	 */
	public boolean createStatechartTestCaseOnTestContext(String fqTestContextName) throws APIException;	


	/**
	 * Execute a testcase asynchronously (using full-qualified name)
	 * 
	 * @param fqName
	 * @throws APIException
	 */
	public boolean executeTestCaseAsyn(String fqName) throws APIException;

	/**
	 * Execute a testcase asynchronously
	 * 
	 * @param testcase
	 * @throws APIException
	 */
	public boolean executeTestCaseAsyn(IRPOperation testcase) throws APIException;

	/**
	 * Execute a testcase synchronously (using full-qualified name)
	 * 
	 * @param fqName
	 * @throws APIException
	 */
	public boolean executeTestCaseSync(String fqName) throws APIException;
	
	/**
	 * Execute a testcase synchronously (using full-qualified name)
	 * 
	 * @param fqName
	 * @param bPerformUpdateAndBuildIfNeeded
	 * @throws APIException
	 */
	public boolean executeTestCaseSync(String fqName, boolean bPerformUpdateAndBuildIfNeeded) throws APIException;

	/**
	 * Execute a testcase synchronously
	 * 
	 * @param testcase
	 * @throws APIException
	 */
	public boolean executeTestCaseSync(IRPOperation testcase) throws APIException;
	
	/**
	 * Executes the given testcase synchronously, optionally updating and building it first if needed.
	 */
	public boolean executeTestCaseSync(IRPOperation testcase, boolean bPerformUpdateAndBuildIfNeeded) throws APIException;

	/**
	 * @param fqTestScenarioname
	 * @throws APIException
	 */
	public boolean executeTestCaseByTestScenarioSync(String fqTestScenarioname) throws APIException;
	
	/**
	 * @param testScenario
	 * @throws APIException
	 */
	public boolean executeTestCaseByTestScenarioSync(IRPSequenceDiagram testScenario) throws APIException;
	
	/**
	 * Execute all tests of the given test context synchronously
	 * 
	 * @param fqTestContextName full-qualified Test Context name
	 */
	public boolean executeTestContextSync(String fqTestContextName) throws APIException ;
	
	
	/**
	 * Execute all tests of the given test context synchronously
	 * 
	 * @param fqTestContextName full-qualified Test Context name
	 * @param bPerformUpdateAndBuildIfNeeded also update and build the test context if needed
	 */
	public boolean executeTestContextSync(String fqTestContextName, boolean bPerformUpdateAndBuildIfNeeded) throws APIException ;
	
	
	/**
	 * Execute all tests of the given test context synchronously
	 * 
	 * @param testElement Rhapsody IRPClass Test Context object
	 */
	public boolean executeTestContextSync(IRPClass testElement) throws APIException ;
	
	
	/**
	 * Execute all tests of the given test context synchronously
	 * 
	 * @param testElement Rhapsody IRPClass Test Context object
	 * @param bPerformUpdateAndBuildIfNeeded also update and build the test context if needed
	 */
	public boolean executeTestContextSync(IRPClass testElement, boolean bPerformUpdateAndBuildIfNeeded) throws APIException ;
	
	
	/**
	 * Execute all testcases of a given testset
	 * 
	 * @param testSetLabel full-qualified Test Set name
	 */
	public boolean executeTestSetSync(String testSetLabel) throws APIException ;
	
	
	/**
	 * Execute all testcases of a given testset
	 * 
	 * @param testSetLabel
	 * @param bPerformUpdateAndBuildIfNeeded
	 * @throws APIException
	 */
	public boolean executeTestSetSync(String testSetLabel, boolean bPerformUpdateAndBuildIfNeeded) throws APIException ;
	
	/**
	 * Execute all testcases of a given testset
	 * 
	 * @param testElement
	 */
	public boolean executeTestSetSync(IRPComment testElement) throws APIException ;
	
	
	
	/**
	 * Executes all testcases of the given testset, optionally updating and building it first if needed.
	 */
	public boolean executeTestSetSync(IRPComment testElement, boolean bPerformUpdateAndBuildIfNeeded) throws APIException ;
	
	/**
	 * Executes all tests of the test package with the given full-qualified name synchronously.
	 */
	public boolean executeTestPackageSync(String fqTestPackageName) throws APIException;
	/**
	 * As above, optionally updating and building it first if needed.
	 */
	public boolean executeTestPackageSync(String fqTestPackageName, boolean bPerformUpdateAndBuildIfNeeded) throws APIException;
	
	/**
	 * Executes all tests of the given test package synchronously.
	 */
	public boolean executeTestPackageSync(IRPPackage testPackage) throws APIException;
	/**
	 * As above, optionally updating and building it first if needed.
	 */
	public boolean executeTestPackageSync(IRPPackage testPackage, boolean bPerformUpdateAndBuildIfNeeded) throws APIException;
	
	
	// ===========================================================
	
	/**
	 * Returns the active Rhapsody project
	 * 
	 * @throws APIException
	 */
	public IRPProject getActiveRhapsodyProject() throws APIException;


	/**
	 * Checks the given hyperlink for a file system element and returns it
	 * 
	 * @param iHyperlink
	 * @param bMakeFileURLAbsolute
	 * @return File or Directory
	 */
	public Path getPathForHyperlink(IRPHyperLink iHyperlink, boolean bMakeFileURLAbsolute);

	
	/**
	 * Returns the code coverage result as hyperlink
	 * 
	 * @param model
	 * @throws APIException
	 */
	public IRPHyperLink getCodeCoverageResult(IRPOperation model) throws APIException;
	
	/**
	 * Returns all code coverage hyperlinks within the given package
	 * 
	 * @param model
	 * @throws APIException
	 */
	public List<IRPHyperLink> getCodeCoverageResults(IRPPackage model) throws APIException;
	
	/**
	 * Returns the code coverage result as hyperlink
	 * 
	 * @param model
	 * @param config
	 * @throws APIException
	 */
	public IRPHyperLink getCodeCoverageResult(IRPOperation model, IRPConfiguration config) throws APIException;
	
	/**
	 * Returns the code coverage result as hyperlink
	 * 
	 * @param model
	 * @throws APIException
	 */
	public IRPHyperLink getCodeCoverageResult(IRPComment model) throws APIException;
	
	/**
	 * Returns the code coverage result as hyperlink
	 * 
	 * @param model
	 * @param config
	 * @throws APIException
	 */
	public IRPHyperLink getCodeCoverageResult(IRPComment model, IRPConfiguration config) throws APIException;
	
	/**
	 * Returns the code coverage result as hyperlink
	 * 
	 * @param model
	 * @throws APIException
	 */
	public IRPHyperLink getCodeCoverageResult(IRPClass model) throws APIException;
	
	/**
	 * Returns the code coverage result as hyperlink
	 * 
	 * @param model
	 * @param config
	 * @throws APIException
	 */
	public IRPHyperLink getCodeCoverageResult(IRPClass model, IRPConfiguration config) throws APIException;
	
	/**
	 * Returns the code coverage result as file path for a test case.
	 */
	public Path getCodeCoverageResultFilePath(IRPOperation model) throws APIException;
	/**
	 * Returns the code coverage result as file path for a test set.
	 */
	public Path getCodeCoverageResultFilePath(IRPComment model) throws APIException;
	/**
	 * Returns the code coverage result as file path for a test context.
	 */
	public Path getCodeCoverageResultFilePath(IRPClass model) throws APIException;
	/**
	 * Returns the code coverage result as file path for a test package.
	 */
	public Path getCodeCoverageResultFilePath(IRPPackage model) throws APIException;
	
	/**
	 * Returns the code coverage result as file path
	 * 
	 * @param model
	 * @param bMakeFileURLAbsolute
	 * @throws APIException
	 */
	public Path getCodeCoverageResultFilePath(IRPOperation model, boolean bMakeFileURLAbsolute) throws APIException;
	
	/**
	 * Returns the code coverage result as file path for a test set; the flag has the same meaning
	 * as in the operation overload.
	 */
	public Path getCodeCoverageResultFilePath(IRPComment model, boolean bMakeFileURLAbsolute) throws APIException;
	/**
	 * Returns the code coverage result as file path for a test context, with the bMakeFileURLAbsolute flag.
	 */
	public Path getCodeCoverageResultFilePath(IRPClass model, boolean bMakeFileURLAbsolute) throws APIException;
	/**
	 * Returns the code coverage result as file path for a test package, with the bMakeFileURLAbsolute flag.
	 */
	public Path getCodeCoverageResultFilePath(IRPPackage model, boolean bMakeFileURLAbsolute) throws APIException;

	/**
	 * Returns the default testing configuration of the given test context.
	 */
	public IRPConfiguration getDefaultTestingConfigurationOfTestContext(IRPClass model) throws APIException;
	
	/**
	 * Returns the language of the given model element.
	 */
	public TLanguage getLanguage(IRPModelElement element) throws APIException;
	
	/**
	 * Method to get the requirement data for any modelelement (package or testelement)
	 * 
	 * @param model
	 * @throws APIException
	 */
	public Set<IRPComment> getAllRequirementCoverageResults(IRPModelElement model) throws APIException;
	
	/** 
	 * Returns the controlled file which represents the model coverage results
	 * 
	 * @param model
	 * @param config
	 * @throws APIException
	 */
	public IRPControlledFile getModelCoverageResultFile(IRPOperation model, IRPConfiguration config) throws APIException;
	
	/**
	 * Returns the model coverage result file of a test case without naming a configuration.
	 */
	public IRPControlledFile getModelCoverageResultFile(IRPOperation model) throws APIException;
	
	/**
	 * Returns the model coverage result file of a test set for the given configuration.
	 */
	public IRPControlledFile getModelCoverageResultFile(IRPComment model, IRPConfiguration config) throws APIException;
	
	/**
	 * Returns the model coverage result file of a test set.
	 */
	public IRPControlledFile getModelCoverageResultFile(IRPComment model) throws APIException;
	
	/**
	 * Returns the model coverage result file of a test context for the given
	 * configuration.
	 */
	public IRPControlledFile getModelCoverageResultFile(IRPClass model, IRPConfiguration config) throws APIException;
	
	/**
	 * Returns the model coverage result file of a test context.
	 */
	public IRPControlledFile getModelCoverageResultFile(IRPClass model) throws APIException;
	
	/**
	 * Returns the Model Coverage verdict
	 * 
	 * @param model
	 * @param config
	 * @throws APIException
	 */
	public String getModelCoveragePercentageVerdict(IRPOperation model, IRPConfiguration config) throws APIException;
	
	/**
	 * Returns the Model Coverage verdict
	 * 
	 * @param model
	 * @throws APIException
	 */
	public String getModelCoveragePercentageVerdict(IRPOperation model) throws APIException;
	
	/**
	 * Returns the Model Coverage verdict
	 * 
	 * @param model
	 * @param config
	 * @throws APIException
	 */
	public String getModelCoveragePercentageVerdict(IRPComment model, IRPConfiguration config) throws APIException;
	
	/**
	 * Returns the Model Coverage verdict
	 * 
	 * @param model
	 * @throws APIException
	 */
	public String getModelCoveragePercentageVerdict(IRPComment model) throws APIException;
	
	/**
	 * Returns the Model Coverage verdict
	 * 
	 * @param model
	 * @param config
	 * @throws APIException
	 */
	public String getModelCoveragePercentageVerdict(IRPClass model, IRPConfiguration config) throws APIException;
	
	/**
	 * Returns the Model Coverage verdict
	 * 
	 * @param model
	 * @throws APIException
	 */
	public String getModelCoveragePercentageVerdict(IRPClass model) throws APIException;

	/**
	 * Returns the Rhapsody version as a string.
	 */
	public String getRhapsodyVersion() throws APIException;
	/**
	 * Returns the Rhapsody build number as a string.
	 */
	public String getRhapsodyBuildNo() throws APIException;

	/**
	 * Returns the code coverage verdict
	 * 
	 * @param model
	 * @throws APIException
	 */
	public TCodeCoverageVerdict getCodeCoverageVerdict(IRPOperation model) throws APIException;
	
	/**
	 * Returns the code coverage verdict
	 * 
	 * @param model
	 * @param config
	 * @throws APIException
	 */
	public TCodeCoverageVerdict getCodeCoverageVerdict(IRPOperation model, IRPConfiguration config) throws APIException;
	
	/**
	 * Returns the code coverage verdict
	 * 
	 * @param model
	 * @throws APIException
	 */
	public TCodeCoverageVerdict getCodeCoverageVerdict(IRPClass model) throws APIException;
	
	/**
	 * Returns the code coverage verdict
	 * 
	 * @param model
	 * @param config
	 * @throws APIException
	 */
	public TCodeCoverageVerdict getCodeCoverageVerdict(IRPClass model, IRPConfiguration config) throws APIException;
	
	/**
	 *  Returns the IRPControlledFile of the execution results of the model
	 *  
	 * @param model
	 * @throws APIException
	 */
	public IRPControlledFile getTestExecutionResultFile(IRPOperation model) throws APIException;
	/**
	 * Returns the execution result file of a test case for the given runtime configuration.
	 */
	public IRPControlledFile getTestExecutionResultFile(IRPOperation model, IRPConfiguration runtimeConfiguration) throws APIException;
	/**
	 * Returns the execution result file of a test set.
	 */
	public IRPControlledFile getTestExecutionResultFile(IRPComment model) throws APIException;
	/**
	 * Returns the execution result file of a test set for the given runtime configuration.
	 */
	public IRPControlledFile getTestExecutionResultFile(IRPComment model, IRPConfiguration runtimeConfiguration) throws APIException;
	/**
	 * Returns the execution result file of a test context.
	 */
	public IRPControlledFile getTestExecutionResultFile(IRPClass model) throws APIException;
	/**
	 * Returns the execution result file of a test context for the given runtime configuration.
	 */
	public IRPControlledFile getTestExecutionResultFile(IRPClass model, IRPConfiguration runtimeConfiguration) throws APIException;
	/**
	 * Returns the execution result file of a test package; unlike the other kinds, there is no
	 * overload taking a runtime configuration.
	 */
	public IRPControlledFile getTestExecutionResultFile(IRPPackage model) throws APIException;

	
	
	
	/**
	 * Return the test result verdict of the given model element
	 * 
	 * @param model
	 */
	public TTestResultVerdict getTestExecutionResultVerdict(IRPModelElement model ) throws APIException;
	
	/**
	 * Return the test result verdict of the given test case
	 * 
	 * @param model
	 */
	public TTestResultVerdict getTestExecutionResultVerdict(IRPOperation model) throws APIException;
	
	
	/**
	 * Return the test result verdict of the given test case
	 * using the given runtime configuration
	 * 
	 * @param model
	 * @param runtimeConfiguration
	 */
	public TTestResultVerdict getTestExecutionResultVerdict(IRPOperation model, IRPConfiguration runtimeConfiguration) throws APIException;
	
	/**
	 * Name-based variant: returns the verdict of the test case with the given full-qualified name
	 * for the given runtime configuration.
	 */
	public TTestResultVerdict getTestExecutionResultVerdictOfTestCase(String fqTestCaseName, IRPConfiguration runtimeConfiguration) throws APIException;
	/**
	 * As above, without a runtime configuration.
	 */
	public TTestResultVerdict getTestExecutionResultVerdictOfTestCase(String fqTestCaseName) throws APIException;

	
	
	/**
	 * Return the test result verdict of the given test set
	 * 
	 * @param model
	 */
	public TTestResultVerdict getTestExecutionResultVerdict(IRPComment model) throws APIException;

	/**
	 * Return the test result verdict of the given test set
	 * using the given runtime configuration
	 * 
	 * @param model
	 * @param runtimeConfiguration
	 */
	public TTestResultVerdict getTestExecutionResultVerdict(IRPComment model, IRPConfiguration runtimeConfiguration) throws APIException;
	
	/**
	 * Name-based variant: returns the verdict of the test set with the given full-qualified name
	 * for the given runtime configuration.
	 */
	public TTestResultVerdict getTestExecutionResultVerdictOfTestSet(String fqTestSetName, IRPConfiguration runtimeConfiguration) throws APIException;
	/**
	 * As above, without a runtime configuration.
	 */
	public TTestResultVerdict getTestExecutionResultVerdictOfTestSet(String fqTestSetName) throws APIException;

	
	/**
	 * Return the test result verdict of the given test context
	 * using the given runtime configuration
	 * 
	 * @param model
	 * @param runtimeConfiguration
	 */
	public TTestResultVerdict getTestExecutionResultVerdict(IRPClass model, IRPConfiguration runtimeConfiguration) throws APIException;

	/**
	 * Return the test result verdict of the given test context
	 * 
	 * @param model
	 */
	public TTestResultVerdict getTestExecutionResultVerdict(IRPClass model) throws APIException;

	/**
	 * Name-based variant: returns the verdict of the test context with the given full-qualified
	 * name for the given runtime configuration.
	 */
	public TTestResultVerdict getTestExecutionResultVerdictOfTestContext(String fqTestContextName, IRPConfiguration runtimeConfiguration) throws APIException;
	/**
	 * As above, without a runtime configuration.
	 */
	public TTestResultVerdict getTestExecutionResultVerdictOfTestContext(String fqTestContextName) throws APIException;

	/**
	 * Return the test result verdict of the given test package
	 * 
	 * @param model
	 */
	public TTestResultVerdict getTestExecutionResultVerdict(IRPPackage model) throws APIException;
	
	/**
	 * Returns the verdict of a test package by name.
	 */
	public TTestResultVerdict getTestExecutionResultVerdictOfTestPackage(String fqTestPackageName) throws APIException;

	/**
	 * Looks up a model element by full-qualified name and element type.
	 */
	public IRPModelElement getModelElement(String fqName, String elementType) throws APIException;
	
	
	/**
	 * Looks up a test element by its full-qualified name.
	 */
	public IRPModelElement getTestElement(String sQualifiedRhapsodyName) throws APIException;
	
	/**
	 * 	returns the testing configuration of the given test case
	 */
	public IRPConfiguration getTestingConfigurationOfTestCase(IRPOperation model) throws APIException;
	
	/**
	 * 	returns the testing configuration of the given test set
	 */
	public IRPConfiguration getTestingConfigurationOfTestSet(IRPComment model) throws APIException;

	
	/**
	 * 	returns the testing configuration of the given test context
	 */
	public IRPConfiguration getTestingConfigurationOfTestContext(IRPClass model) throws APIException;

	
	/**
	 * 	returns the testing configuration of the given test package
	 */
	public IRPConfiguration getTestingConfigurationOfTestPackage(IRPPackage model) throws APIException;
	
	/**
	 * 	Checks the given model for the stereotype (name-based) and returns <em>true</em> if it is found
	 * 
	 * @param iModelElement
	 * @param stereotypeName
	 * @param bConsiderInheritance
	 * @throws APIException
	 */
	public boolean hasStereotypeXByName( IRPModelElement iModelElement, String stereotypeName, boolean bConsiderInheritance) throws APIException;
	
	/**
	 * 	Checks the given model for the stereotype (enum-based) and returns <em>true</em> if it is found
	 * 
	 * @param model
	 * @param stereotype
	 * @throws APIException
	 */
	public boolean hasStereotypeX(IRPModelElement model, TStereotype stereotype ) throws APIException;

	/**
	 * Checks the given model for the stereotype with the extended check enabled
	 * 
	 * @param me
	 * @param st
	 * @throws APIException
	 */
	public default boolean hasStereotypeX(IRPModelElement me, IRPStereotype st) throws APIException {
		// Delegates with extendedCheck set to true, so this two-argument form always runs the
		// extended check.
		return hasStereotypeX(me, st, true);
	}
	
	/**
	 * Checks the given model for the given stereotypes
	 * 
	 * @param model
	 * @param stereotypes
	 * @throws APIException
	 */
	boolean hasStereotypeXYZ(IRPModelElement model, List<IAbstractStereotype> stereotypes) throws APIException;
	
	/**
	 * 	Checks the given model for the stereotype (object-based) and returns <em>true</em> if it is found
	 * 
	 * @param model
	 * @param stereotype
	 * @param extendedCheck
	 * @throws APIException
	 */
	public boolean hasStereotypeX(IRPModelElement model, IRPStereotype stereotype, boolean extendedCheck ) throws APIException;

	
	/**
	 * 	Checks whether the given class is a Test Context
	 * 
	 * @param model
	 * @throws APIException
	 */
	public boolean isTestContext(IRPClass model) throws APIException;
	
	/**
	 * 	Checks whether the given model element is a Test Context
	 * 
	 * @param model
	 * @throws APIException
	 */
	public boolean isTestContext(IRPModelElement model) throws APIException;

	
	/**
	 * Checks whether the given classifier is a test component.
	 */
	public boolean isTestComponent(IRPClassifier model) throws APIException;
	
	/**
	 * Checks whether the given classifier is a straight test component.
	 */
	public boolean isStraightTestComponent(IRPClassifier model) throws APIException;
	
	/**
	 * Checks whether the given operation is a test case.
	 */
	public boolean isTestCase(IRPOperation model) throws APIException;
	
	/**
	 * Checks whether the given model element is a test case.
	 */
	public boolean isTestCase(IRPModelElement model) throws APIException;
	
	/**
	 * Checks whether the given comment is a test set.
	 */
	public boolean isTestSet(IRPComment model) throws APIException;
	
	/**
	 * Checks whether the given model element is a test set.
	 */
	public boolean isTestSet(IRPModelElement model) throws APIException;
	
	/** 
	 * Checks whether the given package is a Test Package
	 * @param model
	 * @throws APIException
	 */
	public boolean isTestPackage(IRPPackage model) throws APIException;

	/**
	 * Checks whether the given model element is a test package.
	 */
	public boolean isTestPackage(IRPModelElement model) throws APIException ;


	
	
	// =============================================================
	
	/**
	 * Merges the Model Coverage Reports of the given model elements.
	 * 
	 * @param listElements
	 * @throws APIException 
	 */
	public IRPControlledFile mergeModelCoverageReports(List<IRPModelElement> listElements) throws APIException;
	

	/**
	 * Merges the code coverage reports of the given model elements into one hyperlink.
	 */
	public IRPHyperLink mergeCodeCoverageReports(List<IRPModelElement> listElements) throws APIException;

	/**
	 * Merges the requirement coverage reports of the given model elements into one comment.
	 */
	public IRPComment mergeRequirementCoverageReports(List<IRPModelElement> listElements) throws APIException;


	/**
	 * Ends silent mode; meant to pair with setSilentMode.
	 */
	public void resetSilentMode() throws APIException;

	/**
	 * Returns void here but boolean in IATGAPI, so one class cannot implement both interfaces.
	 */
	public void setSilentMode() throws APIException;

	/**
	 * Updates the test package with the given full-qualified name.
	 */
	public boolean updateTestPackage(String fqTestPackageName) throws APIException;

	/**
	 * Updates the given test package.
	 */
	public boolean updateTestPackage(IRPPackage testPackage) throws APIException;

	/**
	 * Updates the test context with the given full-qualified name.
	 */
	public boolean updateTestContext(String fqTestContextName) throws APIException;

	/**
	 * Updates the given test context.
	 */
	public boolean updateTestContext(IRPClass testContext) throws APIException;

	/**
	 * Updates the test set with the given full-qualified name.
	 */
	public boolean updateTestSet(String fqTestSetName) throws APIException;

	/**
	 * Updates the given test set.
	 */
	public boolean updateTestSet(IRPComment testSet) throws APIException;

	/**
	 * Updates the test case with the given full-qualified name.
	 */
	public boolean updateTestCase(String fqTestCaseName) throws APIException;

	/**
	 * Updates the given test case.
	 */
	public boolean updateTestCase(IRPOperation testCase) throws APIException;

	/**
	 * Updates the test architecture of the element with the given full-qualified name.
	 */
	public boolean updateTestArchitecture(String fqName) throws APIException;

	/**
	 * Updates the test architecture of the given class.
	 */
	public boolean updateTestArchitecture(IRPClass source) throws APIException;
}
