/*
 * Checks that the three merge commands run on all the given cases as one selection and return the
 * one report element that the command added. A helper action registered on the application stands
 * in for the command and adds an element while the command runs. The API must then single out that
 * element among older ones of the same kind. The application keeps actions between tests, so
 * teardown removes them.
 */
package com.valritro.rhapsody.pluginapi;

import static com.valritro.rhapsody.pluginapi.TestingProfileFixture.app;
import static com.valritro.rhapsody.pluginapi.TestingProfileFixture.apply;
import static com.valritro.rhapsody.pluginapi.TTestingProfileStereotypesTC.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telelogic.rhapsody.core.*;

/** P8: the merge command runs on the selected results; the report it adds is found by the diff. */
class TCAPIMergeTest {

	private static final String MODEL = "Merge Model Coverage Reports";
	private final ITCAPI api = TCAPI.getInstance();
	private RPProject prj;
	private RPPackage tp;
	private List<IRPModelElement> cases;

	@BeforeEach
	void model(@TempDir Path dir) {
		prj = TestingProfileFixture.openProject(dir);
		// The TestPackage stereotype makes TP the common test package of both cases.
		tp = apply((RPPackage) prj.addNewAggr("Package", "TP"), TestPackage);
		IRPModelElement tc = tp.addNewAggr("Class", "TC");
		cases = Arrays.asList(tc.addNewAggr("Operation", "tc1"), tc.addNewAggr("Operation", "tc2"));
	}

	@AfterEach
	void removeActions() {
		// Passing null removes the action for a command name.
		for (String s : new String[] {MODEL, "Merge Code Coverage Reports", "Merge Requirement Coverage Reports"}) {
			app().setHelperAction(s, null);
		}
	}

	@Test
	void p8ReturnsTheReportTheMergeAddedToTheCommonTestPackage() throws APIException {
		// Older elements of each kind named "old", so the result must be the new "merged" element
		// and not just any element of that kind.
		tp.addNewAggr("ControlledFile", "old.html");
		tp.addNewAggr("HyperLink", "old");
		tp.addNewAggr("Comment", "old");
		// Each row pairs a command name with the metaclass that its action adds.
		String[][] modes = {{MODEL, "ControlledFile"}, {"Merge Code Coverage Reports", "HyperLink"},
				{"Merge Requirement Coverage Reports", "Comment"}};
		for (String[] m : modes) {
			// A one-element array lets the lambda record what it added, since a lambda can only
			// capture effectively final locals.
			IRPModelElement[] added = new IRPModelElement[1];
			app().setHelperAction(m[0], c -> added[0] = tp.addNewAggr(m[1], "merged"));
			app().clearHelperCalls();
			IRPModelElement merged = m[0].equals(MODEL) ? api.mergeModelCoverageReports(cases)
					: m[1].equals("HyperLink") ? api.mergeCodeCoverageReports(cases) : api.mergeRequirementCoverageReports(cases);
			assertSame(added[0], merged, m[0]);
			RPApplication.HelperCall call = app().getHelperCalls().get(0);
			assertEquals(m[0], call.getName());
			// The merge sends no parameters and selects the whole list of cases.
			assertNull(call.getParameters());
			assertEquals(cases, call.getSelectedElements());
		}
	}

	@Test
	void withoutACommonTestPackageTheReportIsLookedUpInTheModesFolder() throws APIException {
		// the cases share only the package P, which is no TestPackage
		IRPModelElement p = prj.addNewAggr("Package", "P");
		List<IRPModelElement> els = Arrays.asList(p.addNewAggr("Package", "A").addNewAggr("Class", "x"),
				p.addNewAggr("Package", "B").addNewAggr("Class", "y"));
		// assertTimeoutPreemptively fails the test if the lookup takes longer than 10 seconds,
		// instead of letting it hang.
		Duration t = Duration.ofSeconds(10);
		// no report folder made by the merge either
		assertThrows(APIException.class, () -> assertTimeoutPreemptively(t, () -> api.mergeModelCoverageReports(els)));
		IRPModelElement[] added = new IRPModelElement[1];
		// The report is added in a package MergeModelCoverageResult at project level, outside any
		// common test package, and is still found.
		app().setHelperAction(MODEL, c -> added[0] = prj.addNewAggr("Package", "MergeModelCoverageResult")
				.addNewAggr("ControlledFile", "merged.html"));
		IRPControlledFile merged = assertTimeoutPreemptively(t, () -> api.mergeModelCoverageReports(els));
		assertSame(added[0], merged);
	}

	@Test
	void theMergeResultMustBeExactlyOneNewReport() throws APIException {
		// the command's own failure is ignored: the diff decides
		app().setHelperAction(MODEL, c -> {
			tp.addNewAggr("ControlledFile", "merged.html");
			throw new RhapsodyRuntimeException("merge reported an error");
		});
		// The report is returned even though the action threw.
		assertEquals("merged.html", api.mergeModelCoverageReports(cases).getName());
		// With no action nothing is added, so the merge throws.
		app().setHelperAction(MODEL, null);
		assertThrows(APIException.class, () -> api.mergeModelCoverageReports(cases));
		// Two new reports are one too many, so the merge throws.
		app().setHelperAction(MODEL, c -> {
			tp.addNewAggr("ControlledFile", "a.html");
			tp.addNewAggr("ControlledFile", "b.html");
		});
		assertThrows(APIException.class, () -> api.mergeModelCoverageReports(cases));
	}
}
