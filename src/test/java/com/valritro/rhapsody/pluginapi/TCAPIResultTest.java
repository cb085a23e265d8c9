/*
 * Checks how TCAPI reads results, verdicts, coverage and the testing configuration back from a
 * test model. Setup builds TestPackage TP in assertion-based mode, with TestContext TC, TestCase
 * tc1 and TestSet TS, plus a plain Results package and a component with configurations Cfg and
 * Cfg2. Cfg is both active and assigned to TC through a TestConfiguration dependency. The file and
 * link helpers add result elements with a stereotype, an optional configuration dependency and
 * tags. The tests then check which result is picked for each configuration, how tags become
 * verdicts, and how the build number, the compatibility mode and the testing mode change the
 * configuration chosen. Teardown resets those settings.
 */
package com.valritro.rhapsody.pluginapi;

import static com.valritro.rhapsody.pluginapi.TestingProfileFixture.*;
import static com.valritro.rhapsody.pluginapi.TTestingProfileStereotypesTC.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telelogic.rhapsody.core.*;

/** P5-P7, P9: results, verdicts and the testing configuration read back from a test model. */
class TCAPIResultTest {

	/**
	 * The property that holds each test package's testing mode. It is set per package below.
	 */
	private static final String MODE = "TestConductor.Settings.TestingMode";
	private final ITCAPI api = TCAPI.getInstance();
	private RPProject prj;
	private RPPackage tp, res;
	private RPClass tc;
	private RPOperation op;
	private RPComment ts;
	private RPComponent comp;
	private RPConfiguration cfg, cfg2;

	@BeforeEach
	void model(@TempDir Path dir) {
		prj = openProject(dir);
		// Creates every stereotype that TCAPI maps, not only the ones applied in this setup.
		profile(prj);
		tp = apply((RPPackage) prj.addNewAggr("Package", "TP"), TestPackage);
		tp.setPropertyValue(MODE, "AssertionBased");
		tc = apply((RPClass) tp.addNewAggr("Class", "TC"), TestContext);
		op = apply((RPOperation) tc.addNewAggr("Operation", "tc1"), TestCase);
		ts = apply((RPComment) tc.addNewAggr("Comment", "TS"), TestSet);
		res = (RPPackage) prj.addNewAggr("Package", "Results");
		comp = (RPComponent) prj.addNewAggr("Component", "Comp");
		cfg = (RPConfiguration) comp.addNewAggr("Configuration", "Cfg");
		cfg2 = (RPConfiguration) comp.addNewAggr("Configuration", "Cfg2");
		// Cfg is active and assigned to TC, so calls without a configuration argument are expected
		// to use it.
		prj.setActiveConfiguration(cfg);
		dependency(tc, cfg, TestConfiguration);
	}

	@AfterEach
	void defaults() {
		// The compatibility mode is static and the build number is set on the application, so both
		// are reset for the next test.
		TCAPI.setCompatibilityModePre910(null);
		app().setBuildNo("1234567");
	}

	/** A controlled file in owner with the stereotype, a TestConfiguration dependency on config (if any) and a tag. */
	private RPControlledFile file(IRPModelElement owner, String name, TStereotype st, IRPConfiguration config,
			String tag, String value) {
		RPControlledFile cf = apply((RPControlledFile) owner.addNewAggr("ControlledFile", name), st);
		// Each file gets the path "/r/" plus its name.
		cf.setFullPathFileName("/r/" + name);
		if (config != null) {
			dependency(cf, config, TestConfiguration);
		}
		return tag(cf, tag, value);
	}

	private RPHyperLink link(IRPModelElement owner, String url, IRPConfiguration config) {
		// The URL also serves as the hyperlink's name.
		RPHyperLink hl = apply((RPHyperLink) owner.addNewAggr("HyperLink", url), CodeCoverageResult);
		hl.setURL(url);
		if (config != null) {
			dependency(hl, config, TestConfiguration);
		}
		return hl;
	}

	@Test
	void p5ReadsEachVerdictFromTheResultFileOfItsConfiguration() throws APIException {
		file(op, "tc1.xml", TestResult, cfg, "Verdict", "error"); // only .html results count
		// This is the .html result for the active Cfg, so it is the one returned when no
		// configuration is given.
		RPControlledFile cf = file(op, "tc1.html", TestResult, cfg, "Verdict", "Passed");
		file(op, "tc1b.html", TestResult, cfg2, "Verdict", "failed");
		// ts.html lies in Results, not under the test set, and reaches it through an
		// ExecutedElement dependency.
		dependency(file(res, "ts.html", TestResult, cfg, "Verdict", "error"), ts, ExecutedElement);
		file(tc, "tc.html", TestResult, cfg, "Verdict", "aborted");
		file(tc, "tc2.html", TestResult, cfg2, "Verdict", "undefined");
		// A result with no configuration dependency still counts for the package.
		file(tp, "tp.html", TestResult, null, "Verdict", "timeout");
		assertSame(cf, api.getTestExecutionResultFile(op));
		// The tag value "Passed" maps to passed, so case does not matter.
		assertEquals(TTestResultVerdict.passed, api.getTestExecutionResultVerdict(op));
		assertEquals(TTestResultVerdict.passed, api.getTestExecutionResultVerdictOfTestCase("TP::TC::tc1"));
		assertEquals(TTestResultVerdict.failed, api.getTestExecutionResultVerdictOfTestCase("TP::TC::tc1", cfg2));
		// The cast picks the generic element overload.
		assertEquals(TTestResultVerdict.error, api.getTestExecutionResultVerdict((IRPModelElement) ts));
		assertEquals(TTestResultVerdict.error, api.getTestExecutionResultVerdictOfTestSet("TP::TC::TS", cfg));
		assertEquals(TTestResultVerdict.aborted, api.getTestExecutionResultVerdictOfTestContext("TP::TC"));
		assertEquals(TTestResultVerdict.undefined, api.getTestExecutionResultVerdict(tc, cfg2));
		assertEquals(TTestResultVerdict.timeout, api.getTestExecutionResultVerdictOfTestPackage("TP"));
		// TS has no result for Cfg2, which gives null rather than an exception.
		assertNull(api.getTestExecutionResultFile(ts, cfg2));
	}

	@Test
	void verdictsNeedATestElementWithAResultAndAKnownVerdict() throws APIException {
		// The operation is not a TestCase, so its result does not count and the call throws.
		IRPOperation plain = (IRPOperation) tc.addNewAggr("Operation", "helper");
		file(plain, "h.html", TestResult, cfg, "Verdict", "passed");
		assertThrows(APIException.class, () -> api.getTestExecutionResultVerdict(plain));
		assertThrows(APIException.class, () -> api.getTestExecutionResultVerdict(op)); // no result
		// The name resolves to no element.
		assertThrows(APIException.class, () -> api.getTestExecutionResultVerdictOfTestCase("TP::TC::nope"));
		// A comment without the TestSet stereotype is not a test element.
		assertThrows(APIException.class, () -> api.getTestExecutionResultVerdict(tc.addNewAggr("Comment", "note")));
		file(op, "tc1.html", TestResult, cfg, "Other", "x");
		// A result with no Verdict tag gives null, not an exception.
		assertNull(api.getTestExecutionResultVerdict(op));
		file(op, "tc1b.html", TestResult, cfg2, "Verdict", "so-so");
		// A Verdict tag value that is no known verdict throws.
		assertThrows(APIException.class, () -> api.getTestExecutionResultVerdict(op, cfg2));
	}

	@Test
	void p6ReadsTheCodeCoverageVerdictAndTheResultPath() throws APIException {
		// The URL uses a backslash, which the path methods below turn into a path separator.
		RPHyperLink hl = link(op, "cov\\tc1.html", cfg);
		// Each coverage tag has the form goals|covered|percentage.
		tag(tag(tag(hl, "StatementCoverage", "10|7|70%"), "DecisionCoverage", "4|2|50%"), "ConditionCoverage", "6|6|100%");
		tag(tag(hl, "ConditionDecisionCoverage", "||"), "ModifiedConditionDecisionCoverage", "8|1|12.5%");
		link(op, "cov/other.html", cfg2);
		assertSame(hl, api.getCodeCoverageResult(op));
		// By default the relative URL is resolved against the project's current directory.
		assertEquals(Paths.get(prj.getCurrentDirectory(), "cov", "tc1.html"), api.getCodeCoverageResultFilePath(op));
		// With false, the relative path is returned as it is.
		assertEquals(Paths.get("cov/tc1.html"), api.getCodeCoverageResultFilePath(op, false));
		TCodeCoverageVerdict v = api.getCodeCoverageVerdict(op);
		// "10|7|70%" becomes 10 goals, 7 covered goals and the percentage kept as the string
		// "70%".
		assertEquals(Arrays.asList(10, 7, "70%"), Arrays.asList(v.sc.numberOfGoals, v.sc.numberOfCoveredGoals, v.sc.percentage));
		assertEquals("4|2|50%", v.dc.toString());
		assertEquals("6|6|100%", v.cc.toString());
		// Empty parts still round-trip as "||".
		assertEquals("||", v.cdc.toString());
		assertEquals("8|1|12.5%", v.mcdc.toString());
		assertEquals("cov/other.html", api.getCodeCoverageResult(op, cfg2).getURL());
		// a result elsewhere that names the test context as its ExecutedElement
		RPHyperLink hlTc = link(res, "/abs/tc.html", cfg);
		dependency(hlTc, tc, ExecutedElement);
		// An absolute URL is not resolved against the project directory.
		assertEquals(Paths.get("/abs/tc.html"), api.getCodeCoverageResultFilePath(tc));
		// There is no coverage result for Cfg2, so the verdict is null.
		assertNull(api.getCodeCoverageVerdict(tc, cfg2));
		// The result has no tags, so a verdict is returned but its statement coverage is null.
		assertNull(api.getCodeCoverageVerdict(tc).sc);
		// a test package: results naming it first, then its own
		RPHyperLink own = link(tp, "own.html", null);
		dependency(link(res, "ref.html", null), tp, ExecutedElement);
		assertEquals(Arrays.asList("ref.html", "own.html"), Arrays.asList(
				api.getCodeCoverageResults(tp).get(0).getURL(), api.getCodeCoverageResults(tp).get(1).getURL()));
		// The path comes from the first result, the one that names the package.
		assertEquals(Paths.get(prj.getCurrentDirectory(), "ref.html"), api.getCodeCoverageResultFilePath(tp));
		// A null hyperlink gives a null path.
		assertNull(api.getPathForHyperlink(null, true));
		assertEquals(Paths.get("own.html"), api.getPathForHyperlink(own, false));
	}

	@Test
	void p7ReadsModelAndRequirementCoverage() throws APIException {
		RPControlledFile mc = file(op, "mc.html", ModelCoverageResult, cfg, "CoveragePercentage", "85");
		file(op, "mc2.html", ModelCoverageResult, cfg2, "CoveragePercentage", "40");
		assertSame(mc, api.getModelCoverageResultFile(op));
		// The CoveragePercentage tag is returned as the string "85".
		assertEquals("85", api.getModelCoveragePercentageVerdict(op));
		assertEquals("40", api.getModelCoveragePercentageVerdict(op, cfg2));
		file(tc, "tcmc.html", CoverageResult, cfg, "CoveragePercentage", "60"); // owned files may be CoverageResult
		assertEquals("60", api.getModelCoveragePercentageVerdict(tc));
		dependency(file(res, "tsmc.html", ModelCoverageResult, cfg, "CoveragePercentage", "70"), ts, ExecutedElement);
		assertEquals("70", api.getModelCoveragePercentageVerdict(ts));
		// TS has no model coverage result for Cfg2. Unlike the verdict at P5, this throws.
		assertThrows(APIException.class, () -> api.getModelCoveragePercentageVerdict(ts, cfg2));
		IRPComment rc1 = apply((RPComment) tc.addNewAggr("Comment", "rc1"), RequirementCoverageResult);
		IRPComment rc2 = apply((RPComment) res.addNewAggr("Comment", "rc2"), RequirementCoverageResult);
		dependency(rc2, tc, ExecutedElement);
		dependency(res.addNewAggr("Comment", "note"), tc, ExecutedElement);
		// rc1 counts because tc owns it and rc2 because it names tc. "note" also names tc but
		// lacks the stereotype and is left out.
		assertEquals(new HashSet<>(Arrays.asList(rc1, rc2)), api.getAllRequirementCoverageResults(tc));
		// Asking for a test package throws here.
		assertThrows(APIException.class, () -> api.getAllRequirementCoverageResults(tp));
	}

	@Test
	void p9FindsTheTestingConfigurationOfEachTestElement() throws APIException {
		// Every level resolves to Cfg through TC's dependency: the test case and the test set
		// through their context, the package through its only context.
		assertSame(cfg, api.getTestingConfigurationOfTestCase(op));
		assertSame(cfg, api.getTestingConfigurationOfTestSet(ts));
		assertSame(cfg, api.getTestingConfigurationOfTestContext(tc));
		assertSame(cfg, api.getTestingConfigurationOfTestPackage(tp));
		assertSame(cfg, api.getDefaultTestingConfigurationOfTestContext(tc));
	}

	@Test
	void theActiveConfigurationReplacesTheAssignedOneByBuildAndCompatibilityMode() throws APIException {
		RPPackage p2 = apply((RPPackage) prj.addNewAggr("Package", "TP2"), TestPackage);
		p2.setPropertyValue(MODE, "AssertionBased");
		RPClass tc2 = apply((RPClass) p2.addNewAggr("Class", "TC2"), TestContext);
		dependency(tc2, cfg2, TestConfiguration);
		// A build number that is newer than the gate, in assertion-based mode.
		app().setBuildNo("202105060016");
		// The active Cfg does not yet carry AssertionBasedTestingConfiguration, so TC2 keeps its
		// assigned Cfg2.
		assertSame(cfg2, api.getTestingConfigurationOfTestContext(tc2));
		apply(cfg, AssertionBasedTestingConfiguration);
		// Once the active configuration carries that stereotype, it replaces the assigned one.
		assertSame(cfg, api.getTestingConfigurationOfTestContext(tc2));
		TCAPI.setCompatibilityModePre910(true); // the older builds' rule: TestingConfiguration
		// In this mode Cfg lacks TestingConfiguration, so Cfg2 is used again.
		assertSame(cfg2, api.getTestingConfigurationOfTestContext(tc2));
		apply(cfg, TestingConfiguration);
		assertSame(cfg, api.getTestingConfigurationOfTestContext(tc2));
		TCAPI.setCompatibilityModePre910(false);
		app().setBuildNo("202005060016"); // not newer than the gate
		cfg.removeStereotype(stereotype(prj, TestingConfiguration));
		// The build is older and TestingConfiguration has been removed, so Cfg2 is kept although
		// Cfg still carries AssertionBasedTestingConfiguration.
		assertSame(cfg2, api.getTestingConfigurationOfTestContext(tc2));
		p2.setPropertyValue(MODE, "AnimationBased");
		// In animation-based mode the active configuration is used without any stereotype.
		assertSame(cfg, api.getTestingConfigurationOfTestContext(tc2));
		// The default ignores the active configuration and stays with the assigned Cfg2.
		assertSame(cfg2, api.getDefaultTestingConfigurationOfTestContext(tc2));
		// a configuration of another component is kept
		RPConfiguration other = (RPConfiguration) prj.addNewAggr("Component", "Comp2").addNewAggr("Configuration", "X");
		RPClass tc3 = apply((RPClass) p2.addNewAggr("Class", "TC3"), TestContext);
		dependency(tc3, other, TestConfiguration);
		// This holds even in animation-based mode.
		assertSame(other, api.getTestingConfigurationOfTestContext(tc3));
		// none assigned: the active one, but no default
		RPClass tc4 = apply((RPClass) prj.addNewAggr("Package", "P4").addNewAggr("Class", "TC4"), TestContext);
		// With no assigned configuration, the default is null.
		assertSame(cfg, api.getTestingConfigurationOfTestContext(tc4));
		assertNull(api.getDefaultTestingConfigurationOfTestContext(tc4));
	}

	@Test
	void testingConfigurationNeedsAWellFormedTestArchitecture() throws APIException {
		RPClass nested = apply((RPClass) tc.addNewAggr("Class", "Inner"), TestContext);
		// A TestContext nested inside another TestContext throws.
		assertThrows(APIException.class, () -> api.getTestingConfigurationOfTestContext(nested));
		// A TestSet owned directly by a package, outside a TestContext, throws.
		assertThrows(APIException.class, () -> api.getTestingConfigurationOfTestSet(apply(
				(RPComment) tp.addNewAggr("Comment", "LooseSet"), TestSet)));
		RPPackage p2 = apply((RPPackage) prj.addNewAggr("Package", "TP2"), TestPackage);
		assertNull(api.getTestingConfigurationOfTestPackage(p2)); // no TestContext in it
		apply((RPClass) p2.addNewAggr("Package", "Sub").addNewAggr("Class", "A"), TestContext);
		apply((RPClass) p2.addNewAggr("Class", "B"), TestContext);
		// With two TestContexts, one of them in a subpackage, the package has no single
		// configuration and the call throws.
		assertThrows(APIException.class, () -> api.getTestingConfigurationOfTestPackage(p2));
		// Results is not a TestPackage.
		assertThrows(APIException.class, () -> api.getTestingConfigurationOfTestPackage(res));
		RPClass tcBad = apply((RPClass) res.addNewAggr("Class", "Bad"), TestContext);
		// The dependency points at a component, not a configuration, so the call throws.
		dependency(tcBad, comp, TestConfiguration);
		assertThrows(APIException.class, () -> api.getTestingConfigurationOfTestContext(tcBad));
		// After the GUID changes, the stereotype no longer matches TCAPI's mapping and counts as
		// missing.
		stereotype(prj, TestConfiguration).setGUID("GUID not-the-profile's");
		APIException e = assertThrows(APIException.class, () -> api.getTestingConfigurationOfTestContext(tc));
		assertTrue(e.getMessage().startsWith("Mandatory stereotype 'TestConfiguration'"));
	}
}
