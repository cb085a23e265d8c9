/*
 * Tests the IEnhancedTCAPI singleton against a small model that is built again before each test:
 * package P holds class C with operation run, test context TC with test case tc1, and component
 * Comp whose configuration Cfg is linked to TC by a TestConfiguration dependency and is made the
 * active configuration. Each test adds elements, stereotypes, dependencies, tags or properties,
 * then checks lookups, classification, architecture queries, result files, code names, edits,
 * helper commands, XML dumps and folder cleanup. Helper commands are checked against the calls the
 * application records. The project lives in a per-test temporary folder.
 */
package com.valritro.rhapsody.pluginapi.enhanced;

import static com.valritro.rhapsody.pluginapi.TestingProfileFixture.apply;
import static com.valritro.rhapsody.pluginapi.TTestingProfileStereotypesTC.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telelogic.rhapsody.core.*;
import com.valritro.rhapsody.pluginapi.APIException;
import com.valritro.rhapsody.pluginapi.NotATestElementException;
import com.valritro.rhapsody.pluginapi.TStereotype;
import com.valritro.rhapsody.pluginapi.TStereotypesRhapsody;
import com.valritro.rhapsody.pluginapi.TTestingProfileStereotypesATG;
import com.valritro.rhapsody.pluginapi.TestingProfileFixture;

/** Jobs E1-E9: a small test architecture built on the host stand-in, used through EnhancedTCAPI.getInstance(). */
class EnhancedTCAPITest {

	/**
	 * The API is one shared instance, but JUnit builds a new test object per test method, so the
	 * model fields below are rebuilt for every test.
	 */
	private final IEnhancedTCAPI api = EnhancedTCAPI.getInstance();
	private RPApplication app;
	private RPProject prj;
	/**
	 * The project is opened in this folder, so relative result paths resolve against it, as e4
	 * shows with cov\tc1.html becoming dir/cov/tc1.html.
	 */
	@TempDir
	Path dir;
	/** P: test package with SUT class C (operation run), test context TC (test case tc1), component Comp with Cfg. */
	private RPPackage pkgP;
	private RPClass clsC, ctx;
	private RPOperation run, tc1;
	private RPComponent comp;
	private RPConfiguration cfg;

	@BeforeEach
	void model() {
		prj = TestingProfileFixture.openProject(dir);
		app = TestingProfileFixture.app();
		// Set to C++ so that code names read the CPP_CG properties that e5 sets.
		prj.setLanguage("C++");
		pkgP = apply((RPPackage) prj.addNewAggr("Package", "P"), TestPackage);
		clsC = (RPClass) pkgP.addNewAggr("Class", "C");
		run = (RPOperation) clsC.addNewAggr("Operation", "run");
		ctx = apply((RPClass) pkgP.addNewAggr("Class", "TC"), TestContext);
		tc1 = apply((RPOperation) ctx.addNewAggr("Operation", "tc1"), TestCase);
		comp = (RPComponent) pkgP.addNewAggr("Component", "Comp");
		cfg = (RPConfiguration) comp.addNewAggr("Configuration", "Cfg");
		// Without this <<TestConfiguration>> dependency, $CONFIGURATIONNAME in e4 would not become
		// Cfg.
		dep(ctx, cfg, TestConfiguration);
		// e9 reads the file system folder of this active configuration, and e7 checks that helper
		// commands switch it.
		prj.setActiveConfiguration(cfg);
		// the rest of the testing profile that the queries look up
		for (TStereotype st : Arrays.asList(SDInstance, StatechartTestCase, TestSet, CodeCoverageResult, CoverageResult,
				ModelCoverageResult, TestResult, RequirementCoverageResult)) {
			TestingProfileFixture.stereotype(prj, st);
		}
	}

	/** A dependency named after its target, owned by owner, with the given stereotype (if any). */
	private static RPDependency dep(IRPModelElement owner, IRPModelElement target, TStereotype st) {
		// Naming the dependency after its target lets getDependencyYofX(ctx, "Cfg") in e1 find it
		// by that name.
		RPDependency d = (RPDependency) owner.addNewAggr("Dependency", target.getName());
		d.setDependsOn(target);
		// A null stereotype leaves the dependency plain, so it is counted by getNestedDependencies
		// but dropped by the stereotype-filtered overload.
		return st == null ? d : apply(d, st);
	}

	@Test
	void e1LookupAndNavigation() throws Exception {
		// Qualified names accept either "::" or "." as the separator, and the empty name resolves
		// to the project itself.
		assertSame(clsC, api.findIRPModelElementByQName("P::C"));
		assertSame(run, api.findIRPModelElementByQName("P.C.run"));
		assertSame(run, api.findIRPOperationByQName("P::C::run"));
		assertSame(prj, api.findIRPPackageByQName(""));
		assertSame(cfg, api.findIRPConfigurationByQName("P::Comp::Cfg"));
		assertSame(cfg, api.findIRPConfigurationByQName("P.Comp.Cfg"));
		assertSame(clsC, api.findIRPModelElementByGUID(clsC.getGUID()));
		assertTrue(api.isClass("P::C"));
		assertFalse(api.isPackage("P::C"));
		// Inner is nested in C, so the lookup climbs past the owning class and returns package P.
		assertSame(pkgP, api.getParentPackageOfClass((IRPClass) clsC.addNewAggr("Class", "Inner")));
		assertSame(cfg, api.getDependencyYofX(ctx, "Cfg").getDependsOn());
		dep(ctx, clsC, null);
		// Two dependencies are found: the TestConfiguration one from setup and the plain one just
		// added. Filtering by TestConfiguration leaves one.
		assertEquals(2, api.getNestedDependencies(ctx).length);
		assertEquals(1, api.getNestedDependencies(ctx, TestConfiguration).length);
		IRPControlledFile plain = (IRPControlledFile) clsC.addNewAggr("ControlledFile", "a.txt");
		IRPControlledFile result = apply((IRPControlledFile) clsC.addNewAggr("ControlledFile", "r.html"), TestResult);
		// Both files are returned in creation order; only r.html carries TestResult.
		assertArrayEquals(new IRPControlledFile[] {plain, result}, api.getNestedControlledFiles(clsC));
		assertArrayEquals(new IRPControlledFile[] {result}, api.getNestedControlledFiles(clsC, TestResult));
		// A free name comes back unchanged. After run and run_1 are taken, "run" yields run_2.
		assertEquals("go", api.getNextFreeName(clsC, "Operation", "go"));
		clsC.addNewAggr("Operation", "run_1");
		assertEquals("run_2", api.getNextFreeName(clsC, "Operation", "run"));
	}

	@Test
	void e1UnresolvedNamesAreErrors() {
		assertThrows(APIException.class, () -> api.isClass("P::Nope"));
		assertThrows(APIException.class, () -> api.isOperation("P::Nope"));
		// A bare configuration name is not resolved; only the full path through package and
		// component is.
		assertThrows(APIException.class, () -> api.findIRPConfigurationByQName("Cfg"));
		assertThrows(APIException.class, () -> api.findIRPConfigurationByQName("Nope::Comp::Cfg"));
	}

	@Test
	void fullPathNameOfOperationKeepsItsOwnersPath() {
		RPOperation op = (RPOperation) pkgP.addNewAggr("Package", "Sub").addNewAggr("Class", "Motor")
				.addNewAggr("Operation", "start");
		// The signature's argument list is appended after the owner path P::Sub::Motor.
		op.setSignatureNoArgNames("start(int)");
		assertEquals("P::Sub::Motor::start(int)", api.getFullPathName(op));
	}

	@Test
	void e2Classification() throws Exception {
		// Each test case is classified by its content. An <<SDInstance>> dependency to a sequence
		// diagram makes an SD test case, a <<StatechartTestCase>> dependency makes a statechart
		// test case, and an owned activity diagram makes a flowchart test case. tc1 has none of
		// these and counts as a code test case.
		RPOperation sdTc = apply((RPOperation) ctx.addNewAggr("Operation", "sdTc"), TestCase);
		dep(sdTc, pkgP.addNewAggr("SequenceDiagram", "sd"), SDInstance);
		RPOperation scTc = apply((RPOperation) ctx.addNewAggr("Operation", "scTc"), TestCase);
		dep(scTc, clsC, StatechartTestCase);
		RPOperation fcTc = apply((RPOperation) ctx.addNewAggr("Operation", "fcTc"), TestCase);
		fcTc.addNewAggr("ActivityDiagram", "ad");
		assertEquals(Arrays.asList(true, false, false, false), kinds(sdTc));
		assertEquals(Arrays.asList(false, true, false, false), kinds(scTc));
		assertEquals(Arrays.asList(false, false, true, false), kinds(fcTc));
		assertEquals(Arrays.asList(false, false, false, true), kinds(tc1));

		// These operation stereotypes are registered before isTestRelatedOperation is called. An
		// operation with <<stubbed>> is test-related; the plain run is not.
		for (TStereotype st : Arrays.asList(DefaultOperation, DefaultTriggeredOperation, DriverOperation,
				StubbedOperation, StubOperation, stubbed, TTestingProfileStereotypesATG.RelayOperation)) {
			TestingProfileFixture.stereotype(prj, st);
		}
		assertTrue(api.isTestRelatedOperation(apply((IRPOperation) ctx.addNewAggr("Operation", "s"), stubbed)));
		assertFalse(api.isTestRelatedOperation(run));

		RPClass repl = (RPClass) pkgP.addNewAggr("Class", "CRepl");
		assertFalse(api.isReplacement(repl));
		// One <<replacement>> dependency to C turns CRepl into a replacement whose source is C.
		dep(repl, clsC, replacement);
		assertTrue(api.isReplacement(repl));
		assertSame(clsC, api.getReplacementSource(repl));

		// The fresh context is not a clean architecture. Setting its isPopulated tag to false
		// makes it one.
		assertFalse(api.isCleanTestArchitecture(ctx));
		api.setBooleanTagValue(ctx, "isPopulated", false);
		assertTrue(api.isCleanTestArchitecture(ctx));

		// A part typed by a class nested inside the part, with the same name, has an implicit
		// class. Retyping the part to C ends that. A port added to C with no type set also reports
		// an implicit class.
		RPInstance part = (RPInstance) pkgP.addNewAggr("Object", "itsMotor");
		RPClass implicit = (RPClass) part.addNewAggr("Class", "itsMotor");
		part.setOtherClass(implicit);
		assertTrue(api.hasImplicitClass(part) && api.isImplicitClass(implicit));
		part.setOtherClass(clsC);
		assertFalse(api.hasImplicitClass(part) || api.isImplicitClass(clsC));
		assertTrue(api.hasImplicitClass((IRPInstance) clsC.addNewAggr("Port", "p")));

		IRPState on = (IRPState) clsC.addNewAggr("Statechart", "sc").addNewAggr("State", "On");
		IRPState idle = (IRPState) on.addNewAggr("State", "Idle");
		// On contains Idle, so On is composite and the leaf Idle is not.
		assertTrue(api.isCompositeState(on));
		assertFalse(api.isCompositeState(idle));

		List<Boolean> isVoid = new java.util.ArrayList<Boolean>();
		// The declarations give true, false and null: null means the empty declaration decides
		// nothing. The declaration is still "" when the constructor flag is set, and a constructor
		// still counts as void.
		for (String decl : Arrays.asList("void", " int ", "")) {
			run.setReturnTypeDeclaration(decl);
			isVoid.add(api.isOperationReturnVoid(run));
		}
		run.setIsCtor(1);
		isVoid.add(api.isOperationReturnVoid(run));
		assertEquals(Arrays.asList(true, false, null, true), isVoid);
		run.setVisibility("protected");
		assertTrue(api.isOperationVisibilityProtected(run) && !api.isOperationVisibilityPublic(run));

		// With no stereotypes the kind is OXF, and <<MainLoopConfiguration>> on Cfg gives MXF.
		// <<SXF>> on the component then wins over that, and <<SMXFConfiguration>> on Cfg together
		// with SXF on the component gives SMXF.
		assertEquals(TFrameworkKind.OXF, api.getFrameworkKind(cfg));
		apply(cfg, TStereotypesRhapsody.MainLoopConfiguration);
		assertEquals(TFrameworkKind.MXF, api.getFrameworkKind(cfg));
		apply(comp, TStereotypesRhapsody.SXF);
		assertEquals(TFrameworkKind.SXF, api.getFrameworkKind(cfg));
		apply(cfg, TStereotypesRhapsody.SMXFConfiguration);
		assertEquals(TFrameworkKind.SMXF, api.getFrameworkKind(cfg));
	}

	/**
	 * Order of the list: SD, statechart, flowchart, code. The checks above expect exactly one true
	 * per test case.
	 */
	private List<Boolean> kinds(IRPOperation op) throws APIException {
		return Arrays.asList(api.isSDTestCase(op), api.isStatechartTestCase(op), api.isFlowchartTestCase(op),
				api.isCodeTestCase(op));
	}

	@Test
	void e2TestElementKindsAndTheirPackage() throws Exception {
		// A test set is a comment stereotyped TestSet. Every element, including the set inside TC,
		// reports P as its test package.
		IRPModelElement[] elements = {tc1, ctx, pkgP, apply((IRPComment) ctx.addNewAggr("Comment", "set"), TestSet)};
		TTestElementKind[] kinds = {TTestElementKind.TESTCASE, TTestElementKind.TESTCONTEXT,
				TTestElementKind.TESTPACKAGE, TTestElementKind.TESTSET};
		for (int i = 0; i < elements.length; i++) {
			TestElement te = TestElement.getTestElementForIRP(elements[i]);
			assertEquals(kinds[i], te.getItsKind());
			assertEquals(kinds[i], TTestElementKind.resolve(elements[i]));
			assertSame(pkgP, te.getItsTestPackage());
		}
		assertSame(ctx, TestElement.getTestElementForQualifiedName("P::TC").getItsIRP());
		// A test case is looked up by its qualified name with the "()" suffix.
		assertSame(tc1, TestElement.getTestElementForQualifiedName("P::TC::tc1()").getItsIRP());
		assertSame(pkgP, TestElement.getTestElementForQualifiedName("P").getItsIRP());
	}

	@Test
	void e2NotATestElementAndAmbiguousReplacement() throws Exception {
		// For a class that is no test element, resolve returns null, while the factory, the
		// constructor and the name lookup throw, as does a name that does not resolve.
		assertNull(TTestElementKind.resolve(clsC));
		assertThrows(APIException.class, () -> TestElement.getTestElementForIRP((IRPModelElement) clsC));
		assertThrows(APIException.class, () -> new TestElement(clsC));
		assertThrows(APIException.class, () -> TestElement.getTestElementForQualifiedName("P::C"));
		assertThrows(APIException.class, () -> TestElement.getTestElementForQualifiedName("P::Nope"));
		RPClass other = (RPClass) pkgP.addNewAggr("Class", "Other");
		// A <<replacement>> dependency to an operation makes isReplacement throw. A second one, to
		// class C, makes the source ambiguous, so getReplacementSource throws.
		dep(other, run, replacement);
		assertThrows(APIException.class, () -> api.isReplacement(other));
		dep(other, clsC, replacement);
		assertThrows(APIException.class, () -> api.getReplacementSource(other));
	}

	/** An association end of ctx that is <<instantiated>> and uses the given instances. */
	private RPRelation end(String name, IRPModelElement... used) {
		// The end belongs to ctx, and each used instance gets a <<usedSUTObject>> dependency from
		// it. e3 uses this to model a SUT reached through an association instead of a part.
		RPRelation end = (RPRelation) ctx.addNewAggr("AssociationEnd", name);
		apply(end, instantiated);
		for (IRPModelElement u : used) {
			dep(end, u, usedSUTObject);
		}
		return end;
	}

	@Test
	void e3TestArchitectureQueries() throws Exception {
		// TC2 in the nested test package Sub is found, but TC3 in the unstereotyped package Plain
		// is not, so the search follows only test packages.
		RPPackage sub = apply((RPPackage) pkgP.addNewAggr("Package", "Sub"), TestPackage);
		RPClass ctx2 = apply((RPClass) sub.addNewAggr("Class", "TC2"), TestContext);
		apply((RPClass) pkgP.addNewAggr("Package", "Plain").addNewAggr("Class", "TC3"), TestContext);
		assertEquals(Arrays.asList(ctx, ctx2), api.getAllTestContextsOfTestPackage(pkgP));
		ctx.addNewAggr("Operation", "helper");
		// helper has no TestCase stereotype, so only tc1 is returned.
		assertEquals(Collections.singletonList(tc1), api.getAllTestCasesOfTestContext(ctx));

		// Two SUTs are built here, plus one test component. itsC is a <<SUT>> part typed by C.
		// itsD is an <<instantiated>> end typed by D that uses object theD and has
		// ScalarContainment set to Reference.
		clsC.setPropertyValue("CPP_CG.Class.Embeddable", "False");
		apply((RPInstance) ctx.addNewAggr("Object", "itsC"), SUT).setOtherClass(clsC);
		RPClass clsD = (RPClass) pkgP.addNewAggr("Class", "D");
		RPRelation end = end("itsD", pkgP.addNewAggr("Object", "theD"));
		end.setOtherClass(clsD);
		end.setPropertyValue("CPP_CG.Relation.ScalarContainment", "Reference");
		RPClass stub = (RPClass) pkgP.addNewAggr("Class", "Stub");
		stub.setPropertyValue("CPP_CG.Class.Embeddable", "True");
		apply((RPInstance) ctx.addNewAggr("Object", "itsStub"), TestComponentInstance).setOtherClass(stub);

		Map<String, IRPClassifier> suts = new HashMap<String, IRPClassifier>();
		suts.put("itsC", clsC);
		suts.put("itsD", clsD);
		// The maps are keyed by the part or end name, not by the class name.
		assertEquals(suts, api.getAllSUTsOfTestContext(ctx));
		// For the end, the identifier is the end name itsD, while the instance is the used object
		// theD. isReference is false for itsC and true for itsD and itsStub.
		assertEquals(Arrays.asList("itsC:itsC:false", "itsD:theD:true"), info(api.getAllSUTInstancesOfTestContext(ctx)));
		assertEquals(Collections.singletonMap("itsStub", stub), api.getAllTestComponentsOfTestContext(ctx));
		assertEquals(Arrays.asList("itsStub:itsStub:true"), info(api.getAllTestComponentInstancesOfTestContext(ctx)));

		// Sub gets its own TestingMode, yet the outer test package of ctx2 is still P, as it is
		// for tc1 and for a test set.
		pkgP.setPropertyValue("TestConductor.Settings.TestingMode", "AnimationBased");
		assertSame(pkgP, api.getTestArchitectureOuterTestPackage(tc1));
		assertSame(pkgP, api.getTestArchitectureOuterTestPackage(apply((IRPComment) ctx.addNewAggr("Comment", "s"), TestSet)));
		sub.setPropertyValue("TestConductor.Settings.TestingMode", "AssertionBased");
		assertSame(pkgP, api.getTestArchitectureOuterTestPackage(ctx2));

		IRPSequenceDiagram sd = (IRPSequenceDiagram) pkgP.addNewAggr("SequenceDiagram", "sd");
		dep(tc1, sd, SDInstance);
		// A scenario used by one test case returns it. Once a second test case in TC2 uses the
		// same diagram, the answer is null.
		assertSame(tc1, api.getTestCaseofTestScenario(sd));
		dep(apply((IRPOperation) ctx2.addNewAggr("Operation", "tc2"), TestCase), sd, SDInstance);
		assertNull(api.getTestCaseofTestScenario(sd));

		IRPStatechart sc = (IRPStatechart) clsC.addNewAggr("Statechart", "sc");
		RPOperation scTc = apply((RPOperation) ctx.addNewAggr("Operation", "scTc"), TestCase);
		dep(scTc, clsC, StatechartTestCase);
		// A statechart test case depending on C returns C's statechart sc.
		assertSame(sc, api.getStatechartOfStatechartTestCase(scTc));
	}

	private static List<String> info(List<TInstanceInformation> list) {
		// Each instance becomes identifier:instance name:isReference, for example
		// "itsD:theD:true".
		return list.stream().map(i -> i.sInstanceIdentifier + ":" + i.itsInstance.getName() + ":" + i.isReference)
				.collect(Collectors.toList());
	}

	@Test
	void e3RulesOnInvalidArchitectures() throws Exception {
		// An <<instantiated>> end that uses both a class and an operation makes both SUT queries
		// throw.
		end("itsD", clsC, run);
		assertThrows(APIException.class, () -> api.getAllSUTsOfTestContext(ctx));
		assertThrows(APIException.class, () -> api.getAllSUTInstancesOfTestContext(ctx));
		// The outer test package of an element outside any test context, such as C or run, is an
		// error.
		assertThrows(APIException.class, () -> api.getTestArchitectureOuterTestPackage(clsC));
		assertThrows(APIException.class, () -> api.getTestArchitectureOuterTestPackage(run));
		// tc1 is a code test case, so asking for its statechart throws. scTc points at C, which
		// owns no statechart in this test, so it throws too.
		assertThrows(APIException.class, () -> api.getStatechartOfStatechartTestCase(tc1));
		RPOperation scTc = apply((RPOperation) ctx.addNewAggr("Operation", "scTc"), TestCase);
		dep(scTc, clsC, StatechartTestCase);
		assertThrows(APIException.class, () -> api.getStatechartOfStatechartTestCase(scTc));
	}

	@Test
	void e4ResultContainersAndResultFiles() throws Exception {
		String key = "TestConductor.Settings.ReportLocation";
		// Spaces around "::" are trimmed and the placeholders are filled from the element. For tc1
		// this gives Results::P::TC::Cfg::tc1. For the test package itself, the segments after
		// $TESTPACKAGENAME are dropped, leaving Results::P.
		pkgP.setPropertyValue(key, " Results :: $TESTPACKAGENAME::$TESTCONTEXTNAME :: $CONFIGURATIONNAME::$TESTCASENAME");
		assertEquals("Results::P::TC::Cfg::tc1", api.resolveResultContainerQualifiedNameForTestElement(tc1));
		assertEquals("Results::P", api.resolveResultContainerQualifiedNameForTestElement(pkgP));
		pkgP.setPropertyValue(key, "Results::$TESTCONTEXTNAME");
		// Once the named container exists as Results::TC, the resolving call returns that model
		// element.
		IRPModelElement container = prj.addNewAggr("Package", "Results").addNewAggr("Package", "TC");
		assertSame(container, api.resolveResultContainerForTestElement(tc1));
		// An empty ReportLocation makes the container the context's own path, P::TC. e4ResultRules
		// shows that with no value set on P the same call throws.
		pkgP.setPropertyValue(key, "");
		assertEquals("P::TC", api.resolveResultContainerQualifiedNameForTestElement(ctx));

		IRPModelElement testcase = tc1;
		RPHyperLink cov = apply((RPHyperLink) tc1.addNewAggr("HyperLink", "cov"), CodeCoverageResult);
		// The backslash path is relative, so the file path is resolved under the project folder
		// dir as cov/tc1.html.
		cov.setURL("cov\\tc1.html");
		// Results count only for the active configuration; e4ResultRules shows one tied to another
		// configuration yields null.
		dep(cov, cfg, TestConfiguration);
		assertSame(cov, api.getCodeCoverageResult(testcase));
		assertEquals(dir.resolve("cov/tc1.html"), api.getCodeCoverageResultFilePath(testcase, true));

		Map<String, IRPModelElement> files = new HashMap<String, IRPModelElement>();
		// Four files under tc1, each tied to Cfg, are told apart by stereotype
		// (ModelCoverageResult or TestResult) and by their .html or .xml name.
		for (String name : Arrays.asList("mc.html", "mc.xml", "tr.html", "tr.xml")) {
			RPControlledFile cf = (RPControlledFile) tc1.addNewAggr("ControlledFile", name);
			dep(apply(cf, name.startsWith("mc") ? ModelCoverageResult : TestResult), cfg, TestConfiguration);
			files.put(name, cf);
		}
		assertSame(files.get("mc.html"), api.getModelCoverageResultFileHTML(tc1));
		assertSame(files.get("mc.xml"), api.getModelCoverageResultFileXML(tc1));
		assertSame(files.get("tr.html"), api.getTestExecutionResultFileHTML(tc1));
		assertSame(files.get("tr.xml"), api.getTestExecutionResultFileXML(tc1));
		IRPComment req = apply((IRPComment) tc1.addNewAggr("Comment", "req"), RequirementCoverageResult);
		dep(req, cfg, TestConfiguration);
		assertSame(req, api.getRequirementCoverageResult(tc1));

		// a result kept elsewhere that points at the test context through an <<ExecutedElement>> dependency
		IRPModelElement store = prj.addNewAggr("Package", "Store");
		RPControlledFile tcResult = apply((RPControlledFile) store.addNewAggr("ControlledFile", "tc.html"), TestResult);
		dep(tcResult, ctx, ExecutedElement);
		dep(tcResult, cfg, TestConfiguration);
		assertSame(tcResult, api.getTestExecutionResultFileHTML(ctx));
		assertNull(api.getModelCoverageResultFileHTML(ctx));
	}

	@Test
	void e4ResultRules() throws Exception {
		// A non-test element fails with the specific NotATestElementException. A configuration, a
		// context with no ReportLocation, and a location that ends in a file name all throw.
		assertThrows(NotATestElementException.class, () -> api.getCodeCoverageResult((IRPModelElement) clsC));
		assertThrows(APIException.class, () -> api.resolveResultContainerQualifiedNameForTestElement(cfg));
		assertThrows(APIException.class, () -> api.resolveResultContainerQualifiedNameForTestElement(ctx));
		pkgP.setPropertyValue("TestConductor.Settings.ReportLocation", "Results::x.html");
		assertThrows(APIException.class, () -> api.resolveResultContainerQualifiedNameForTestElement(ctx));
		// a result for another configuration does not count
		RPHyperLink cov = apply((RPHyperLink) tc1.addNewAggr("HyperLink", "cov"), CodeCoverageResult);
		dep(cov, comp.addNewAggr("Configuration", "Other"), TestConfiguration);
		assertNull(api.getCodeCoverageResult((IRPModelElement) tc1));
	}

	@Test
	void codeCoverageResultOfTestPackage() throws Exception {
		// The package result has no TestConfiguration dependency and is still found. Its absolute
		// URL is returned as the path unchanged.
		RPHyperLink cov = apply((RPHyperLink) pkgP.addNewAggr("HyperLink", "cov"), CodeCoverageResult);
		cov.setURL("/tmp/cov/P.html");
		assertSame(cov, api.getCodeCoverageResult(pkgP));
		assertEquals(Paths.get("/tmp/cov/P.html"), api.getCodeCoverageResultFilePath((IRPModelElement) pkgP, true));
	}

	@Test
	void e5CodeNames() throws Exception {
		RPInstance part = (RPInstance) pkgP.addNewAggr("Object", "itsMotor");
		RPClass implicit = (RPClass) part.addNewAggr("Class", "itsMotor");
		part.setOtherClass(implicit);
		// The implicit class of part itsMotor gets the code name itsMotor_C.
		assertEquals("itsMotor_C", api.getCodeName(implicit));
		// A non-empty ImplementationName property replaces the name; an empty one falls back to
		// the element name, as with speed.
		run.setPropertyValue("CPP_CG.Operation.ImplementationName", "doRun");
		assertEquals("doRun", api.getCodeName(run));
		RPModelElement speed = (RPModelElement) clsC.addNewAggr("Attribute", "speed");
		speed.setPropertyValue("CPP_CG.Attribute.ImplementationName", "");
		assertEquals("speed", api.getCodeName(speed));
		// A C++ package has no code name until DefineNameSpace is True.
		assertEquals("", api.getCodeName(pkgP));
		pkgP.setPropertyValue("CPP_CG.Package.DefineNameSpace", "True");
		assertEquals("P", api.getCodeName(pkgP));

		RPPackage pc = (RPPackage) prj.addNewAggr("Package", "PC");
		// In a C package the C_CG properties apply. A public operation uses the PublicName
		// pattern, so $objectName_$opName becomes Motor_start.
		pc.setLanguage("C");
		RPOperation start = (RPOperation) pc.addNewAggr("Class", "Motor").addNewAggr("Operation", "start");
		start.setPropertyValue("C_CG.Operation.ImplementationName", "");
		assertEquals("start", api.getCodeName(start));
		start.setVisibility("public");
		start.setPropertyValue("C_CG.Operation.PublicName", "$objectName_$opName");
		assertEquals("Motor_start", api.getCodeName(start));
		RPModelElement level = (RPModelElement) pc.addNewAggr("Attribute", "level");
		level.setPropertyValue("C_CG.Attribute.ImplementationName", "lvl");
		assertEquals("lvl", api.getCodeName(level));

		// A Java package keeps its name as the code name and an Ada package gets "". Operations
		// and attributes keep their own names in both.
		for (String lang : Arrays.asList("Java", "Ada")) {
			RPPackage p = (RPPackage) prj.addNewAggr("Package", lang);
			p.setLanguage(lang);
			assertEquals(lang.equals("Java") ? lang : "", api.getCodeName(p));
			assertEquals("go", api.getCodeName(p.addNewAggr("Class", "K").addNewAggr("Operation", "go")));
			assertEquals("v", api.getCodeName(p.addNewAggr("Attribute", "v")));
		}
		RPEventReception rec = (RPEventReception) clsC.addNewAggr("EventReception", "rx");
		rec.setEvent((IRPEvent) pkgP.addNewAggr("Event", "evStart"));
		// An event reception takes the name of its event. A configuration has no code name and
		// throws.
		assertEquals("evStart", api.getCodeName(rec));
		assertThrows(APIException.class, () -> api.getCodeName(cfg));
	}

	@Test
	void e6ModelEdits() throws Exception {
		api.addStereotypeX(clsC, TestContext);
		assertTrue(api.isTestContext(clsC));
		api.removeStereotypeX(clsC, TestContext);
		assertFalse(api.isTestContext(clsC));
		// Usage cannot be applied to a class, so addStereotypeX throws.
		assertThrows(APIException.class, () -> api.addStereotypeX(clsC, TStereotypesRhapsody.Usage));

		IRPTag tag = api.setTagValue(clsC, "Owner", "me");
		// Setting the same tag again returns the same tag object with the new value. Boolean tags
		// are stored as "True" or "False".
		assertSame(tag, api.setTagValue(clsC, "Owner", "you"));
		assertEquals("you", clsC.getTag("Owner").getValue());
		api.setBooleanTagValue(clsC, "Flag", true);
		assertEquals("True", clsC.getTag("Flag").getValue());

		// A file a.txt exists in the project folder. With the flag true the added file is named
		// a_1.txt, with false it keeps a.txt, and P ends up with exactly one controlled file.
		Files.createFile(dir.resolve("a.txt"));
		assertEquals("a_1.txt", api.addControlledFile(pkgP, "a.txt", true).getName());
		assertEquals("a.txt", api.addControlledFile(clsC, "a.txt", false).getName());
		assertEquals(1, pkgP.getControlledFiles().getCount());

		clsC.addNewAggr("Statechart", "sc1");
		IRPStatechart sc2 = (IRPStatechart) clsC.addNewAggr("Statechart", "sc2");
		// The statechart is activated through the class's qualified name. An activity diagram
		// becomes the main behavior, and unknown names or owners throw.
		api.setActiveStatechart("P::C", "sc2");
		assertSame(sc2, clsC.getStatechart());
		IRPStatechart ad = (IRPStatechart) clsC.addNewAggr("ActivityDiagram", "ad");
		api.setActiveActivityDiagram(clsC, "ad");
		assertEquals(1, ad.getIsMainBehavior());
		assertThrows(APIException.class, () -> api.setActiveStatechart(clsC, "nope"));
		assertThrows(APIException.class, () -> api.setActiveActivityDiagram("P::Nope", "ad"));

		IRPConfiguration cfg2 = (IRPConfiguration) comp.addNewAggr("Configuration", "Cfg2");
		api.setActiveConfiguration("P::Comp::Cfg2");
		assertSame(cfg2, prj.getActiveConfiguration());
		api.setActiveConfiguration(cfg);
		assertSame(cfg, prj.getActiveConfiguration());
		assertThrows(APIException.class, () -> api.setActiveConfiguration("P::Comp::Nope"));
	}

	/** Asserts the helper job's result and the command, parameters and selection the stand-in got last. */
	private void call(boolean result, String name, String parameters, IRPModelElement selected) {
		// Reads the most recent recorded helper call, so it must be called straight after the API
		// call it checks. The command name serves as the failure message.
		RPApplication.HelperCall call = app.getHelperCalls().get(app.getHelperCalls().size() - 1);
		assertTrue(result, name);
		assertEquals(name, call.getName());
		assertEquals(parameters, call.getParameters());
		assertSame(selected, call.getSelectedElement());
	}

	@Test
	void e7HelperCommands() throws Exception {
		RPConfiguration cfg2 = (RPConfiguration) comp.addNewAggr("Configuration", "Cfg2");
		RPInstance part = (RPInstance) pkgP.addNewAggr("Object", "itsC");
		IRPSequenceDiagram sd = (IRPSequenceDiagram) pkgP.addNewAggr("SequenceDiagram", "sd");
		IRPConstraint mapping = (IRPConstraint) ctx.addNewAggr("Constraint", "map");

		// Calls that take names first make the named configuration active and then run the command
		// with the class or instance selected.
		call(api.createGreyBoxSUT("P::C", "P::Comp::Cfg2"), "Create Greybox SUT", null, clsC);
		assertSame(cfg2, prj.getActiveConfiguration());
		call(api.createGreyBoxSUT("P::itsC", "P::Comp::Cfg"), "Create Greybox SUT", null, part);
		assertSame(cfg, prj.getActiveConfiguration());
		call(api.createReplacementTestComponent("P::C", "P::Comp::Cfg2"), "Create Replacement TestComponent", null, clsC);
		assertSame(cfg2, prj.getActiveConfiguration());
		// Parameters are joined with " ;; ": kind, name, "" for the null argument, and 1 for true.
		call(api.createTestCase(ctx, TTestCaseKind.SD_TESTCASE, "TA1", true, null), "Create TestCase...",
				"SD TestCase ;; TA1 ;;  ;; 1", ctx);
		call(api.createTestCaseFromScenario("P::sd", "P::Comp::Cfg"), "Create TestCase from Scenario", null, sd);
		assertSame(cfg, prj.getActiveConfiguration());
		call(api.createTestCaseFromScenario(sd, cfg2), "Create TestCase from Scenario", null, sd);
		assertSame(cfg2, prj.getActiveConfiguration());
		call(api.updateSDMappingDescription(mapping), "Update Description", null, mapping);
		call(api.setAsActiveSDMapping("P::TC::map"), "Set as Active SDMapping", null, mapping);
		// Commands that take a GUID run with the project selected and pass the GUID, and the
		// number if any, as parameters.
		call(api.showAssertion(tc1.getGUID(), 3), "Show Assertion", tc1.getGUID() + " ;; 3", prj);
		call(api.showAsSD(tc1.getGUID()), "Show as SD", tc1.getGUID(), prj);
		// enableXMLResults returns nothing, so only the recorded call is checked.
		api.enableXMLResults();
		call(true, "Create XML Results", null, prj);
		call(api.startPerformanceMeasurement(), "Start Performance Measurement (TestConductor)", null, prj);
		call(api.finishPerformanceMeasurement(), "End Performance Measurement (TestConductor)", null, prj);
		// Thirteen API calls and thirteen recorded calls: each one issued exactly one helper
		// command.
		assertEquals(13, app.getHelperCalls().size());
	}

	@Test
	void e7HelperFailures() throws Exception {
		// failNextHelperCall makes only the next command fail. The create and start calls report
		// that as false, while showAsSD and enableXMLResults throw, the latter with the failure
		// text in its message.
		app.failNextHelperCall("TestConductor failed");
		assertFalse(api.createGreyBoxSUT(clsC, cfg));
		app.failNextHelperCall("TestConductor failed");
		assertFalse(api.createTestCase(ctx, TTestCaseKind.CODE_TESTCASE, "TA", null, null));
		app.failNextHelperCall("crashed");
		assertThrows(APIException.class, () -> api.showAsSD("x"));
		app.failNextHelperCall("crashed");
		assertFalse(api.startPerformanceMeasurement());
		app.failNextHelperCall("no project settings");
		assertTrue(assertThrows(APIException.class, api::enableXMLResults).getMessage().contains("no project settings"));
		// A component where a class is expected, an unknown configuration and an unknown mapping
		// throw before any command runs. The count of five confirms this.
		assertThrows(APIException.class, () -> api.createGreyBoxSUT("P::Comp", "P::Comp::Cfg"));
		assertThrows(APIException.class, () -> api.createReplacementTestComponent("P::C", "P::Comp::Nope"));
		assertThrows(APIException.class, () -> api.updateSDMappingDescription("P::TC::nope"));
		assertEquals(5, app.getHelperCalls().size());
	}

	@Test
	void e8XmlDumpCopiesTheFileTheHelperWrote(@TempDir Path target) throws Exception {
		Path rtc = dir.resolve("PrjRTC.tmp");
		for (String cmd : Arrays.asList("Dump TestCase to XML", "Dump TestContext to XML (Complete)",
				"Dump ModelElement to XML")) {
			// For each dump command, the action writes a file into PrjRTC.tmp under the project
			// folder, named by the selected element's path with "::" replaced by "." plus ".xml".
			// dumpXML is expected to copy that file to the target.
			app.setHelperAction(cmd, call -> {
				try {
					String name = call.getSelectedElement().getFullPathName().replace("::", ".");
					Files.write(Files.createDirectories(rtc).resolve(name + ".xml"), ("<" + cmd + "/>").getBytes());
				} catch (java.io.IOException ex) {
					throw new IllegalStateException(ex);
				}
			});
		}
		call(api.dumpXML(tc1, target.resolve("tc1.xml").toString()), "Dump TestCase to XML", "1 ;; 0", tc1);
		assertEquals("<Dump TestCase to XML/>", new String(Files.readAllBytes(target.resolve("tc1.xml"))));
		call(api.dumpXMLComplete(ctx, target.resolve("tc.xml").toString()), "Dump TestContext to XML (Complete)",
				"1 ;; 0", ctx);
		call(api.dumpXMLModelElement(clsC, target.resolve("c.xml").toString(), false), "Dump ModelElement to XML",
				null, clsC);
		assertEquals("<Dump ModelElement to XML/>", new String(Files.readAllBytes(target.resolve("c.xml"))));
		// no file written: no copy, false
		assertFalse(api.dumpXML(pkgP, target.resolve("p.xml").toString(), true, false, true));
		call(true, "Dump TestPackage to XML (Complete)", "0 ;; 1", pkgP);
		app.failNextHelperCall("TestConductor dump failed");
		// A failed command also yields false and leaves no target file.
		assertFalse(api.dumpXML(tc1, target.resolve("again.xml").toString()));
		assertFalse(Files.exists(target.resolve("again.xml")));
	}

	@Test
	void e9ConfigurationFolders() throws Exception {
		// The configuration folder Comp/Cfg holds obj/main.o, main.cpp and a symbolic link to a
		// folder outside it.
		Path cfgDir = Files.createDirectories(dir.resolve("Comp/Cfg/obj")).getParent();
		Files.write(cfgDir.resolve("obj/main.o"), new byte[1]);
		Files.write(cfgDir.resolve("main.cpp"), new byte[1]);
		Path outside = Files.write(Files.createDirectory(dir.resolve("outside")).resolve("keep.h"), new byte[1]);
		Files.createSymbolicLink(cfgDir.resolve("link"), outside.getParent());
		cfg.setPath(cfgDir.toString());
		assertEquals(cfgDir, api.getActiveConfigurationFileSystemFolderPath());
		// Cleaning empties the folder, removing the link itself while outside/keep.h survives. A
		// folder that does not exist also counts as success.
		assertTrue(api.cleanCodeForConfiguration(cfg));
		assertEquals(0, cfgDir.toFile().list().length);
		assertTrue(Files.exists(outside), "a link is removed, not entered");
		cfg.setPath(dir.resolve("missing").toString());
		assertTrue(api.cleanCodeForConfiguration(cfg));
	}
}
