/*
 * Checks the plugin API singleton against the host application set up by TestingProfileFixture. It
 * covers the application and active project identity, lookup by id, selecting an element, refusing
 * a helper call when no project is open, and the line the version program prints.
 */
package com.valritro.rhapsody.pluginapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.RPApplication;
import com.telelogic.rhapsody.core.RPProject;

/** P1 (connect to the host, project, selection) and P12 (version program). */
class APIBaseTest {

	@Test
	void connectsAndSelectsByGuid(@TempDir Path dir) throws Exception {
		RPProject prj = TestingProfileFixture.openProject(dir);
		RPApplication app = TestingProfileFixture.app();
		ITCAPI api = TCAPI.getInstance();
		// assertSame requires the very fixture objects to come back. An id with one extra
		// character must throw APIException, not fall back to the running application.
		assertSame(app, api.getRhapsodyApplication());
		assertSame(app, api.getRhapsodyApplicationById(app.getId()));
		assertThrows(APIException.class, () -> api.getRhapsodyApplicationById(app.getId() + "x"));
		assertSame(prj, api.getActiveRhapsodyProject());

		IRPModelElement cl = prj.addNewAggr("Package", "P").addNewAggr("Class", "C");
		// Selection is compared by GUID, because the application's selected element need not be
		// the same Java object as the new class.
		api.highlightElement(cl);
		assertEquals(cl.getGUID(), app.getSelectedElement().getGUID());
	}

	@Test
	void helperWithoutProjectFails(@TempDir Path dir) throws Exception {
		// Closing the only project leaves none active. The helper call must then throw with a
		// message naming the project, and the empty call log shows that no helper reached the
		// host.
		TestingProfileFixture.openProject(dir).close();
		APIException e = assertThrows(APIException.class, () -> TCAPI.getInstance().updateTestArchitecture("P::C"));
		assertTrue(e.getMessage().contains("project"), e.getMessage());
		assertTrue(TestingProfileFixture.app().getHelperCalls().isEmpty());
	}

	@Test
	void versionProgramPrintsVersion() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so an exception from main
		// cannot leave later tests printing into the buffer.
		System.setOut(new PrintStream(buf, true));
		try {
			VersionInfo.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// trim drops the line terminator that main prints after the version text.
		assertEquals("5.8.5 [9.0.1]", buf.toString().trim());
	}
}
