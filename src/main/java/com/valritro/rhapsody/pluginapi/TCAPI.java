package com.valritro.rhapsody.pluginapi;

import com.valritro.rhapsody.pluginapi.enhanced.RhapsodyName;
import com.telelogic.rhapsody.core.IRPActor;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPComment;
import com.telelogic.rhapsody.core.IRPComponent;
import com.telelogic.rhapsody.core.IRPConfiguration;
import com.telelogic.rhapsody.core.IRPControlledFile;
import com.telelogic.rhapsody.core.IRPDependency;
import com.telelogic.rhapsody.core.IRPFile;
import com.telelogic.rhapsody.core.IRPHyperLink;
import com.telelogic.rhapsody.core.IRPInstance;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPPackage;
import com.telelogic.rhapsody.core.IRPProject;
import com.telelogic.rhapsody.core.IRPSequenceDiagram;
import com.telelogic.rhapsody.core.IRPStereotype;
import com.telelogic.rhapsody.core.IRPTag;
import com.telelogic.rhapsody.core.IRPUnit;
import com.telelogic.rhapsody.core.RhapsodyRuntimeException;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A collection of helper functions, especially for supporting
 * TestConductor.
 */
public class TCAPI extends APIBase implements ITCAPI 
{
	private static Logger theLogger = LoggerFactory.getLogger(TCAPI.class);

	
    /**
     * Execute the TestCase build on Rhapsody side.
     * @param sQualifiedName Qualified name of the TestCase.
     * @return The result of the helper, false if a Rhapsody runtime exception occurred.
     * @throws APIException
     */
	@Override
    public boolean buildTestCase(String sQualifiedName)
		throws APIException
	{
    	// The helpers act on the highlighted element, so the target must be highlighted before the
    	// helper runs. Swapping the two steps would run the helper on whatever was selected
    	// before.
    	highlightElement(sQualifiedName, "Operation");
		try {
			// The NoCatch variant is used so that runtime exceptions of any message end as false
			// here, unlike runHelperWithParameters, which throws for messages without the
			// "TestConductor " prefix.
			return runHelperNoCatch("Build TestCase");
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}	
	
	/**
	 * Execute the TestCase build on Rhapsody side.
	 * 
	 * @param sQualifiedName Qualified name of the TestCase
	 * @param bPerformUpdateIfNeeded Also call UpdateTestCase in addition to BuildTestCase.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	 public boolean buildTestCase(String sQualifiedName, boolean bPerformUpdateIfNeeded)
		throws APIException
	{
    	highlightElement(sQualifiedName, "Operation");
		// The update question of the helper is answered with a dialog button name. CANCEL skips
		// the update and OK performs it.
		TDialogButton buttonUpdateBeforeBuild = TDialogButton.CANCEL;

	 	if(bPerformUpdateIfNeeded) {
	 		buttonUpdateBeforeBuild = TDialogButton.OK;
	 	}
		try {
			return runHelperWithParametersNoCatch("Build TestCase", buttonUpdateBeforeBuild.toString());
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
	
	 /**
	 * Execute the TestCase build on Rhapsody side.
	 * @see com.valritro.rhapsody.pluginapi.ITCAPI#buildTestCase(IRPOperation)
	 * @param op The TestCase, given as IRPOperation object.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	 public boolean buildTestCase(IRPOperation op)
		throws APIException
	{
		highlightElement(op);
		try {
			return runHelperNoCatch("Build TestCase");
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
	
	/**
	 * Execute the TestCase build on Rhapsody side.
	 * 
	 * @param op The TestCase, given as IRPOperation object
	 * @param bPerformUpdateIfNeeded Also call UpdateTestCase in addition to BuildTestCase.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	 public boolean buildTestCase(IRPOperation op, boolean bPerformUpdateIfNeeded)
		throws APIException
	{
		highlightElement(op);
		TDialogButton buttonUpdateBeforeBuild = TDialogButton.CANCEL;

	 	if(bPerformUpdateIfNeeded) {
	 		buttonUpdateBeforeBuild = TDialogButton.OK;
	 	}
		try {
			return runHelperWithParametersNoCatch("Build TestCase", buttonUpdateBeforeBuild.toString());
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
	
	
	/**
	 * Execute the TestContext build on Rhapsody side.
	 * @param sQualifiedName The TestContext, given as full Rhapsody path.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	 public boolean buildTestContext(String sQualifiedName)
		throws APIException
	{
    	highlightElement(sQualifiedName, "Class");
		try {
			return runHelperNoCatch("Build TestContext");
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}	
	
	 /**
	 * Execute the TestContext build on Rhapsody side.
	 * @param sQualifiedName The TestContext, given as full Rhapsody path.
	 * @param bPerformUpdateIfNeeded Also call UpdateTestContext in addition to BuildTestContext.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	public boolean buildTestContext(String sQualifiedName, boolean bPerformUpdateIfNeeded)
		throws APIException
	{
    	highlightElement(sQualifiedName, "Class");
		TDialogButton buttonUpdateBeforeBuild = TDialogButton.CANCEL;

	 	if(bPerformUpdateIfNeeded) {
	 		buttonUpdateBeforeBuild = TDialogButton.OK;
	 	}
		try {
			return runHelperWithParametersNoCatch("Build TestContext", buttonUpdateBeforeBuild.toString());
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
	
	/**
	 * Execute the TestContext build on Rhapsody side.
	 * @param cl The TestContext, given as IRPClass object.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	 public boolean buildTestContext(IRPClass cl)
		throws APIException
	{
		highlightElement(cl);
		try {
			return runHelperNoCatch("Build TestContext");
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
	
	/**
	 * Execute the TestContext build on Rhapsody side.
	 * @param cl The TestContext, given as IRPClass object.
	 * @param bPerformUpdateIfNeeded Also call UpdateTestContext in addition to BuildTestContext.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	public boolean buildTestContext(IRPClass cl, boolean bPerformUpdateIfNeeded)
		throws APIException
	{
		highlightElement(cl);
		TDialogButton buttonUpdateBeforeBuild = TDialogButton.CANCEL;

	 	if(bPerformUpdateIfNeeded) {
	 		buttonUpdateBeforeBuild = TDialogButton.OK;
	 	}
		try {
			return runHelperWithParametersNoCatch("Build TestContext", buttonUpdateBeforeBuild.toString());
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
	
	/**
	 * Call <functionname>buildTestSet</functionname> on Rhapsody side.
	 * @param sQualifiedName The TestSet, given as full Rhapsody path.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	public boolean buildTestSet(String sQualifiedName)
	 	throws APIException
	{
    	highlightElement(sQualifiedName, "Comment");
		try {
			return runHelperNoCatch("Build TestSet");
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
	
	/**
	 * Call <functionname>buildTestSet</functionname> on Rhapsody side.
	 * @param sQualifiedName The TestSet, given as full Rhapsody path.
	 * @param bPerformUpdateIfNeeded Also call UpdateTestSet in addition to BuildTestSet.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	public boolean buildTestSet(String sQualifiedName, boolean bPerformUpdateIfNeeded)
		throws APIException
	{
    	highlightElement(sQualifiedName, "Comment");
		TDialogButton buttonUpdateBeforeBuild = TDialogButton.CANCEL;

	 	if(bPerformUpdateIfNeeded) {
	 		buttonUpdateBeforeBuild = TDialogButton.OK;
	 	}
		try {
			return runHelperWithParametersNoCatch("Build TestSet", buttonUpdateBeforeBuild.toString());
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
	
	/**
	 * Call <functionname>buildTestSet</functionname> on Rhapsody side.
	 * @param ts The TestSet, given as IRPComment object.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	 public boolean buildTestSet(IRPComment ts)
		throws APIException
	{
		highlightElement(ts);
		try {
			return runHelperNoCatch("Build TestSet");
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
	
	/**
	 * Call <functionname>buildTestSet</functionname> on Rhapsody side.
	 * @param ts The TestSet, given as full IRPComment object.
	 * @param bPerformUpdateIfNeeded Also call UpdateTestSet in addition to BuildTestSet.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	public boolean buildTestSet(IRPComment ts, boolean bPerformUpdateIfNeeded)
		throws APIException
	{
		highlightElement(ts);
		TDialogButton buttonUpdateBeforeBuild = TDialogButton.CANCEL;

	 	if(bPerformUpdateIfNeeded) {
	 		buttonUpdateBeforeBuild = TDialogButton.OK;
	 	}
		try {
			return runHelperWithParametersNoCatch("Build TestSet", buttonUpdateBeforeBuild.toString());
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
		
	/**
	 * Call <functionname>buildTestPackage</functionname> on Rhapsody side.
	 * @param sQualifiedName The TestPackage, given as full Rhapsody path.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	public boolean buildTestPackage(String sQualifiedName)
		throws APIException
	{
    	highlightElement(sQualifiedName, "Package");
		try {
			return runHelperNoCatch("Build TestPackage");
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
			
	/**
	 * Call <functionname>buildTestPackage</functionname> on Rhapsody side.
	 * @param sQualifiedName The TestPackage, given as full Rhapsody path.
	 * @param bPerformUpdateIfNeeded Also call UpdateTestPackage in addition to BuildTestPackage.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	public boolean buildTestPackage(String sQualifiedName, boolean bPerformUpdateIfNeeded)
		throws APIException
	{
    	highlightElement(sQualifiedName, "Package");
		TDialogButton buttonUpdateBeforeBuild = TDialogButton.CANCEL;

	 	if(bPerformUpdateIfNeeded) {
	 		buttonUpdateBeforeBuild = TDialogButton.OK;
	 	}
		try {
			return runHelperWithParametersNoCatch("Build TestPackage", buttonUpdateBeforeBuild.toString());
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
	
	/**
	 * Call <functionname>buildTestPackage</functionname> on Rhapsody side.
	 * @param pkg The TestPackage, given as IRPPackage object.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	public boolean buildTestPackage(IRPPackage pkg)
		throws APIException
	{
		highlightElement(pkg);
		try {
			return runHelperNoCatch("Build TestPackage");
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
	
	/**
	 * Call <functionname>buildTestPackage</functionname> on Rhapsody side.
	 * @param pkg The TestPackage, given as IRPPackage object.
	 * @param bCancelOnUpdateNeeded Cancel the build helper if this function finds out that an
	 *           update is needed.
	 * @return The result of the helper, false if a Rhapsody runtime exception occurred.
	 * @throws APIException
	 */
	@Override
	public boolean buildTestPackage(IRPPackage pkg, boolean bCancelOnUpdateNeeded)
		throws APIException
	{
		highlightElement(pkg);
		TDialogButton buttonUpdateBeforeBuild = TDialogButton.CANCEL;

	 	// The flag has the opposite meaning from the other overloads: true sends CANCEL and false
	 	// sends OK.
	 	if(!bCancelOnUpdateNeeded) {
	 		buttonUpdateBeforeBuild = TDialogButton.OK;
	 	}
		try {
			return runHelperWithParametersNoCatch("Build TestPackage", buttonUpdateBeforeBuild.toString());
		} catch (RhapsodyRuntimeException e) {
			return false;
		}
	}
		
	/**
	 * Call <functionname>cleanTestComponent</functionname> for a TestContext on Rhapsody side.
	 * @param sQualifiedName The TestContext as full Rhapsody path.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean cleanTestComponent(String sQualifiedName)
		throws APIException
	{
    	highlightElement(sQualifiedName, "Class");
		return runHelper("Clean TestComponent");
	}

	@Override
	public boolean cleanTestActor(String sQualifiedName) throws APIException
	{
    	highlightElement(sQualifiedName, "Actor");
		return runHelper("Clean TestComponent");
	}
	
	@Override
	public boolean cleanTestComponent(IRPClass cl)
		throws APIException
	{
		highlightElement(cl);
		return runHelper("Clean TestComponent");
	}
	
	@Override
	public boolean cleanTestActor(IRPActor cl) throws APIException
	{
		highlightElement(cl);
		return runHelper("Clean TestComponent");
	}
	
	/**
	 * Call <functionname>cleanPackage</functionname> for a TestPackage on Rhapsody side.
	 * @param sQualifiedName The TestPackage, provided as full Rhapsody path.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean cleanTestPackage(String sQualifiedName)
		throws APIException
	{
		return cleanTestPackage(sQualifiedName, false, false);
	}
		
	/**
	 * @param sQualifiedName The TestPackage, provided as full Rhapsody path.
	 * @param bKeepResultFiles Value for the <parameter>bKeepResultFiles</parameter> parameter.
	 * @param bCleanConfig Value for <parameter>bCleanConfig</parameter>. Defines whether the
	 *        the TestPackages content should be removed.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean cleanTestPackage(String sQualifiedName, boolean bKeepResultFiles, boolean bCleanConfig)
		throws APIException
	{
		highlightElement(sQualifiedName, "Package");
		String s1 = "0";
		if(bKeepResultFiles) {
			s1 = "1";
		}
		String s2 = "0";
		if(bCleanConfig) {
			s2 = "1";
		}
		// Both flags go as "0" or "1" joined by " ;; ". Keeping result files and cleaning the
		// configuration gives "1 ;; 1", and the defaults give "0 ;; 0".
		String sParameters = s1 + " ;; " + s2;
		
		return runHelperWithParameters("Clean TestPackage", sParameters);
	}
	
	/**
	 * Call <functionname>cleanPackage</functionname> for a TestPackage on Rhapsody side.
	 * @param pkg The TestPackage, provided as IRPPackage.
	 * @return The result of the helper.
	 */
	@Override
	public boolean cleanTestPackage(IRPPackage pkg)
		throws APIException
	{
		return cleanTestPackage(pkg, false, false);
	}
	
	@Override
	public boolean cleanTestPackage(IRPPackage pkg, boolean bKeepResultFiles, boolean bCleanConfig)
		throws APIException
	{
		highlightElement(pkg);
		String s1 = "0";
		if(bKeepResultFiles) {
			s1 = "1";
		}
		String s2 = "0";
		if(bCleanConfig) {
			s2 = "1";
		}
		String sParameters = s1 + " ;; " + s2;
		
		return runHelperWithParameters("Clean TestPackage", sParameters);
	}

	/**
	 * @param sQualifiedName The TestContext, provided by full Rhapsody path name.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean createCodeTestCaseOnTestContext(String sQualifiedName)
		throws APIException
	{
		highlightElement(sQualifiedName, "Class");
		return runHelper("Create Code TestCase");
	}
	
	@Override
	public boolean createCodeTestCase(IRPClass cl)
		throws APIException
	{
		highlightElement(cl);
		return runHelper("Create Code TestCase");
	}

	/**
	 * @param sQualifiedName The TestContext, provided by full Rhapsody path name.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean createFlowchartTestCaseOnTestContext(String sQualifiedName)
		throws APIException
	{
		highlightElement(sQualifiedName, "Class");
		return runHelper("Create Flowchart TestCase");
	}
	
	@Override
	public boolean createFlowchartTestCase(IRPClass cl)
		throws APIException
	{
		highlightElement(cl);
		return runHelper("Create Flowchart TestCase");
	}
	
	/**
	 * @param sQualifiedName The TestContext, provided by full Rhapsody path name.
 	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean createSDTestCaseOnTestContext(String sQualifiedName)
		throws APIException
	{
		highlightElement(sQualifiedName, "Class");
		return runHelper("Create SD TestCase");
	}
	
	@Override
	public boolean createSDTestCase(IRPClass cl)
		throws APIException
	{
		highlightElement(cl);
		return runHelper("Create SD TestCase");
	}
	
	/**
	 * @param sQualifiedName The TestContext, provided by full Rhapsody path name.
 	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean createStatechartTestCaseOnTestContext(String sQualifiedName)
		throws APIException
	{
		highlightElement(sQualifiedName, "Class");
		return runHelper("Create Statechart TestCase");
	}
	
	@Override
	public boolean createStatechartTestCase(IRPClass cl)
		throws APIException
	{
		highlightElement(cl);
		return runHelper("Create Statechart TestCase");
	}
	
	/**
	 * @param sQualifiedName The object, provided by full Rhapsody path name.
 	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean createTestArchitectureOnObject(String sQualifiedName)
		throws APIException
	{
		highlightElement(sQualifiedName, "Object");
		return runHelper("Create TestArchitecture");
	}
	
	@Override
	public boolean createTestArchitectureOnObject(String sQualifiedName, String sConfigurationQName)
		throws APIException
	{
    	highlightElement(sQualifiedName, "Object");
    	return runHelperWithParameters("Create TestArchitecture", sConfigurationQName);
	}
	
	@Override
	public boolean createTestArchitectureOnObject(String sQualifiedName, String sConfigurationQName, String sCodeCentricSUTLIb)
		throws APIException
	{
		// Null arguments become empty strings, but the " ;; " separator is always written. The
		// second value stays at position two even without a configuration: a library only gives "
		// ;; lib", and neither gives " ;; ".
		String sParameters = "";
		if(sConfigurationQName != null) {
			sParameters += sConfigurationQName;
		}
		sParameters += " ;; ";
		if(sCodeCentricSUTLIb != null) {
			sParameters += sCodeCentricSUTLIb;
		}

		highlightElement(sQualifiedName, "Object");
		return runHelperWithParameters("Create TestArchitecture", sParameters);
	}

	
	@Override
	public boolean createTestArchitecture(IRPInstance object)
		throws APIException
	{
		highlightElement(object);
		return runHelper("Create TestArchitecture");
	}
	
	@Override
	public boolean createTestArchitecture(IRPInstance object, String sConfigurationQName)
		throws APIException
	{
		// The two-argument form sends the configuration name alone with no separator. Null sends
		// the empty string.
		String sParameters = "";
		if(sConfigurationQName != null) {
			sParameters = sConfigurationQName;
		}
		
		highlightElement(object);
		return runHelperWithParameters("Create TestArchitecture", sParameters);
	}
	
	@Override
	public boolean createTestArchitecture(IRPInstance object, String sConfigurationQName, String sCodeCentricSUTLIb)
		throws APIException
	{
		String sParameters = "";
		if(sConfigurationQName != null) {
			sParameters = sConfigurationQName;
		}
		sParameters += " ;; ";
		if(sCodeCentricSUTLIb != null) {
			sParameters += sCodeCentricSUTLIb;
		}

		highlightElement(object);
		return runHelperWithParameters("Create TestArchitecture", sParameters);
	}

	@Override
	public boolean createTestArchitectureOnFile(String sQualifiedName)
			throws APIException
	{
		highlightElement(sQualifiedName, "Module");
		return runHelper("Create TestArchitecture");
	}
	
	@Override
	public boolean createTestArchitectureOnFile(String sQualifiedName, String sConfigurationQName)
		throws APIException
	{
		String sParameters = "";
		if(sConfigurationQName != null) {
			sParameters = sConfigurationQName;
		}
		
    	highlightElement(sQualifiedName, "Module");
		return runHelperWithParameters("Create TestArchitecture", sParameters);
	}

	@Override
	public boolean createTestArchitectureOnFile(String sQualifiedName, String sConfigurationQName, String sCodeCentricSUTLIb)
		throws APIException
	{
		String sParameters = "";
		if(sConfigurationQName != null) {
			sParameters += sConfigurationQName;
		}
		sParameters += " ;; ";
		if(sCodeCentricSUTLIb != null) {
			sParameters += sCodeCentricSUTLIb;
		}
		
    	highlightElement(sQualifiedName, "Module");
		return runHelperWithParameters("Create TestArchitecture", sParameters);
	}

	@Override
	public boolean createTestArchitecture(IRPFile file)
		throws APIException
	{
		highlightElement(file);
		return runHelper("Create TestArchitecture");
	}
	
	@Override
	public boolean createTestArchitecture(IRPFile file, String sConfigurationQName)
		throws APIException
	{
		String sParameters = "";
		if(sConfigurationQName != null) {
			sParameters = sConfigurationQName;
		}
		
		highlightElement(file);
		return runHelperWithParameters("Create TestArchitecture", sParameters);
	}

	@Override
	public boolean createTestArchitecture(IRPFile file, String sConfigurationQName, String sCodeCentricSUTLIb)
		throws APIException
	{
		String sParameters = "";
		if(sConfigurationQName != null) {
			sParameters += sConfigurationQName;
		}
		sParameters += " ;; ";
		if(sCodeCentricSUTLIb != null) {
			sParameters += sCodeCentricSUTLIb;
		}
		
		highlightElement(file);
		return runHelperWithParameters("Create TestArchitecture", sParameters);
	}
	
	/**
	 * @param sQualifiedName The testcomponent, provided by full Rhapsody path name.
 	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean createTestArchitectureOnClass(String sQualifiedName)
			throws APIException
	{
		highlightElement(sQualifiedName, "Class");
		return runHelper("Create TestArchitecture");
	}
	
	@Override
	public boolean createTestArchitectureOnClass(String sQualifiedName, String sConfigurationQName)
		throws APIException
	{
		String sParameters = "";
		if(sConfigurationQName != null) {
			sParameters += sConfigurationQName;
		}
		
    	highlightElement(sQualifiedName, "Class");
		return runHelperWithParameters("Create TestArchitecture", sParameters);
	}

	@Override
	public boolean createTestArchitectureOnClass(String sQualifiedName, String sConfigurationQName, String sCodeCentricSUTLIb)
		throws APIException
	{
		String sParameters = "";
		if(sConfigurationQName != null) {
			sParameters += sConfigurationQName;
		}
		sParameters += " ;; ";
		if(sCodeCentricSUTLIb != null) {
			sParameters += sCodeCentricSUTLIb;
		}
		
    	highlightElement(sQualifiedName, "Class");
		return runHelperWithParameters("Create TestArchitecture", sParameters);
	}

	@Override
	public boolean createTestArchitecture(IRPClass cl)
		throws APIException
	{
		highlightElement(cl);
		return runHelper("Create TestArchitecture");
	}
	
	@Override
	public boolean createTestArchitecture(IRPClass cl, String sConfigurationQName)
		throws APIException
	{
		String sParameters = "";
		if(sConfigurationQName != null) {
			sParameters += sConfigurationQName;
		}		
		
		highlightElement(cl);
		return runHelperWithParameters("Create TestArchitecture", sParameters);
	}

	@Override
	public boolean createTestArchitecture(IRPClass cl, String sConfigurationQName, String sCodeCentricSutLib)
		throws APIException
	{
		String sParameters = "";
		if(sConfigurationQName != null) {
			sParameters += sConfigurationQName;
		}
		sParameters += " ;; ";
		if(sCodeCentricSutLib != null) {
			sParameters += sCodeCentricSutLib;
		}
		
		highlightElement(cl);
		return runHelperWithParameters("Create TestArchitecture", sParameters);
	}

	
	/**
	 * Execute the TestCase
	 * @param sQualifiedName Full Rhapsody  path of the TestCase.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean executeTestCaseSync(String sQualifiedName)
		throws APIException
	{
    	highlightElement(sQualifiedName, "Operation");
		return runHelper("Execute TestCase Sync");
	}	
	
	/**
	 * @param sQualifiedName Qualified name of the TestCase
	 * @param bPerformUpdateAndBuildIfNeeded Also call UpdateTestCase if needed in addition to BuildTestCase.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	 public boolean executeTestCaseSync(String sQualifiedName, boolean bPerformUpdateAndBuildIfNeeded)
		throws APIException
	{
		TDialogButton button = TDialogButton.CANCEL;
	 	if(bPerformUpdateAndBuildIfNeeded) {
	 		button = TDialogButton.OK;
	 	}
	    	
    	highlightElement(sQualifiedName, "Operation");
		return runHelperWithParameters("Execute TestCase Sync", button.toString());
	}
	
	 /**
	 * Execute the TestCase
	 * @param op Executed test case.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean executeTestCaseSync(IRPOperation op)
		throws APIException
	{
		highlightElement(op);
		return runHelper("Execute TestCase Sync");
	}
	
	/**
	 * @param op Executed test case.
	 * @param bPerformUpdateAndBuildIfNeeded Also call UpdateTestCase if needed in addition to BuildTestCase.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	 public boolean executeTestCaseSync(IRPOperation op, boolean bPerformUpdateAndBuildIfNeeded)
		throws APIException
	{
		TDialogButton button = TDialogButton.CANCEL;
	 	if(bPerformUpdateAndBuildIfNeeded) {
	 		button = TDialogButton.OK;
	 	}
	    	
		highlightElement(op);
		return runHelperWithParameters("Execute TestCase Sync", button.toString());
	}
	
	/**
	 * @param sQualifiedName Qualified name of testscenario, provided by its full Rhapsody path.
 	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean executeTestCaseByTestScenarioSync(String sQualifiedName)
		throws APIException
	{
		highlightElement(sQualifiedName, "SequenceDiagram");
		return runHelper("Execute TestCase of TestScenario Sync");
	}
	
	/**
	 * @param sd The testscenario.
 	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean executeTestCaseByTestScenarioSync(IRPSequenceDiagram sd)
		throws APIException
	{
		highlightElement(sd);
		return runHelper("Execute TestCase of TestScenario Sync");
	}
	
	
	/**
	 * @param sQualifiedName Full Rhapsody path of the TestContext
 	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean executeTestContextSync(String sQualifiedName)
		throws APIException
	{
		highlightElement(sQualifiedName, "Class");
		return runHelper("Execute TestContext Sync");
	}
	
	/**
	 * @param sQualifiedName Qualified name of the TestContext
	 * @param bPerformUpdateAndBuildIfNeeded Also call UpdateTestContext if needed for the testcontext
	 *                    in addition to BuildTestContext.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	 public boolean executeTestContextSync(String sQualifiedName, boolean bPerformUpdateAndBuildIfNeeded)
		throws APIException
	{
		TDialogButton button = TDialogButton.CANCEL;
	 	if(bPerformUpdateAndBuildIfNeeded) {
	 		button = TDialogButton.OK;
	 	}
	    	
		highlightElement(sQualifiedName, "Class");
		return runHelperWithParameters("Execute TestContext Sync", button.toString());
	}
	 
	/**
	 * @param cl The executed TestContext
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean executeTestContextSync(IRPClass cl)
		throws APIException
	{
		highlightElement(cl);
		return runHelper("Execute TestContext Sync");
	}
	
	/**
	 * @param cl The executed TestContext
	 * @param bPerformUpdateAndBuildIfNeeded Also call UpdateTestContext if needed for the testcontext
	 *                    in addition to BuildTestContext.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	 public boolean executeTestContextSync(IRPClass cl, boolean bPerformUpdateAndBuildIfNeeded)
		throws APIException
	{
		TDialogButton button = TDialogButton.CANCEL;
	 	if(bPerformUpdateAndBuildIfNeeded) {
	 		button = TDialogButton.OK;
	 	}
	    	
		highlightElement(cl);
		return runHelperWithParameters("Execute TestContext Sync", button.toString());
	}
	
	/**
	 * @param sQualifiedName The TestSet, provided by full Rhapsody name.
 	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean executeTestSetSync(String sQualifiedName)
		throws APIException
	{
		highlightElement(sQualifiedName, "Comment");
		return runHelper("Execute TestSet Sync");
	}
	
	/**
	 * @param sQualifiedName The TestSet, provided by full Rhapsody name.
 	 * @param bPerformUpdateAndBuildIfNeeded Also call UpdateTestSet and BuildTestSet if needed.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	 public boolean executeTestSetSync(String sQualifiedName, boolean bPerformUpdateAndBuildIfNeeded)
		throws APIException
	{
		TDialogButton button = TDialogButton.CANCEL;
	 	if(bPerformUpdateAndBuildIfNeeded) {
	 		button = TDialogButton.OK;
	 	}
	    	
		highlightElement(sQualifiedName, "Comment");
		return runHelperWithParameters("Execute TestSet Sync", button.toString());
	}
	 
	/**
	 * @param ts The TestSet
 	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean executeTestSetSync(IRPComment ts)
		throws APIException
	{
		highlightElement(ts);
		return runHelper("Execute TestSet Sync");
	}

	/**
	 * @param ts The TestSet
 	 * @param bPerformUpdateAndBuildIfNeeded Also call UpdateTestSet and BuildTestSet if needed.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	 public boolean executeTestSetSync(IRPComment ts, boolean bPerformUpdateAndBuildIfNeeded)
		throws APIException
	{
		TDialogButton button = TDialogButton.CANCEL;
	 	if(bPerformUpdateAndBuildIfNeeded) {
	 		button = TDialogButton.OK;
	 	}
	    	
		highlightElement(ts);
		return runHelperWithParameters("Execute TestSet Sync", button.toString());
	}	
	
	/**
	 * @param sQualifiedName The TestPackage
 	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean executeTestPackageSync(String sQualifiedName)
		throws APIException
	{
		highlightElement(sQualifiedName, "Package");
		return runHelper("Execute TestPackage Sync");
	}
	
	/**
	 * @param sQualifiedName The TestPackage
 	 * @param bPerformUpdateAndBuildIfNeeded Also call UpdateTestPackage and BuildTestPackage if needed.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	 public boolean executeTestPackageSync(String sQualifiedName, boolean bPerformUpdateAndBuildIfNeeded)
		throws APIException
	{
		TDialogButton button = TDialogButton.CANCEL;
	 	if(bPerformUpdateAndBuildIfNeeded) {
	 		button = TDialogButton.OK;
	 	}
	    	
		highlightElement(sQualifiedName, "Package");
		return runHelperWithParameters("Execute TestPackage Sync", button.toString());
	}
	 
	/**
	 * @param pkg The TestPackage
 	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean executeTestPackageSync(IRPPackage pkg)
		throws APIException
	{
		highlightElement(pkg);
		return runHelper("Execute TestPackage Sync");
	}

	/**
	 * @param pkg The TestPackage
 	 * @param bPerformUpdateAndBuildIfNeeded Also call UpdateTestPackage and BuildTestPackage if needed.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	 public boolean executeTestPackageSync(IRPPackage pkg, boolean bPerformUpdateAndBuildIfNeeded)
		throws APIException
	{
		TDialogButton button = TDialogButton.CANCEL;
	 	if(bPerformUpdateAndBuildIfNeeded) {
	 		button = TDialogButton.OK;
	 	}
	    	
		highlightElement(pkg);
		return runHelperWithParameters("Execute TestPackage Sync", button.toString());
	}	
	

	/**
	 * Execute the TestCase
	 * @param sQualifiedName Full Rhapsody  path of the TestCase.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean executeTestCaseAsyn(String sQualifiedName)
		throws APIException
	{
    	highlightElement(sQualifiedName, "Operation");
		return runHelper("Execute TestCase");
	}	
	
	 /**
	 * Execute the TestCase
	 * @param op Executed test case.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean executeTestCaseAsyn(IRPOperation op)
		throws APIException
	{
		highlightElement(op);
		return runHelper("Execute TestCase");
	}
	
	/**
	 * Check the model for all Comments with stereotype RequirementCoverageResult that
	 * belong to the given test element, either nested in it or depending on it.
	 * @param testelement The testcase, testset or testcontext
	 * @return The plain list of Comments, with stereotype RequirementCoverageResult for testelement.
	 * 
	 */
	@Override
	public Set<IRPComment> getAllRequirementCoverageResults(IRPModelElement testelement) 
		throws APIException
	{
		// Only operations, classes or TestSet comments are accepted. An operation or class is not
		// checked for its TestCase or TestContext stereotype here.
		if(!IRPOperation.class.isInstance(testelement) 
			&& !IRPClass.class.isInstance(testelement) 
			&& !isTestSet(testelement)) 
		{
			// The message uses getFullPathName, so a null element fails with a
			// NullPointerException before the APIException is created.
			throw new APIException("Element '" + testelement.getFullPathName() + 
				": is neither TestCase nor TestSet nor TestContext.");
		}
		
		// A set is used because the same comment can be found both as nested and as dependent, and
		// it must appear only once.
		Set<IRPComment> list = new HashSet<IRPComment>();
		// Scan nested comments
		IRPCollection collComments 
			= testelement.getNestedElementsByMetaClass("Comment", 0);
		// Rhapsody collections are 1-based, so the index runs from 1 to getCount inclusive.
		for(int nIndex=1; nIndex<=collComments.getCount(); nIndex++) {
			IRPComment comment = (IRPComment)collComments.getItem(nIndex);
			// check stereotype RequirementCoverageResult of the comment
			if(hasStereotypeX(comment, TTestingProfileStereotypesTC.RequirementCoverageResult)) {
				list.add(comment);
			}
		}

		// Scan referencing dependencies.
		// Tries to find dependent Comments with Stereotype RequirementCoverageResult.
		IRPCollection collReferences = testelement.getReferences();
		for(int nIndex=1; nIndex<=collReferences.getCount(); nIndex++) {
			
			IRPModelElement me = (IRPModelElement)collReferences.getItem(nIndex);
			// The stereotype is checked before the metaclass. Only Dependencies with
			// ExecutedElement are cast, so other referencing elements are skipped safely.
			if(hasStereotypeX(me, TTestingProfileStereotypesTC.ExecutedElement)
					&& hasMetaClassX(me, "Dependency"))
			{
				// It seems to be a Dependency with the correct stereotype
				IRPDependency dep = (IRPDependency)me;
				// Look for the dependent element
				IRPModelElement dependentMe = dep.getDependent();
				// The dependent is cast only after its metaclass is confirmed as Comment.
				if(hasStereotypeX(dependentMe, TTestingProfileStereotypesTC.RequirementCoverageResult)
					&& hasMetaClassX(dependentMe, "Comment"))
				{
					// Found
					list.add((IRPComment)dependentMe);
				}
			}
		}
		
		return list;
	}

	/**
	 * @see com.valritro.rhapsody.pluginapi.ITCAPI#getCodeCoverageResultFilePath(com.telelogic.rhapsody.core.IRPOperation, boolean)
	 * 
	 * @param testcase The executed test case
	 * @param bMakeFileURLAbsolute The returned pathname shall have an absolute path.
	 * @return Full path of file that contains the code-coverage result.
	 * @throws APIException
	 */
	@Override
	public Path getCodeCoverageResultFilePath(IRPOperation testcase, boolean bMakeFileURLAbsolute) 
		throws APIException
	{
		IRPHyperLink hl = getCodeCoverageResult(testcase);
		return getPathForHyperlink(hl, bMakeFileURLAbsolute);
	}
	
	/**
	 * @see com.valritro.rhapsody.pluginapi.ITCAPI#getCodeCoverageResultFilePath(com.telelogic.rhapsody.core.IRPOperation)
	 * 
	 * @param testcase The executed test case
	 * @return Full path of file that contains the code-coverage result.
	 * @throws APIException
	 */
	@Override
	public Path getCodeCoverageResultFilePath(IRPOperation testcase) 
		throws APIException
	{
		return getCodeCoverageResultFilePath(testcase, true); 
	}

	/**
	 * @see com.valritro.rhapsody.pluginapi.ITCAPI#getPathForHyperlink(com.telelogic.rhapsody.core.IRPHyperLink, boolean)
	 * 
	 * @param hl The hyperlink
	 * @param bMakeFileURLAbsolute Resolve a relative URL against the project directory.
	 * @return Path of the file the hyperlink refers to, or null.
	 */
	@Override
	public Path getPathForHyperlink(IRPHyperLink hl, boolean bMakeFileURLAbsolute) 
	{
		// A null hyperlink or URL yields null instead of an exception, so callers can pass the
		// result of a lookup that found nothing.
		if(hl == null) {return null;}
		String s = hl.getURL();
		if(s == null) {
			return null;
		}
	
		// Backslashes become forward slashes so a path stored in Windows style is parsed by
		// Paths.get in the same way on every platform.
		s = s.replace("\\", "/");
		if(s == null) {
			return null;
		}
		Path path = Paths.get(s);

		// A relative URL is resolved against the project's current directory only when asked. The
		// original string is used for resolving, not the parsed path.
		if(bMakeFileURLAbsolute && !path.isAbsolute()) {
			// Relative path: resolve against the project directory
	 		return Paths.get(hl.getProject().getCurrentDirectory())
	 			.resolve(s);
		} else {
			return path;
		}
	}
	
	/**
	 * @param testset The executed test set
	 * @param bMakeFileURLAbsolute The returned pathname shall have an absolute path.
	 * @return Full path of file that contains the code-coverage result.
	 * @throws APIException
	 */
	@Override
	public Path getCodeCoverageResultFilePath(IRPComment testset, boolean bMakeFileURLAbsolute) 
		throws APIException
	{
		IRPHyperLink hl = getCodeCoverageResult(testset);
		return getPathForHyperlink(hl, bMakeFileURLAbsolute);
	}
	/**
	 * @param testset The executed test set
	 * @return Full path of file that contains the code-coverage result.
	 * @throws APIException
	 */
	@Override
	public Path getCodeCoverageResultFilePath(IRPComment testset) 
		throws APIException
	{
		return getCodeCoverageResultFilePath(testset, true); 
	}
		
	/**
	 * @param testcontext The executed testcontext
	 * @param bMakeFileURLAbsolute The returned pathname shall have an absolute path.
	 * @return Full path of file that contains the code-coverage result.
	 * @throws APIException
	 */
	@Override
	public Path getCodeCoverageResultFilePath(IRPClass testcontext, boolean bMakeFileURLAbsolute) 
		throws APIException
	{
		IRPHyperLink hl = getCodeCoverageResult(testcontext);
		return getPathForHyperlink(hl, bMakeFileURLAbsolute);
	}
	
	/**
	 * @param testcontext The executed testcontext
	 * @return Full path of file that contains the code-coverage result.
	 * @throws APIException
	 */
	@Override
	public Path getCodeCoverageResultFilePath(IRPClass testcontext) 
		throws APIException
	{
		return getCodeCoverageResultFilePath(testcontext, true); 
	}

	/**
	 * @param testpackage The executed testpackage
	 * @return Full path of file that contains the code-coverage result.
	 * @throws APIException
	 */
	@Override
	public Path getCodeCoverageResultFilePath(IRPPackage testpackage) 
		throws APIException
	{
		return getCodeCoverageResultFilePath(testpackage, true); 
	}
	
	/**
	 * @param bMakeFileURLAbsolute The returned pathname shall have an absolute path.
	 * @param testpackage The executed testpackage
	 * @return Full path of file that contains the code-coverage result.
	 * @throws APIException
	 */
	@Override
	public Path getCodeCoverageResultFilePath(IRPPackage testpackage, boolean bMakeFileURLAbsolute) 
		throws APIException
	{
		List<IRPHyperLink> listHls = getCodeCoverageResults(testpackage);
		
		// A TestPackage may contain more than one codecoverage result
		if(listHls.isEmpty()) return null;
		// Only a warning is logged for several results. The first result of getCodeCoverageResults
		// is used, which is the first one found through ExecutedElement dependencies, or otherwise
		// the first attached hyperlink.
		if(listHls.size() > 1) {
			theLogger.warn("TestPackage {} has more than one code coverage result, " + 
			"will chose a result randomly.", testpackage.getFullPathName());
		}
		
		return getPathForHyperlink(listHls.get(0), bMakeFileURLAbsolute);
	}
	
	/**
	 * @param testcase The executed testcase
	 * @return The code coverage result, stored as IRPHyperLink.
	 * @throws APIException
	 */
	@Override
	public IRPHyperLink getCodeCoverageResult(IRPOperation testcase) 
		throws APIException
	{
		IRPConfiguration config = getTestingConfigurationOfTestCase(testcase);
		return getCodeCoverageResultForConfig(testcase, config);
	}
	
	/**
	 * Retrieve the first occurence of code coverage result for a given 
	 * TestCase, connected to a specific configuration.
	 * 
	 * @param testcase The executed testcase
	 * @return The code coverage result, stored as IRPHyperLink.
	 * @throws APIException
	 */
	@Override
	public IRPHyperLink getCodeCoverageResult(IRPOperation testcase, IRPConfiguration config) 
		throws APIException
	{
		return getCodeCoverageResultForConfig(testcase, config);
	}
	
	/**
	 * @param testset The executed testset
	 * @return The code coverage result, stored as IRPHyperLink.
	 * @throws APIException
	 */
	@Override
	public IRPHyperLink getCodeCoverageResult(IRPComment testset)
		throws APIException
	{
		IRPConfiguration config = getTestingConfigurationOfTestSet(testset);
		return getCodeCoverageResultForConfig(testset, config);
	}

	/**
	 * @param testset The executed test set
	 * @return The code coverage result, stored as IRPHyperLink.
	 * @throws APIException
	 */
	@Override
	public IRPHyperLink getCodeCoverageResult(IRPComment testset, IRPConfiguration config) 
		throws APIException
	{
		return getCodeCoverageResultForConfig(testset, config);
	}
	
	/**
	 * @param testcontext The executed testcontext
	 * @return The code coverage result, stored as IRPHyperLink.
	 * @throws APIException
	 */
	@Override
	public IRPHyperLink getCodeCoverageResult(IRPClass testcontext) throws APIException
	{
		IRPConfiguration config = getTestingConfigurationOfTestContext(testcontext);
		return getCodeCoverageResultForConfig(testcontext, config);
	}

	/**
	 * @param testcontext The executed testcontext
	 * @return The code coverage result, stored as IRPHyperLink.
	 * @throws APIException
	 */
	@Override
	public IRPHyperLink getCodeCoverageResult(IRPClass testcontext, IRPConfiguration config) 
		throws APIException
	{
		return getCodeCoverageResultForConfig(testcontext, config);
	}

	/**
	 * @param testpackage The executed test package
	 * @return A list of code coverage results, stored as IRPHyperLink.
	 * @throws APIException
	 */
	@Override
	public List<IRPHyperLink> getCodeCoverageResults(IRPPackage testpackage) 
		throws APIException
	{
		return getCodeCoverageResults((IRPModelElement)testpackage);
	}
	
	
	/**
	 * @param testcase The executed test case
	 * @return The parsed code coverage verdict.
	 * @throws APIException
	 */
	@Override
	public TCodeCoverageVerdict getCodeCoverageVerdict(IRPOperation testcase) 
	throws APIException
	{
		IRPHyperLink irpHl = getCodeCoverageResult(testcase);
		if(irpHl == null) return null;
		return getCodeCoverageVerdict(irpHl);
	}

	/**
	 * @param testcase The executed test case
	 * @param configuration The specific testing configuration
	 * @return The parsed code coverage verdict.
	 * @throws APIException
	 */
	@Override
	public TCodeCoverageVerdict getCodeCoverageVerdict(IRPOperation testcase, IRPConfiguration configuration) 
	throws APIException
	{
		IRPHyperLink irpHl = getCodeCoverageResult(testcase, configuration);
		if(irpHl == null) return null;
		return getCodeCoverageVerdict(irpHl);
	}
	
	/**
	 * @param testcontext The executed test context
	 * @return The parsed code coverage verdict.
	 * @throws APIException
	 */
	@Override
	public TCodeCoverageVerdict getCodeCoverageVerdict(IRPClass testcontext) 
	throws APIException
	{
		IRPHyperLink irpHl = getCodeCoverageResult(testcontext);
		if(irpHl == null) return null;
		return getCodeCoverageVerdict(irpHl);
	}

	/**
	 * @param testcontext The executed test context
	 * @param configuration The specific testing configuration
	 * @return The parsed code coverage verdict.
	 * @throws APIException
	 */
	@Override
	public TCodeCoverageVerdict getCodeCoverageVerdict(IRPClass testcontext, IRPConfiguration configuration) 
	throws APIException
	{
		IRPHyperLink irpHl = getCodeCoverageResult(testcontext, configuration);
		if(irpHl == null) return null;
		return getCodeCoverageVerdict(irpHl);
	}
	
	/**
	 * Reads the code coverage tags of a CodeCoverageResult hyperlink.
	 * 
	 * @param irpHl The code coverage result hyperlink
	 * @return The parsed code coverage verdict.
	 * @throws APIException
	 */
	public TCodeCoverageVerdict getCodeCoverageVerdict(IRPHyperLink irpHl) 
		throws APIException
	{
		// Null is rejected here, unlike the overloads above, which return null when no hyperlink
		// is found.
		if(irpHl == null) {
			throw new APIException("Parameter #1 is null");
		}
		// A wrong stereotype only logs a warning. The tags are still read, so any hyperlink with
		// matching tag names yields values.
		if(!hasStereotypeX(irpHl, TTestingProfileStereotypesTC.CodeCoverageResult))
		{
			theLogger.warn("Hyperlink element {} is not a CodeCoverageResult as it should be.", 
					irpHl.getFullPathName());
		}
		TCodeCoverageVerdict ccv = new TCodeCoverageVerdict();
		
		// Each coverage kind is filled only when its tag exists. Absent kinds stay at whatever
		// TCodeCoverageVerdict sets by default.
		IRPTag irpTagSC = irpHl.getTag("StatementCoverage");
		if(irpTagSC != null) {
			String sValueSC = irpTagSC.getValue();
			ccv.sc = new TCodeCoverageVerdict.TDetailedData(sValueSC);
		}

		
		IRPTag irpTagDC = irpHl.getTag("DecisionCoverage");
		if(irpTagDC != null) {
			String sValueDC = irpTagDC.getValue();
			ccv.dc = new TCodeCoverageVerdict.TDetailedData(sValueDC);
		}
		
		IRPTag irpTagCC = irpHl.getTag("ConditionCoverage");
		if(irpTagCC != null) {
			String sValueCC = irpTagCC.getValue();
			ccv.cc = new TCodeCoverageVerdict.TDetailedData(sValueCC);
		}
		
		IRPTag irpTagCDC = irpHl.getTag("ConditionDecisionCoverage");
		if(irpTagCDC != null) {
			String sValueCDC = irpTagCDC.getValue();
			ccv.cdc = new TCodeCoverageVerdict.TDetailedData(sValueCDC);
		}
		
		IRPTag irpTagMCDC = irpHl.getTag("ModifiedConditionDecisionCoverage");
		if(irpTagMCDC != null) {
			String sValueMCDC = irpTagMCDC.getValue();
			ccv.mcdc = new TCodeCoverageVerdict.TDetailedData(sValueMCDC);
		}
		
		return ccv;
	}

	/**
	 * Each call builds a new instance. State shared between instances is only the static
	 * stereotype map and the compatibility flag.
	 */
	public static ITCAPI getInstance() {
		return new TCAPI();
	}

	/**
	 * Returns the language of the nearest unit owning the element.
	 */
	@Override
	public TLanguage getLanguage(IRPModelElement irpMe) throws APIException
	{
		if(irpMe == null) {
			throw new APIException("Function parameter is null");
		}
		// The owner chain is walked up to the first IRPUnit. Reaching the top without one throws
		// instead of guessing a language.
		while(irpMe != null && !IRPUnit.class.isInstance(irpMe)) {
			irpMe = irpMe.getOwner();
		}
		if(irpMe == null) {
			throw new APIException("Failed to find a unit ancestor");
		}
		String sLanguage = ((IRPUnit)irpMe).getLanguage();
		return TLanguage.createTLanguage(sLanguage);
	}

	/**
	 * For Rhapsody storage, a IRPModelCoverageResult document can
	 * be attached to one or more configurations.
	 * 
	 * @see com.valritro.rhapsody.pluginapi.ITCAPI#getModelCoverageResultFile(com.telelogic.rhapsody.core.IRPOperation, com.telelogic.rhapsody.core.IRPConfiguration)
	 * 
	 * @param testcase The testcase, that has been executed and generated the model coverage report.
	 * @param config The testing configuration, for which the report shall be retrieved.
	 * @return The IRPControlledFile referencing the requested model-coverage report file.
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getModelCoverageResultFile(IRPOperation testcase, IRPConfiguration config) 
		throws APIException
	{
		return getModelCoverageResultForConfig(testcase, config, DOT_HTML);
	}

	/**
	 * For Rhapsody storage, a IRPModelCoverageResult document can
	 * be attached to one or more configurations.
	 * 
	 * The testing configuration of the testcase is determined and the result
	 * attached for this configuration is returned.
	 * 
	 * @param testcase The testcase, that has been executed and generated the model coverage report.
	 * @return The IRPControlledFile referencing the requested model-coverage report file.
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getModelCoverageResultFile(IRPOperation testcase) 
		throws APIException
	{
		IRPConfiguration config = getTestingConfigurationOfTestCase(testcase);
		return getModelCoverageResultForConfig(testcase, config, DOT_HTML);
	}

	/**
	 * For Rhapsody storage, a IRPModelCoverageResult document can
	 * be attached to one or more configurations.
	 * 
	 * @param testset The testset, that has been executed and generated the model coverage report.
	 * @param config The testing configuration, for which the report shall be retrieved.
	 * @return The IRPControlledFile referencing the requested model-coverage report file.
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getModelCoverageResultFile(IRPComment testset, IRPConfiguration config) 
		throws APIException
	{
		return getModelCoverageResultForConfig(testset, config, DOT_HTML);
	}
	/**
	 * For Rhapsody storage, a IRPModelCoverageResult document can
	 * be attached to one or more configurations.
	 * 
	 * The testing configuration of the testset is determined and the result
	 * attached for this configuration is returned.
	 * 
	 * @param testset The testset, that has been executed and generated the model coverage report.
	 * @return The IRPControlledFile referencing the requested model-coverage report file.
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getModelCoverageResultFile(IRPComment testset) throws APIException
	{
		IRPConfiguration config = getTestingConfigurationOfTestSet(testset);
		return getModelCoverageResultForConfig(testset, config, DOT_HTML);
	}

	/**
	 * For Rhapsody storage, a IRPModelCoverageResult document can
	 * be attached to one or more configurations.
	 * 
	 * @param testcontext The testcontext, that has been executed and generated the model coverage report.
	 * @param config The testing configuration, for which the report shall be retrieved.
	 * @return The IRPControlledFile referencing the requested model-coverage report file.
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getModelCoverageResultFile(IRPClass testcontext, IRPConfiguration config) 
		throws APIException
	{
		return getModelCoverageResultForConfig(testcontext, config, DOT_HTML);
	}

	/**
	 * For Rhapsody storage, a IRPModelCoverageResult document can
	 * be attached to one or more configurations.
	 * 
	 * The testing configuration of the testcontext is determined and the result
	 * attached for this configuration is returned.
	 * 
	 * @param testcontext The testcontext, that has been executed and generated the model coverage report.
	 * @return The IRPControlledFile referencing the requested model-coverage report file.
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getModelCoverageResultFile(IRPClass testcontext) throws APIException
	{
		IRPConfiguration config = getTestingConfigurationOfTestContext(testcontext);
		return getModelCoverageResultForConfig(testcontext, config, DOT_HTML);
	}

	/**
	 * For Rhapsody storage, a TestResult can be attached to one 
	 * configuration.
	 * 
	 * @param testcase The testcase, that has been executed and generated the result file
	 * @param config The testing configuration, for which the result shall be retrieved.
	 * @return The IRPControlledFile referencing the requested test-result file, or null.
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getTestExecutionResultFile(
		IRPOperation testcase, 
		IRPConfiguration config) 
		throws APIException
	{
		return getTestExecutionResultForConfig(testcase, config, DOT_HTML);
	}

	/**
	 * For Rhapsody storage, a TestResult can be attached to one 
	 * configuration.
	 * The testing configuration of the testcase is determined and the result
	 * attached for this configuration is returned.
	 * 
	 * @param testcase The testcase, that has been executed and generated the result file
	 * @return The IRPControlledFile referencing the requested test-result file, or null.
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getTestExecutionResultFile(IRPOperation testcase) throws APIException
	{
		IRPConfiguration config = getTestingConfigurationOfTestCase(testcase);
		return getTestExecutionResultForConfig(testcase, config, DOT_HTML);
	}

	/**
	 * For Rhapsody storage, a TestResult can be attached to one 
	 * configuration.
	 * @param testset The testset, that has been executed and generated the result file
	 * @param config The testing configuration, for which the result shall be retrieved.
	 * @return The IRPControlledFile referencing the requested test-result file, or null.
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getTestExecutionResultFile(
		IRPComment testset, 
		IRPConfiguration config) 
		throws APIException
	{
		return getTestExecutionResultForConfig(testset, config, DOT_HTML);
	}

	/**
	 * For Rhapsody storage, a TestResult can be attached to one 
	 * configuration.
	 * The testing configuration of the testset is determined and the result
	 * attached for this configuration is returned.
	 * 
	 * @param testset The testset, that has been executed and generated the result file
	 * @return The IRPControlledFile referencing the requested test-result file, or null.
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getTestExecutionResultFile(IRPComment testset) throws APIException
	{
		IRPConfiguration config = getTestingConfigurationOfTestSet(testset);
		return getTestExecutionResultForConfig(testset, config, DOT_HTML);
	}
	
	/**
	 * For Rhapsody storage, a TestResult can be attached to one 
	 * configuration.
	 * 
	 * @param testcontext The testcontext, that has been executed and generated the result file
	 * @param config The test configuration, for that the execution result shall be retrieved.
	 * @return The IRPControlledFile referencing the requested test-result file, or null.
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getTestExecutionResultFile(
		IRPClass testcontext, 
		IRPConfiguration config) 
		throws APIException
	{
		return getTestExecutionResultForConfig(testcontext, config, DOT_HTML);
	}
	
	/**
	 * For Rhapsody storage, a TestResult can be attached to one 
	 * configuration.
	 * The testing configuration of the testcontext is determined and the result
	 * attached for this configuration is returned.
	 * 
	 * @param testcontext The testcontext, that has been executed and generated the result file
	 * @return The IRPControlledFile referencing the requested test-result file, or null.
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getTestExecutionResultFile(IRPClass testcontext) throws APIException
	{
		IRPConfiguration config = getTestingConfigurationOfTestContext(testcontext);
		return getTestExecutionResultForConfig(testcontext, config, DOT_HTML);	
	}
	
	/**
	 * For testpackages the first test result is returned, regardless of the configuration.
	 * 
	 * @param testpackage The executed testpackage.
	 * @return The IRPControlledFile referencing the requested test-result file, or null.
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile getTestExecutionResultFile(IRPPackage testpackage) 
		throws APIException
	{
		// A TestPackage is not tied to a single configuration, so null is passed and the first
		// HTML test result is taken.
		return getTestExecutionResultForConfig(testpackage, null, DOT_HTML);
	}
	
	/**
	 * Retrieve the test execution result verdict of a test element.
	 * Currently this is implemented for
	 * <p> - IRPOperation </p>
	 * <p> - IRPClass     </p>
	 * <p> - IRPComment   </p>
	 * <p> - IRPPackage   </p> 
	 *  
	 * @param me The IRPModelElement, for which the test result is requested.
	 * @return The test execution result verdict.
	 */
	@Override
	public TTestResultVerdict getTestExecutionResultVerdict(IRPModelElement me) 
		throws APIException
	{
		// The checks run in this order. A class is routed as a TestContext and a comment only if
		// it carries the TestSet stereotype. Anything else, including a plain comment, throws.
		if(IRPOperation.class.isInstance(me)) {
			IRPOperation op = (IRPOperation)me;
			return getTestExecutionResultVerdict(op);
		} else if(IRPClass.class.isInstance(me)) {
			IRPClass cl = (IRPClass)me;
			return getTestExecutionResultVerdict(cl);
		} else if(isTestSet(me)) {
			IRPComment cmt = (IRPComment)me;
			return getTestExecutionResultVerdict(cmt);
		} else if(IRPPackage.class.isInstance(me)) {
			IRPPackage pkg = (IRPPackage)me;
			return getTestExecutionResultVerdict(pkg);
		}
		// A null element reaches this line and fails on getFullPathName.
		throw new APIException("Element " + me.getFullPathName() + 
				" is neither TestCase, TestSet, TestContext nor TestPackage.");
	}
	
	/**
	 * For IRPOperation
	 */
	@Override
	public TTestResultVerdict getTestExecutionResultVerdict(IRPOperation op, IRPConfiguration config) 
		throws APIException
	{
		// The TestCase check runs before the lookup, so a wrong operation fails with a clear
		// message instead of "no result".
		assertIsTestCase(op);
		
		IRPControlledFile cf = getTestExecutionResultFile(op, config);
		// A missing result throws, but a present result without a Verdict tag yields null from
		// getVerdictOfTestExecutionResult.
		if(cf == null) {
			throw new APIException("The TestCase " + op.getFullPathName() + " has no test execution result.");
		}

		return getVerdictOfTestExecutionResult(cf);
	}
	@Override
	public TTestResultVerdict getTestExecutionResultVerdict(IRPOperation op) 
		throws APIException
	{
		assertIsTestCase(op);
		IRPConfiguration config = getTestingConfigurationOfTestCase(op);
		return getTestExecutionResultVerdict(op, config);
	}
	
	/**
	 * For IRPComment
	 */
	@Override
	public TTestResultVerdict getTestExecutionResultVerdict(IRPComment testset, IRPConfiguration config) 
		throws APIException
	{
		assertIsTestSet(testset);
		
		IRPControlledFile cf = getTestExecutionResultFile(testset, config);
		if(cf == null) {
			throw new APIException("The TestSet " + testset.getFullPathName() + " has no test execution result.");
		}

		return getVerdictOfTestExecutionResult(cf);
	}
	@Override
	public TTestResultVerdict getTestExecutionResultVerdict(IRPComment testset) 
		throws APIException
	{
		assertIsTestSet(testset);
		IRPConfiguration config = getTestingConfigurationOfTestSet(testset);
		return getTestExecutionResultVerdict(testset, config);
	}
	
	/**
	 * For IRPClass
	 */
	@Override
	public TTestResultVerdict getTestExecutionResultVerdict(IRPClass cl,	IRPConfiguration config) 
		throws APIException
	{
		assertIsTestContext(cl);
		
		IRPControlledFile cf = getTestExecutionResultFile(cl, config);
		if(cf == null) {
			throw new APIException("The TestContext " + cl.getFullPathName() + " has no test execution result.");
		}

		return getVerdictOfTestExecutionResult(cf);
	}
	@Override
	public TTestResultVerdict getTestExecutionResultVerdict(IRPClass testcontext) 
		throws APIException
	{
		assertIsTestContext(testcontext);
		IRPConfiguration config = getTestingConfigurationOfTestContext(testcontext);
		return getTestExecutionResultVerdict(testcontext, config);
	}
	
	/**
	 * For IRPPackage
	 */
	@Override
	public TTestResultVerdict getTestExecutionResultVerdict(IRPPackage pkg) 
		throws APIException
	{
		assertIsTestPackage(pkg);
		IRPControlledFile cf = getTestExecutionResultFile(pkg);
		if(cf == null) {
			throw new APIException("The TestPackage " + pkg.getFullPathName() + " has no test execution result.");
		}

		return getVerdictOfTestExecutionResult(cf);
	}
	
	/**
	 * The function will determine automatically the testing configuration
	 * of the given testcase. 
	 * Here the verdict of the latest TestCase will be covered.
	 * @param sTestCaseQName A reference to the TestCase, represented as Rhapsody path.
	 * @return The verdict of the latest execution.
	 */
	@Override
	public TTestResultVerdict getTestExecutionResultVerdictOfTestCase(String sTestCaseQName)
	throws APIException
	{
		// Designator must represent a existing operation
		IRPOperation op = (IRPOperation)getModelElement(sTestCaseQName, "Operation");
		
		// Resolve configuration
		IRPConfiguration config = getTestingConfigurationOfTestCase(op);
		return getTestExecutionResultVerdict(op, config);
	}

	/**
	 * This variant takes the IRPConfiguration as second argument. Since result attachement
	 * is stored per TestCase AND TestingConfiguration this argument is important for allowing retrieval
	 * of specific results.
	 * @param sTestCaseQName A reference to the TestCase, represented as Rhapsody path.
	 * @return The verdict for the execution test result.
	 */
	@Override
	public TTestResultVerdict getTestExecutionResultVerdictOfTestCase(String sTestCaseQName, IRPConfiguration config)
		throws APIException
	{
		// Designator must represent a existing operation
		IRPOperation op = (IRPOperation)getModelElement(sTestCaseQName, "Operation");
		return getTestExecutionResultVerdict(op, config);
	}

	/**
	 * The function will determine automatically the testing configuration
	 * of the given testset. 
	 * Here the verdict of the latest TestSet will be covered.
	 * @param sTestSetQName A reference to the TestSet, represented as Rhapsody path.
	 * @return The verdict of the latest execution.
	 */
	@Override
	public TTestResultVerdict getTestExecutionResultVerdictOfTestSet(String sTestSetQName) 
		throws APIException
	{
		// Designator must represent a existing comment
		IRPComment testset = (IRPComment)getModelElement(sTestSetQName, "Comment");
		
		// Resolve configuration
		IRPConfiguration config = getTestingConfigurationOfTestSet(testset);
		return getTestExecutionResultVerdict(testset, config);
	}
	
	@Override
	public TTestResultVerdict getTestExecutionResultVerdictOfTestSet(String sTestSetQName, IRPConfiguration config) 
		throws APIException
	{
		// Designator must represent a existing comment
		IRPComment testset = (IRPComment)getModelElement(sTestSetQName, "Comment");
		return getTestExecutionResultVerdict(testset, config);
	}
	
	/**
	 * The function will determine automatically the testing configuration
	 * of the given testcontext. 
	 * Here the verdict of the latest TestContext will be covered.
	 * @param sTestContextQName A reference to the TestContext, represented as Rhapsody path.
	 * @return The verdict of the latest execution.
	 */
	@Override
	public TTestResultVerdict getTestExecutionResultVerdictOfTestContext(String sTestContextQName)
		throws APIException
	{
		// Designator must represent a existing class
		IRPClass cl = (IRPClass)getModelElement(sTestContextQName, "Class");
		
		// Resolve configuration
		IRPConfiguration config = getTestingConfigurationOfTestContext(cl);
		return getTestExecutionResultVerdict(cl, config);
	}
	@Override
	public TTestResultVerdict getTestExecutionResultVerdictOfTestContext(String sTestContextQName, IRPConfiguration config) 
		throws APIException
	{
		// Designator must represent a existing class
		IRPClass cl = (IRPClass)getModelElement(sTestContextQName, "Class");
		return getTestExecutionResultVerdict(cl, config);
	}
	
	/**
	 * @param sTestPackageQName A reference to the TestPackage, represented as Rhapsody path.
	 * @return The verdict of the latest execution.
	 */
	@Override
	public TTestResultVerdict getTestExecutionResultVerdictOfTestPackage(String sTestPackageQName)
		throws APIException
	{
		// Designator must represent a existing package
		IRPPackage pkg = (IRPPackage)getModelElement(sTestPackageQName, "Package");
		return getTestExecutionResultVerdict(pkg);
	}
	
	/**
	 * Get the (percentage) verdict of the model coverage result (implemented by
	 * a controlledfile).
	 * The verdict is retrieved from the tag "CoveragePercentage". Note, that Rhapsody supports
	 * attaching more than one model coverage result with one element. To remove this 
	 * ambiguity the model coverage result connected to the specific configuration
	 * in which the test was (supposed to be) executed is searched. 
	 * 
	 * @see TCAPI#getPercentageVerdictOfModelCoverageResult(IRPControlledFile)
	 *
	 * @param op the testcase
	 * @param config Test configuration, for that the coverage result
	 *        shall be retrieved.
	 * @return The model-coverage verdict (percentage string)
	 * @throws APIException if no coverage result is available.
	 */
	@Override
	public String getModelCoveragePercentageVerdict(IRPOperation op, IRPConfiguration config) 
		throws APIException
	{
		assertIsTestCase(op);

		// A missing file throws. A file without a CoveragePercentage tag returns null.
		IRPControlledFile cf = getModelCoverageResultFile(op, config);
		if(cf == null) {
			throw new APIException("The TestCase " + op.getFullPathName() + 
					" has no model coverage result.");
		}
		return getPercentageVerdictOfModelCoverageResult(cf);
	}
	@Override
	public String getModelCoveragePercentageVerdict(IRPOperation op) 
	throws APIException
	{
		assertIsTestCase(op);
		IRPConfiguration config = getTestingConfigurationOfTestCase(op);
		return getModelCoveragePercentageVerdict(op, config);
	}
	

	/**
	 * Get the (percentage) verdict of the model coverage result (implemented by
	 * a controlledfile).
	 * The verdict is retrieved from the tag "CoveragePercentage". Note, that Rhapsody supports
	 * attaching more than one model coverage result with one element. To remove this 
	 * ambiguity the model coverage result connected to the specific configuration
	 * in which the test was (supposed to be) executed is searched. 
	 * 
	 * @see TCAPI#getPercentageVerdictOfModelCoverageResult(IRPControlledFile)
	 *
	 * @param testset the TestSet.
	 * @param config Test configuration, for that the coverage result
	 *        shall be retrieved.
	 * @return The model-coverage verdict (percentage string)
	 * @throws APIException if no coverage result is available.
	 */
	@Override
	public String getModelCoveragePercentageVerdict(IRPComment testset, IRPConfiguration config) 
	throws APIException
	{
		assertIsTestSet(testset);
		IRPControlledFile cf = getModelCoverageResultFile(testset, config);
		if(cf == null) {
			throw new APIException("The TestSet " + testset.getFullPathName() + " has no model coverage result.");
		}
		return getPercentageVerdictOfModelCoverageResult(cf);
	}
	@Override
	public String getModelCoveragePercentageVerdict(IRPComment testset) 
		throws APIException
	{
		assertIsTestSet(testset);
		IRPConfiguration config = getTestingConfigurationOfTestSet(testset);
		return getModelCoveragePercentageVerdict(testset, config);
	}	

	/**
	 * Get the (percentage) verdict of the model coverage result (implemented by
	 * a controlledfile).
	 * The verdict is retrieved from the tag "CoveragePercentage". Note, that Rhapsody supports
	 * attaching more than one model coverage result with one element. To remove this 
	 * ambiguity the model coverage result connected to the specific configuration
	 * in which the test was (supposed to be) executed is searched. 
	 * 
	 * @see TCAPI#getPercentageVerdictOfModelCoverageResult(IRPControlledFile)
	 *
	 * @param cl the TestContext.
	 * @param config Test configuration, for that the coverage result
	 *        shall be retrieved.
	 * @return The model-coverage verdict (percentage string)
	 * @throws APIException if no coverage result is available.
	 */
	@Override
	public String getModelCoveragePercentageVerdict(IRPClass cl, IRPConfiguration config) 
		throws APIException
	{
		assertIsTestContext(cl);
		
		IRPControlledFile cf = getModelCoverageResultFile(cl, config);
		if(cf == null) {
			throw new APIException("The TestContext " + cl.getFullPathName() + " has no model coverage result.");
		}
		return getPercentageVerdictOfModelCoverageResult(cf);
	}
	
	@Override
	public String getModelCoveragePercentageVerdict(IRPClass cl) 
		throws APIException
	{
		assertIsTestContext(cl);
		IRPConfiguration config = getTestingConfigurationOfTestContext(cl);
		return getModelCoveragePercentageVerdict(cl, config);
	}
	
	
	/**
	 * Retrieve model element by full Rhapsody name and metaclass.
	 * @param sQualifiedRhapsodyName object name as qualified Rhapsody string
	 * @return  The desired IRPModelElement, or null. 
	 * @throws  APIException if the active project cannot be resolved.
	 */
	@Override
	public IRPModelElement getModelElement(String sQualifiedRhapsodyName, String sMetaclass) 
		throws APIException
	{
		IRPProject prj = getActiveRhapsodyProject();
		if(prj == null) {
			throw new APIException("Failed to resolve active project.");
		}
		
		// The exact full name is tried first. The recursive scan below is only a fallback, because
		// it walks every nested element of the project.
		IRPModelElement me = prj.findElementsByFullName(sQualifiedRhapsodyName, sMetaclass);
		if(me != null) {
			return me;
		} else {
			// The fallback treats "." and "::" as the same separator. Both the request and every
			// candidate's full path are normalised to "::" before comparing, so "A.B" finds
			// "A::B".
			sQualifiedRhapsodyName = sQualifiedRhapsodyName.replace(".", "::");
			me = getModelElementNestedInModelElementRecursive(prj, sQualifiedRhapsodyName, sMetaclass);
			if(me != null) {
				return me;
			}
		}
		// Null means not found by either lookup. Callers that cast the result get a null
		// reference, not an exception.
		return null;
	}
	
	/**
	 * 
	 * @param st Id of the stereotype 
	 * @return The stereotype
	 * @throws APIException
	 */
	public IRPStereotype getRegisteredStereotype(TStereotype st)
	throws APIException
	{
	   	// Only stereotypes in the static map can be resolved. Unmapped ones throw, while mapped
	   	// ones that are absent from the current model return null.
	   	String sGUID = _map_stereotypes.get(st);
		if(sGUID == null) {
			throw new APIException("Request for not registered stereotype ('" + st.toString() + "')");	
		}

		// Stereotypes are found by GUID, not by name, so renamed or duplicate-named stereotypes in
		// the model do not change the result.
		IRPModelElement me = _findIRPModelElementByGUID(sGUID);
		if(me == null) {
			return null;
		}
		if(!IRPStereotype.class.isInstance(me)) {
			throw new APIException("Element '" + me.getFullPathName() + "' is not a Stereotype.");
		}
		
		return (IRPStereotype)me;
	}
	
	/**
	 * Retrieve model element (test) by full Rhapsody name.
	 * Currently this is implemented for
	 * <p> - IRPOperation </p>
	 * <p> - IRPClass     </p>
	 * <p> - IRPPackage   </p>  
	 * <p> - IRPComment   </p>  
	 * @param sQualifiedRhapsodyName object name as qualified Rhapsody string
	 * @return  The desired IRPModelElement, or null. 
	 * @throws  APIException if the active project cannot be resolved.
	 */
	@Override
	public IRPModelElement getTestElement(String sQualifiedRhapsodyName) throws APIException
	{
		IRPModelElement me = null;	

		IRPProject prj = getActiveRhapsodyProject();
		if(prj == null) {
			throw new APIException("Failed to resolve active project.");
		}
		// The metaclasses are tried in this fixed order. A name that matches both an operation and
		// a class returns the operation.
		me = prj.findElementsByFullName(sQualifiedRhapsodyName, "Operation");
		if(me != null) return me;

		me = prj.findElementsByFullName(sQualifiedRhapsodyName, "Class");
		if(me != null) return me;
		
		me = prj.findElementsByFullName(sQualifiedRhapsodyName, "Package");
		if(me != null) return me;
		
		me = prj.findElementsByFullName(sQualifiedRhapsodyName, "Comment");
		if(me != null) return me;
		
		return null;
	}
	
	/**
	 * Determines the testing configuration of a TestCase via its owning TestContext.
	 * 
	 * @param op The required operation
	 * @return The test configuration
	 */
	@Override
	public IRPConfiguration getTestingConfigurationOfTestCase(IRPOperation op) 
		throws APIException
	{
		assertIsTestCase(op);
		IRPClass irpCl = getParentClassOfOperation(op);
		return getTestingConfigurationOfTestContext(irpCl);
	}
	
	/**
	 * Determines the testing configuration of a TestSet via its owning TestContext.
	 *  
	 * @param testset The required testset
	 * @return IRPConfiguration The test configuration
	 */
	@Override
	public IRPConfiguration getTestingConfigurationOfTestSet(IRPComment testset) 
		throws APIException
	{
		assertIsTestSet(testset);

		// A TestSet must be owned directly by a TestContext. Its configuration is that
		// TestContext's configuration.
		IRPModelElement irpOwnerMe = testset.getOwner();
		if(!isTestContext(irpOwnerMe)) {
			throw new APIException("Owner element '" + irpOwnerMe.getFullPathName() + 
				"' of TestSet '" + testset.getFullPathName() + "' is not a TestContext");
		}
		return getTestingConfigurationOfTestContext((IRPClass)irpOwnerMe);
	}
	

	/** 
	 * For TestContexts assigned with testing-configurations. In case no configuration is assigned explicitely,
	 * the active configuration will be chosen.  
	 * 
	 * @param cl The required TestContext
	 * @return IRPConfiguration The test configuration
	 */
	@Override
	public IRPConfiguration getTestingConfigurationOfTestContext(IRPClass cl) 
		throws APIException
	{
		assertIsTestContext(cl);
		
		IRPModelElement packageMe = cl.getOwner();
		// A TestContext must sit directly in a package, because the TestingMode property is read
		// from that package. Nested classes are rejected.
		if(packageMe.getMetaClass().compareTo("Package") != 0) {
			throw new APIException("The owner (" + packageMe.getFullPathName() + ") of TestContext " + 
					cl.getFullPathName() + " is not a package.");
		}
		IRPPackage pkg = (IRPPackage)packageMe;
		String sTestingMode = pkg.getPropertyValue("TestConductor.Settings.TestingMode");
		
		IRPCollection collDeps = cl.getDependencies(); // forward dependencies only
		int nIndex = 1;
		IRPConfiguration config = null;
		// The stereotype is resolved before the loop because a null stereotype would make
		// hasStereotypeX throw inside it. Here a missing stereotype becomes an explicit error
		// instead.
		IRPStereotype irpTestConfiguration = getRegisteredStereotype(TTestingProfileStereotypesTC.TestConfiguration);
		if(irpTestConfiguration == null)
		{
			throw new APIException("Mandatory stereotype '" + TTestingProfileStereotypesTC.TestConfiguration.name() + 
				"' was not found in model");
		}

		// The loop stops at the first dependency with the TestConfiguration stereotype, so with
		// several of them the first in collection order wins. A matching dependency whose target
		// is not a Configuration throws and is not skipped.
		while(nIndex<=collDeps.getCount() && config==null) {
			IRPDependency dep = (IRPDependency)collDeps.getItem(nIndex);
			
			if(hasStereotypeX(dep, irpTestConfiguration))  	{
				// dependency has stereotype TestConfiguration
				IRPModelElement me = dep.getDependsOn();
				if(me.getMetaClass().compareTo("Configuration") != 0) {
					throw new APIException("The target " + me.getFullPathName() + " of the TestConfiguration " +
							dep.getFullPathName() + " is not a configuration."); 
				}
				config = (IRPConfiguration)me;
			}
			nIndex++;
		}
		
		// The active configuration is read in every case, because it is also needed to compare
		// GUIDs against an explicit configuration.
		IRPConfiguration activeConfig = getActiveRhapsodyProject().getActiveConfiguration();
		// No explicit TestConfiguration dependency means the active configuration is used as is.
		// Only an explicit one can be replaced by the active configuration in the branch below.
		if(config == null) {
			config = activeConfig;
		} else if (config.getGUID().compareTo(activeConfig.getGUID()) != 0) {
			// config != activeConfig: prefer the active configuration if it
			// belongs to the same component and matches the testing mode.
			IRPComponent activeComponent = activeConfig.getItsComponent();
			IRPComponent component = config.getItsComponent();
			// The active configuration replaces the explicit one only when both belong to the same
			// component. A configuration of another component is never swapped in.
			if(component.getGUID().compareTo(activeComponent.getGUID()) == 0) {
				// Build numbers are compared as strings, so this is only a numeric comparison
				// while both values have the same number of digits. A null compatibility flag
				// counts as false here, so only an explicit TRUE forces the compatibility branch.
				if(getRhapsodyBuildNo().compareTo("202005060016") > 0 && !Boolean.TRUE.equals(compatibilityModePre910)) {
					// Newer Rhapsody build
					if( hasStereotypeX(activeConfig, TTestingProfileStereotypesTC.AssertionBasedTestingConfiguration) 
					|| (sTestingMode.compareTo("AnimationBased") == 0)
					) {
						config = activeConfig;
					}
				}
				else {
					// Compatibility mode
					theLogger.warn("Detected Rhapsody 9.0, using compatibility mode for retrieving testing configuration");
					
					// The compatibility branch checks the older TestingConfiguration stereotype
					// instead. The stereotype is resolved here, so a missing registration makes
					// this call throw rather than return false.
					if( hasStereotypeX(activeConfig, getRegisteredStereotype(TTestingProfileStereotypesTC.TestingConfiguration)) 
					|| (sTestingMode.compareTo("AnimationBased") == 0) ) {
						config = activeConfig;
					}
				}
			}
		}
			
		return config;
	}
	
	private static Boolean compatibilityModePre910 = null; 
	protected static final String DOT_HTML = ".html";
	private static final String COVERAGEPERCENTAGE = "CoveragePercentage";
	private static final String VERDICT = "Verdict";

	/**
	 * The flag is static, so it affects every instance. Null and FALSE both select the newer build
	 * logic.
	 */
	public static void setCompatibilityModePre910(Boolean b) {
		compatibilityModePre910 = b;
		
	}

	/**
	 * Retrieve Rhapsody version string.
	 * @return The Rhapsody version as string.
	 * @throws APIException
	 */
	@Override
	public String getRhapsodyVersion() 
		throws APIException
	{
		return getRhapsodyApplication().version();
	}
	
	/**
	 * Get the Rhapsody build number
	 * @return The build number as string.
	 * @throws APIException
	 */
	@Override
	public String getRhapsodyBuildNo() 
		throws APIException
	{
		return getRhapsodyApplication().getBuildNo();
	}
	
	@Override
	public IRPConfiguration getTestingConfigurationOfTestPackage(IRPPackage pkg)
		throws APIException
	{
		if(pkg == null) {
			throw new APIException("Parameter 'pkg' is null");
		}
		if(!isTestPackage(pkg)) {
			throw new APIException("The package '" + pkg.getFullPathName() + 
				"' is not a TestPackage.");
		}
		
		// All classes are searched recursively, so a TestContext anywhere below the package
		// counts. Two or more throw, because the configuration would be ambiguous.
		Iterator<IRPClass> itListClasses = getAllClassesRecursively(pkg).iterator();
		IRPClass testcontext = null;
		while(itListClasses.hasNext())  {
			IRPClass cl = itListClasses.next();
			// The stereotype lookup runs per class. If it returns null, hasStereotypeX throws on
			// the first class.
			IRPStereotype st = getRegisteredStereotype(TTestingProfileStereotypesTC.TestContext);
			if(hasStereotypeX(cl, st, true)) {
				// Check is a TestContext
				if(testcontext == null) {
					testcontext = cl;
				} else  {
					throw new APIException("TestPackage '" + pkg.getFullPathName() + "' " + 
						"contains more than one TestContext, con not determine TestingConfiguration");
				}
			
			}
		}
		
		if(testcontext != null) {
			// Only an explicitly assigned configuration is returned here. The active configuration
			// is never used as a fallback for packages.
			return getDefaultTestingConfigurationOfTestContext(testcontext);
		} else {
			// No TestContext found in the TestPackage
			return null;
		}
	}
	
	// Helper for getting a TestingConfiguration in cases, when
	// not a specific TestCase or TestSet of a package is under interest.
	// This function does not return the "implicit" TestConfiguration 
	// (the active configuration), only an explicitly assigned one.
	@Override
	public IRPConfiguration getDefaultTestingConfigurationOfTestContext(IRPClass cl) throws APIException
	{
		IRPCollection collDeps = cl.getDependencies(); // forward dependencies only
		
		IRPConfiguration config = null;
		int nIndex=1;
		// The first dependency with TestConfiguration wins. No match returns null.
		while(nIndex<=collDeps.getCount() && config==null) {
			IRPDependency dep = (IRPDependency)collDeps.getItem(nIndex);
			
			if(hasStereotypeX(dep, getRegisteredStereotype(TTestingProfileStereotypesTC.TestConfiguration))) {
				// dependency is testing configuration
				IRPModelElement me = dep.getDependsOn();
				if(me.getMetaClass().compareTo("Configuration") != 0) {
					throw new APIException("The target " + me.getFullPathName() + " of the TestConfiguration " +
						dep.getFullPathName() + " is not a configuration."); 
				}
				config = (IRPConfiguration)me;
			}
		
			nIndex++;
		}
		
		return config;
	}
		

	/**
	 * Checks the metaclass of the element by string comparison.
	 */
	public boolean hasMetaClassX(IRPModelElement me, String sMetaclass)
	{
		String sElementMetaClass = me.getMetaClass();
		return (sElementMetaClass.compareTo(sMetaclass) == 0);
	}
	
	/**
	 * Returns false if the stereotype is not found in the model.
	 */
	@Override
	public boolean hasStereotypeX(IRPModelElement me, TStereotype ste) throws APIException
	{
		// A stereotype missing from the model yields false instead of the null parameter exception
		// of the three-argument overload.
		IRPStereotype st = getRegisteredStereotype(ste);
		if(st == null) {
			return false;
		}
		return hasStereotypeX(me, st, true);
	}
	

	/**
	 * Return true if the element has one of listStereotypes and false otherwise.
	 * @param listStereotypes
	 * @return
	 * @throws APIException
	 */
	@Override
	public boolean hasStereotypeXYZ(IRPModelElement me, List<IAbstractStereotype> listStereotypes) 
		throws APIException
	{
		Iterator<IAbstractStereotype> it = listStereotypes.iterator();
		while(it.hasNext()) {
			IAbstractStereotype absSt = it.next();
			IRPStereotype irpSt = null;
			
			// Registered enum values are resolved to model stereotypes. A value that is neither a
			// model stereotype nor a TStereotype throws.
			if(IRPStereotype.class.isInstance(absSt)) {
				irpSt = (IRPStereotype)absSt;
			} else if(TStereotype.class.isInstance(absSt)) {
				TStereotype st = (TStereotype)absSt;
				irpSt = getRegisteredStereotype(st);
			} else {
				// Unknown subclass implementation
				throw new APIException("Unsupported specialization of IAbstractStereotype");
			}
			
			// Returns on the first match, so later entries are not resolved and an unregistered
			// later entry does not throw.
			if(hasStereotypeX(me, irpSt)) {
				return true;
			}
		}
		
		return false;
	}
	


	/**
	 * Find out if the IRPModelElement has irpSt as stereotype. If the parameter bFollowInheritance
	 * is set, the attached stereotypes and the parent-stereotypes of them will be checked for irpSt.
	 * Otherwise only the attached stereotypes are considered.
	 * @param irpME
	 * @param irpSt
	 * @param bFollowInheritance
	 * @return Returns true if irpME has irpSt as stereotype 
	 * @throws APIException
	 */
	@Override
	public boolean hasStereotypeX(IRPModelElement irpME, IRPStereotype irpSt, boolean bFollowInheritance) 
		throws APIException
	{
		if(irpME == null) {
			throw new APIException("Parameter for IRPModelElement is null.");
		}
		if(irpSt == null) {
			throw new APIException("Parameter for IRPStereotype is null.");
		}

		IRPCollection collSt = irpME.getStereotypes();

		for(int nIndexST=1; nIndexST<=collSt.getCount(); nIndexST++)
		{
			IRPStereotype st2 = (IRPStereotype)collSt.getItem(nIndexST);
			// A direct match by GUID is checked first. With inheritance enabled, the base
			// stereotypes of each attached stereotype are also searched.
			if(st2.getGUID().compareTo(irpSt.getGUID()) == 0) {
				return true;
			} else if(bFollowInheritance && isXSpecializationOfY(st2, irpSt)) {
		 		return true;
		 	}
		}
		
		return false;
	}
	
	/**
	 * Checks the stereotypes of the element by name.
	 * @param me
	 * @param sName
	 * @param bConsiderInheritance
	 * @return
	 * @throws APIException
	 */
	@Override
	public boolean hasStereotypeXByName(IRPModelElement me, String sName, boolean bConsiderInheritance)
		throws APIException
	{
		if(me == null) {
			throw new APIException("Paremeter me is null.");
		}
		
		IRPCollection coll = me.getStereotypes();
		for(int nIndex=1; nIndex<=coll.getCount(); nIndex++) {
			IRPStereotype st = (IRPStereotype)coll.getItem(nIndex);
			if(checkStereotypeMatch(st, sName, bConsiderInheritance)) {
				return true;
			}
		}
		return false;
	}
	
	
	@Override
	public boolean isTestContext(IRPClass cl) throws APIException
	{
		return hasStereotypeX(cl, getRegisteredStereotype(TTestingProfileStereotypesTC.TestContext));		
	}

	@Override
	public boolean isTestContext(IRPModelElement me) throws APIException
	{
		return IRPClass.class.isInstance(me) && isTestContext((IRPClass)me);
	}
	
	@Override
	public boolean isTestComponent(IRPClassifier cl) throws APIException
	{
		// An element counts as a test component by its own TestContext, TestComponent or TestActor
		// stereotype. Failing those, it counts when its owner is an instance with
		// TestComponentObject.
		if(hasStereotypeX(cl, getRegisteredStereotype(TTestingProfileStereotypesTC.TestContext))) {
			return true;
		} else if(hasStereotypeX(cl, getRegisteredStereotype(TTestingProfileStereotypesTC.TestComponent))) {
			return true;
		} else if(hasStereotypeX(cl, getRegisteredStereotype(TTestingProfileStereotypesTC.TestActor))) {
			return true;
		} else {
			// testcomponent object?
			IRPModelElement ownerMe = cl.getOwner();
			if(IRPInstance.class.isInstance(ownerMe)) {
				return hasStereotypeX(ownerMe, getRegisteredStereotype(TTestingProfileStereotypesTC.TestComponentObject));
			}
		}
		return false;
	}
	
	/**
	 * Returns true if cl is a test component that is neither a Scheduler
	 * nor an Arbiter, and false otherwise.
	 * @param cl
	 * @return
	 * @throws APIException
	 */
	@Override
	public boolean isStraightTestComponent(IRPClassifier cl) throws APIException
	{
		if(isTestComponent(cl)) {
			// Scheduler, Arbiter and SCArbiter components are excluded even though they pass
			// isTestComponent.
			if(hasStereotypeX(cl, getRegisteredStereotype(TTestingProfileStereotypesTC.Scheduler))) {
				return false;
			}				
			if(hasStereotypeX(cl,getRegisteredStereotype(TTestingProfileStereotypesTC.Arbiter))) {
				return false;					
			}
			if(hasStereotypeX(cl, getRegisteredStereotype(TTestingProfileStereotypesTC.SCArbiter))) {
				return false;					
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isTestCase(IRPOperation op) throws APIException
	{
		if(hasStereotypeX(op, getRegisteredStereotype(TTestingProfileStereotypesTC.TestCase))) {
			return true;
		} else {
			// the TestCase stereotype is required
			return false;
		}
	}
	
	@Override
	public boolean isTestCase(IRPModelElement me) throws APIException
	{
		return IRPOperation.class.isInstance(me) && isTestCase((IRPOperation)me);
	}
	
	
	/**
	 * Returns true for elements with TestSet stereotype
	 * @param cmt Comment in the test model
	 * @return True, if the comment has the stereotype TestSet.
	 * @throws APIException 
	 */
	@Override
	public boolean isTestSet(IRPComment cmt) throws APIException
	{
		return hasStereotypeX(cmt, getRegisteredStereotype(TTestingProfileStereotypesTC.TestSet));
	}

	@Override
	public boolean isTestSet(IRPModelElement me) throws APIException
	{
		return IRPComment.class.isInstance(me) && isTestSet((IRPComment)me);
	}
	
	/**
	 * Returns true for packages with TestPackage stereotype.
	 * @param pkg Package in the model
	 * @return True, if the package has the stereotype TestPackage.
	 * @throws APIException 
	 */
	@Override
	public boolean isTestPackage(IRPPackage pkg) throws APIException
	{
		return hasStereotypeX(pkg, getRegisteredStereotype(TTestingProfileStereotypesTC.TestPackage));
	}

	@Override
	public boolean isTestPackage(IRPModelElement me) throws APIException
	{
		return IRPPackage.class.isInstance(me) && isTestPackage((IRPPackage)me);
	}


	
	/**
	 * @see com.valritro.rhapsody.pluginapi.ITCAPI#mergeModelCoverageReports(List)
	 *
	 * @throws APIException
	 */
	@Override
	public IRPControlledFile mergeModelCoverageReports(List<IRPModelElement> listElements) 
		throws APIException
	{
		return (IRPControlledFile)mergeCoverageReports(listElements, 1);
	}
	
	
	/**
	 * @see com.valritro.rhapsody.pluginapi.ITCAPI#mergeCodeCoverageReports(List)
	 * 
	 * @throws APIException
	 */
	@Override
	public IRPHyperLink mergeCodeCoverageReports(List<IRPModelElement> listElements)
	throws APIException
	{
		return (IRPHyperLink)mergeCoverageReports(listElements, 2);
	}
	
	
	/**
	 * @see com.valritro.rhapsody.pluginapi.ITCAPI#mergeRequirementCoverageReports(List)
	 * 
	 * @throws APIException
	 */
	@Override
	public IRPComment mergeRequirementCoverageReports(List<IRPModelElement> listElements) throws APIException
	{
		return (IRPComment)mergeCoverageReports(listElements, 3);
	}
	
	
	
	/**
	 * Resets the RTC silent mode.
	 */
	@Override
	public void resetSilentMode()
	throws APIException
	{
		IRPProject prj = getActiveRhapsodyProject();
		if(prj == null) {
			throw new APIException("Failed to resolve Rhapsody active project");
		}
		// The silent-mode helpers act on the highlighted element, so the project is highlighted
		// first.
		highlightElement(prj);
		runHelper("Reset RTC SilentMode");
	}

	@Override
	public void setSilentMode()
	throws APIException
	{
		IRPProject prj = getActiveRhapsodyProject();
		if(prj == null) {
			throw new APIException("Failed to resolve Rhapsody active project");
		}
		highlightElement(prj);
		runHelper("Set RTC SilentMode");
	}
	
	/**
	 * The UpdateTestPackage command updates the TestPackage content. This important after the model
	 * changed (e.g. renaming of operations).
	 * 
	 * @param sQualifiedName The TestPackage, given as full Rhapsody path.
 	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean updateTestPackage(String sQualifiedName) throws APIException
	{
		highlightElement(sQualifiedName, "Package");
		return runHelper("Update TestPackage");
	}
	
	/**
	 * Execute the UpdateTestPackage command on Rhapsody side.
	 * The UpdateTestPackage command updates the TestPackage content. This important after the model
	 * changed (e.g. renaming of operations).
	 * 
	 * @param packagePtr
 	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean updateTestPackage(IRPPackage packagePtr) 
		throws APIException
	{
		highlightElement(packagePtr);
		return runHelper("Update TestPackage");
	}
	
	
	/**
	 * Execute the UpdateTestContext command on Rhapsody side.
	 * The UpdateTestContext command updates the TestContext content. This important after the model
	 * changed (e.g. adding/deleting operations).
	 * 
	 * @param sQualifiedName
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean updateTestContext(String sQualifiedName) throws APIException
	{
		highlightElement(sQualifiedName, "Class");
		return runHelper("Update TestContext");
	}

	/**
	 * Execute the UpdateTestContext command on Rhapsody side.
	 * The UpdateTestContext command updates the TestContext content. This important after the model
	 * changed (e.g. adding/deleting operations).
	 * 
	 * @param cl
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean updateTestContext(IRPClass cl) 
		throws APIException
	{
		highlightElement(cl);
		return runHelper("Update TestContext");
	}

	/**
	 * Execute the UpdateTestSet command on Rhapsody side.
	 * The UpdateTestSet command updates the TestSet context. This important after the model
	 * changed (e.g. test case was connected further to the TestSet ).
	 * 
	 * @param sQualifiedName
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean updateTestSet(String sQualifiedName) throws APIException
	{
		highlightElement(sQualifiedName, "Comment");
		return runHelper("Update TestSet");
	}

    /**
     * Execute the UpdateTestSet command on Rhapsody side.
     * The UpdateTestSet command updates the TestSet content. This important after the model
	 * changed (e.g. test case was connected further to the TestSet).
     * 
     * @param ts
     * @return The result of the helper.
     * @throws APIException
     */
	@Override
	 public boolean updateTestSet(IRPComment ts) 
	 	throws APIException
	 {
		highlightElement(ts);
		return runHelper("Update TestSet");
	 }

	
	/** 
	 * Execute the UpdateTestCase command on Rhapsody side.
	 * The UpdateTestCase command updates the TestCase implementation, which is importent for example
	 * after changing the testscenario.
	 * 
	 * @param op
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	 public boolean updateTestCase(IRPOperation op) 
	 	throws APIException
	 {
		highlightElement(op);
		return runHelper("Update TestCase");
	 }

	/**
	 * Execute the UpdateTestCase command on Rhapsody side.
	 * The UpdateTestCase command updates the TestCase implementation, which is importent for example
	 * after changing the testscenario. 
	 *
 	 * @param sQualifiedName Full Rhapsody name of operation. (TestCase)
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean updateTestCase(String sQualifiedName)
		throws APIException
	{
    	highlightElement(sQualifiedName, "Operation");
		return runHelper("Update TestCase");
	}
	
	/**
	 * Call <functionname>updateTestArchitecture</functionname> of the RT-C helpers, assumes
	 * that the Test Architecture is already created. 
	 * 
	 * @param sQualifiedName Full path of the TestContext.
	 * @return The result of the helper.
	 * @throws APIException
	 */
	@Override
	public boolean updateTestArchitecture(String sQualifiedName)
		throws APIException
	{
		highlightElement(sQualifiedName, "Class");
		return runHelper("Update TestArchitecture");
	}
	
	@Override
	public boolean updateTestArchitecture(IRPClass cl) 
		throws APIException
	{
		highlightElement(cl);
		return runHelper("Update TestArchitecture");
	}
	
	
	/**
	 *  Protected Methods
	 *  ---------------------------------------------
	 */
	
	/**
	 * Returns all classes of the package and of its subpackages, recursively.
	 * @return All IRPClass elements of a IRPPackage.
	 */
	protected List<IRPClass> getAllClassesRecursively(IRPPackage pkg)
	{
		// The list from the root package collects the classes of all subpackages, depth first.
		List<IRPClass> listClasses = pkg.getClasses().toList();
		
		Iterator<IRPPackage> itListPackages = pkg.getPackages().toList().iterator();		
		
		while(itListPackages.hasNext()) {
			IRPPackage subpkg = itListPackages.next();
			listClasses.addAll(getAllClassesRecursively(subpkg));
		}
		
		return listClasses;
	}

	protected IRPHyperLink getCodeCoverageResultForConfig(IRPModelElement ownerMe, IRPConfiguration config)
	throws APIException {
		
		List<IRPHyperLink> listResults = getCodeCoverageResults(ownerMe);
		for(IRPHyperLink hl : listResults) {
			// Without a configuration the first result in list order is returned. With one, a
			// result counts only if one of its TestConfiguration dependencies points to that
			// configuration by GUID.
			if(config == null) {
				// return the first HyperLink
				return hl;
			} else {
				List<IRPDependency> listDeps = hl.getDependencies().toList();
				for(IRPDependency dep : listDeps) {
						
					if(hasStereotypeX(dep, getRegisteredStereotype(TTestingProfileStereotypesTC.TestConfiguration))) {
						// dependency is testing configuration
						IRPModelElement me = dep.getDependsOn();
						// Identity is checked by GUID, not by object reference, because separate
						// API calls may return different wrapper objects for the same element.
						if(me.getGUID().compareTo(config.getGUID()) == 0) {
				 			return hl;
						}
					}				
				}
			}
		}
		return null;
	}
	
	protected List<IRPHyperLink> getCodeCoverageResults(IRPModelElement me)
		throws APIException
	{
		// Results are gathered in two passes: hyperlinks that depend on the element through an
		// ExecutedElement dependency, then hyperlinks owned by the element. The list order follows
		// that, so the first pass takes precedence.
		List<IRPHyperLink> listResults = new LinkedList<IRPHyperLink>();
		List<IRPModelElement> listReferences = me.getReferences().toList();
		
		for(IRPModelElement meRef : listReferences) {
			// References are filtered by stereotype first and by metaclass second. Only an
			// ExecutedElement dependency whose dependent is a HyperLink with CodeCoverageResult is
			// collected.
			if(hasStereotypeX(meRef, TTestingProfileStereotypesTC.ExecutedElement)) {
				if (meRef.getMetaClass().compareTo("Dependency") == 0) {
					IRPDependency refDep = (IRPDependency)meRef;
					IRPModelElement meDependent = refDep.getDependent();
					
					if(meDependent.getMetaClass().compareTo("HyperLink") == 0) {
						IRPHyperLink hl = (IRPHyperLink)meDependent;
						if(hasStereotypeX(hl, 
								getRegisteredStereotype(TTestingProfileStereotypesTC.CodeCoverageResult)))
						{
							listResults.add(hl);
						}
					}
				}
			}
		}
		
		// The executed element may also hold the result hyperlinks directly.
		List<IRPHyperLink> listHyperlinks = me.getHyperLinks().toList();
		for(IRPHyperLink hl : listHyperlinks) {
			if(hasStereotypeX(hl, getRegisteredStereotype(TTestingProfileStereotypesTC.CodeCoverageResult))) {
				listResults.add(hl);
			}
		}

		return listResults;
	}

	/**
	 * Returns the model coverage result controlled file of an IRPModelElement,
	 * optionally filtered by configuration.
	 * 
	 * @throws APIException
	 */
	protected IRPControlledFile getModelCoverageResultForConfig(
			IRPModelElement ownerMe, 
			IRPConfiguration config,
			String sSuffix) 
		throws APIException
	{
		IRPControlledFile cf_html = null;
		
		
		// Results referencing the element via ExecutedElement dependencies
		IRPCollection collReferences = ownerMe.getReferences(); // referenced by
		// The loop condition also stops at the first match, so among several matching attachments
		// the first in reference order is returned.
		for(int nIndexRef=1; nIndexRef<=collReferences.getCount() && cf_html==null; nIndexRef++) {
			IRPModelElement meRef = (IRPModelElement) collReferences.getItem(nIndexRef);
			if(hasStereotypeX(meRef, TTestingProfileStereotypesTC.ExecutedElement)) {
				if (meRef.getMetaClass().compareTo("Dependency") == 0) {
					IRPDependency refDep = (IRPDependency)meRef;
					IRPModelElement meDependent = refDep.getDependent();
					
					if(meDependent.getMetaClass().compareTo("ControlledFile") == 0) {
						IRPControlledFile cf = (IRPControlledFile)meDependent;
						if(hasStereotypeX(cf, getRegisteredStereotype(TTestingProfileStereotypesTC.ModelCoverageResult)))
						{
							// Only files whose name ends with the given suffix (".html" from all
							// callers) count, so other formats attached with the same stereotype
							// are skipped.
							if(cf.getFullPathFileName().endsWith(sSuffix)) {
								if(config == null) {
									// return the first attachement
									cf_html = cf;
								} else {
									IRPCollection collDep = cf.getDependencies(); // forward dependency
									for(int nIndexDep=1; nIndexDep<=collDep.getCount() && cf_html==null; nIndexDep++) {
										IRPDependency dep = (IRPDependency)collDep.getItem(nIndexDep);
										
										if(hasStereotypeX(dep, getRegisteredStereotype(TTestingProfileStereotypesTC.TestConfiguration))) {
											// dependency is testing configuration
											IRPModelElement me = dep.getDependsOn();
											// attention: compare for guid
											if(me.getGUID().compareTo(config.getGUID()) == 0) {
									 			cf_html = cf;
											}
										}				
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Controlled files of the element
		IRPCollection coll = ownerMe.getControlledFiles();
		// Owned controlled files are only searched when no referencing result matched, so results
		// linked through ExecutedElement take precedence.
		for(int nIndexCF=1; nIndexCF<=coll.getCount() && cf_html==null; nIndexCF++) {
			IRPControlledFile cf = (IRPControlledFile) coll.getItem(nIndexCF);
			// Owned files count with either the generic CoverageResult or the specific
			// ModelCoverageResult stereotype. Referencing files above must have
			// ModelCoverageResult.
			if(hasStereotypeX(cf, getRegisteredStereotype(TTestingProfileStereotypesTC.CoverageResult))
					|| hasStereotypeX(cf, getRegisteredStereotype(TTestingProfileStereotypesTC.ModelCoverageResult))) 
			{
				if(cf.getFullPathFileName().endsWith(sSuffix)) {
					if(config == null) {
						// return the first attachement
						cf_html = cf;
					} else {
						IRPCollection collDep = cf.getDependencies(); // forward dependency
						for(int nIndexDep=1; nIndexDep<=collDep.getCount() && cf_html==null; nIndexDep++) {
							IRPDependency dep = (IRPDependency)collDep.getItem(nIndexDep);
							
							if(hasStereotypeX(dep, getRegisteredStereotype(TTestingProfileStereotypesTC.TestConfiguration))) {
								// dependency is testing configuration
								IRPModelElement me = dep.getDependsOn();
								// attention: compare for guid
								if(me.getGUID().compareTo(config.getGUID()) == 0) {
						 			cf_html = cf;
								}
							}				
						}
					}
				}
			}
		}
		return cf_html;
	}

	protected IRPClass getParentClassOfOperation(IRPOperation op)
	{
		IRPClass cl = null;
		IRPModelElement me = op.getOwner();
		if(me != null) {
			// Only a direct owner with metaclass Class counts. Null is returned otherwise, and
			// getTestingConfigurationOfTestContext then rejects it.
			if(me.getMetaClass().compareTo("Class") == 0) {
				cl = (IRPClass)me;
			}
		}
		return cl;
	}


	public  IRPClass getParentClassOfComment(IRPComment cmt)
	{
		IRPClass cl = null;
		IRPModelElement me = cmt.getOwner();
		if(me != null) {
			if(me.getMetaClass().compareTo("Class") == 0) {
				cl = (IRPClass)me;
			}
		}
		return cl;
	}
	
	
	/**
	 * The model coverage report, implemented as controlledfile, supports the 
	 * tag "CoveragePercentage".
	 * 
	 * @param cf
	 * @return The value of the tag "CoveragePercentage", or null if not available.
	 */
	protected String getPercentageVerdictOfModelCoverageResult(IRPControlledFile cf)
	{
		String sPVerdict = null;
		IRPTag tag = cf.getTag(COVERAGEPERCENTAGE);
		if(tag != null) {
			sPVerdict = tag.getValue();
		}
		return sPVerdict;
	}
	
	protected IRPComment getRequirementCoverageResultForConfig(IRPModelElement ownerMe, IRPConfiguration config)
		throws APIException
	{
		IRPComment reqResult = null;
		IRPCollection collReferences = ownerMe.getReferences();
		// The same two-stage search is used for requirement coverage: dependents through
		// ExecutedElement first, then nested comments. Null is returned when neither matches.
		for(int nIndexRef=1; nIndexRef<=collReferences.getCount() && reqResult==null; nIndexRef++) {
			IRPModelElement meRef = (IRPModelElement) collReferences.getItem(nIndexRef);
			if(hasStereotypeX(meRef, TTestingProfileStereotypesTC.ExecutedElement)) {
				if (meRef.getMetaClass().compareTo("Dependency") == 0) {
					IRPDependency refDep = (IRPDependency)meRef;
					IRPModelElement meDependent = refDep.getDependent();
					
					if(meDependent.getMetaClass().compareTo("Comment") == 0) {
						IRPComment comment = (IRPComment)meDependent;
						if(hasStereotypeX(comment, getRegisteredStereotype(TTestingProfileStereotypesTC.RequirementCoverageResult)))
						{
							if(config == null) {
								// Return the first attachment. 
								reqResult = comment;
							} else {
								IRPCollection collDep = comment.getDependencies(); // forward dependency
								for(int nIndexDep=1; nIndexDep<=collDep.getCount() && reqResult==null; nIndexDep++) {
									IRPDependency dep = (IRPDependency)collDep.getItem(nIndexDep);
									
									if(hasStereotypeX(dep, getRegisteredStereotype(TTestingProfileStereotypesTC.TestConfiguration))) {
										// dependency is testing configuration
										IRPModelElement me = dep.getDependsOn();
										// attention: compare for guid
										if(me.getGUID().compareTo(config.getGUID()) == 0) {
											reqResult = comment;
										}
									}				
								}
							}
						}
					}
				}
			}
		}
		
		// Nested comments of the element
		IRPCollection coll = ownerMe.getNestedElementsByMetaClass("Comment", 0);
		// The loop is skipped entirely once a referencing result has been found.
		for(int nIndexComment=1; nIndexComment<=coll.getCount() && reqResult==null; nIndexComment++) {
			IRPComment comment = (IRPComment) coll.getItem(nIndexComment);
			if(hasStereotypeX(comment, getRegisteredStereotype(TTestingProfileStereotypesTC.RequirementCoverageResult)))
			{
				if(config == null) {
					// Return the first attachment. 
					reqResult = comment;
				} else {
					IRPCollection collDep = comment.getDependencies(); // forward dependency
					for(int nIndexDep=1; nIndexDep<=collDep.getCount() && reqResult==null; nIndexDep++) {
						IRPDependency dep = (IRPDependency)collDep.getItem(nIndexDep);
						
						if(hasStereotypeX(dep, getRegisteredStereotype(TTestingProfileStereotypesTC.TestConfiguration))) {
							// dependency is testing configuration
							IRPModelElement me = dep.getDependsOn();
							// attention: compare for guid
							if(me.getGUID().compareTo(config.getGUID()) == 0) {
								reqResult = comment;
							}
						}				
					}
				}
			}
		}
		
		return reqResult;
	}

	/**
	 * Returns the test result controlled file of an element, optionally
	 * filtered by configuration. With config == null the first result is returned.
	 */
	 protected IRPControlledFile getTestExecutionResultForConfig(
		IRPModelElement ownerMe, 
		IRPConfiguration config,
		String sSuffix) throws APIException
	 {
		IRPControlledFile cf_html = null;
		IRPCollection collReferences = ownerMe.getReferences(); // referenced by
	
		// Test results follow the same rule as model coverage: ExecutedElement dependents first,
		// owned controlled files second, the first match wins, and config null accepts any.
		for(int nIndexRef=1; nIndexRef<=collReferences.getCount() && cf_html==null; nIndexRef++) {
			IRPModelElement meRef = (IRPModelElement) collReferences.getItem(nIndexRef);
			if(hasStereotypeX(meRef, 
					TTestingProfileStereotypesTC.ExecutedElement)) {
				
				if (meRef.getMetaClass().compareTo("Dependency") == 0) {
					IRPDependency refDep = (IRPDependency)meRef;
					IRPModelElement meDependent = refDep.getDependent();
					
					if(meDependent.getMetaClass().compareTo("ControlledFile") == 0) {
						IRPControlledFile cf = (IRPControlledFile)meDependent;
						if(hasStereotypeX(cf, getRegisteredStereotype(TTestingProfileStereotypesTC.TestResult)))
						{
							if(cf.getFullPathFileName().endsWith(sSuffix)) {
								if(config == null) {
									// return the first attachement
									cf_html = cf;
								} else {
									IRPCollection collDep = cf.getDependencies(); // forward dependency
									for(int nIndexDep=1; nIndexDep<=collDep.getCount() && cf_html==null; nIndexDep++) {
										IRPDependency dep = (IRPDependency)collDep.getItem(nIndexDep);
										
										if(hasStereotypeX(dep, getRegisteredStereotype(TTestingProfileStereotypesTC.TestConfiguration))) {
											// dependency is testing configuration
											IRPModelElement me = dep.getDependsOn();
											// attention: compare for guid
											if(me.getGUID().compareTo(config.getGUID()) == 0) {
									 			cf_html = cf;
											}
										}				
									}
								}
							}
						}
					}
				}
			}
		}

		// Controlled files of the element
		IRPCollection coll = ownerMe.getControlledFiles();
		// Owned files here need the TestResult stereotype. Unlike the model coverage search, no
		// generic stereotype is accepted.
		for(int nIndexCF=1; nIndexCF<=coll.getCount() && cf_html==null; nIndexCF++) {
			IRPControlledFile cf = (IRPControlledFile) coll.getItem(nIndexCF);
			if(hasStereotypeX(cf, getRegisteredStereotype(TTestingProfileStereotypesTC.TestResult)))
			{
				if(cf.getFullPathFileName().endsWith(sSuffix)) {
					if(config == null) {
						// return the first attachement
						cf_html = cf;
					} else {
						IRPCollection collDep = cf.getDependencies(); // forward dependency
						for(int nIndexDep=1; nIndexDep<=collDep.getCount() && cf_html==null; nIndexDep++) {
							IRPDependency dep = (IRPDependency)collDep.getItem(nIndexDep);
							if(hasStereotypeX(dep, getRegisteredStereotype(TTestingProfileStereotypesTC.TestConfiguration))) {
								// dependency is testing configuration
								IRPModelElement me = dep.getDependsOn();
								if(me.getGUID().compareTo(config.getGUID()) == 0) {
						 			cf_html = cf;
								}
							}				
						}
					}
				}
			}
		}
		return cf_html;
	}
	
	/**
	 * Parse the TestResult verdict from the test result (implemented by
	 * a controlledfile).
	 * 
	 * @return The TestResult verdict, or null if the tag "Verdict" is not available.
	 */
	protected TTestResultVerdict getVerdictOfTestExecutionResult(IRPControlledFile cf)
	throws APIException
	{
		TTestResultVerdict verdict = null;
		// Null is returned when the Verdict tag is missing, so callers must allow a null verdict.
		IRPTag tag = cf.getTag(VERDICT);
		if(tag != null) {
			verdict = TTestResultVerdict.getTestResultVerdict(tag.getValue());
		}
		return verdict;
	}
	
	private void assertIsTestCase(IRPOperation op) throws APIException
	{
		if(op == null) {
			throw new APIException("Reference to TestCase is null.");
		}
		if(!isTestCase(op)) {
			throw new APIException("The operation " + op.getFullPathName() + " is not a TestCase.");
		}
	}

	private void assertIsTestSet(IRPComment cmt) throws APIException
	{
		if(cmt == null) {
			throw new APIException("Reference to TestSet is null.");
		}
		if(!isTestSet(cmt)) {
			throw new APIException("The comment " + cmt.getFullPathName() + " is not a TestSet.");
		}
	}
	
	private void assertIsTestContext(IRPClass cls) throws APIException
	{
		if(cls == null) {
			throw new APIException("Reference to TestContext is null.");
		}
		if(!isTestContext(cls)) {
			throw new APIException("The class " + cls.getFullPathName() + " is not a TestContext.");
		}
	}

	private void assertIsTestPackage(IRPPackage pkg) throws APIException
	{
		if(pkg == null) {
			throw new APIException("Reference to TestPackage is null.");
		}
		if(!isTestPackage(pkg)) {
			throw new APIException("The package " + pkg.getFullPathName() + " is not a TestPackage.");
		}
	}

	
	
	
	/**
	 * Similar to APIBase.runHelper but does not throw for
	 * RhapsodyRuntimeExceptions; they are logged and reported as false.
	 * 
	 * @see com.valritro.rhapsody.pluginapi.APIBase#runHelper(java.lang.String)
	 */
	@Override
	protected boolean runHelper(String sHelperString) throws APIException 
	{
		try {
			return super.runHelper(sHelperString);
		} catch (RhapsodyRuntimeException e) {
			// Every Rhapsody runtime exception here becomes false and is only logged at debug
			// level. Callers cannot tell a helper failure from a helper that returned false.
			String sErrorMessage = e.getMessage();
			theLogger.debug(sErrorMessage);
			
			return false;
		}
	}
	protected boolean runHelperNoCatch(String sHelperString) 
		throws RhapsodyRuntimeException, APIException 
	{
		// Runtime exceptions are passed on. The build methods catch them and return false, and the
		// merge catches everything.
		return super.runHelper(sHelperString); // may throw exception
	}
	
	/**
	 * Returns false for Rhapsody runtime exceptions whose message starts with
	 * "TestConductor ", and throws an APIException for all others.
	 */
	@Override
	protected boolean runHelperWithParameters(String sHelperString, String sParameters) 
			throws APIException 
	{
		try {
			return super.runHelperWithParameters(sHelperString, sParameters);
		} catch (RhapsodyRuntimeException e) {
			String sErrorMessage = e.getMessage();
			// A runtime exception whose message starts with "TestConductor " counts as a normal
			// helper failure and returns false. Any other runtime exception is wrapped in an
			// APIException.
			if(sErrorMessage.startsWith("TestConductor ")) {
				return false;
			}
			throw new APIException("A RhapsodyRuntimeException was caught while executing helper "
					+ "\"" + sHelperString + "\": " + e.getMessage()
					+ "\t"
					+ "Last Rhapsody error: '" + getLastRhapsodyErrorMessage() + "'");
		}
	}
	
	protected boolean runHelperWithParametersNoCatch(String sHelperString, String sParameters) 
		throws RhapsodyRuntimeException, APIException 
	{
		// No translation is done, so the caller sees the raw RhapsodyRuntimeException.
		return super.runHelperWithParameters(sHelperString, sParameters);
	}
	
	protected TCAPI()
	{}
	
	
	/**
	 * Private methods
	 * -----------------
	 */

	private boolean checkStereotypeMatch(IRPStereotype st, String sName, boolean bConsiderInheritance)
	throws APIException
	{
		if(st == null) {
			throw new APIException("Parameter st is null.");
		}
		// The name is compared exactly, case included. With inheritance, base classifiers that are
		// stereotypes are searched recursively, and other classifiers are ignored.
		if(st.getName().compareTo(sName) == 0) {
			return true;
		}
		
		if(bConsiderInheritance) {
			IRPCollection coll = st.getBaseClassifiers();
			for(int nIndex=1; nIndex<=coll.getCount(); nIndex++) {
				IRPClassifier cls = (IRPClassifier)coll.getItem(nIndex);
				if(IRPStereotype.class.isInstance(cls)) {
					IRPStereotype st2 = (IRPStereotype)cls;
					if(checkStereotypeMatch(st2, sName, true)) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	

	private IRPCollection convertJavaListToIRPCollection(Collection<? extends IRPModelElement> javaColl)
	throws APIException
	{
		IRPApplication app = getRhapsodyApplication();
		// The new collection is filled in the order of the Java collection, so the selection order
		// follows the list order.
		IRPCollection irpCollection = app.createNewCollection();
		
		Iterator<? extends IRPModelElement> it = javaColl.iterator();
		while(it.hasNext()) {
			IRPModelElement irpMe = it.next();
			irpCollection.addItem(irpMe);
		}
		return irpCollection;
	}
	
	private String getCommonPackageNamePartOfModelElements(List<? extends IRPModelElement> listElements)
	throws APIException
	{
		List<RhapsodyName> listStrings = new LinkedList<RhapsodyName>();
		for(int nIndex=0; nIndex<listElements.size(); nIndex++) {
			listStrings.add(new RhapsodyName(listElements.get(nIndex).getFullPathName()));
		}
		
		// Calculate common first name part, that is also the name of a package element
		String sCommonPart = getCommonNamePart(listStrings);
		/* sCommonPart is the largest common prefix. It does not necessarily
		 * name a package, so shorten it until it names a package with the
		 * stereotype TestPackage, or becomes empty.
		 */
		IRPModelElement irpTPkgMe = null;
		// The longest common prefix need not name a package, and when it does, the package may
		// lack the TestPackage stereotype. The last segment is dropped until a TestPackage is
		// found or nothing is left. For "A::B::C", "A::B" is tried next and then "A".
		while(!sCommonPart.isEmpty() && irpTPkgMe == null) {
			// Identifier must represent a package element
			irpTPkgMe = 
				getModelElement(sCommonPart, "Package");
			
			// A package without the TestPackage stereotype is treated as not found, so the search
			// keeps shortening instead of returning it.
			if(irpTPkgMe != null && 
				!hasStereotypeX(irpTPkgMe, TTestingProfileStereotypesTC.TestPackage))
			{
				irpTPkgMe = null;
			}
			if(irpTPkgMe == null) {
				// not a TestPackage, thus try the next level
				RhapsodyName rn = new RhapsodyName(sCommonPart);
				// removeLastSegment leaves a simple name as it is: nothing is left then
				boolean bSimpleName = rn.isSimpleName();
				rn.removeLastSegment();
				sCommonPart = bSimpleName ? "" : rn.getFullName();
			}
		}
		
		return sCommonPart;
	}

	/**
	 * Calculates the common prefix of the names of a list of RhapsodyName.
	 * The list entries are replaced by their remaining segments.
	 * 
	 * @param listElements List of names
	 * @return Returns the largest common prefix of the names in the list.
	 * @throws APIException
	 */
	private String getCommonNamePart(List<RhapsodyName> listElements)
	throws APIException
	{
		// Recursion peels one leading segment per level and replaces each list entry with its
		// remainder, so the caller's list is changed. With names "P::Q::X" and "P::Q::Y" the first
		// level matches "P", the second matches "Q", and the third finds differing segments and
		// returns "". The result is "P::Q".
		if(listElements.isEmpty()) {
			throw new APIException("Empty list");
		}
		// Each level shifts entries to their next segment. A null entry marks a name that has run
		// out of segments, and it ends the common prefix.
		if(listElements.get(0) == null) {
			return "";
		}
		
		String sPrefix = listElements.get(0).getFirstSegment();
		// The delimiter of the first element is used for all elements.
		RhapsodyName.TDelimiter delimiter = listElements.get(0).getNextDelimiter();


		// All names must start with the prefix.
		for(int n=0; n<listElements.size(); n++) {
			RhapsodyName rn = listElements.get(n);

			if(rn == null) {
				// invalid request 
				return "";
			}
			
			// A mismatch in any entry returns "" for this level only. Segments already matched by
			// the outer levels are still kept by their callers.
			if(rn.getNextDelimiter() == delimiter 
				&& rn.getFirstSegment().compareTo(sPrefix) == 0) 
			{
				// shift to next item in path
				listElements.set(n, rn.getNextSegment());
			} else {
				// The remaining arguments differ, so return what we have.
				return "";
			}
		}
		
		// All the elements have the same prefix sPrefix; continue with the rest.
		String sTrailingPart = getCommonNamePart(listElements);
		// An empty trailing part means the common prefix ends at this segment, so no delimiter is
		// appended.
		if(!sTrailingPart.isEmpty()) {
			return sPrefix + delimiter.toString() + sTrailingPart;
		} else {
			return sPrefix;
		}
	}
	
	/**
	 * Implemented merge for all these coverage report types, to reduce the
	 * code duplication.
	 * @param listElements List of model elements containing the results
	 * @param mode 1: Merge model coverage results, 2: merge code coverage results,
	 *                3: merge requirement coverage results \n
	 **/
	private IRPModelElement mergeCoverageReports(List<IRPModelElement> listElements, int mode) 
		throws APIException
	{
		String sModeErrorMessage = "Invalid mode ' " + mode + "'";
		
		String sMergedReportFoldername = null;
		String sHelperString = null;
		if(mode == 1) {
			sMergedReportFoldername = "MergeModelCoverageResult";
			sHelperString = "Merge Model Coverage Reports";
		} else if(mode == 2) {
			sMergedReportFoldername = "MergeCodeCoverageResult";
			sHelperString = "Merge Code Coverage Reports";
		} else if(mode == 3) {
			sMergedReportFoldername = "MergeRequirementCoverageResult";
			sHelperString = "Merge Requirement Coverage Reports";
		} else {
			throw new APIException(sModeErrorMessage);
		}
		
		IRPApplication app = getRhapsodyApplication();
		IRPProject prj = app.activeProject();

		// The merge result is looked up under the common TestPackage of the merged elements. Only
		// when they share none is the fixed folder name for the mode used.
		String sCommonPart = getCommonPackageNamePartOfModelElements(listElements);
		String sMergeResultFolderQName = "";
		if(sCommonPart.length() > 0) {
			sMergeResultFolderQName = sCommonPart;
		} else {
			sMergeResultFolderQName = sMergedReportFoldername;
		}
		
		/* Reports are collected before and after the merge; the only new
		 * one is the merge result.
		 */
		Set<String> setReportsPre = new HashSet<String>();
		
		IRPModelElement irpPackageMe = 
			prj.findElementsByFullName(sMergeResultFolderQName, "Package");
		// If the folder does not exist yet, the set stays empty and every report found afterwards
		// counts as new.
		if(irpPackageMe != null) {
			IRPCollection collReport = null;
			if(mode == 1) {
				collReport = irpPackageMe.getControlledFiles();
			} else if(mode == 2) {
				collReport = irpPackageMe.getHyperLinks();
			} else if(mode == 3) {
				// For requirement coverage the reports are nested Comments, with 0 meaning no
				// recursion, the same query as used after the merge so both sets are comparable.
				collReport = irpPackageMe.getNestedElementsByMetaClass("Comment", 0);
			} else {
				throw new APIException(sModeErrorMessage);
			}
			
			for(int nIndex=1; nIndex<=collReport.getCount(); nIndex++) {
				IRPModelElement me = (IRPModelElement)collReport.getItem(nIndex);
				setReportsPre.add(me.getGUID());
			}
		}
		
		// Use Rhapsody helper for performing report merging
		IRPCollection irpColl = convertJavaListToIRPCollection(listElements);
		// The merge helper works on the current selection, so the elements must be selected before
		// it runs.
		app.selectModelElements(irpColl);
		// Exceptions of the helper are ignored; the result is checked below.
		try {
			runHelperNoCatch(sHelperString);
		} catch(Exception e) {
			theLogger.warn("Ignored Exception for helper '{}' (Workaround bts/35868)", 
				sHelperString);
		}

		// A folder created by the merge itself is looked up again. If it still does not exist, no
		// result was produced.
		if(irpPackageMe == null) {
			// A new folder was generated during merge, thus update the value
			irpPackageMe = 
				prj.findElementsByFullName(sMergeResultFolderQName, "Package");
			if(irpPackageMe == null) {
				// merge result missing
				throw new APIException("No merge result was generated.");
			}
		}

		// If a new element was generated there should be exactly one element
		// that is not contained in previous set.
		IRPCollection collReports = null;
		if(mode == 1) {
			collReports = irpPackageMe.getControlledFiles();
		} else if(mode == 2) {
			collReports = irpPackageMe.getHyperLinks();
		} else if(mode == 3) {
			collReports = irpPackageMe.getNestedElementsByMetaClass("Comment", 0);
		} else {
			// should never happen
			throw new APIException(sModeErrorMessage);
		}
		List<IRPModelElement> listReportsPost = new LinkedList<IRPModelElement>();
		for(int nIndex=1; nIndex<=collReports.getCount(); nIndex++) {
			IRPModelElement me = (IRPModelElement)collReports.getItem(nIndex);
			listReportsPost.add(me);
		}
		
		/* Find the Report whose GUID is not included in setReportsPre.
		 * If no Report is selected by this criteria, throw exception.
		 */
		IRPModelElement resultFile = null;
		Iterator<IRPModelElement> it = listReportsPost.iterator();
		while(it.hasNext()) {
			IRPModelElement me = it.next();
			// More than one new GUID throws, because the merge result could not be told apart from
			// other reports added at the same time.
			if(setReportsPre.contains(me.getGUID()) == false) {
				// Report is a new report
				if(resultFile == null) {
					resultFile = me;
				} else {
					// Ambigious result, more than one merge reports were added.
					throw new APIException("Ambigious result, more than one merge results are available.");
				}
			}
		}
		
		if(resultFile == null) {
			throw new APIException("No merge result was generated.");
		}
		
		return resultFile;
	}

	/**
	 * Returns the first nested element of the given metaclass whose full path
	 * name (with "." replaced by "::") equals sName.
	 * 
	 * @param parentMe The parent element
	 * @param sName The full path name of the returned model element
	 * @param sMetaClass The metaclass of the returned model element
	 * @return The model element, or null if not found.
	 */
	private IRPModelElement getModelElementNestedInModelElementRecursive(
			IRPModelElement parentMe, 
			String sName, 
			String sMetaClass)
	{
		IRPCollection coll = parentMe.getNestedElementsRecursive();
		for (int i=1; i<=coll.getCount(); i++) {
			IRPModelElement me = (IRPModelElement)coll.getItem(i);
			// The metaclass must match exactly as a string before the name is compared. The first
			// match in collection order is returned.
			if(me.getMetaClass().compareTo(sMetaClass) == 0) {
				// Candidate names get the same "." to "::" normalisation as the requested name,
				// otherwise paths containing "." could never match.
				String sMeName = me.getFullPathName().replace(".", "::");
				if(sMeName.compareTo(sName) == 0) {
					return me;
				}
			}
		}
		return null;
	}
	
	/**
	 * Checks whether the stereotype irpStX represents a specialization of irpStY.
	 * @param irpStX
	 * @param irpStY
	 */
	private boolean isXSpecializationOfY(IRPStereotype irpStX, IRPStereotype irpStY)
	{
		// Equality by GUID counts as specialization, so a stereotype is its own specialization.
		if(irpStX.getGUID().compareTo(irpStY.getGUID()) == 0) {
			return true;
		}
		
		IRPCollection collCls = irpStX.getBaseClassifiers();
		for(int nIndexCls=1; nIndexCls<=collCls.getCount(); nIndexCls++) {
			IRPClassifier cls = (IRPClassifier)collCls.getItem(nIndexCls);
			if(IRPStereotype.class.isInstance(cls)) {
				IRPStereotype st2 = (IRPStereotype)cls;
				if(isXSpecializationOfY(st2, irpStY)) {
					return true;
				}
			}
		}

		return false;
	}
	
	
	/**
	 * The map is built once when the class is loaded, before any instance exists, so all
	 * stereotype lookups share it.
	 */
	protected static Map<TStereotype, String> _map_stereotypes = _create_map_stereotypes();

	/**
	 * 
	 * Creates the map containing the GUIDs of the stereotypes defined in the
	 * testing library. So the mapping between the enum Attributes in 
	 * TTestingProfileStereotypesTC and their appropriate GUID is performed in this function.
	 * @return
	 */
	protected static Map<TStereotype,String> _create_map_stereotypes()
	{
        Map<TStereotype, String> result = new HashMap<TStereotype, String >();
        // Values keep the "GUID " prefix because they are passed as they are to findElementByGUID.
        result.put(TTestingProfileStereotypesTC.AnimationBasedTestingConfiguration      ,"GUID 96f6404a-beaa-47e6-af96-bd40d829e180");
        result.put(TTestingProfileStereotypesTC.Arbiter      ,"GUID 9832051c-cf5b-405f-ba11-a61123834628");
        result.put(TTestingProfileStereotypesTC.ArbiterInstance      ,"GUID c7819d2a-c2ac-4492-9c99-d3c2b3799fcd");
        result.put(TTestingProfileStereotypesTC.AssertionBasedTestingConfiguration      ,"GUID 7bda808e-b243-4615-85a9-d2cf8445e251");
        result.put(TTestingProfileStereotypesTC.CodeCoverageResult      ,"GUID e2991213-453b-4a41-90cb-0a66fb4c409d");
        result.put(TTestingProfileStereotypesTC.CoverageResult      ,"GUID 5e85358d-c9a8-452f-8dc0-ce69dbd96f9b");
        result.put(TTestingProfileStereotypesTC.DefaultOperation      ,"GUID 8f3093f1-9961-4c9e-98e2-c573447bbf72");
        result.put(TTestingProfileStereotypesTC.DefaultTriggeredOperation      ,"GUID 75bb52f8-5349-4296-b653-08015a414f73");
        result.put(TTestingProfileStereotypesTC.DriverOperation      ,"GUID b1b91721-a07e-401c-b2f3-b0f700ac7c15");
        result.put(TTestingProfileStereotypesTC.ExecutedElement      ,"GUID b3269538-fb0e-4902-9497-bfd2364edc4a");
        result.put(TTestingProfileStereotypesTC.instantiated      ,"GUID 322e38e7-175d-41f3-87fc-be6bd4c50194");
        result.put(TTestingProfileStereotypesTC.ModelCoverageResult      ,"GUID eebb75f1-2985-4d02-9a8c-159e3ac24806");
        result.put(TTestingProfileStereotypesTC.replacement      ,"GUID 10691d44-1c77-413c-984a-ed4435d34a11");
        result.put(TTestingProfileStereotypesTC.RequirementCoverageResult      ,"GUID b5c18e85-2310-4f82-b244-36b1820176b6");
        result.put(TTestingProfileStereotypesTC.SCArbiter      ,"GUID 8f2ad04c-e302-42e8-b890-86f9fa028ace");
        result.put(TTestingProfileStereotypesTC.SCTCInstance      ,"GUID 70d35ecd-0f47-4229-81c1-9fde941dac62");
        result.put(TTestingProfileStereotypesTC.stubbed      ,"GUID 919e6066-92ef-4264-b364-e7a3ba42d8ed");
        result.put(TTestingProfileStereotypesTC.StubbedOperation      ,"GUID bea87af7-b899-46b3-a1c8-f0196c5a7b0d");
        result.put(TTestingProfileStereotypesTC.StubOperation      ,"GUID 5b024cb5-4095-461a-8e03-0af251697e10");
        result.put(TTestingProfileStereotypesTC.TestActor      ,"GUID ca151cb7-5e08-40c3-9e05-089931018d1a");
        result.put(TTestingProfileStereotypesTC.TestCase      ,"GUID b302ab5e-e9aa-4baa-9f88-865c88bc1614");
        result.put(TTestingProfileStereotypesTC.TestComponent      ,"GUID 4ada3456-fc14-452c-9790-2a10a9cf35fb");
        result.put(TTestingProfileStereotypesTC.TestConfiguration      ,"GUID 580be322-4188-46c4-a7e2-055fc3a19613");
        result.put(TTestingProfileStereotypesTC.TestContext      ,"GUID 5ad0c909-4e8f-446f-927a-662f22177045");
        result.put(TTestingProfileStereotypesTC.TestingConfiguration      ,"GUID ca6ceb25-8c98-48e5-a54b-ab3ad25ded67");
        result.put(TTestingProfileStereotypesTC.TestPackage      ,"GUID 657a25b3-75f1-4419-98a4-e1a65d5a0def");
        result.put(TTestingProfileStereotypesTC.TestResult      ,"GUID 3b636ccf-5bd3-40bb-b142-8a0e4834ed56");
        result.put(TTestingProfileStereotypesTC.TestScenario      ,"GUID ccbb0492-1616-446b-88a8-7c3997d85d56");
        result.put(TTestingProfileStereotypesTC.SDInstance      ,"GUID 4c435522-177f-48cf-8678-d31e52afd97d");
        result.put(TTestingProfileStereotypesTC.StatechartTestCase      ,"GUID b2fbbf58-3d5c-4aac-a5ca-3208d194c951");
        result.put(TTestingProfileStereotypesTC.SUT      ,"GUID 74d215d6-7527-4680-8011-bf6aeb6249dc");
        result.put(TTestingProfileStereotypesTC.TestComponentInstance      ,"GUID 47241566-c958-40d7-a173-782fe83c2865");
        result.put(TTestingProfileStereotypesTC.TestComponentObject      ,"GUID f1d3e767-b7e6-4696-a2e3-f8e734337bea");
        result.put(TTestingProfileStereotypesTC.TestObjective      ,"GUID ed33daf4-287e-45f1-87b6-b464c2d24244");
        result.put(TTestingProfileStereotypesTC.usedSUTObject      ,"GUID aca5fd5d-fbc3-4d3e-82b4-1f71875874f6");
        result.put(TTestingProfileStereotypesTC.usedTestComponentObject      ,"GUID 06763543-d48b-4bff-83ca-bf8da03b4b43");
        result.put(TTestingProfileStereotypesTC.usegreyboxreplacement      ,"GUID 22a43303-1bdc-4bd6-bfaa-e558cfdbc72e");
        result.put(TTestingProfileStereotypesTC.CUnitConfig      ,"GUID 939b0745-25a6-48d7-b1cd-e17715afdcb5");
        result.put(TTestingProfileStereotypesTC.CppUnitConfig      ,"GUID a35aadb0-c241-4793-b572-e3a5226499bf");
        result.put(TTestingProfileStereotypesTC.scheduled      ,"GUID 218b4f23-7b1b-400d-982b-490e8ae8167a");
        result.put(TTestingProfileStereotypesTC.Scheduler      ,"GUID 62be8ecb-89a2-4fcd-8742-f94c2078da72");
        result.put(TTestingProfileStereotypesTC.use_replacement      ,"GUID 90006900-0ad1-40fc-bb21-e520a6308f2e");
        result.put(TTestingProfileStereotypesTC.instancereplacement      ,"GUID 1f572d5b-938b-4872-83f8-1d13cb8e14ca");
        result.put(TTestingProfileStereotypesTC.greyboxinstancereplacement      ,"GUID ceb3c2b5-2fa5-4afe-b92d-edd51847aebc");
        result.put(TTestingProfileStereotypesTC.NoConsoleApp      ,"GUID 2d5a3f6c-e4b0-4c4f-9b45-58ea9ae80cb8");
        result.put(TTestingProfileStereotypesTC.TestSet      ,"GUID 56520841-2fa0-485d-a637-9ba1e72ab0c7");
        result.put(TTestingProfileStereotypesTC.TestSetElement      ,"GUID 37d3aaf3-ef95-4263-801b-3c7c55cae4d0");
        result.put(TTestingProfileStereotypesTC.TestSetDedicatedConfiguration      ,"GUID 88e5b2eb-0a10-4c07-9028-eca3b32d68bb");
        result.put(TTestingProfileStereotypesATG.RelayOperation      ,"GUID 61a4fada-0464-4d59-9016-be6987df60ae");
        result.put(TTestingProfileStereotypesATG.ATGRequirementCoverageSummary      ,"GUID febaff71-e80b-4d38-a274-5bc7ab0f0d19");
        result.put(TTestingProfileStereotypesATG.consideredSD      ,"GUID bde47931-c6e5-43f3-918e-84203ea51a5d");        
        result.put(TTestingProfileStereotypesFT.RFT_Configuration      ,"GUID 8ecd2478-0a12-4d0b-a918-ee77b50db747");
        result.put(TTestingProfileStereotypesFT.RFT_FctIdMapping      ,"GUID 3d805577-839a-4ed8-b83b-929d505a30d5");
        result.put(TTestingProfileStereotypesFT.RFT_AnnotationConfigFile      ,"GUID 4fd3c532-1fab-4497-b57f-d58a137e4fc3");
        result.put(TTestingProfileStereotypesFT.RFT_BaseConfig      ,"GUID 554fa774-5a17-4a56-8b93-8948758a666b");
        result.put(TTestingProfileStereotypesFT.RFT_InstrumentationConfigFile      ,"GUID 64cc2af8-8c0f-406f-a52d-adcb803dfbf9");
        result.put(TTestingProfileStereotypesFT.RFT_InterfaceSignals      ,"GUID 858de1b1-a640-4195-b23f-8a38fbc9683f");
        result.put(TStereotypesRhapsody.Interface      ,"GUID 2a7b8a63-f54f-4379-bab0-02800a5084e1");
        result.put(TStereotypesRhapsody.MainLoopNTConfiguration      ,"GUID bc5d1dbf-8049-40fd-9b71-2bd8771967a8");
        result.put(TStereotypesRhapsody.MainLoopConfiguration      ,"GUID 75eaead6-1b32-4789-b263-02d75a0c5985");
        result.put(TStereotypesRhapsody.SMXFMainloopNTConfiguration    ,"GUID d44c676c-3a6a-4d14-b24c-415f5688a884");
        result.put(TStereotypesRhapsody.Usage      ,"GUID 42aa4325-6112-4e88-87ce-66008878f1db");
        result.put(TStereotypesRhapsody.MicroC      ,"GUID a3ffbc8f-f43c-430a-9386-b926af41788a");
        result.put(TStereotypesRhapsody.MicroCProject      ,"GUID 904267d9-0194-4952-99df-82648cf70ef6");
        result.put(TStereotypesRhapsody.SMXFConfiguration      ,"GUID 5a69616a-0206-430c-8918-73202f116d6a");
        result.put(TStereotypesRhapsody.SXF      ,"GUID b26bce1e-82d9-44b7-9c95-c5e0f14861ed");
        result.put(TStereotypesRhapsody.proxyPort      ,"GUID b04e5e63-f5d7-4e3d-8000-2e07f5be4e8a");
        result.put(TStereotypesRhapsody.fullPort      ,"GUID def79ab4-d6c5-4440-ac76-85b0dae8e41d");
        result.put(TStereotypesRhapsody.Settings      ,"GUID c4916b7f-5ca2-41a3-b8a9-6ac22b145b51");
        result.put(TStereotypesRhapsody.TestAction      ,"GUID e10954c8-c855-40c1-a714-b16165612121");
        result.put(TStereotypesRhapsody.TestAction_deprecated  ,"GUID dafd7425-4970-42e8-b79b-e3858c3b4cf4");
        result.put(TStereotypesRhapsody.TestAssignment      ,"GUID 6595aa34-4f92-4a2d-9ce9-045ec1c6ceda");
        result.put(TStereotypesRhapsody.TestCondition      ,"GUID 328a49ec-c3a0-41eb-a2c5-0ea95bb5184f");
		return result;
	}
	

	/** 
	 * <b>Description:</b> The function returns a IRPModelElement for a given GUID.
	 * @param sGUID
	 * @return
	 * @throws APIException
	 */
	protected IRPModelElement _findIRPModelElementByGUID(String sGUID) throws APIException
	{
		try {
			IRPProject project = getActiveRhapsodyProject();
			// Runtime errors of the lookup are wrapped as APIException. A GUID that is not present
			// returns whatever findElementByGUID returns for a missing element.
			return project.findElementByGUID(sGUID);
		} catch (RhapsodyRuntimeException e) {
			throw new APIException(e);
		}
	}
	
	protected final void checkParamNotNull(int n, Object o) 
		throws APIException
	{
		// The parameter position n appears in the message, counting from whatever number the
		// caller passes.
		if(o==null) {
			throw new APIException("Parameter #" + n + " is null.");
		}
	}
}
