package com.valritro.rhapsody.pluginapi.enhanced;

import com.valritro.rhapsody.pluginapi.APIException;
import com.valritro.rhapsody.pluginapi.ITCAPI;
import com.valritro.rhapsody.pluginapi.TStereotype;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPComment;
import com.telelogic.rhapsody.core.IRPComponent;
import com.telelogic.rhapsody.core.IRPConfiguration;
import com.telelogic.rhapsody.core.IRPConstraint;
import com.telelogic.rhapsody.core.IRPControlledFile;
import com.telelogic.rhapsody.core.IRPDependency;
import com.telelogic.rhapsody.core.IRPHyperLink;
import com.telelogic.rhapsody.core.IRPInstance;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPPackage;
import com.telelogic.rhapsody.core.IRPSequenceDiagram;
import com.telelogic.rhapsody.core.IRPState;
import com.telelogic.rhapsody.core.IRPStatechart;
import com.telelogic.rhapsody.core.IRPStereotype;
import com.telelogic.rhapsody.core.IRPTag;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Adds model lookup, test architecture, result file and stereotype helpers to ITCAPI. Most methods
 * take either model objects or qualified names, and both forms should behave the same.
 */
public interface IEnhancedTCAPI extends ITCAPI {
	public boolean cleanCodeForConfiguration(IRPConfiguration config);
	public boolean createGreyBoxSUT(IRPClass toReplaceClass, IRPConfiguration config) throws APIException;
	public boolean createGreyBoxSUT(IRPInstance inst, IRPConfiguration config) throws APIException;
	/**
	 * This overload takes names and has to resolve them to a class and a configuration before it
	 * does the same work as the object overloads.
	 */
	public boolean createGreyBoxSUT(String toReplaceClassName, String configName) throws APIException;
	
	public boolean createReplacementTestComponent(IRPClassifier toReplaceClassifier, IRPConfiguration config) throws APIException;
	public boolean createReplacementTestComponent(IRPInstance inst, IRPConfiguration config) throws APIException;
	/**
	 * This overload takes names, resolving a classifier and a configuration before it does the
	 * same work as the object overloads.
	 */
	public boolean createReplacementTestComponent(String toReplaceClassifierName, String configName) throws APIException;

	/**
	 * Enables and forces XML results for testcase execution
	 * @throws APIException 
	 */
	public void enableXMLResults() throws APIException;
	public IRPModelElement findIRPModelElementByGUID(String GUID) throws APIException;
	public IRPModelElement findIRPModelElementByQName(String qualifiedName) throws APIException;
	/**
	 * The metaclass name narrows the lookup when elements of different kinds share the same name.
	 */
	public IRPModelElement findIRPModelElementByQName(String name, String metaClassName) throws APIException;
	public IRPPackage findIRPPackageByQName(String qualifiedName) throws APIException;
	public IRPConfiguration findIRPConfigurationByQName(String qualifiedName) throws APIException;
	public IRPOperation findIRPOperationByQName(String qualifiedName) throws APIException;
	public IRPClass findIRPClassByQName(String qualifiedName) throws APIException;
	public IRPComponent findIRPComponentByQName(String qualifiedName) throws APIException;

	/**
	 * Get CodeGeneration path for current Configuration.
	 * @return path
	 * @throws APIException
	 */
	public Path getActiveConfigurationFileSystemFolderPath() throws APIException;

	public String getCodeName(IRPModelElement me) throws APIException;

	public IRPHyperLink getCodeCoverageResult(IRPModelElement me) throws APIException;
	
	/**
	 * Returns the source code file path of a given element that already has a stereotype ControlledFile or one of his derivations like TestReferenceSourceFile,...
	 * or in case the element is a dependency it must start either form the client or supplier.
	 * @param me
	 * @param bMakeFileURLAbsolute
	 * @return
	 */
	public Path getCodeCoverageResultFilePath(IRPModelElement me, boolean bMakeFileURLAbsolute) throws APIException;
	
	/**
	 * Maps the enum stereotype onto the IRPStereotype registered in the model.
	 */
	public IRPStereotype getRegisteredStereotype(TStereotype stereotype) throws APIException;

	public IRPClassifier getReplacementSource(IRPClassifier cls) throws APIException;

	public IRPComment getRequirementCoverageResult(IRPModelElement me) throws APIException;

	public IRPStatechart getStatechartOfStatechartTestCase(IRPOperation op) throws APIException;
	
	/**
	 * The IRPStereotype form and the TStereotype form below select dependencies in the same way;
	 * the overload without a stereotype argument is documented further down.
	 */
	public IRPDependency[] getNestedDependencies(IRPModelElement theModElInFocus, IRPStereotype stereotype) throws APIException;
	
	public IRPDependency[] getNestedDependencies(IRPModelElement theModElInFocus, TStereotype stereotype) throws APIException;

	/**
	 * Returns true, if the classifier or instance is the derivative of a Replacement.
	 * @param modelElem
	 * @return
	 */
	public boolean isReplacement(IRPClassifier modelElem) throws APIException;


	/**
	 * Builds a name from sBaseName that no element of metaclass sMetaClass inside ownerElement uses
	 * yet, so callers can create elements without name clashes.
	 */
	public String getNextFreeName( IRPModelElement ownerElement, String sMetaClass, String sBaseName);
	
	public TFrameworkKind getFrameworkKind(IRPConfiguration config) throws APIException;
	
	/**
	 * bCheckAndFindFreeName advances the name to one that is free in the unit's directory.
	 */
	public IRPControlledFile addControlledFile(IRPModelElement irpOwnerElement, String name, boolean bCheckAndFindFreeName) throws APIException;
	
	public boolean dumpXML(IRPModelElement me, String path) throws APIException;
	
	public boolean dumpXMLComplete(IRPModelElement me, String path) throws APIException;
	
	/**
	 * When bFullDump is true, the complete dump is written.
	 */
	public boolean dumpXML(IRPModelElement me, String path, boolean bFullDump) throws APIException;
	
	public boolean dumpXMLModelElement(IRPModelElement me, String path, boolean bCompleteWithOuterContext) throws APIException;
	
	/**
	 * This is the most general dump. bComplete, bCompleteSDs and bCompleteStatecharts select the
	 * complete dump and the complete sequence diagrams and statecharts, and the shorter overloads
	 * fix some of these flags.
	 */
	public boolean dumpXML(IRPModelElement me, String path, boolean bComplete, boolean bCompleteSDs, boolean bCompleteStatecharts) throws APIException;

	/**
	 * The X suffix marks that this takes a TStereotype rather than a stereotype name.
	 */
	public void addStereotypeX(IRPModelElement me, TStereotype stereotype) throws APIException;

	/**
	 * bOverwriteOnlyIfModified skips the write when the tag already holds the value; the overload
	 * without it uses a default.
	 */
	public IRPTag setTagValue(IRPModelElement me, String name, String value, boolean bOverwriteOnlyIfModified);

	public IRPTag setTagValue(IRPModelElement me, String name, String value);

	/**
	 * When bOverwriteOnlyIfModified is true, the write is skipped if the tag already holds the value.
	 */
	public IRPTag setBooleanTagValue(IRPModelElement me, String name, boolean value, boolean bOverwriteOnlyIfModified);

	public IRPTag setBooleanTagValue(IRPModelElement me, String name, boolean value);

	public void removeStereotypeX(IRPModelElement me, TStereotype stereotype) throws APIException;

	public boolean hasImplicitClass(IRPInstance me) throws APIException;

	public boolean isImplicitClass(IRPClassifier me) throws APIException;

	public boolean hasMetaClassX(IRPModelElement me, String metaClassQName) throws APIException;

	public boolean isClass(String qualifiedName ) throws APIException;

	public boolean isCodeTestCase(IRPOperation me) throws APIException;

	public boolean isFlowchartTestCase(IRPOperation me ) throws APIException;

	public boolean isPackage(String elementName) throws APIException;

	public boolean isSDTestCase(IRPOperation me) throws APIException;

	public boolean isStatechartTestCase(IRPOperation me) throws APIException;

	/**
	 * Tries to figure out if a given operation might be a test case regardless of the type.
	 */
	public boolean isTestRelatedOperation(IRPOperation me) throws APIException;

	/**
	 * Returns a boxed Boolean, unlike the other predicates, so callers must not assume a primitive
	 * result.
	 */
	public Boolean isOperationReturnVoid(IRPOperation op) throws APIException ; 

	/**
	 * @param sNameSUT		name of the SUT
	 */
	public boolean createTestCase(IRPModelElement container, TTestCaseKind kind, String sNameTA, Boolean isMapInstanceLines, String sNameSUT) throws APIException;

	public boolean isOperation(String qualifiedName) throws APIException;

	/**
	 * activates the Statechart testcase
	 * @param classifierQualifiedName
	 * @param sStatechartName
	 * @throws APIException 
	 */
	void setActiveStatechart(String classifierQualifiedName, String sStatechartName) throws APIException;
	/**
	 * These overloads take a class directly instead of a qualified name.
	 */
	void setActiveStatechart(IRPClass cls, String sStatechartName) throws APIException;

	/**
	 * activates the activity testcase
	 * @param classifierQualifiedName
	 * @param sADName
	 * @throws APIException 
	 */
	 void setActiveActivityDiagram(IRPClass cls, String sADName) throws APIException;
	void setActiveActivityDiagram(String classifierQualifiedName, String sADName) throws APIException ;
	
	/**
	 * activates a specific configuration
	 * @param configName
	 */
	void setActiveConfiguration(String configName) throws APIException ;
	/**
	 * Takes the configuration object instead of a configuration name.
	 */
	void setActiveConfiguration(IRPConfiguration conf) throws APIException;

	/**
	 * Overloads for each element kind that can sit inside a test architecture and resolve to its
	 * outermost TestPackage.
	 */
	IRPPackage getTestArchitectureOuterTestPackage( IRPClass element) throws APIException;
	IRPPackage getTestArchitectureOuterTestPackage( IRPComment element) throws APIException;
	IRPPackage getTestArchitectureOuterTestPackage( IRPOperation element) throws APIException;
	IRPPackage getTestArchitectureOuterTestPackage(IRPPackage element) throws APIException ;

	IRPOperation getTestCaseofTestScenario(IRPSequenceDiagram sd ) throws APIException;

	public String resolveResultContainerQualifiedNameForTestElement(IRPModelElement element) throws APIException;

	/**
	 * The companion above returns the qualified name of this container instead of the element.
	 */
	public IRPModelElement resolveResultContainerForTestElement(IRPModelElement element) throws APIException;

	/**
	 * These accessors declare no APIException, unlike most lookups in this interface.
	 */
	public IRPPackage getParentPackageOfClass( IRPClass cls);

	public IRPClass getParentClassOfOperation ( IRPOperation op );
	public IRPClass getParentClassOfComment ( IRPComment comment ); 

	public boolean isCompositeState(IRPState state);
	
	/**
	 * Writes for the selected element an assertions into the assertion attribute.
	 * @param sGUIDOfTestCase	GUID of the test case
	 * @param assertionIndex	0 = no assertion, 1 = costum assertion, 2 = classifer specific assertion
	 * @return					
	 * @throws APIException
	 */
	public boolean showAssertion(String sGUIDOfTestCase, Integer assertionIndex) throws APIException;
	
	/**
	 * Writes for the selected element an sequence diagram path into the Tag AsSD.path attribute.
	 * @param sGUIDOfTestCase	GUID of the test case
	 * @return					
	 * @throws APIException
	 */
	public boolean showAsSD(String sGUIDOfTestCase) throws APIException;
	/**
	 * Returns the hierarchical validated unique name with correct case sensitivity.
	 * @param op
	 * @return
	 */
	public String getFullPathName( IRPOperation op );

	/**
	 * Returns a list of all dependency-elements that indicate a final destination for a requirement traceability.
	 * @param theModElInFocus	the element that the link "hops" along the dependencies
	 * @return	return array IRPDependency
	 */
	public IRPDependency[] getNestedDependencies(IRPModelElement theModElInFocus) throws APIException;

	/**
	 * Returns the dependency from me that is named sDepName.
	 */
	public IRPDependency getDependencyYofX(IRPModelElement me, String sDepName );

	/**
	 * The HTML and XML variants for model coverage and test execution return separate controlled
	 * files for the same element.
	 */
	public IRPControlledFile getModelCoverageResultFileHTML(IRPModelElement me) throws APIException;
	
	public IRPControlledFile getModelCoverageResultFileXML(IRPModelElement me) throws APIException;
	
	public IRPControlledFile getTestExecutionResultFileHTML(IRPModelElement me) throws APIException;
	
	public IRPControlledFile getTestExecutionResultFileXML(IRPModelElement me) throws APIException;

	public boolean isOperationVisibilityPrivate(IRPOperation op);
	public boolean isOperationVisibilityProtected(IRPOperation op);
	public boolean isOperationVisibilityPublic(IRPOperation op);
	/**
	 * This predicate declares no APIException, like the visibility checks above it.
	 */
	public boolean isCleanTestArchitecture(IRPClass testcontext);
	
	/**
	 * Retrieve all TestContexts of a TestPackage. A TestPackage may have several TestContexts.
	 * 
	 * @param testPackage
	 * @return
	 * @throws APIException 
	 */
	public List<IRPClass> getAllTestContextsOfTestPackage(IRPPackage testPackage) throws APIException;

	/**
	 * Retrieve all TestCases of a TestContext. A TestContext may have several TestCases.
	 * 
	 * @param testContext
	 * @return
	 * @throws APIException 
	 */
	public List<IRPOperation> getAllTestCasesOfTestContext(IRPClass testContext) throws APIException;

	/**
	 * Retrieve all SUTs of a TestContext. A TestContext may have several SUTs.
	 * 
	 * @param testContext
	 * @return key = SUT name, value = interface class
	 * @throws APIException 
	 */
	public Map<String, IRPClassifier> getAllSUTsOfTestContext(IRPClass testContext) throws APIException;

	/**
	 * Retrieve all SUTInstances of a testContext. A TestContext may have several SUTInstances.
	 * 
	 * @param testContext
	 * @return
	 * @throws APIException 
	 */
	public List<TInstanceInformation> getAllSUTInstancesOfTestContext(IRPClass testContext) throws APIException;

	/**
	 * Retrieve all TestComponents of a TestContext. A TestContext may have several TestComponents.
	 * 
	 * @param testContext
	 * @return key = TestComponent name, value = interface class
	 * @throws APIException 
	 */
	public Map<String, IRPClassifier> getAllTestComponentsOfTestContext(IRPClass testContext) throws APIException;

	/**
	 * Retrieve all TestComponentInstances of a testContext. A TestContext may have several TestComponentInstances.
	 * 
	 * @param testContext
	 * @return
	 * @throws APIException 
	 */
	public List<TInstanceInformation> getAllTestComponentInstancesOfTestContext(IRPClass testContext) throws APIException;

	/**
	 * These two are meant to be called as a pair around the code being measured.
	 */
	public boolean startPerformanceMeasurement() throws APIException;
	public boolean finishPerformanceMeasurement() throws APIException;

	/**
	 * updates a IRPConstraint i.e. a SDMapping with the current Description of
	 * the SequenceDiagram
	 * 
	 * @param sdmapping
	 * @return true if successful
	 * @throws APIException 
	 */
	public boolean updateSDMappingDescription(IRPConstraint sdmapping) throws APIException;
	/**
	 * This overload finds the SDMapping by name first, then does the same update as the constraint
	 * overload.
	 */
	public boolean updateSDMappingDescription(String sdMappingName) throws APIException;

	/**
	 * Set an existing IRPConstraint to be the active SDMapping of the
	 * SequenceDiagram
	 * 
	 * @param sdmapping
	 * @return true if successful
	 * @throws APIException 
	 */
	public boolean setAsActiveSDMapping(IRPConstraint sdmapping) throws APIException;
	/**
	 * This overload finds the SDMapping by name first, then does the same as the constraint
	 * overload.
	 */
	public boolean setAsActiveSDMapping(String sdMappingName) throws APIException;

	/**
	 * Create a new Test Case from the given SD with a dedicated TestConfiguration.
	 * 
	 * @param sequenceDiagram
	 * @param testingConfig
	 * @return
	 * @throws APIException
	 */
	public boolean createTestCaseFromScenario(IRPSequenceDiagram sequenceDiagram, IRPConfiguration testingConfig) throws APIException;
	/**
	 * This overload takes the sequence diagram's qualified name and the configuration name, which
	 * must resolve first.
	 */
	public boolean createTestCaseFromScenario(String sdQualifiedName, String testingConfigName) throws APIException;
	
	/**
	 * Filters by IRPStereotype; the TStereotype overload resolves the registered stereotype first,
	 * and the one-argument form applies no filter.
	 */
	public IRPControlledFile[] getNestedControlledFiles(IRPModelElement me, IRPStereotype rhpStereotype) throws APIException;
	
	public IRPControlledFile[] getNestedControlledFiles(IRPModelElement theModElInFocus, TStereotype stereotype) throws APIException;
	
	public IRPControlledFile[] getNestedControlledFiles(IRPModelElement me)  throws APIException;
}
