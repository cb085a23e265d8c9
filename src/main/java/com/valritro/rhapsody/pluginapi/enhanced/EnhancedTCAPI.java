package com.valritro.rhapsody.pluginapi.enhanced;

import com.valritro.rhapsody.pluginapi.APIException;
import com.valritro.rhapsody.pluginapi.IAbstractStereotype;
import com.valritro.rhapsody.pluginapi.NotATestElementException;
import com.valritro.rhapsody.pluginapi.TCAPI;
import com.valritro.rhapsody.pluginapi.TLanguage;
import com.valritro.rhapsody.pluginapi.TStereotype;
import com.valritro.rhapsody.pluginapi.TStereotypesRhapsody;
import com.valritro.rhapsody.pluginapi.TTestingProfileStereotypesATG;
import com.valritro.rhapsody.pluginapi.TTestingProfileStereotypesTC;
import com.valritro.tcdev.foundations.utils.FileHelper;
import com.telelogic.rhapsody.core.IRPActor;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPAttribute;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPComment;
import com.telelogic.rhapsody.core.IRPComponent;
import com.telelogic.rhapsody.core.IRPConfiguration;
import com.telelogic.rhapsody.core.IRPConstraint;
import com.telelogic.rhapsody.core.IRPControlledFile;
import com.telelogic.rhapsody.core.IRPDependency;
import com.telelogic.rhapsody.core.IRPEvent;
import com.telelogic.rhapsody.core.IRPEventReception;
import com.telelogic.rhapsody.core.IRPFlowchart;
import com.telelogic.rhapsody.core.IRPHyperLink;
import com.telelogic.rhapsody.core.IRPInstance;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPModule;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPPackage;
import com.telelogic.rhapsody.core.IRPPort;
import com.telelogic.rhapsody.core.IRPProject;
import com.telelogic.rhapsody.core.IRPRelation;
import com.telelogic.rhapsody.core.IRPSequenceDiagram;
import com.telelogic.rhapsody.core.IRPState;
import com.telelogic.rhapsody.core.IRPStatechart;
import com.telelogic.rhapsody.core.IRPStereotype;
import com.telelogic.rhapsody.core.IRPTag;
import com.telelogic.rhapsody.core.IRPUnit;
import com.telelogic.rhapsody.core.IRPVariable;
import com.telelogic.rhapsody.core.RhapsodyRuntimeException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnhancedTCAPI extends TCAPI implements IEnhancedTCAPI {
	private static Logger	theLogger	= LoggerFactory.getLogger(EnhancedTCAPI.class);

	public static IEnhancedTCAPI getInstance() {
		return new EnhancedTCAPI();
	}

	@Override
	public void addStereotypeX(IRPModelElement me, TStereotype stereotype) throws APIException {
		if (me == null) throw new APIException("Parameter #1 (IRPModelElement) is null.");
		if (stereotype == null) throw new APIException("Parameter #2 (TStereotype) is null.");

		IRPStereotype irpStereotype = getRegisteredStereotype(stereotype);
		if (irpStereotype == null) {
			throw new APIException("Failed to resolve registered stereotype '" + stereotype.toString() + "' in model.");
		}
		me.addSpecificStereotype(irpStereotype);
	}

	/**
	 * This function removes all files and folders from the configuration-related directory of the
	 * file system.
	 * 
	 * @param configuration
	 * @return true if successful or if there is no such directory, false otherwise
	 */
	@Override
	public boolean cleanCodeForConfiguration(IRPConfiguration configuration) {
		final String sConfigurationFolder = configuration.getPath(1);
		Path path = Paths.get(sConfigurationFolder);
		final File file = path.toFile();

		if (!file.exists() || !file.isDirectory()) {
			return true;
		}

		try {
			FileHelper.purgeDirectory(file);
			return true;
		}
		catch(Exception e) {}

		return false;

	}

	@Override
	public boolean createGreyBoxSUT(IRPClass cl, IRPConfiguration config) throws APIException {
		checkParamNotNull(1, cl);
		checkParamNotNull(2, config);

		getActiveRhapsodyProject().setActiveConfiguration(config);
		cl.highLightElement();
		return runHelper("Create Greybox SUT");
	}

	private void assertIRPElementResolved(IRPModelElement me, String sQName) throws APIException {
		if (me == null) {
			throw new APIException("Failed to resolve model element '" + sQName + "'");
		}
	}

	@Override
	public boolean createGreyBoxSUT(String sQNameSUT, String sQNameConfiguration) throws APIException {

		checkParamNotNull(1, sQNameSUT);
		checkParamNotNull(2, sQNameConfiguration);

		IRPConfiguration config = findIRPConfigurationByQName(sQNameConfiguration);
		assertIRPElementResolved(config, sQNameConfiguration);

		IRPModelElement me = findIRPModelElementByQName(sQNameSUT);
		assertIRPElementResolved(me, sQNameSUT);

		// Class is tested before Object/Module because an instance would fail the IRPClass cast.
		if (hasMetaClassX(me, "Class")) {
			return createGreyBoxSUT((IRPClass)me, config);
		}
		else if (hasMetaClassX(me, "Object") || hasMetaClassX(me, "Module")) {
			return createGreyBoxSUT((IRPInstance)me, config);
		}

		throw new APIException("Model element '" + sQNameSUT + "' is of non supported metaclass '" + me.getMetaClass()
				+ "'");
	}

	@Override
	public boolean createGreyBoxSUT(IRPInstance instance, IRPConfiguration config) throws APIException {

		checkParamNotNull(1, instance);
		checkParamNotNull(2, config);

		getActiveRhapsodyProject().setActiveConfiguration(config);
		instance.highLightElement();
		return runHelper("Create Greybox SUT");
	}

	@Override
	public boolean createReplacementTestComponent(IRPClassifier cl, IRPConfiguration config) throws APIException {
		checkParamNotNull(1, cl);
		checkParamNotNull(2, config);

		getActiveRhapsodyProject().setActiveConfiguration(config);
		cl.highLightElement();
		return runHelper("Create Replacement TestComponent");
	}

	@Override
	public boolean createReplacementTestComponent(String sQNameTC, String sQNameConfiguration) throws APIException {
		checkParamNotNull(1, sQNameTC);
		checkParamNotNull(2, sQNameConfiguration);

		IRPConfiguration config = findIRPConfigurationByQName(sQNameConfiguration);
		assertIRPElementResolved(config, sQNameConfiguration);

		IRPModelElement me = findIRPModelElementByQName(sQNameTC);
		assertIRPElementResolved(me, sQNameTC);

		IRPClassifier cl = null;
		IRPInstance inst = null;

		// Any classifier is accepted here, while instances must be Object or Module.
		if (IRPClassifier.class.isInstance(me)) {
			cl = (IRPClassifier)me;
		}
		else if (hasMetaClassX(me, "Object") || hasMetaClassX(me, "Module")) {
			inst = (IRPInstance)me;
		}
		else {
			throw new APIException("Model element '" + sQNameTC + "' is of non supported metaclass '"
					+ me.getMetaClass() + "'");
		}

		if (cl != null) {
			return createReplacementTestComponent(cl, config);
		}
		else if (inst != null) {
			return createReplacementTestComponent(inst, config);
		}
		throw new APIException("Corrupt data.");
	}

	@Override
	public boolean createReplacementTestComponent(IRPInstance instance, IRPConfiguration config) throws APIException {
		checkParamNotNull(1, instance);
		checkParamNotNull(2, config);

		getActiveRhapsodyProject().setActiveConfiguration(config);
		instance.highLightElement();
		return runHelper("Create Replacement TestComponent");
	}

	/**
	 * Parameters are joined as "kind ;; TA ;; SUT ;; map". Null parts stay empty but keep their
	 * separators, for example "K ;; TA1 ;;  ;; 1".
	 */
	@Override
	public boolean createTestCase(final IRPModelElement element, final TTestCaseKind testcaseKind, final String sNameTA,
			final Boolean isMapInstanceLines, final String sNameSUT) throws APIException {

		element.highLightElement();
		String sParameter = "";
		if (testcaseKind != null) {
			sParameter += testcaseKind.toString();
		}
		sParameter += " ;; ";
		// add TA name
		if (sNameTA != null) {
			sParameter += sNameTA;
		}
		sParameter += " ;; ";
		// add SUT name
		if (sNameSUT != null) {
			sParameter += sNameSUT;
		}
		sParameter += " ;; ";

		if (isMapInstanceLines != null) {
			if (isMapInstanceLines) {
				sParameter += "1";
			}
			else {
				sParameter += "0";
			}
		}

		return runHelperWithParameters("Create TestCase...", sParameter);
	}

	@Override
	public boolean dumpXML(IRPModelElement me, String filename) throws APIException {
		return dumpXML(me, filename, false);
	}

	@Override
	public boolean dumpXMLComplete(IRPModelElement me, String filename) throws APIException {
		return dumpXML(me, filename, true);
	}

	@Override
	public boolean dumpXML(IRPModelElement me, String filename, boolean bFullDump) throws APIException {
		return dumpXML(me, filename, bFullDump, true, false);
	}

	/**
	 * This method dumps the given ModelElement 'me' in XML format to the filename 'filename'.<br>
	 */
	@Override
	public boolean dumpXMLModelElement(final IRPModelElement me, final String filename,
			final boolean bCompleteWithOuterContext) throws APIException {

		boolean bRet = true;

		// source file of the generated xml file
		String sProjectName = getActiveRhapsodyProject().getName();
		sProjectName += "RTC.tmp";

		String sName = me.getFullPathName();
		if (sName.length() == 0) {
			sName = me.getName();
		}
		sName = sName.replace("::", ".");
		String sSourceFile = sProjectName + "/" + sName + ".xml";
		Path srcpath = Paths.get(getActiveRhapsodyProject().getCurrentDirectory());
		srcpath = srcpath.resolve(sSourceFile);

		// remove old file in rtc folder
		File f = srcpath.toFile();
		if (f.exists()) {
			if (!f.delete()) {
				bRet = false;
			}
		}

		me.highLightElement();
		if (bCompleteWithOuterContext) {
			runHelper("Dump ModelElement to XML (Complete)");
		}
		else {
			runHelper("Dump ModelElement to XML");
		}

		// copy to filename
		Path destpath = Paths.get(filename);
		try {
			Files.copy(srcpath, destpath);
		}
		catch(IOException e) {
			theLogger.error("Failed to dump element '{}' to '{}': {}", me.getFullPathName(), filename, e.getMessage());
			bRet = false;
		}
		return bRet;
	}

	/**
	 * This method dumps the given ModelElement 'me' in XML format to the filename 'filename'.<br>
	 * The dump mode is determined by the kind of test element and the parameters bComplete,
	 * bCompleteSDs and bCompleteStatecharts.
	 */
	@Override
	public boolean dumpXML(IRPModelElement me, String filename, boolean bComplete, boolean bCompleteSDs,
			boolean bCompleteStatecharts) throws APIException {

		boolean bRet = true;

		// source file of the generated xml file
		String sProjectName = getActiveRhapsodyProject().getName();
		sProjectName += "RTC.tmp";

		String sName = me.getFullPathName();
		sName = sName.replace("::", ".");
		String sSourceFile = sProjectName + "/" + sName + ".xml";
		Path srcpath = Paths.get(getActiveRhapsodyProject().getCurrentDirectory());
		srcpath = srcpath.resolve(sSourceFile);

		// remove old file in rtc folder
		File f = srcpath.toFile();
		if (f.exists()) {
			if (!f.delete()) {
				bRet = false;
			}
		}

		String sParameters = "";
		if (bCompleteSDs) {
			sParameters = "1";
		}
		else {
			sParameters = "0";
		}

		sParameters += " ;; ";

		if (bCompleteStatecharts) {
			sParameters += "1";
		}
		else {
			sParameters += "0";
		}

		me.highLightElement();
		if (isTestCase(me)) {
			if (bComplete) {
				bRet = runHelperWithParameters("Dump TestCase to XML (Complete)", sParameters);
			}
			else {
				bRet = runHelperWithParameters("Dump TestCase to XML", sParameters);
			}
		}
		else if (isTestContext(me)) {
			if (bComplete) {
				bRet = runHelperWithParameters("Dump TestContext to XML (Complete)", sParameters);
			}
			else {
				bRet = runHelperWithParameters("Dump TestContext to XML", sParameters);
			}
		}
		else if (isTestPackage(me)) {
			if (bComplete) {
				bRet = runHelperWithParameters("Dump TestPackage to XML (Complete)", sParameters);
			}
			else {
				bRet = runHelperWithParameters("Dump TestPackage to XML", sParameters);
			}
		}
		else {
			if (bComplete) {
				bRet = runHelperWithParameters("Dump ModelElement to XML (Complete)", sParameters);
			}
			else {
				bRet = runHelperWithParameters("Dump ModelElement to XML", sParameters);
			}
		}

		// Copies only after a successful helper run. A failed delete of the old temp file still
		// leaves bRet false unless the helper result overwrites it.
		if (!bRet) {
			theLogger.error("Failed to dump element '{}' to '{}'.", me.getFullPathName(), filename);
		}
		else {

			// copy to filename
			Path destpath = Paths.get(filename);
			try {
				Files.copy(srcpath, destpath);
			}
			catch(IOException e) {
				theLogger.error("Failed copy xml dump '{}' to '{}'.", me.getFullPathName(), filename, e);
				bRet = false;
			}
		}
		return bRet;
	}

	@Override
	public void enableXMLResults() throws APIException {

		IRPApplication app = getRhapsodyApplication();
		if (app == null) {
			throw new APIException("Failed to resolve Rhapsody application");
		}

		IRPProject prj = getActiveRhapsodyProject();
		if (prj == null) {
			throw new APIException("Failed to resolve Rhapsody active project");
		}

		prj.highLightElement();
		try {
			app.runHelper("Create XML Results");
		}
		catch(RhapsodyRuntimeException e) {
			String sErrorMessage = app.getErrorMessage();
			throw new APIException("RhapsodyRuntimeException occurred.\nException message: " + e.getMessage()
					+ "\nError message: " + sErrorMessage);
		}
	}

	@Override
	public IRPComponent findIRPComponentByQName(final String sName) throws APIException {
		try {
			IRPPackage ownerPkg = null;
			String sName2 = sName.replace("::", ".");
			int nPos = sName2.lastIndexOf(".");
			if (nPos == -1) {
				ownerPkg = getActiveRhapsodyProject();
			}
			else {
				String sOwnerPackageName = sName2.substring(0, nPos);
				sName2 = sName2.substring(nPos + 1);
				ownerPkg = findIRPPackageByQName(sOwnerPackageName);
			}
			return getNestedComponent(ownerPkg, sName2);
		}
		catch(Exception e) {
			throw new APIException(e);
		}
	}

	/**
	 * A configuration is represented by its qualified name, i.e. its fullpathname.
	 * 
	 * @param sName
	 * @return IRPConfiguration object or null
	 * @throws APIException
	 */
	@Override
	public IRPConfiguration findIRPConfigurationByQName(String sName) throws APIException {
		try {
			IRPComponent ownerComponent = null;

			sName = sName.replace("::", ".");
			int nPos = sName.lastIndexOf('.');
			if (nPos == -1) {
				throw new APIException("Configuration '" + sName + "' has no owner.");
			}

			String sOwnerComponentName = sName.substring(0, nPos);
			sName = sName.substring(nPos + 1);

			ownerComponent = findIRPComponentByQName(sOwnerComponentName);

			return getNestedConfiguration(ownerComponent, sName);
		}
		catch(Exception e) {
			throw new APIException(e);
		}
	}

	@Override
	public IRPClass findIRPClassByQName(final String sName) throws APIException {
		try {
			return (IRPClass)findIRPModelElementByQName(sName, "Class");
		}
		catch(APIException e) {
			throw e;
		}
		catch(Exception e) {
			throw new APIException(e);
		}
	}

	@Override
	public IRPModelElement findIRPModelElementByGUID(final String sGUID) throws APIException {
		return _findIRPModelElementByGUID(sGUID);
	}

	/**
	 * Linear scan over every nested element of the project, comparing full path names after
	 * normalising "." to "::". It returns the first exact match or null, so its cost grows with
	 * model size.
	 */
	@Override
	public IRPModelElement findIRPModelElementByQName(final String sName) throws APIException {
		IRPProject project;
		String sTmpName;
		IRPModelElement tmpMe;
		IRPCollection coll;
		IRPModelElement me;
		String sName2 = sName;
		try {
			project = getActiveRhapsodyProject();
			if (project == null) throw new APIException("No active project");

			sName2 = sName2.replace(".", "::");
			coll = project.getNestedElementsRecursive();
			me = null;
			for (int nIndex = 1; me == null && nIndex <= coll.getCount(); ++nIndex) {
				tmpMe = (IRPModelElement)coll.getItem(nIndex);
				sTmpName = tmpMe.getFullPathName().replace(".", "::");
				if (sTmpName.compareTo(sName2) == 0) {
					me = tmpMe;
				}
			}
			return me;
		}
		catch(RhapsodyRuntimeException e) {
			throw new APIException(e);
		}
	}

	/**
	 * This method finds a ModelElement based on its QName and its metaclass sMetaClass.<br>
	 * An empty name with the metaclass 'Package' or 'Project' resolves to the active project.
	 */
	@Override
	public IRPModelElement findIRPModelElementByQName(final String sName, final String sMetaClass) throws APIException {

		try {
			IRPProject project = getActiveRhapsodyProject();
			// An empty name with metaclass Package or Project is treated as the project root,
			// which makes findIRPComponentByQName work for unqualified names.
			if (sName.isEmpty() && (sMetaClass.compareTo("Package") == 0 || sMetaClass.compareTo("Project") == 0)) {
				return project;
			}
			return project.findElementsByFullName(sName, sMetaClass);
		}
		catch(Exception e) {
			throw new APIException(e);
		}
	}

	@Override
	public IRPOperation findIRPOperationByQName(final String sName) throws APIException {
		try {
			return (IRPOperation)findIRPModelElementByQName(sName, "Operation");
		}
		catch(Exception e) {
			throw new APIException(e);
		}
	}

	@Override
	public IRPPackage findIRPPackageByQName(final String sName) throws APIException {
		try {
			return (IRPPackage)findIRPModelElementByQName(sName, "Package");
		}
		catch(Exception e) {
			throw new APIException(e);
		}
	}

	/**
	 * Finish the time measurement for the current active test case
	 * 
	 * @return if the function was executed successfully or if the OpenAPI function call fails
	 *         because of a code exception
	 */
	@Override
	public boolean finishPerformanceMeasurement() throws APIException {
		getActiveRhapsodyProject().highLightElement();
		// Helper errors reported as RhapsodyRuntimeException become false instead of an exception.
		try {
			return runHelperNoCatch("End Performance Measurement (TestConductor)");
		}
		catch(com.telelogic.rhapsody.core.RhapsodyRuntimeException e) {
			return false;
		}
	}

	@Override
	public Path getActiveConfigurationFileSystemFolderPath() throws APIException {
		IRPConfiguration config = getActiveRhapsodyProject().getActiveConfiguration();
		final String sConfigPath = config.getPath(1);
		return Paths.get(sConfigPath);
	}

	/**
	 * This method collects all SUT embeddedparts. The name of the embedded part is the key for the
	 * returned map while the type of the embedded part is the value.
	 * 
	 * @param testcontext
	 * @return Map of pair(part name, part type)
	 * @throws APIException
	 */
	@Override
	public Map<String, IRPClassifier> getAllSUTsOfTestContext(final IRPClass testcontext) throws APIException {

		checkParamNotNull(1, testcontext);

		Map<String, IRPClassifier> resultmap = new HashMap<String, IRPClassifier>();

		IRPModelElement me;

		Iterator<IRPModelElement> itME = testcontext.getNestedElements().toList().iterator();
		while (itME.hasNext()) {
			me = itME.next();

			if (hasMetaClassX(me, "Object")) {
				if (hasStereotypeX(me, TTestingProfileStereotypesTC.SUT)) {
					IRPInstance part = (IRPInstance)me;
					IRPClassifier classifier = part.getOtherClass();
					resultmap.put(part.getName(), classifier);
				}
			}
			else if (hasMetaClassX(me, "AssociationEnd")) {
				if (hasStereotypeX(me, TTestingProfileStereotypesTC.instantiated)) {
					IRPDependency[] aDeps = getNestedDependencies(me, TTestingProfileStereotypesTC.usedSUTObject);
					if (aDeps.length == 1) {
						IRPRelation relation = (IRPRelation)me;
						IRPClassifier classifier = relation.getOtherClass();
						resultmap.put(relation.getName(), classifier);
					}

					else if (aDeps.length > 1) {
						throw new APIException("Invalid test architecture: TestContext '"
								+ testcontext.getFullPathName() + "' has association end '" + me.getName()
								+ "' with more than one <<usedSUTObject>> dependencies.");
					}
				}
			}
		}

		return resultmap;
	}

	/**
	 * This method collects all SUT instances of a TestContext, i.e. SUT parts and instantiated
	 * association ends with a &lt;&lt;usedSUTObject&gt;&gt; dependency.
	 * 
	 * @param testcontext
	 * @return List of {@link TInstanceInformation}
	 * @throws APIException
	 */
	@Override
	public List<TInstanceInformation> getAllSUTInstancesOfTestContext(final IRPClass testcontext) throws APIException {

		if (testcontext == null) {
			throw new APIException("Parameter testcontext (#1) is null.");
		}

		List<TInstanceInformation> resultlist = new LinkedList<TInstanceInformation>();

		IRPModelElement me;
		IRPModelElement irpMeTarget;

		Iterator<IRPModelElement> itME = testcontext.getNestedElements().toList().iterator();
		while (itME.hasNext()) {
			me = itME.next();
			if (hasMetaClassX(me, "Object")) {
				if (hasStereotypeX(me, TTestingProfileStereotypesTC.SUT)) {
					IRPInstance part = (IRPInstance)me;
					IRPClassifier classifier = part.getOtherClass();

					boolean bIsReference = isEmbeddable(classifier);
					TInstanceInformation instanceinformation = new TInstanceInformation(part.getName(), part,
							bIsReference);
					resultlist.add(instanceinformation);
				}
			}
			else if (hasMetaClassX(me, "AssociationEnd")) {
				if (hasStereotypeX(me, TTestingProfileStereotypesTC.instantiated)) {
					IRPDependency[] aDeps = getNestedDependencies(me, TTestingProfileStereotypesTC.usedSUTObject);
					if (aDeps.length == 1) {

						// Get target model element
						irpMeTarget = aDeps[0].getDependsOn();
						if (IRPInstance.class.isInstance(irpMeTarget)) {
							IRPRelation relation = (IRPRelation)me;

							boolean bIsReference = isImplementedAsReference(relation);
							TInstanceInformation instanceinformation = new TInstanceInformation(relation.getName(),
									(IRPInstance)irpMeTarget, bIsReference);
							resultlist.add(instanceinformation);
						}
					}

					else if (aDeps.length > 1) {
						throw new APIException("Invalid test architecture: TestContext '"
								+ testcontext.getFullPathName() + "' has association end '" + me.getName()
								+ "' with more than one <<usedSUTObject>> dependencies.");
					}
				}
			}
		}

		return resultlist;
	}

	/**
	 * This method returns all operations of the TestContext that have the stereotype
	 * &lt;&lt;TestCase&gt;&gt;.
	 * 
	 * @param testcontext
	 * @return List of &lt;&lt;TestCase&gt;&gt; operations
	 */
	@Override
	public List<IRPOperation> getAllTestCasesOfTestContext(final IRPClass testcontext) throws APIException {
		List<IRPOperation> listTestCases = new LinkedList<IRPOperation>();
		IRPOperation op;

		Iterator<IRPOperation> itOp = testcontext.getOperations().toList().iterator();
		while (itOp.hasNext()) {
			op = itOp.next();
			if (hasStereotypeX(op, TTestingProfileStereotypesTC.TestCase)) {
				listTestCases.add(op);
			}
		}
		return listTestCases;
	}

	/**
	 * This method collects all TestComponent embeddedparts. The name of the embedded part is the
	 * key for the returned map while the type of the embedded part is the value.
	 * 
	 * @param testcontext
	 * @return Map of pair(part name, part type)
	 * @throws APIException
	 */
	@Override
	public Map<String, IRPClassifier> getAllTestComponentsOfTestContext(final IRPClass testcontext)
			throws APIException {

		checkParamNotNull(1, testcontext);

		Map<String, IRPClassifier> resultmap = new HashMap<String, IRPClassifier>();

		IRPModelElement me;

		Iterator<IRPModelElement> itME = testcontext.getNestedElements().toList().iterator();
		while (itME.hasNext()) {
			me = itME.next();

			if (hasMetaClassX(me, "Object")) {
				if (hasStereotypeX(me, TTestingProfileStereotypesTC.TestComponentInstance)) {
					IRPInstance part = (IRPInstance)me;
					IRPClassifier classifier = part.getOtherClass();
					resultmap.put(part.getName(), classifier);
				}
			}
			else if (hasMetaClassX(me, "AssociationEnd")) {
				if (hasStereotypeX(me, TTestingProfileStereotypesTC.instantiated)) {
					IRPDependency[] aDeps = getNestedDependencies(me, TTestingProfileStereotypesTC.usedTestComponentObject);
					if (aDeps.length == 1) {
						IRPRelation relation = (IRPRelation)me;
						IRPClassifier classifier = relation.getOtherClass();
						resultmap.put(relation.getName(), classifier);
					}

					else if (aDeps.length > 1) {
						throw new APIException("Invalid test architecture: TestContext '"
								+ testcontext.getFullPathName() + "' has association end '" + me.getName()
								+ "' with more than one <<usedSUTObject>> dependencies.");
					}
				}
			}
		}

		return resultmap;
	}

	/**
	 * This method returns all TestComponent instances of a TestContext.
	 * 
	 * @param testcontext
	 * @return List of {@link TInstanceInformation}
	 * @throws APIException
	 *             if testcontext is null, or if a TestComponentAssociationEnd references more than
	 *             one targets.
	 * 
	 */
	@Override
	public List<TInstanceInformation> getAllTestComponentInstancesOfTestContext(final IRPClass testcontext)
			throws APIException {

		checkParamNotNull(1, testcontext);

		List<TInstanceInformation> resultlist = new LinkedList<TInstanceInformation>();

		IRPModelElement me;
		IRPModelElement irpMeTarget;

		Iterator<IRPModelElement> itME = testcontext.getNestedElements().toList().iterator();
		while (itME.hasNext()) {
			me = itME.next();
			if (hasMetaClassX(me, "Object")) {
				if (hasStereotypeX(me, TTestingProfileStereotypesTC.TestComponentInstance)) {
					IRPInstance part = (IRPInstance)me;
					IRPClassifier classifier = part.getOtherClass();

					boolean bIsReference = isEmbeddable(classifier);
					TInstanceInformation instanceinformation = new TInstanceInformation(part.getName(), part,
							bIsReference);
					resultlist.add(instanceinformation);
				}
			}
			else if (hasMetaClassX(me, "AssociationEnd")) {
				if (hasStereotypeX(me, TTestingProfileStereotypesTC.instantiated)) {
					IRPDependency[] aDeps = getNestedDependencies(me, TTestingProfileStereotypesTC.usedTestComponentObject);
					if (aDeps.length == 1) {

						// Get target model element
						irpMeTarget = aDeps[0].getDependsOn();
						if (IRPInstance.class.isInstance(irpMeTarget)) {
							IRPRelation relation = (IRPRelation)me;

							boolean bIsReference = isImplementedAsReference(relation);
							TInstanceInformation instanceinformation = new TInstanceInformation(relation.getName(),
									(IRPInstance)irpMeTarget, bIsReference);
							resultlist.add(instanceinformation);
						}
					}

					else if (aDeps.length > 1) {
						throw new APIException("Invalid test architecture: TestContext '"
								+ testcontext.getFullPathName() + "' has association end '" + me.getName()
								+ "' with more than one <<usedSUTObject>> dependencies.");
					}
				}
			}
		}

		return resultlist;
	}

	/**
	 * Recurses only into sub-packages that themselves carry the TestPackage stereotype. Contexts
	 * of the direct package come first, then those of each sub-package in collection order.
	 */
	@Override
	public List<IRPClass> getAllTestContextsOfTestPackage(final IRPPackage testpackage) throws APIException {

		checkParamNotNull(1, testpackage);

		List<IRPClass> list = new LinkedList<IRPClass>();

		List<IRPClassifier> listClassifiers = testpackage.getClasses().toList();
		for (IRPClassifier classifier : listClassifiers) {
			if (IRPClass.class.isInstance(classifier)) {
				IRPClass clazz = (IRPClass)classifier;
				if (hasStereotypeX(clazz, TTestingProfileStereotypesTC.TestContext)) {
					list.add(clazz);
				}
			}
		}

		IRPCollection collPackages = testpackage.getPackages();
		if (collPackages.getCount() > 0) {
			Iterator<IRPPackage> itPackage = collPackages.toList().iterator();
			IRPPackage pkg;
			List<IRPClass> sublist;
			while (itPackage.hasNext()) {
				pkg = itPackage.next();
				if (hasStereotypeX(pkg, getRegisteredStereotype(TTestingProfileStereotypesTC.TestPackage), true)) {
					sublist = getAllTestContextsOfTestPackage(pkg);
					list.addAll(sublist);
				}
			}
		}

		return list;
	}

	/**
	 * The method provides a IRPHyperlink object which refers to the code coverage result file of
	 * the TestCase, TestContext, TestSet or TestPackage represented by the given model element.
	 * 
	 * @param testelement
	 * @return IRPHyperlink object
	 * @throws APIException
	 */
	@Override
	public IRPHyperLink getCodeCoverageResult(IRPModelElement testelement) throws APIException {

		IRPHyperLink hyperlink = null;
		IRPConfiguration config;
		if (isTestCase(testelement)) {
			IRPOperation op = (IRPOperation)testelement;
			config = getTestingConfigurationOfTestCase(op);
			hyperlink = getCodeCoverageResultForConfig(op, config);
		}
		else if (isTestSet(testelement)) {
			IRPComment cmt = (IRPComment)testelement;
			config = getTestingConfigurationOfTestSet(cmt);
			hyperlink = getCodeCoverageResultForConfig(cmt, config);
		}
		else if (isTestContext(testelement)) {
			IRPClass cl = (IRPClass)testelement;
			config = getTestingConfigurationOfTestContext(cl);
			hyperlink = getCodeCoverageResultForConfig(cl, config);
		}
		else if (isTestPackage(testelement)) {
			hyperlink = getCodeCoverageResultForConfig(testelement, null);
		}
		else {
			throw new NotATestElementException(testelement.getFullPathName());
		}

		return hyperlink;
	}

	/**
	 * Returns the path of the code coverage result file of the given test element.
	 * 
	 * @param testelement
	 * @param bMakeFileURLAbsolute
	 * 
	 * @return path to coverage result
	 * @throws APIException
	 */
	@Override
	public Path getCodeCoverageResultFilePath(IRPModelElement testelement, boolean bMakeFileURLAbsolute)
			throws APIException {

		if (testelement instanceof IRPOperation) {
			IRPOperation testcase = (IRPOperation)testelement;
			return super.getCodeCoverageResultFilePath(testcase, bMakeFileURLAbsolute);
		}
		else if (testelement instanceof IRPComment) {
			IRPComment testset = (IRPComment)testelement;
			return super.getCodeCoverageResultFilePath(testset, bMakeFileURLAbsolute);
		}
		else if (testelement instanceof IRPClass) {
			IRPClass testcontext = (IRPClass)testelement;
			return super.getCodeCoverageResultFilePath(testcontext, bMakeFileURLAbsolute);
		}
		else if (testelement instanceof IRPPackage) {
			IRPPackage testpackage = (IRPPackage)testelement;
			return super.getCodeCoverageResultFilePath(testpackage, bMakeFileURLAbsolute);
		}
		else {
			throw new NotATestElementException(testelement.getFullPathName());
		}
	}

	/**
	 * For a given package, class, actor, operation, event, event reception or variable the method
	 * returns the name of the corresponding code element depending on the kind of the given
	 * element.<br>
	 * For C++ classes the returned name takes the postfix '_C' into account if the class is an
	 * implicit class.<br>
	 * Furthermore, the method takes the ImplementationName properties of attributes and operations
	 * into account.
	 * 
	 * @param irpMe
	 * @return name of the code element
	 */
	@Override
	public String getCodeName(final IRPModelElement irpMe) throws APIException {
		String sCodeName;
		if (IRPPackage.class.isInstance(irpMe)) {
			IRPPackage irpPackage = (IRPPackage)irpMe;
			sCodeName = getCodeNameForPackage(irpPackage);
		}
		else if (IRPClass.class.isInstance(irpMe) || IRPActor.class.isInstance(irpMe)) {
			IRPClassifier irpClassifier = (IRPClassifier)irpMe;
			sCodeName = getCodeNameForClassifier(irpClassifier);
		}
		else if (IRPOperation.class.isInstance(irpMe)) {
			IRPOperation irpOp = (IRPOperation)irpMe;
			sCodeName = getCodeNameForOperation(irpOp);
		}
		else if (IRPEvent.class.isInstance(irpMe)) {
			IRPEvent irpEvent = (IRPEvent)irpMe;
			sCodeName = getCodeNameForEvent(irpEvent);
		}
		else if (IRPEventReception.class.isInstance(irpMe)) {
			IRPEventReception irpEvRec = (IRPEventReception)irpMe;
			sCodeName = getCodeNameForEvent(irpEvRec.getEvent());
		}
		else if (IRPVariable.class.isInstance(irpMe)) {
			IRPVariable irpVar = (IRPVariable)irpMe;
			sCodeName = getCodeNameForVariable(irpVar);
		}
		else {
			throw new APIException("This function does not support '" + irpMe.getClass().getName() + "'");
		}
		return sCodeName;
	}

	@Override
	public IRPDependency getDependencyYofX(IRPModelElement me, String sDepName) {
		IRPDependency dep;

		Iterator<IRPDependency> it = me.getDependencies().toList().iterator();
		while (it.hasNext()) {
			dep = it.next();
			if (dep.getName().compareTo(sDepName) == 0) {
				return dep;
			}
		}

		return null;
	}

	private boolean isSXF(IRPConfiguration irpConfig) throws APIException {
		boolean bIsSXF = hasStereotypeX(irpConfig, TStereotypesRhapsody.SXF);
		if (bIsSXF == false) {
			IRPComponent comp = irpConfig.getItsComponent();
			return hasStereotypeX(comp, TStereotypesRhapsody.SXF);
		}
		return bIsSXF;
	}

	private boolean isMicroCButNotSMXF(IRPConfiguration irpConfig) throws APIException {
		return hasStereotypeX(irpConfig, TStereotypesRhapsody.MainLoopConfiguration);
	}

	private boolean isSMXF(IRPConfiguration irpConfig) throws APIException {
		return hasStereotypeX(irpConfig, TStereotypesRhapsody.SMXFConfiguration);
	}

	/**
	 * The checks run in this order: SMXF first, then SXF on the configuration or its component,
	 * then MXF (main-loop configuration). OXF is the fallback, so a configuration matching several
	 * stereotypes takes the earliest match.
	 */
	@Override
	public TFrameworkKind getFrameworkKind(IRPConfiguration irpConfig) throws APIException {
		if (isSMXF(irpConfig)) {
			return TFrameworkKind.SMXF;
		}
		else if (isSXF(irpConfig)) {
			return TFrameworkKind.SXF;
		}
		else if (isMicroCButNotSMXF(irpConfig)) {
			return TFrameworkKind.MXF;
		}
		else {
			return TFrameworkKind.OXF;
		}
	}

	/**
	 * Replaces the trailing operation name in the operation's full path with its signature.
	 */
	@Override
	public String getFullPathName(IRPOperation operation) {
		String s = operation.getFullPathName();
		s = s.substring(0, s.length() - operation.getName().length());
		s += operation.getSignatureNoArgNames();
		return s;
	}

	/**
	 * Get the 'modelcoverageresult.html' file of a given ModelElement.<br>
	 * Supported ModelElements:
	 * <ul>
	 * <li>TestCase
	 * <li>TestSet
	 * <li>TestContext
	 * <li>TestPackage
	 * 
	 * @param me
	 * @return IRPControlledFile object
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getModelCoverageResultFileHTML(IRPModelElement me) throws APIException {
		IRPControlledFile modelcoveragefileHTML = null;
		if (me instanceof IRPOperation) {
			IRPOperation op = (IRPOperation)me;
			IRPConfiguration config = getTestingConfigurationOfTestCase(op);
			modelcoveragefileHTML = getModelCoverageResultForConfig(op, config, ".html");
		}
		else if (me instanceof IRPComment) {
			IRPComment cmt = (IRPComment)me;
			IRPConfiguration config = getTestingConfigurationOfTestSet(cmt);
			modelcoveragefileHTML = getModelCoverageResultForConfig(cmt, config, ".html");
		}
		else if (me instanceof IRPClass) {
			IRPClass cl = (IRPClass)me;
			IRPConfiguration config = getTestingConfigurationOfTestContext(cl);
			modelcoveragefileHTML = getModelCoverageResultForConfig(cl, config, ".html");
		}
		else if (me instanceof IRPPackage) {
			IRPPackage pkg = (IRPPackage)me;
			modelcoveragefileHTML = getModelCoverageResultForConfig(pkg, null, ".html");
		}
		else {
			throw new NotATestElementException(me.getFullPathName());
		}

		return modelcoveragefileHTML;
	}

	/**
	 * Get the 'modelcoverageresult.xml' file of a given ModelElement.<br>
	 * Supported ModelElements:
	 * <ul>
	 * <li>TestCase
	 * <li>TestSet
	 * <li>TestContext
	 * 
	 * @param me
	 * @return IRPControlledFile object
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getModelCoverageResultFileXML(IRPModelElement me) throws APIException {
		if (me instanceof IRPOperation) {
			IRPOperation op = (IRPOperation)me;
			IRPConfiguration config = getTestingConfigurationOfTestCase(op);
			return getModelCoverageResultForConfig(op, config, ".xml");
		}
		if (me instanceof IRPComment) {
			IRPComment cmt = (IRPComment)me;
			IRPConfiguration config = getTestingConfigurationOfTestSet(cmt);
			return getModelCoverageResultForConfig(cmt, config, ".xml");
		}
		if (me instanceof IRPClass) {
			IRPClass cl = (IRPClass)me;
			IRPConfiguration config = getTestingConfigurationOfTestContext(cl);
			return getModelCoverageResultForConfig(cl, config, ".xml");
		}
		throw new APIException("Element " + me.getFullPathName() + " is neither TestCase, TestSet nor TestContext.");
	}

	@Override
	public IRPControlledFile[] getNestedControlledFiles(IRPModelElement elt) throws APIException {

		try {
			IRPCollection coll = elt.getControlledFiles();
			// Rhapsody collections are 1-based, hence the index shift into the 0-based array.
			IRPControlledFile[] aIrpCF = new IRPControlledFile[coll.getCount()];
			IRPControlledFile irpCF;
			for (int nIndex = 1; nIndex <= coll.getCount(); ++nIndex) {
				irpCF = (IRPControlledFile)coll.getItem(nIndex);
				aIrpCF[nIndex - 1] = irpCF;
			}
			return aIrpCF;
		}
		catch(Exception e) {
			throw new APIException(e);
		}
	}

	@Override
	public IRPControlledFile[] getNestedControlledFiles(IRPModelElement elt, IRPStereotype st) throws APIException {

		// Keeps only files carrying stereotype st, in collection order.
		if (elt == null) throw new APIException("Cant't resolve nested ControlledFiles for NULL element");

		try {
			IRPControlledFile[] aIrpCF = this.getNestedControlledFiles(elt);
			List<IRPControlledFile> listIrpCF = new LinkedList<IRPControlledFile>();
			for (int nIndex = 0; nIndex < aIrpCF.length; ++nIndex) {
				if (hasStereotypeX(aIrpCF[nIndex], st)) {
					listIrpCF.add(aIrpCF[nIndex]);
				}
			}
			return listIrpCF.toArray(new IRPControlledFile[0]);
		}
		catch(Exception e) {
			throw new APIException(e);
		}
	}

	@Override
	public IRPControlledFile[] getNestedControlledFiles(IRPModelElement elt, TStereotype ste) throws APIException {
		IRPStereotype st = getRegisteredStereotype(ste);
		if (st == null) return new IRPControlledFile[0];
		return this.getNestedControlledFiles(elt, st);
	}

	@Override
	public IRPDependency[] getNestedDependencies(IRPModelElement elt, IRPStereotype st) throws APIException {

		if (elt == null) throw new APIException("Cant't resolve nested dependencies for NULL element");

		try {
			IRPDependency[] aIrpDependency = this.getNestedDependencies(elt);
			List<IRPDependency> listIrpDependency = new LinkedList<IRPDependency>();
			for (int nIndex = 0; nIndex < aIrpDependency.length; ++nIndex) {
				if (hasStereotypeX(aIrpDependency[nIndex], st)) {
					listIrpDependency.add(aIrpDependency[nIndex]);
				}
			}
			return listIrpDependency.toArray(new IRPDependency[0]);
		}
		catch(Exception e) {
			throw new APIException(e);
		}
	}

	@Override
	public IRPDependency[] getNestedDependencies(IRPModelElement elt, TStereotype ste) throws APIException {

		// An unregistered stereotype yields an empty array, so callers counting dependencies see
		// zero.
		IRPStereotype st = getRegisteredStereotype(ste);
		if (st == null) return new IRPDependency[0];
		return this.getNestedDependencies(elt, st);

	}

	@Override
	public IRPDependency[] getNestedDependencies(IRPModelElement elt) throws APIException {
		try {
			IRPCollection coll = elt.getDependencies();
			IRPDependency[] aIrpDependency = new IRPDependency[coll.getCount()];
			IRPDependency irpDep;
			for (int nIndex = 1; nIndex <= coll.getCount(); ++nIndex) {
				irpDep = (IRPDependency)coll.getItem(nIndex);
				aIrpDependency[nIndex - 1] = irpDep;
			}
			return aIrpDependency;
		}
		catch(Exception e) {
			throw new APIException(e);
		}
	}

	@Override
	public IRPClass getParentClassOfOperation(IRPOperation op) {
		return super.getParentClassOfOperation(op);
	}

	@Override
	public IRPClass getParentClassOfComment(IRPComment cmt) {
		return super.getParentClassOfComment(cmt);
	}

	@Override
	public IRPPackage getParentPackageOfClass(IRPClass cl) {
		IRPModelElement me;
		IRPPackage pkg = null;

		me = cl.getOwner();
		// Walks up owners until the first Package. Returns null if none is found before the top.
		while (me != null && me.getMetaClass().compareTo("Package") != 0) {
			me = me.getOwner();
		}
		if (me != null && me.getMetaClass().compareTo("Package") == 0) {
			pkg = (IRPPackage)me;
		}
		return pkg;
	}

	/**
	 * Zero <<replacement>> dependencies mean no replacement (null). Exactly one must target a
	 * class. More than one is rejected as ambiguous.
	 */
	@Override
	public IRPClassifier getReplacementSource(IRPClassifier irpClass) throws APIException {
		IRPDependency[] aDeps = getNestedDependencies(irpClass, TTestingProfileStereotypesTC.replacement);
		if (aDeps.length == 0) {
			return null; // No replacement in model
		}
		else if (aDeps.length == 1) {
			IRPDependency dep = aDeps[0];
			if (IRPClass.class.isInstance(dep.getDependsOn())) {
				return (IRPClass)dep.getDependsOn();
			}
			else {
				throw new APIException("Replacement relation '" + dep.getName() + "' in class '"
						+ irpClass.getFullPathName() + "' does not target a class.");
			}
		}
		else {
			throw new APIException("Ambigious replacement relations in class '" + irpClass.getFullPathName() + "'.");
		}
	}

	@Override
	public IRPComment getRequirementCoverageResult(IRPModelElement me) throws APIException {
		if (me instanceof IRPOperation) {
			IRPOperation op = (IRPOperation)me;
			IRPConfiguration config = getTestingConfigurationOfTestCase(op);
			return getRequirementCoverageResultForConfig(op, config);
		}
		if (me instanceof IRPComment) {
			IRPComment cmt = (IRPComment)me;
			IRPConfiguration config = getTestingConfigurationOfTestSet(cmt);
			return getRequirementCoverageResultForConfig(cmt, config);
		}
		if (me instanceof IRPClass) {
			IRPClass cl = (IRPClass)me;
			IRPConfiguration config = getTestingConfigurationOfTestContext(cl);
			return getRequirementCoverageResultForConfig(cl, config);
		}
		if (me instanceof IRPPackage) {
			IRPPackage pkg = (IRPPackage)me;
			return getRequirementCoverageResultForConfig(pkg, null);
		}
		throw new NotATestElementException(me.getFullPathName());
	}

	/**
	 * This operations expects an <Operation> which must be a statechart testcase.<br>
	 * If so, the method returns the associated <Statechart>, otherwise an APIException is thrown.
	 */
	@Override
	public IRPStatechart getStatechartOfStatechartTestCase(IRPOperation irpOp) throws APIException {

		if (!isStatechartTestCase(irpOp)) {
			throw new APIException("Operation " + irpOp.getFullPathName() + " is not a StatechartTestCase.");
		}

		IRPCollection irpDepColl = irpOp.getDependencies();
		IRPDependency irpDep = null;
		for (int nIndex = 1; nIndex <= irpDepColl.getCount() && irpDep == null; ++nIndex) {
			if (hasStereotypeX((IRPDependency)irpDepColl.getItem(nIndex),
					getRegisteredStereotype(TTestingProfileStereotypesTC.StatechartTestCase))) {
				irpDep = (IRPDependency)irpDepColl.getItem(nIndex);
			}
		}
		if (irpDep == null) {
			throw new APIException("StatechartTestCase " + irpOp.getFullPathName()
					+ " has no related statechart (dependency).");
		}

		IRPModelElement irpMeTarget = irpDep.getDependsOn();
		if (irpMeTarget.getMetaClass().compareTo("Class") != 0) {
			throw new APIException("StatechartTestCase " + irpOp.getFullPathName()
					+ " has inconsistent <<StatechartTestCase>> dependency.");
		}

		IRPClass irpCl = (IRPClass)irpMeTarget;
		IRPStatechart irpStatechart = irpCl.getStatechart();
		if (irpStatechart == null) {
			throw new APIException("StatechartTestCase " + irpOp.getFullPathName() + " has norelated  statechart.");
		}

		return irpStatechart;
	}

	/**
	 * Expects an <Class> belonging to a TestContext and returns the outer TestPackage of the
	 * Test-Architecture, starting from the TestPackage that contains the TestContext.
	 */
	@Override
	public IRPPackage getTestArchitectureOuterTestPackage(IRPClass cl) throws APIException {
		if (!isTestContext(cl)) {
			throw new APIException("The class " + cl.getFullPathName() + " is not a TestContext.");
		}
		IRPPackage pkg_inner = getTestArchitectureInnerTestPackage(cl);
		return getTestArchitectureOuterTestPackage(pkg_inner);
	}

	/**
	 * Expects an <Operation> (which is a <TestCase>) and returns the outer TestPackage of the
	 * Test-Architecture of its TestContext.
	 */
	@Override
	public IRPPackage getTestArchitectureOuterTestPackage(IRPOperation op) throws APIException {
		IRPClass cl;

		if (isTestCase(op)) {
			cl = getParentClassOfOperation(op);
			if (isTestContext(cl)) {
				return getTestArchitectureOuterTestPackage(cl);
			}
			else {
				throw new APIException("The class " + cl.getFullPathName() + " is not a TestContext.");
			}
		}
		else {
			throw new APIException("The operation " + op.getFullPathName() + " is not a TestCase.");
		}
	}

	/**
	 * Expects an <Comment> (which is a <TestSet>) and returns the outer TestPackage of the
	 * Test-Architecture of its TestContext.
	 */
	@Override
	public IRPPackage getTestArchitectureOuterTestPackage(IRPComment testset) throws APIException {
		IRPClass cl;

		if (isTestSet(testset)) {
			cl = getParentClassOfComment(testset);
			if (isTestContext(cl)) {
				return getTestArchitectureOuterTestPackage(cl);
			}
			else {
				throw new APIException("The class " + cl.getFullPathName() + " is not a TestContext.");
			}
		}
		else {
			throw new APIException("The element " + testset.getFullPathName() + " is not a TestSet.");
		}
	}

	/**
	 * Expects an <Package> which is a TestPackage.
	 * 
	 * If the setting <AssertionBased> is set for this TestPackage and the TestPackage is an inner
	 * test package, the owning TestPackage is returned. In all other cases the TestPackage itself is
	 * returned.
	 * 
	 * @param pkg
	 * @return value
	 */
	@Override
	public IRPPackage getTestArchitectureOuterTestPackage(IRPPackage pkg) throws APIException {

		if (!isTestPackage(pkg)) {
			throw new APIException("The package " + pkg.getFullPathName() + " is not a TestPackage.");
		}

		// Only AssertionBased mode moves up to the owning package. In any other mode the
		// TestPackage itself is the outer one.
		if (pkg.getPropertyValue("TestConductor.Settings.TestingMode").compareTo("AssertionBased") == 0) {

			if (isInnerTestPackage(pkg)) {
				IRPModelElement meOwner = pkg.getOwner();

				if (meOwner.getMetaClass().compareTo("Package") == 0) {
					IRPPackage pkgOwner = (IRPPackage)meOwner;

					if (isTestPackage(pkgOwner)) {
						return pkgOwner;
					}
					else {
						throw new APIException("The owner package " + pkgOwner.getFullPathName() + " of Testpackage "
								+ pkg.getFullPathName() + " is not a TestPackage.");
					}
				}
				else {
					throw new APIException("The TestPackage " + pkg.getFullPathName() + " has no parent TestPackage.");
				}
			}
			else {

				// The TestPackage is not an inner test package, i.e. it is already an outer test package.

				return pkg;
			}
		}
		else {
			return pkg;
		}
	}

	/**
	 * The argument could be a sequence diagram containing a single dependency, the SD test instance
	 * marker, pointing to an operation which is a test case (<TestCase>-stereotype).<br>
	 * 
	 * @param sd
	 *            sequence diagram
	 * @returns pointer to the testcase of the given sequence diagram, else null
	 * @throws APIException
	 */
	@Override
	public IRPOperation getTestCaseofTestScenario(final IRPSequenceDiagram sd) throws APIException {

		// Collects the single TestCase operation that owns an <<SDInstance>> dependency
		// referencing this diagram. If a second TestCase references it, null is returned because
		// no unique mapping exists. Non-conforming owners are only logged and skipped.
		try {
			IRPOperation op = null;

			final IRPCollection collReferences = sd.getReferences();
			final int nCount = collReferences.getCount();
			for (int nIndex = 1;nIndex <= nCount;nIndex++) {
				final IRPModelElement refMe = (IRPModelElement)collReferences.getItem(nIndex);
				if (refMe.getMetaClass().compareTo("Dependency") == 0) {
					if (hasStereotypeX(refMe, getRegisteredStereotype(TTestingProfileStereotypesTC.SDInstance))) {
						final IRPModelElement ownerMe = refMe.getOwner();

						if (ownerMe.getMetaClass().compareTo("Operation") == 0) {

							if (hasStereotypeX(ownerMe, getRegisteredStereotype(TTestingProfileStereotypesTC.TestCase))) {

								if (op != null) {
									theLogger
											.warn("The sequence diagram '{}' is referenced by more than one TestCase. Although this is absolutely valid, there is no unambiguous mapping to one TestCase.",
													sd.getFullPathName());
									return null;
								}
								else {
									op = (IRPOperation)ownerMe;
								}
							}
							else {
								theLogger
										.warn("Inconsistent Model: The SDInstance '{}' is owned by an operation '{}' which is not a TestCase.",
												refMe.getFullPathName(), ownerMe.getFullPathName());
							}
						}
						else {
							theLogger.warn(
									"Inconsistent Model: The SDInstance '{}' is owned by a {} '{}' which is not an operation.",
									refMe.getFullPathName(), ownerMe.getMetaClass(), ownerMe.getFullPathName());
						}
					}
				}
			}
			return op;
		}
		catch(Exception e) {
			throw new APIException(e);
		}
	}

	/**
	 * Get the 'testexecutionresult.html' file of a given ModelElement.<br>
	 * Supported ModelElements:
	 * <ul>
	 * <li>TestCase
	 * <li>TestSet
	 * <li>TestContext
	 * <li>TestPackage
	 * 
	 * @param me
	 * @return IRPControlledFile object
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getTestExecutionResultFileHTML(IRPModelElement me) throws APIException {
		if (me instanceof IRPOperation) {
			IRPOperation op = (IRPOperation)me;
			IRPConfiguration config = getTestingConfigurationOfTestCase(op);
			return getTestExecutionResultForConfig(op, config, ".html");
		}
		else if (isTestSet(me)) {
			IRPComment testset = (IRPComment)me;
			IRPConfiguration config = getTestingConfigurationOfTestSet(testset);
			return getTestExecutionResultForConfig(testset, config, ".html");
		}
		else if (me instanceof IRPClass) {
			IRPClass cl = (IRPClass)me;
			IRPConfiguration config = getTestingConfigurationOfTestContext(cl);
			return getTestExecutionResultForConfig(cl, config, ".html");
		}
		if (me instanceof IRPPackage) {
			IRPPackage pkg = (IRPPackage)me;
			return getTestExecutionResultFile(pkg);
		}
		throw new APIException("Element " + me.getFullPathName()
				+ " is neither TestCase, TestSet, TestContext nor TestPackage.");
	}

	/**
	 * Get the 'testexecutionresult.xml' file of a given ModelElement.<br>
	 * Supported ModelElements:
	 * <ul>
	 * <li>TestCase
	 * <li>TestSet
	 * <li>TestContext
	 * <li>TestPackage
	 * 
	 * @param me
	 * @return IRPControlledFile object
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getTestExecutionResultFileXML(IRPModelElement me) throws APIException {
		if (me instanceof IRPOperation) {
			IRPOperation op = (IRPOperation)me;
			IRPConfiguration config = getTestingConfigurationOfTestCase(op);
			return getTestExecutionResultForConfig(op, config, ".xml");
		}
		if (me instanceof IRPComment) {
			IRPComment cmt = (IRPComment)me;
			IRPConfiguration config = getTestingConfigurationOfTestSet(cmt);
			return getTestExecutionResultForConfig(cmt, config, ".xml");
		}
		if (me instanceof IRPClass) {
			IRPClass cl = (IRPClass)me;
			IRPConfiguration config = getTestingConfigurationOfTestContext(cl);
			return getTestExecutionResultForConfig(cl, config, ".xml");
		}
		if (me instanceof IRPPackage) {
			IRPPackage pkg = (IRPPackage)me;
			return getTestExecutionResultForConfig(pkg, null, ".xml");
		}
		throw new APIException("Element " + me.getFullPathName()
				+ " is neither TestCase, TestSet, TestContext nor TestPackage.");
	}

	/**
	 * A port without a type counts as having an implicit class. For any other instance whose owner
	 * lookup runs, getOtherClass must not be null. The class is implicit when the type is owned by
	 * this very instance, compared by GUID.
	 */
	@Override
	public boolean hasImplicitClass(IRPInstance irpInst) throws APIException {

		IRPClassifier typeGivingClassifier = irpInst.getOtherClass();
		if (IRPPort.class.isInstance(irpInst) && typeGivingClassifier == null) {
			return true;
		}
		else {
			IRPModelElement classifierOwnerMe = typeGivingClassifier.getOwner();
			return irpInst.getGUID().compareTo(classifierOwnerMe.getGUID()) == 0;
		}
	}

	/**
	 * Returns true if given name specifies a <Class>, else false.<br>
	 * Throws APIException ModelElement can not be found.<br>
	 * The parameter <b>sQName</b> can point to a NestedClassifier or an ImplicitClass.
	 * 
	 * @param sQName
	 * @return boolean value
	 * @throws APIException
	 */
	@Override
	public boolean isClass(String sQName) throws APIException {
		// findIRPClassByQName returns null for elements that are not classes. The second lookup
		// only separates "not a class" (false) from "not found" (exception).
		IRPClass irpClass = findIRPClassByQName(sQName); // Returns NULL if ModelElement belonging to QName is not a
															// class
		if (irpClass != null) {
			return true;
		}

		IRPModelElement me = findIRPModelElementByQName(sQName);
		assertIRPElementResolved(me, sQName);

		return false;
	}

	/**
	 * For a classifier model element the method returns true if the classifier is the implicit
	 * class, else false.
	 */
	@Override
	public boolean isImplicitClass(IRPClassifier irpClassifier) throws APIException {
		IRPModelElement irpOwnerMe = irpClassifier.getOwner();
		if (IRPInstance.class.isInstance(irpOwnerMe)) {
			IRPInstance irpInstance = (IRPInstance)irpOwnerMe;
			IRPClassifier irpClassifier2 = irpInstance.getOtherClass();
			if (irpClassifier2.getGUID().compareTo(irpClassifier.getGUID()) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if testcontext is clean, false otherwise.<br>
	 * 
	 * @param testcontext
	 *            the testcontext to analyze
	 * @returns true if clean, false otherwise
	 */
	@Override
	public boolean isCleanTestArchitecture(final IRPClass testcontext) {
		IRPTag tag = testcontext.getTag("isPopulated");
		if (tag == null) return false;

		String sValue = tag.getValue();
		if (sValue.compareToIgnoreCase("false") == 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Either the compound flag or any sub-state vertex counts as composite.
	 */
	@Override
	public boolean isCompositeState(IRPState irpState) {
		return irpState.isCompound() != 0 || irpState.getSubStateVertices().getCount() != 0;
	}

	/**
	 * Any operation that is neither an SD, flowchart (including activity diagram) nor statechart
	 * test case counts as a code test case.
	 */
	@Override
	public boolean isCodeTestCase(IRPOperation irpOp) throws APIException {
		if (!isSDTestCase(irpOp) && !isFlowchartTestCase(irpOp) && !isStatechartTestCase(irpOp)) {
			return true;
		}
		else {
			return false;
		}

	}

	@Override
	public boolean isFlowchartTestCase(IRPOperation irpOp) throws APIException {
		if (irpOp.getFlowchart() != null) {
			return true;
		}
		else if (irpOp.getActivityDiagram() != null) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Returns true if given name specifies an <Operation>, else false.<br>
	 * Throws APIException ModelElement can not be found.
	 * 
	 * @param sQName
	 * @return boolean value
	 * @throws APIException
	 */
	@Override
	public boolean isOperation(String sQName) throws APIException {
		IRPOperation irpOp = findIRPOperationByQName(sQName); // Returns NULL if ModelElement belonging to QName is not an
																// operation
		if (irpOp != null) {
			return true;
		}

		IRPModelElement me = findIRPModelElementByQName(sQName);
		if (me == null) {
			throw new APIException("Failed to resolve model element with name '" + sQName + "'.");
		}

		return false;
	}

	/**
	 * Constructors and destructors count as void. An empty declaration returns null meaning
	 * unknown, so callers must test for null before unboxing.
	 */
	@Override
	public Boolean isOperationReturnVoid(IRPOperation irpOp) throws APIException {

		if (irpOp.getIsCtor() > 0) {
			return true;
		}
		if (irpOp.getIsDtor() > 0) {
			return true;
		}

		String s = irpOp.getReturnTypeDeclaration();
		if (s == null) {
			throw new APIException("Failed to retrieve the return declaration string of operation '"
					+ irpOp.getFullPathName() + "'");
		}
		s = s.trim();

		if (s.isEmpty()) {
			// An empty return type declaration is always unknown.
			return null;
		}

		if (s.compareTo("void") == 0) {
			return true;
		}

		if (s.compareTo("RhpVoid") == 0) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isOperationVisibilityPublic(IRPOperation operation) {
		return operation.getVisibility().compareTo("public") == 0;
	}

	@Override
	public boolean isOperationVisibilityProtected(IRPOperation operation) {
		return operation.getVisibility().compareTo("protected") == 0;
	}

	@Override
	public boolean isOperationVisibilityPrivate(IRPOperation operation) {
		return operation.getVisibility().compareTo("private") == 0;
	}

	/**
	 * Returns true if given name specifies a <Package>, else false.<br>
	 * Throws APIException ModelElement can not be found.
	 * 
	 * @param sQName
	 * @return boolean value
	 * @throws APIException
	 */
	@Override
	public boolean isPackage(String sQName) throws APIException {
		IRPPackage irpPackage = findIRPPackageByQName(sQName); // Returns NULL if ModelElement belonging to QName is not
																// a package
		if (irpPackage != null) {
			return true;
		}

		IRPModelElement me = findIRPModelElementByQName(sQName);
		if (me == null) {
			throw new APIException("Failed to resolve model element with name '" + sQName + "'.");
		}

		return false;
	}

	/**
	 * This method returns 'true' if the given class is a replacement implementation of a SUT class.
	 * 
	 * @param irpClass
	 * @return boolean value
	 * @throws APIException
	 */
	@Override
	public boolean isReplacement(IRPClassifier irpClass) throws APIException {
		IRPDependency[] aDeps = this.getNestedDependencies(irpClass, TTestingProfileStereotypesTC.replacement);
		if (aDeps.length == 0) {
			return false;
		}
		else if (aDeps.length == 1) {
			IRPDependency dep = aDeps[0];
			if (IRPClass.class.isInstance(dep.getDependsOn())) {
				return true;
			}
			else {
				throw new APIException("Replacement relation '" + dep.getName() + "' in class '"
						+ irpClass.getFullPathName() + "' does not target a class.");
			}
		}
		else {
			throw new APIException("Ambigious replacement relations in class '" + irpClass.getFullPathName() + "'.");
		}
	}

	@Override
	public boolean isSDTestCase(IRPOperation irpOp) throws APIException {

		IRPCollection irpDepColl = irpOp.getDependencies();
		for (int nIndex = 1; nIndex <= irpDepColl.getCount(); ++nIndex) {
			IRPDependency irpDep = (IRPDependency)irpDepColl.getItem(nIndex);
			if (hasStereotypeX(irpDep, getRegisteredStereotype(TTestingProfileStereotypesTC.SDInstance))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isStatechartTestCase(IRPOperation irpOp) throws APIException {

		IRPCollection irpDepColl = irpOp.getDependencies();
		for (int nIndex = 1; nIndex <= irpDepColl.getCount(); ++nIndex) {
			IRPDependency irpDep = (IRPDependency)irpDepColl.getItem(nIndex);
			if (hasStereotypeX(irpDep, getRegisteredStereotype(TTestingProfileStereotypesTC.StatechartTestCase))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method returns True if the given operation is a test related operation, i.e. it has one
	 * of the stereotypes DefaultOperation, DefaultTriggeredOperation, DriverOperation,
	 * StubbedOperation, StubOperation, stubbed, TestCase or RelayOperation.
	 * 
	 * @param op
	 * @return boolean value
	 */
	@Override
	public boolean isTestRelatedOperation(IRPOperation op) throws APIException {
		List<IAbstractStereotype> listStereotypes = new LinkedList<IAbstractStereotype>();
		listStereotypes.add(TTestingProfileStereotypesTC.DefaultOperation);
		listStereotypes.add(TTestingProfileStereotypesTC.DefaultTriggeredOperation);
		listStereotypes.add(TTestingProfileStereotypesTC.DriverOperation);
		listStereotypes.add(TTestingProfileStereotypesTC.StubbedOperation);
		listStereotypes.add(TTestingProfileStereotypesTC.StubOperation);
		listStereotypes.add(TTestingProfileStereotypesTC.stubbed);
		listStereotypes.add(TTestingProfileStereotypesTC.TestCase);
		listStereotypes.add(TTestingProfileStereotypesATG.RelayOperation);
		return hasStereotypeXYZ(op, listStereotypes);
	}

	/**
	 * This method removes the 'stereotype' from 'me'.
	 * 
	 * @param me
	 * @param stereotype
	 * @throws APIException
	 */
	@Override
	public void removeStereotypeX(IRPModelElement me, TStereotype stereotype) throws APIException {

		checkParamNotNull(1, me);
		checkParamNotNull(2, stereotype);

		IRPStereotype irpStereotype = getRegisteredStereotype(stereotype);
		if (irpStereotype == null) {
			throw new APIException("Failed to resolve registered stereotype '" + stereotype.toString() + "' in model.");
		}
		me.removeStereotype(irpStereotype);
	}

	/**
	 * Resolves the result container qualified name 'sQName' for the given Rhapsody ModelElement
	 * 'testelement' which must be a TestElement.<br>
	 */
	@Override
	public String resolveResultContainerQualifiedNameForTestElement(final IRPModelElement testelement)
			throws APIException {

		if (testelement == null) throw new APIException("Given testelement is null");

		String sQName = "";

		IRPOperation testcase = null;
		IRPClass testcontext = null;
		IRPPackage testpackage = null;

		IRPConfiguration config = null;
		IRPPackage propertypackage = null;

		// Only Operation, Class and Package are accepted. testcontext and config stay null for a
		// package, which makes the matching placeholders resolve to "".
		if (testelement.getMetaClass().compareTo("Operation") == 0) {
			testcase = (IRPOperation)testelement;
			testcontext = getParentClassOfOperation(testcase);
			testpackage = getParentPackageOfClass(testcontext);
			config = getTestingConfigurationOfTestContext(testcontext);
		}
		else if (testelement.getMetaClass().compareTo("Class") == 0) {
			testcontext = (IRPClass)testelement;
			testpackage = getParentPackageOfClass(testcontext);
			config = getTestingConfigurationOfTestContext(testcontext);
		}
		else if (testelement.getMetaClass().compareTo("Package") == 0) {
			testpackage = (IRPPackage)testelement;
		}
		else {
			throw new APIException("Given model element '" + testelement.getFullPathName()
					+ "' is not a testelement");
		}

		// In assertion-based mode the results belong to the outer TestPackage, so the property is
		// read there instead of on the inner one.
		if (isAssertionBasedTestArchitecture(testpackage)) {
			testpackage = getTestArchitectureOuterTestPackage(testpackage);
		}

		propertypackage = testpackage;
		String sPropertyValue = propertypackage.getPropertyValue("TestConductor.Settings.ReportLocation");

		String sPropertyValueOrig = sPropertyValue;
		if (sPropertyValue == null) {
			throw new APIException("Property 'TestConductor.Settings.ReportLocation' is not set on element '.");
		}
		sPropertyValue = sPropertyValue.trim();

		// make up qualified name
		if (sPropertyValue.length() > 0) {

			int pos;
			String sElementName = "";

			// Splits the trimmed ReportLocation value at "::" into segments and appends each
			// resolved segment to sQName. A "$" placeholder without a matching element resolves to
			// "" and is left out. For "Results::$TESTCONTEXTNAME" on a test case of context "TC1"
			// the result is "Results::TC1".
			while (sPropertyValue.length() > 0) {
				pos = sPropertyValue.indexOf("::");
				sElementName = "";

				// The last segment must contain neither ':' nor '.'. A stray single colon or dot
				// anywhere after the final "::" makes the whole value invalid.
				if (pos == -1) {
					// edge case: this should be the final piece of this property value, i.e. there must be no :: anymore
					int posSingleColon = sPropertyValue.indexOf(':');
					int posDot = sPropertyValue.indexOf('.');
					if (posSingleColon > -1 || posDot > -1) {
						throw new APIException("Property value '" + sPropertyValueOrig + "' is not valid");
					}

					sElementName = sPropertyValue;
					sPropertyValue = "";
				}
				else {
					sElementName = sPropertyValue.substring(0, pos).trim();
					sPropertyValue = sPropertyValue.substring(pos + 2).trim();
				}

				// Any other "$" token is kept literally as the element name.
				if (sElementName.startsWith("$")) {
					if (sElementName.compareTo("$TESTCASENAME") == 0) {
						if (testcase != null) sElementName = testcase.getName();
						else sElementName = "";
					}
					else if (sElementName.compareTo("$TESTCONTEXTNAME") == 0) {
						if (testcontext != null) sElementName = testcontext.getName();
						else sElementName = "";
					}
					else if (sElementName.compareTo("$TESTPACKAGENAME") == 0) {
						if (testpackage != null) sElementName = testpackage.getName();
						else sElementName = "";
					}
					else if (sElementName.compareTo("$CONFIGURATIONNAME") == 0) {
						if (config != null) sElementName = config.getName();
						else sElementName = "";
					}
				}

				// The first segment is taken as is, even when it is empty. Later empty segments
				// are skipped, so "A::::B" yields "A::B".
				if (sQName.length() == 0) {
					sQName = sElementName;
				}
				else {
					if (sElementName.length() > 0) sQName += "::" + sElementName;
				}
			}
		}
		else {
			sQName = testelement.getFullPathName();
		}

		return sQName;
	}

	/**
	 * This method resolves the 'result container' for a TestElement 'testelement'.
	 * 
	 * @throws APIException
	 */
	@Override
	public IRPModelElement resolveResultContainerForTestElement(final IRPModelElement testelement) throws APIException {
		final String sQName = resolveResultContainerQualifiedNameForTestElement(testelement);

		return findIRPModelElementByQName(sQName);
	}

	/**
	 * The method activates the ActivityDiagram with the given name for a Class, located by its
	 * fully qualified path name.
	 * 
	 * @param sClassQName
	 * @param sADName
	 * @throws APIException
	 */
	@Override
	public void setActiveActivityDiagram(final String sClassQName, final String sADName) throws APIException {
		final IRPClass cl = findIRPClassByQName(sClassQName);
		if (cl == null) throw new APIException("Failed to find model element for '" + sClassQName + "'.");

		setActiveActivityDiagram(cl, sADName);
	}

	/**
	 * The method activates the ActivityDiagram with the given name for the given Class.
	 * 
	 * @param cl
	 * @param sADName
	 * @throws APIException
	 */
	@Override
	public void setActiveActivityDiagram(final IRPClass cl, final String sADName) throws APIException {
		IRPFlowchart fc = (IRPFlowchart)cl.findNestedElement(sADName, "ActivityDiagram");
		if (fc != null) {
			fc.setAsMainBehavior();
		}
		else {
			throw new APIException(cl.getFullPathName() + " has no ActivityDiagram " + sADName);
		}
	}

	/**
	 * The method activates the Statechart with the given name for a Class, located by its fully
	 * qualified path name.
	 * 
	 * @param sClassQName
	 * @param sStatechartName
	 * @throws APIException
	 */
	@Override
	public void setActiveStatechart(final String sClassQName, final String sStatechartName) throws APIException {
		// An unresolved class name is ignored silently here, unlike setActiveActivityDiagram,
		// which throws.
		final IRPClass cl = findIRPClassByQName(sClassQName);
		if (cl != null) {
			setActiveStatechart(cl, sStatechartName);
		}
	}

	/**
	 * The method activates the Statechart with the given name for the given Class.
	 * 
	 * @param cl
	 * @param sStatechartName
	 * @throws APIException
	 */
	@Override
	public void setActiveStatechart(final IRPClass cl, final String sStatechartName) throws APIException {
		final IRPStatechart sc = (IRPStatechart)cl.findNestedElement(sStatechartName, "Statechart");
		if (sc != null) {
			sc.setAsMainBehavior();
		}
		else {
			throw new APIException(cl.getFullPathName() + " has no Statechart " + sStatechartName);
		}
	}

	/**
	 * The method executes the helper 'Show as SD'.
	 * 
	 */
	@Override
	public boolean showAsSD(final String sGUIDOfTestCase) throws APIException {
		getActiveRhapsodyProject().highLightElement();
		return runHelperWithParameters("Show as SD", sGUIDOfTestCase);
	}

	/**
	 * The method executes the helper 'Show Assertion'.
	 * 
	 */
	@Override
	public boolean showAssertion(final String sGUIDOfTestCase, final Integer nAssertionIndex) throws APIException {
		getActiveRhapsodyProject().highLightElement();
		String sParameters = sGUIDOfTestCase + " ;; " + nAssertionIndex.toString();
		return runHelperWithParameters("Show Assertion", sParameters);
	}

	@Override
	public void setActiveConfiguration(final String sQualifiedConfigName) throws APIException {
		IRPProject project = getActiveRhapsodyProject();
		IRPConfiguration config = (IRPConfiguration)project.findElementsByFullName(sQualifiedConfigName,
				"Configuration");
		if (config == null) throw new APIException("Failed to find configuration " + sQualifiedConfigName
				+ " in model.");
		setActiveConfiguration(config);
	}

	/**
	 * Reads the active configuration back after setting it and throws if its GUID differs, so a
	 * silently refused switch is reported.
	 */
	@Override
	public void setActiveConfiguration(final IRPConfiguration config) throws APIException {

		IRPProject project = getActiveRhapsodyProject();
		project.setActiveConfiguration(config);

		IRPConfiguration config2 = project.getActiveConfiguration();
		if (config.getGUID().compareTo(config2.getGUID()) != 0) {
			throw new APIException("Failed to set configuration " + config.getFullPathName()
					+ ", the configuration " + config2.getFullPathName() + " is active.");
		}
	}

	/**
	 * This method sets the tagged value with the tag name sKey and the new value sValue. If the
	 * tag does not exist, it is added.
	 */
	@Override
	public IRPTag setTagValue(final IRPModelElement ownerMe, final String sKey, final String sValue) {
		return setTagValue(ownerMe, sKey, sValue, false);
	}

	/**
	 * This method sets the boolean tagged value with the tag name sKey and the new value bValue.
	 * If the tag does not exist, it is added.
	 */
	@Override
	public IRPTag setBooleanTagValue(final IRPModelElement ownerMe, final String sKey, final boolean bValue) {
		return setBooleanTagValue(ownerMe, sKey, bValue, false);
	}

	/**
	 * This method sets the boolean tagged value with the tag name sKey and the new value bValue.
	 * If the tag does not exist, it is added.
	 */
	@Override
	public IRPTag setBooleanTagValue(final IRPModelElement ownerMe, final String sKey, final boolean bValue,
			boolean bOverwriteOnlyIfModified) {
		String sValue = "False";
		if (bValue) {
			sValue = "True";
		}
		return setTagValue(ownerMe, sKey, sValue, bOverwriteOnlyIfModified);
	}

	/**
	 * This method sets the tagged value with the tag name sKey and the new value sValue. If the
	 * tag does not exist, it is added.
	 */
	@Override
	public IRPTag setTagValue(final IRPModelElement ownerMe, final String sKey, final String sValue,
			boolean bOverwriteOnlyIfModified) {
		// A missing tag is created first. With bOverwriteOnlyIfModified false the value is always
		// written; with true the write is skipped when the stored value already equals sValue.
		IRPTag tag = ownerMe.getTag(sKey);
		if (tag == null) {
			tag = (IRPTag)ownerMe.addNewAggr("Tag", sKey);
		}

		// check if value really should be overwritten
		String sActualValue = tag.getValue();
		if (sActualValue.compareTo(sValue) != 0 || bOverwriteOnlyIfModified == false) {

			// Set tag value
			ownerMe.setTagValue(tag, sValue);
		}

		return tag;
	}

	/**
	 * Start the time measurement for the current active testcase
	 * 
	 * @return if the function was executed successfully or if the OpenAPI function call fails
	 *         because of a code exception
	 * @throws APIException
	 */
	@Override
	public boolean startPerformanceMeasurement() throws APIException {
		getActiveRhapsodyProject().highLightElement();
		try {
			return runHelperNoCatch("Start Performance Measurement (TestConductor)");
		}
		catch(com.telelogic.rhapsody.core.RhapsodyRuntimeException e) {
			return false;
		}
	}

	/**
	 * Returns sBaseName itself when it is free, otherwise the first free "sBaseName_1" ..
	 * "sBaseName_999", or null when all of them are taken.
	 */
	@Override
	public String getNextFreeName(IRPModelElement ownerElement, String sMetaClass, String sBaseName) {

		IRPModelElement me = ownerElement.findNestedElement(sBaseName, sMetaClass);
		if (me == null) {

			// base name is free to be used.
			return sBaseName;
		}

		return getNextFreeName(ownerElement, sMetaClass, sBaseName, 1);
	}

	@Override
	public IRPControlledFile addControlledFile(IRPModelElement irpOwnerElement, String sName,
			boolean bCheckAndFindFreeName) throws APIException {

		// if bCheckAndFindFreeName is set, find a name that is currently free in the unit's directory
		// and advance sName if necessary
		if (bCheckAndFindFreeName) {
			IRPUnit irpUnit = null;
			if (IRPUnit.class.isInstance(irpOwnerElement)) irpUnit = (IRPUnit)irpOwnerElement;
			else irpUnit = irpOwnerElement.getSaveUnit();
			Path path = Paths.get(irpUnit.getCurrentDirectory());
			sName = getNextFreeFileName(path, sName);
		}

		// With bCheckAndFindFreeName the name is advanced in the save unit's directory, for
		// example to "a_1.txt" when "a.txt" exists there.
		return (IRPControlledFile)irpOwnerElement.addNewAggr("ControlledFile", sName);
	}

	@Override
	public boolean updateSDMappingDescription(final IRPConstraint constraint) throws APIException {
		highlightElement(constraint);
		return runHelper("Update Description");
	}

	@Override
	public boolean updateSDMappingDescription(final String sMappingQName) throws APIException {
		highlightElement(sMappingQName, "Constraint");
		return runHelper("Update Description");
	}

	@Override
	public boolean setAsActiveSDMapping(final IRPConstraint mapping) throws APIException {
		highlightElement(mapping);
		return runHelper("Set as Active SDMapping");
	}

	@Override
	public boolean setAsActiveSDMapping(final String sMappingQName) throws APIException {
		highlightElement(sMappingQName, "Constraint");
		return runHelper("Set as Active SDMapping");
	}

	@Override
	public boolean createTestCaseFromScenario(final IRPSequenceDiagram sd, final IRPConfiguration testingconfig)
			throws APIException {
		// The configuration is switched and verified before the helper runs, since the helper acts
		// on the active configuration.
		setActiveConfiguration(testingconfig);
		highlightElement(sd);
		return runHelper("Create TestCase from Scenario");
	}

	@Override
	public boolean createTestCaseFromScenario(final String sSDQName, final String sConfigQName) throws APIException {
		setActiveConfiguration(sConfigQName);
		highlightElement(sSDQName, "SequenceDiagram");
		return runHelper("Create TestCase from Scenario");
	}

	/**
	 * Constructor.
	 */
	protected EnhancedTCAPI() {
		super();

	}

	private String getCodeNameForEvent(IRPEvent irpEvent) {
		return irpEvent.getName(); // Implicit assumption here is that events do have (practically) a 1:1 mapping
										// between model and code.
	}

	/**
	 * Plain variables and Java/Ada attributes use the model name. For C and C++ a non-empty
	 * ImplementationName property wins. Any other language yields "".
	 */
	private String getCodeNameForVariable(IRPVariable irpVariable) {

		if (IRPAttribute.class.isInstance(irpVariable) == false) {
			return irpVariable.getName();
		}

		IRPAttribute irpAttribute = (IRPAttribute)irpVariable;
		String sLanguage = irpAttribute.getLanguage();
		if (sLanguage.compareToIgnoreCase("Java") == 0 || sLanguage.compareToIgnoreCase("Ada") == 0) {
			return irpVariable.getName();
		}

		String sCodeName = "";

		if (sLanguage.compareToIgnoreCase("C++") == 0) {
			String sImplementationName = irpAttribute.getPropertyValue("CPP_CG.Attribute.ImplementationName");

			if (sImplementationName.isEmpty() == false) {
				sCodeName = sImplementationName;
			}
			else {
				sCodeName = irpVariable.getName();
			}
		}
		else if (sLanguage.compareToIgnoreCase("C") == 0) {
			String sImplementationName = irpAttribute.getPropertyValue("C_CG.Attribute.ImplementationName");

			if (sImplementationName.isEmpty() == false) {
				sCodeName = sImplementationName;
			}
			else {
				sCodeName = irpVariable.getName();
			}
		}

		return sCodeName;
	}

	private String getCodeNameForOperation(IRPOperation irpOp) throws APIException {

		String sCodeName = "";

		String sLanguage = irpOp.getLanguage();
		if (sLanguage.compareToIgnoreCase("Java") == 0 || sLanguage.compareToIgnoreCase("Ada") == 0) {

			// In Java and ADA the operation name (name without parentheses and Arguments) should
			// be used.

			sCodeName = irpOp.getName();
		}
		else if (sLanguage.compareToIgnoreCase("C++") == 0) {

			String sImplementationName = irpOp.getPropertyValue("CPP_CG.Operation.ImplementationName");
			if (sImplementationName.isEmpty() == false) {
				sCodeName = sImplementationName;
			}
			else {
				sCodeName = irpOp.getName();
			}

		}
		else if (sLanguage.compareToIgnoreCase("C") == 0) {
			String sImplementationName = irpOp.getPropertyValue("C_CG.Operation.ImplementationName");
			if (sImplementationName.isEmpty() == false) {
				sCodeName = sImplementationName;
			}
			else {

				// Determine the function name pattern and apply it to the operation.
				String sPattern = "$opName";
				IRPModelElement irpOwnerMe = irpOp.getOwner();
				IRPModelElement irpOwnerOwnerMe = irpOwnerMe.getOwner();

				boolean bUsePublicProtectedName = true;
				if (IRPModule.class.isInstance(irpOwnerOwnerMe)) {
					// Within a module the public/protected name patterns are only used if the module
					// sets UseProtectedNameAndPublicNameInFile.
					bUsePublicProtectedName = false;
					if (Boolean.TRUE.equals(getBooleanPropertyValue(irpOwnerOwnerMe,
							"C_CG.Operation.UseProtectedNameAndPublicNameInFile", Boolean.FALSE))) {
						bUsePublicProtectedName = true;
					}
				}

				if (bUsePublicProtectedName) {
					if (isOperationVisibilityPublic(irpOp)) {
						sPattern = getPropertyValue(irpOp, "C_CG.Operation.PublicName", sPattern);
					}
					else if (isOperationVisibilityPrivate(irpOp)) {
						sPattern = getPropertyValue(irpOp, "C_CG.Operation.ProtectedName", sPattern);
					}
				}

				String sOpName = irpOp.getName();
				String sObjectName = "";

				if (IRPClass.class.isInstance(irpOwnerMe) || IRPActor.class.isInstance(irpOwnerMe)) {
					// For events as well as operations of a class the object name must be used.
					sObjectName = getCodeNameForClassifier((IRPClassifier)irpOwnerMe);
				}

				// Use pattern
				sCodeName = sPattern.replace("$opName", sOpName).replace("$objectName", sObjectName);

			}

		}
		return sCodeName;
	}

	private String getCodeNameForClassifier(IRPClassifier irpClassifier) throws APIException {
		String sCodeName;
		sCodeName = irpClassifier.getName();
		// In C++ an implicit class gets the postfix "_C".
		TLanguage lang = getLanguage(irpClassifier);
		if (lang == TLanguage.Cpp) {
			IRPModelElement irpOwnerMe = irpClassifier.getOwner();
			if (IRPInstance.class.isInstance(irpOwnerMe) && !IRPModule.class.isInstance(irpOwnerMe)) {
				IRPInstance irpInstance = (IRPInstance)irpOwnerMe;
				IRPClassifier irpClassifier2 = irpInstance.getOtherClass();
				if (irpClassifier2.getGUID().compareTo(irpClassifier.getGUID()) == 0) {
					sCodeName = sCodeName + "_C";
				}
			}
		}
		return sCodeName;
	}

	private String getCodeNameForPackage(IRPPackage irpPackage) throws APIException {
		String sCodeName = "";
		String sLanguage = irpPackage.getLanguage();
		if (sLanguage.compareToIgnoreCase("Java") == 0) {
			sCodeName = irpPackage.getName();
		}
		else if (sLanguage.compareToIgnoreCase("C++") == 0) {
			// A C++ package only has a code name if it defines a namespace.
			if (getBooleanPropertyValue(irpPackage, "CPP_CG.Package.DefineNameSpace") == Boolean.TRUE) {
				sCodeName = irpPackage.getName();
			}
		}
		return sCodeName;
	}

	/**
	 * Tries sBaseName_n for n from the given start up to 999 inclusive, one recursion level per
	 * taken name. It returns null once 999 is taken, so callers must handle a null name.
	 */
	private String getNextFreeName(IRPModelElement ownerElement, String sMetaClass, String sBaseName, Integer n) {

		String sIndexedName = sBaseName + "_" + n.toString();

		IRPModelElement me = ownerElement.findNestedElement(sIndexedName, sMetaClass);
		if (me == null) {

			// indexed name is free to be used.
			return sIndexedName;
		}

		// Stops after checking index 999 so a crowded owner cannot recurse without bound.
		if (n.intValue() == 999) {

			// no free name found, up to 999 incl. suffix numbers checked.
			return null;
		}

		return getNextFreeName(ownerElement, sMetaClass, sBaseName, n.intValue()+1);
	}

	private IRPComponent getNestedComponent(IRPPackage pkg, String sName) throws APIException {
		try {
			IRPCollection collComponents = pkg.getNestedComponents();
			IRPModelElement me;
			for (int nIndex = 1; nIndex <= collComponents.getCount(); ++nIndex) {
				me = (IRPModelElement)collComponents.getItem(nIndex);
				if (me.getName().compareTo(sName) == 0) {
					return (IRPComponent)me;
				}
			}
		}
		catch(Exception e) {
			throw new APIException(e);
		}
		return null;
	}

	private IRPConfiguration getNestedConfiguration(IRPComponent component, String sName) throws APIException {
		try {
			IRPCollection coll = component.getConfigurations();
			IRPModelElement me;
			for (int nIndex = 1; nIndex <= coll.getCount(); ++nIndex) {
				me = (IRPModelElement)coll.getItem(nIndex);
				if (me.getName().compareTo(sName) == 0) {
					return (IRPConfiguration)me;
				}
			}
		}
		catch(Exception e) {
			throw new APIException(e);
		}

		return null;
	}

	/**
	 * Expects an <Class> belonging to a TestContext and returns the surrounding <Package>
	 * (TestPackage) of the Test-Architecture.
	 */
	private IRPPackage getTestArchitectureInnerTestPackage(IRPClass cl) throws APIException {
		if (isTestContext(cl)) {
			IRPPackage pkg = getParentPackageOfClass(cl);
			if (isTestPackage(pkg)) {
				return pkg;
			}
			else {
				throw new APIException("The package " + pkg.getFullPathName() + " is not a TestPackage.");
			}
		}
		else {
			throw new APIException("The class " + cl.getFullPathName() + " is not a TestContext.");
		}
	}

	private boolean isAssertionBasedTestArchitecture(IRPPackage pkg) {
		String sValue = pkg.getPropertyValue("TestConductor.Settings.TestingMode");
		return sValue != null && sValue.compareTo("AssertionBased") == 0;
	}

	/**
	 * Returns true if the given class is embeddable, otherwise the class is implemented as
	 * reference.
	 * 
	 * @param irpClass
	 * @return true if embeddable, false otherwise
	 * @throws APIException
	 */
	private boolean isEmbeddable(IRPClassifier irpClass) throws APIException {

		String sLang = irpClass.getLanguage();
		String sPropertyKey = "";

		if (sLang.compareTo("C") == 0) {
			sPropertyKey = "C_CG.Class.Embeddable";
		}
		else if (sLang.compareTo("C++") == 0) {
			sPropertyKey = "CPP_CG.Class.Embeddable";
		}
		else if (sLang.compareTo("Java") == 0) {
			return true;
		}
		else if (sLang.compareTo("Ada") == 0) {
			return true;
		}
		else {
			throw new APIException("Unknown language '" + sLang + "' for class '" + irpClass.getFullPathName() + "'");
		}

		String sPropertyValue = irpClass.getPropertyValue(sPropertyKey);
		if (sPropertyValue.compareToIgnoreCase("True") == 0) {
			return true;
		}
		else if (sPropertyValue.compareToIgnoreCase("False") == 0) {
			return false;
		}
		else {
			throw new APIException("Unknown property '" + sPropertyKey + "' for class '" + irpClass.getFullPathName()
					+ "'");
		}
	}

	/**
	 * Returns true if the given relation is implemented as reference, false otherwise.
	 * 
	 * @param irpRelation
	 * @return true if implemented as reference, false otherwise
	 * @throws APIException
	 */
	private boolean isImplementedAsReference(IRPRelation irpRelation) throws APIException {

		String sLang = irpRelation.getLanguage();
		String sPropertyKey = "";

		if (sLang.compareTo("C") == 0) {
			return false;
		}
		else if (sLang.compareTo("C++") == 0) {
			sPropertyKey = "CPP_CG.Relation.ScalarContainment";
			String sPropertyValue = irpRelation.getPropertyValue(sPropertyKey);
			if (sPropertyValue.compareToIgnoreCase("Reference") == 0) {
				return true;
			}
			else if (sPropertyValue.compareToIgnoreCase("Pointer") == 0) {
				return false;
			}
			else {
				throw new APIException("Unknown property '" + sPropertyKey + "' resp property value '"
						+ sPropertyValue + "' for relation '" + irpRelation.getFullPathName() + "'");
			}
		}
		else if (sLang.compareTo("Java") == 0) {
			return true;
		}
		else if (sLang.compareTo("Ada") == 0) {
			return true;
		}
		else {
			throw new APIException("Unknown language '" + sLang + "' for class '" + irpRelation.getFullPathName() + "'");
		}
	}

	/**
	 * Expects an <Package> which is a TestPackage.<br>
	 * Returns true if the test package contains a TestContext or has no nested TestPackage, false
	 * otherwise.
	 * 
	 * @param pkg
	 * @return true or false
	 */
	private Boolean isInnerTestPackage(IRPPackage pkg) throws APIException {
		IRPClass cl;
		IRPPackage subpkg;

		if (isTestPackage(pkg)) {

			// 1. If the test package contains at least one test context, it must be the test
			// package of an inner test-architecture.

			IRPCollection collClasses = pkg.getClasses();
			for (int i = 1; i <= collClasses.getCount(); ++i) {
				cl = (IRPClass)collClasses.getItem(i);

				if (isTestContext(cl)) {
					return true;
				}
			}

			// 2. If there is at least one nested test package, than 'pkg' cant be the 'inner test package'.

			IRPCollection collPackages = pkg.getPackages();
			for (int i = 1; i <= collPackages.getCount(); ++i) {
				subpkg = (IRPPackage)collPackages.getItem(i);

				if (isTestPackage(subpkg)) {
					return false;
				}
			}

		}
		else {
			throw new APIException("The package " + pkg.getFullPathName() + " is not a TestPackage.");
		}

		return true;
	}

	/**
	 * Returns sFileName unchanged if no file of that name exists in folder. Otherwise it splits
	 * off the text from the last dot as suffix and hands over to the indexed search.
	 */
	private String getNextFreeFileName(Path folder, String sFileName) {

		Path path = folder.resolve(sFileName);
		File file = path.toFile();
		if (file.exists() == false) {

			// base name is free to be used.
			return sFileName;
		}

		int nPos;
		String sSuffix = "";

		nPos = sFileName.lastIndexOf('.');
		// A dot at index 0 counts as a suffix start, so ".cfg" becomes name "" plus suffix ".cfg"
		// and the first candidate is "_1.cfg". The upper bound check is always true for an index
		// returned by lastIndexOf.
		if ((nPos > -1) && (nPos < sFileName.length())) {
			sSuffix = sFileName.substring(nPos);
			sFileName = sFileName.substring(0, nPos);
		}

		return getNextFreeFileName(folder, sFileName, sSuffix, 1);
	}

	/**
	 * Probes name_1suffix, name_2suffix and so on, one recursion level per taken name, with no
	 * upper limit. For "log.txt" with "log.txt" and "log_1.txt" present, the result is
	 * "log_2.txt".
	 */
	private String getNextFreeFileName(Path folder, String sName, String sSuffix, Integer nIndex) {

		String sFileName = sName + "_" + nIndex.toString() + sSuffix;

		Path path = folder.resolve(sFileName);
		File file = path.toFile();
		if (file.exists() == false) {

			// indexed name is free to be used.
			return sFileName;
		}

		return getNextFreeFileName(folder, sName, sSuffix, nIndex.intValue()+1);
	}

}
