/*
 * Drives the ATG add-on wrapper against the fixture host. Before each test, every ATG command is
 * given an action that logs its name, parameters, selected element and the three ATG.API.Argument
 * properties. The two lookup commands also write a handle into ATG.API.ReturnValue. The tests
 * check which commands each wrapper method issues and how the component handle feeds the
 * configuration lookup, whose handle feeds the final command. They also check how command failures
 * become false or APIException. The actions are reset after each test because app() is shared.
 */
package com.valritro.rhapsody.pluginapi;

import static com.valritro.rhapsody.pluginapi.TestingProfileFixture.app;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telelogic.rhapsody.core.*;

/** A1: the ATG add-on's commands, their arguments in ATG.API.Argument1..3 and handles in ATG.API.ReturnValue. */
class ATGAPITest {

	/**
	 * Shape of the wrapper methods that return a boolean and may throw APIException, so they can
	 * be passed to expect or gathered into a list.
	 */
	interface Call {
		boolean run() throws APIException;
	}

	/**
	 * The first two entries must stay the component and configuration lookups. The setup action
	 * picks which handle to write by comparing against these two positions.
	 */
	private static final String[] COMMANDS = {"ATG_GetComponentByName", "ATG_GetConfigurationByName",
			"ATG_GenerateTracesForConfiguration", "ATG_TestCaseGenReportForConfiguration",
			"ATG_ExportTracesToRTC_ForConfiguration", "ATG_ExportTracesToSD_ForConfiguration",
			"ATG_ExportTracesToXML_ForConfiguration", "ATG_ExportMissingTracesToRTC_ForConfiguration",
			"ATG_SynchComponentWithCode", "RhpPluginInvokeItem", "Set ATG SilentMode", "Apply ATG...",
			"Calculate ATG Requirements Coverage Summary"};
	private final IATGAPI api = ATGAPI.getInstance();
	private RPProject prj;
	private RPPackage tp;
	private RPClass tc;
	/** Per command call: "name(params) on selected: Argument1|Argument2|Argument3" as the command saw them. */
	private final List<String> seen = new ArrayList<>();
	/**
	 * Handles written by the two lookup actions. A test may change them before calling the API;
	 * null means the lookup writes nothing.
	 */
	private String componentHandle = "7", configurationHandle = "42";

	@BeforeEach
	void model(@TempDir Path dir) {
		prj = TestingProfileFixture.openProject(dir);
		tp = (RPPackage) prj.addNewAggr("Package", "TP");
		tc = (RPClass) tp.addNewAggr("Class", "TC");
		for (String command : COMMANDS) {
			// The action is read at call time, so its entry in seen records the properties as the
			// command saw them after the wrapper set them.
			app().setHelperAction(command, c -> {
				seen.add(c.getName() + "(" + c.getParameters() + ") on " + c.getSelectedElement().getName() + ": "
						+ arg("Argument1") + "|" + arg("Argument2") + "|" + arg("Argument3"));
				// Only the lookups get a handle. For example, ATG_GetComponentByName writes "7"
				// and ATG_GetConfigurationByName writes "42", while every other command leaves
				// ReturnValue alone.
				String handle = command.equals(COMMANDS[0]) ? componentHandle
						: command.equals(COMMANDS[1]) ? configurationHandle : null;
				if (handle != null) {
					prj.setPropertyValue("ATG.API.ReturnValue", handle);
				}
			});
		}
	}

	@AfterEach
	void removeActions() {
		for (String command : COMMANDS) {
			// Resetting each action to null keeps this class's logging actions off the shared
			// application for later tests.
			app().setHelperAction(command, null);
		}
	}

	private String arg(String name) {
		// Reads a property by its short name under the ATG.API prefix; arg("Argument2") reads
		// ATG.API.Argument2.
		return prj.getPropertyValue("ATG.API." + name);
	}

	/** Runs call and checks that it gave true and that its last command call is expected. */
	private void expect(Call call, String expected) throws APIException {
		// Clearing first makes the last entry belong to this call, even when the call ran lookups
		// before its main command.
		seen.clear();
		assertTrue(call.run(), expected);
		// If the call issued no command, seen is empty and get(-1) throws
		// IndexOutOfBoundsException, failing the test.
		assertEquals(expected, seen.get(seen.size() - 1));
	}

	@Test
	void a1PassesArgumentsAndHandlesThroughTheProjectProperties() throws APIException {
		seen.clear();
		// The call issues three commands, all with Prj selected. The component lookup gets Comp
		// and writes 7. The configuration lookup gets "7 ;; Cfg", split into Argument1 7 and
		// Argument2 Cfg, and writes 42. The generation command then gets 42.
		assertTrue(api.generateTracesForConfiguration("Comp", "Cfg"));
		assertEquals(Arrays.asList("ATG_GetComponentByName(Comp) on Prj: Comp||",
				"ATG_GetConfigurationByName(7 ;; Cfg) on Prj: 7|Cfg|",
				"ATG_GenerateTracesForConfiguration(42) on Prj: 42||"), seen);
		expect(() -> api.createTestCaseGenerationReportForConfiguration("Comp", "Cfg", "r.html"),
				"ATG_TestCaseGenReportForConfiguration(42 ;; r.html) on Prj: 42|r.html|");
		expect(() -> api.exportTracesToRTCForConfiguration("Comp", "Cfg", true),
				"ATG_ExportTracesToRTC_ForConfiguration(42 ;; true) on Prj: 42|true|");
		expect(() -> api.exportTracesToSDForConfiguration("Comp", "Cfg"), "ATG_ExportTracesToSD_ForConfiguration(42) on Prj: 42||");
		expect(() -> api.exportTracesToXMLForConfiguration("Comp", "Cfg", "out.xml"),
				"ATG_ExportTracesToXML_ForConfiguration(42 ;; out.xml) on Prj: 42|out.xml|");
		expect(() -> api.exportMissingTracesToRTCForConfiguration("Comp", "Cfg", false),
				"ATG_ExportMissingTracesToRTC_ForConfiguration(42 ;; false) on Prj: 42|false|");
		expect(() -> api.syncComponentWithCode("Comp"), "ATG_SynchComponentWithCode(7) on Prj: 7||");
		expect(() -> api.rhpPluginInvokeItem(5), "RhpPluginInvokeItem(5) on Prj: 5||");
		// The last three commands take no arguments. Presetting Argument1 to "old" shows they
		// leave it as it is, while the selection moves to the named test context or package.
		prj.setPropertyValue("ATG.API.Argument1", "old");
		expect(api::setSilentMode, "Set ATG SilentMode(null) on Prj: old||");
		expect(() -> api.applyATGForTestContext("TP::TC"), "Apply ATG...(null) on TC: old||");
		expect(() -> api.calculateATGRequirementsCoverageSummary("TP"),
				"Calculate ATG Requirements Coverage Summary(null) on TP: old||");
		prj.setPropertyValue("ATG.API.ReturnValue", "3");
		// A preset ReturnValue of 3 and Argument1 "old" both survive this call.
		assertTrue(api.createParametersAndReturnValue());
		assertEquals("old", arg("Argument1"));
		assertEquals("3", arg("ReturnValue"));
	}

	@Test
	void aHandleIsReadFreshAfterEachLookupAndIsZeroWhenNotANumber() throws APIException {
		prj.setPropertyValue("ATG.API.ReturnValue", "99"); // left from an earlier call: cleared first
		componentHandle = null; // the lookup writes no handle
		configurationHandle = "none";
		// Both handles come out as 0. After ReturnValue is cleared, the component lookup writes
		// nothing, and the configuration lookup writes "none", which is not a number.
		expect(() -> api.exportTracesToSDForConfiguration("Comp", "Cfg"), "ATG_ExportTracesToSD_ForConfiguration(0) on Prj: 0||");
		// Entry 1 is the configuration lookup, which received the component handle 0 as its first
		// parameter.
		assertEquals("ATG_GetConfigurationByName(0 ;; Cfg) on Prj: 0|Cfg|", seen.get(1));
	}

	@Test
	void aFailedCommandGivesFalseForTheAddOnsOwnFailuresAndAnAPIExceptionOtherwise() throws APIException {
		// failNextHelperCall makes only the next helper call throw. Here the messages that begin
		// with "ATG" give false, while "boom" gives an APIException.
		app().failNextHelperCall("ATG could not run the item");
		assertFalse(api.rhpPluginInvokeItem(5));
		app().failNextHelperCall("ATG is busy");
		assertFalse(api.setSilentMode());
		app().failNextHelperCall("boom");
		APIException e = assertThrows(APIException.class, () -> api.rhpPluginInvokeItem(5));
		// The message names the helper and the caught error, then a tab and the host's last error
		// text in quotes.
		assertEquals("A RhapsodyRuntimeException was caught while executing helper \"RhpPluginInvokeItem\": boom"
				+ "\tLast Rhapsody error: 'boom'", e.getMessage());
		app().failNextHelperCall("boom");
		e = assertThrows(APIException.class, () -> api.applyATGForTestContext("TP::TC"));
		// The exception from the host is kept as the cause.
		assertTrue(e.getCause() instanceof RhapsodyRuntimeException);
		app().clearHelperCalls();
		// Given a test context's path instead of a package, the call throws before any helper
		// runs, as the empty call log confirms.
		assertThrows(APIException.class, () -> api.calculateATGRequirementsCoverageSummary("TP::TC"));
		assertTrue(app().getHelperCalls().isEmpty());
	}

	@Test
	void aComponentOrConfigurationTheAddOnDoesNotFindGivesFalse() throws APIException {
		// Each of these seven methods starts with a component lookup.
		List<Call> calls = Arrays.asList(() -> api.generateTracesForConfiguration("Comp", "Cfg"),
				() -> api.createTestCaseGenerationReportForConfiguration("Comp", "Cfg", "r.html"),
				() -> api.exportTracesToRTCForConfiguration("Comp", "Cfg", true),
				() -> api.exportTracesToSDForConfiguration("Comp", "Cfg"),
				() -> api.exportTracesToXMLForConfiguration("Comp", "Cfg", "out.xml"),
				() -> api.exportMissingTracesToRTCForConfiguration("Comp", "Cfg", false),
				() -> api.syncComponentWithCode("Comp"));
		seen.clear();
		for (Call call : calls) {
			// The failing component lookup runs no action, so nothing is logged and no later
			// command is issued.
			app().failNextHelperCall("ATG component not found");
			assertFalse(call.run());
		}
		// Every configuration lookup now throws from its action before logging anything. The reset
		// after each test still removes this action.
		app().setHelperAction(COMMANDS[1], c -> {
			throw new RhapsodyRuntimeException("ATG configuration not found");
		});
		// Only the first six methods look up a configuration; syncComponentWithCode is left out.
		for (Call call : calls.subList(0, 6)) {
			assertFalse(call.run());
		}
		assertEquals(6, seen.size()); // only the component lookups of the second round ran
		assertTrue(seen.stream().allMatch(s -> s.startsWith("ATG_GetComponentByName(Comp)")));
	}
}
