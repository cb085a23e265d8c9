/*
 * Checks that each TCAPI command method sends exactly one command to the host with the expected
 * command name, parameter string and selected element, and checks what a failed command returns.
 * Each test builds a small model in a fresh project, calls an API method, and then reads the calls
 * that the application recorded. The expect helper clears that record before every call, so each
 * check sees only the call it made. The failure tests arm the application with failNextHelperCall
 * and check whether the API returns false or throws.
 */
package com.valritro.rhapsody.pluginapi;

import static com.valritro.rhapsody.pluginapi.TestingProfileFixture.app;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telelogic.rhapsody.core.*;

/** P2-P4: the add-on commands that reach the host (name, parameters, selected element) and their result mapping. */
class TCAPIHelperTest {

	/**
	 * Lets lambdas that throw the checked APIException be passed to expect, which
	 * java.util.function.Supplier does not allow.
	 */
	interface Call {
		boolean run() throws APIException;
	}

	private final ITCAPI api = TCAPI.getInstance();
	private RPProject prj;
	private RPPackage tp;
	private RPClass tc, sut;
	private RPOperation op;
	private RPComment ts;
	private RPActor act;

	/**
	 * Builds P::C with operation t and comment S, actor P::A, and class Sys::Sut, so the qualified
	 * names used below, such as "P::C::t", resolve to these fields. No profile stereotypes are
	 * applied, so these commands pass without them.
	 */
	@BeforeEach
	void model(@TempDir Path dir) {
		prj = TestingProfileFixture.openProject(dir);
		tp = (RPPackage) prj.addNewAggr("Package", "P");
		tc = (RPClass) tp.addNewAggr("Class", "C");
		op = (RPOperation) tc.addNewAggr("Operation", "t");
		ts = (RPComment) tc.addNewAggr("Comment", "S");
		act = (RPActor) tp.addNewAggr("Actor", "A");
		sut = (RPClass) prj.addNewAggr("Package", "Sys").addNewAggr("Class", "Sut");
	}

	/** Runs each call and checks that it made exactly one command call, name (params) on sel, and gave true. */
	private void expect(String name, String params, IRPModelElement sel, Call... calls) throws APIException {
		// Runs the string-name overload and the element overload through the same expectations.
		for (Call call : calls) {
			// Without this clear, calls from the previous variant would stay in the list and the
			// size check would fail from the second call on.
			app().clearHelperCalls();
			// The command name is the assertion message, so a failure shows which command broke.
			assertTrue(call.run(), name);
			List<RPApplication.HelperCall> made = app().getHelperCalls();
			assertEquals(1, made.size(), name);
			assertEquals(name, made.get(0).getName());
			assertEquals(params, made.get(0).getParameters(), name);
			// Checks identity: the command must select the very element from the model, not just
			// an equal one.
			assertSame(sel, made.get(0).getSelectedElement(), name);
		}
	}

	@Test
	void p2CreatesAndUpdatesTheTestArchitectureOnTheSelectedElement() throws APIException {
		// The object, module and file are added to package Sys, next to Sut.
		IRPModelElement sys = sut.getOwner();
		IRPInstance obj = (IRPInstance) sys.addNewAggr("Object", "obj");
		IRPModelElement mod = sys.addNewAggr("Module", "mod");
		IRPFile file = (IRPFile) sys.addNewAggr("File", "f");
		String c = "Create TestArchitecture";
		// A one-argument overload sends null parameters, not an empty string.
		expect(c, null, obj, () -> api.createTestArchitectureOnObject("Sys::obj"));
		// A single configuration name is passed through unchanged, "::" included.
		expect(c, "Comp::Cfg", obj, () -> api.createTestArchitectureOnObject("Sys::obj", "Comp::Cfg"));
		// With two values, they are joined by " ;; " and a null value becomes empty, so (null,
		// "lib") gives " ;; lib".
		expect(c, " ;; lib", obj, () -> api.createTestArchitectureOnObject("Sys::obj", null, "lib"));
		expect(c, null, obj, () -> api.createTestArchitecture(obj));
		// A single null configuration gives "" rather than null, unlike the overload that has no
		// configuration.
		expect(c, "", obj, () -> api.createTestArchitecture(obj, null));
		expect(c, "Cfg ;; lib", obj, () -> api.createTestArchitecture(obj, "Cfg", "lib"));
		// createTestArchitectureOnFile resolves a Module here, and the element overload below
		// takes an IRPFile.
		expect(c, null, mod, () -> api.createTestArchitectureOnFile("Sys::mod"));
		expect(c, "Cfg", mod, () -> api.createTestArchitectureOnFile("Sys::mod", "Cfg"));
		expect(c, "Cfg ;; ", mod, () -> api.createTestArchitectureOnFile("Sys::mod", "Cfg", null));
		expect(c, null, file, () -> api.createTestArchitecture(file));
		expect(c, "Cfg", file, () -> api.createTestArchitecture(file, "Cfg"));
		expect(c, "Cfg ;; lib", file, () -> api.createTestArchitecture(file, "Cfg", "lib"));
		expect(c, null, sut, () -> api.createTestArchitectureOnClass("Sys::Sut"));
		expect(c, "", sut, () -> api.createTestArchitectureOnClass("Sys::Sut", null));
		expect(c, "Cfg ;; lib", sut, () -> api.createTestArchitectureOnClass("Sys::Sut", "Cfg", "lib"));
		expect(c, null, sut, () -> api.createTestArchitecture(sut));
		expect(c, "Cfg", sut, () -> api.createTestArchitecture(sut, "Cfg"));
		// Both values null still give the separator: " ;; ".
		expect(c, " ;; ", sut, () -> api.createTestArchitecture(sut, null, null));
		// Both the name and the element overload select the test context tc.
		expect("Update TestArchitecture", null, tc, () -> api.updateTestArchitecture("P::C"),
				() -> api.updateTestArchitecture(tc));
	}

	@Test
	void p3CreatesEachKindOfTestCaseOnTheTestContext() throws APIException {
		// For each of the four test case kinds, the name overload and the element overload both
		// select tc and send no parameters.
		expect("Create Code TestCase", null, tc, () -> api.createCodeTestCaseOnTestContext("P::C"),
				() -> api.createCodeTestCase(tc));
		expect("Create Flowchart TestCase", null, tc, () -> api.createFlowchartTestCaseOnTestContext("P::C"),
				() -> api.createFlowchartTestCase(tc));
		expect("Create SD TestCase", null, tc, () -> api.createSDTestCaseOnTestContext("P::C"),
				() -> api.createSDTestCase(tc));
		expect("Create Statechart TestCase", null, tc, () -> api.createStatechartTestCaseOnTestContext("P::C"),
				() -> api.createStatechartTestCase(tc));
	}

	@Test
	void p4UpdatesBuildsCleansAndExecutesWithTheDialogAnswers() throws APIException {
		// A sequence diagram under tc, used by the scenario execution below.
		IRPSequenceDiagram sd = (IRPSequenceDiagram) tc.addNewAggr("SequenceDiagram", "sd");
		expect("Update TestPackage", null, tp, () -> api.updateTestPackage("P"), () -> api.updateTestPackage(tp));
		expect("Update TestContext", null, tc, () -> api.updateTestContext("P::C"), () -> api.updateTestContext(tc));
		expect("Update TestSet", null, ts, () -> api.updateTestSet("P::C::S"), () -> api.updateTestSet(ts));
		expect("Update TestCase", null, op, () -> api.updateTestCase("P::C::t"), () -> api.updateTestCase(op));
		// build*: "1" (OK) performs the update the add-on asks about, "2" (CANCEL) skips it
		expect("Build TestCase", null, op, () -> api.buildTestCase("P::C::t"), () -> api.buildTestCase(op));
		// true sends "1" and false sends "2", as the comment above describes.
		expect("Build TestCase", "1", op, () -> api.buildTestCase("P::C::t", true));
		expect("Build TestCase", "2", op, () -> api.buildTestCase(op, false));
		expect("Build TestContext", null, tc, () -> api.buildTestContext("P::C"), () -> api.buildTestContext(tc));
		// The same mapping holds for the name overload of buildTestContext: false gives "2".
		expect("Build TestContext", "2", tc, () -> api.buildTestContext("P::C", false));
		expect("Build TestContext", "1", tc, () -> api.buildTestContext(tc, true));
		expect("Build TestSet", null, ts, () -> api.buildTestSet("P::C::S"), () -> api.buildTestSet(ts));
		expect("Build TestSet", "1", ts, () -> api.buildTestSet("P::C::S", true));
		expect("Build TestSet", "2", ts, () -> api.buildTestSet(ts, false));
		expect("Build TestPackage", null, tp, () -> api.buildTestPackage("P"), () -> api.buildTestPackage(tp));
		expect("Build TestPackage", "1", tp, () -> api.buildTestPackage("P", true));
		// buildTestPackage(IRPPackage, bCancelOnUpdateNeeded): true cancels
		expect("Build TestPackage", "2", tp, () -> api.buildTestPackage(tp, true));
		// false gives "1" here, the reverse of the other build* overloads.
		expect("Build TestPackage", "1", tp, () -> api.buildTestPackage(tp, false));
		expect("Clean TestComponent", null, tc, () -> api.cleanTestComponent("P::C"), () -> api.cleanTestComponent(tc));
		// Cleaning an actor uses the same "Clean TestComponent" command, with the actor selected.
		expect("Clean TestComponent", null, act, () -> api.cleanTestActor("P::A"), () -> api.cleanTestActor(act));
		// The two flags become "1" or "0" joined by " ;; ", and the defaults send "0 ;; 0". For
		// example, (true, false) gives "1 ;; 0".
		expect("Clean TestPackage", "0 ;; 0", tp, () -> api.cleanTestPackage("P"));
		expect("Clean TestPackage", "1 ;; 0", tp, () -> api.cleanTestPackage("P", true, false));
		expect("Clean TestPackage", "0 ;; 0", tp, () -> api.cleanTestPackage(tp));
		expect("Clean TestPackage", "0 ;; 1", tp, () -> api.cleanTestPackage(tp, false, true));
		expect("Execute TestCase Sync", null, op, () -> api.executeTestCaseSync("P::C::t"),
				() -> api.executeTestCaseSync(op));
		expect("Execute TestCase Sync", "1", op, () -> api.executeTestCaseSync("P::C::t", true));
		expect("Execute TestCase Sync", "2", op, () -> api.executeTestCaseSync(op, false));
		// The scenario is found by its qualified name "P::C::sd", and the sequence diagram itself
		// is selected.
		expect("Execute TestCase of TestScenario Sync", null, sd, () -> api.executeTestCaseByTestScenarioSync("P::C::sd"),
				() -> api.executeTestCaseByTestScenarioSync(sd));
		expect("Execute TestContext Sync", null, tc, () -> api.executeTestContextSync("P::C"),
				() -> api.executeTestContextSync(tc));
		expect("Execute TestContext Sync", "2", tc, () -> api.executeTestContextSync("P::C", false));
		expect("Execute TestContext Sync", "1", tc, () -> api.executeTestContextSync(tc, true));
		expect("Execute TestSet Sync", null, ts, () -> api.executeTestSetSync("P::C::S"), () -> api.executeTestSetSync(ts));
		expect("Execute TestSet Sync", "1", ts, () -> api.executeTestSetSync("P::C::S", true));
		expect("Execute TestSet Sync", "2", ts, () -> api.executeTestSetSync(ts, false));
		expect("Execute TestPackage Sync", null, tp, () -> api.executeTestPackageSync("P"),
				() -> api.executeTestPackageSync(tp));
		expect("Execute TestPackage Sync", "2", tp, () -> api.executeTestPackageSync("P", false));
		expect("Execute TestPackage Sync", "1", tp, () -> api.executeTestPackageSync(tp, true));
		// The asynchronous run sends "Execute TestCase", without the Sync suffix.
		expect("Execute TestCase", null, op, () -> api.executeTestCaseAsyn("P::C::t"), () -> api.executeTestCaseAsyn(op));
		// setSilentMode returns nothing, so the lambda returns true to fit Call. The project is
		// the selected element.
		expect("Set RTC SilentMode", null, prj, () -> { api.setSilentMode(); return true; });
		expect("Reset RTC SilentMode", null, prj, () -> { api.resetSilentMode(); return true; });
	}

	@Test
	void aFailedCommandGivesFalseOrAnAPIExceptionWithTheHostsLastError() throws APIException {
		// plain commands and build* turn any failure into false
		app().failNextHelperCall("boom");
		// failNextHelperCall makes only the next command fail with the given message. Here it
		// turns into false, not an exception.
		assertFalse(api.updateTestCase(op));
		app().failNextHelperCall("boom");
		assertFalse(api.buildTestCase(op, true));
		app().failNextHelperCall("boom");
		assertFalse(api.buildTestContext(tc));
		// commands with parameters: false only for the add-on's own failures
		app().failNextHelperCall("TestConductor could not clean");
		// This message counts as the add-on's own failure, so the call returns false.
		assertFalse(api.cleanTestPackage(tp));
		app().failNextHelperCall("boom");
		// Any other failure of a command with parameters throws.
		APIException e = assertThrows(APIException.class, () -> api.executeTestSetSync(ts, true));
		// The message joins the command name, the exception text and the host's last error, with a
		// tab between them.
		assertEquals("A RhapsodyRuntimeException was caught while executing helper \"Execute TestSet Sync\": boom"
				+ "\tLast Rhapsody error: 'boom'", e.getMessage());
	}

	@Test
	void noCommandRunsWhenTheElementCannotBeSelected() throws APIException {
		// Cleared once, so the check at the end covers all three calls.
		app().clearHelperCalls();
		// "P::N" names no element, so nothing can be selected.
		assertThrows(APIException.class, () -> api.updateTestContext("P::N"));
		// a name of another metaclass does not resolve either
		assertThrows(APIException.class, () -> api.buildTestContext("P::C::t", true));
		// With the project closed, setSilentMode has no project to select and throws.
		prj.close();
		assertThrows(APIException.class, api::setSilentMode);
		// None of the failed lookups reached the host as a command.
		assertTrue(app().getHelperCalls().isEmpty());
	}
}
