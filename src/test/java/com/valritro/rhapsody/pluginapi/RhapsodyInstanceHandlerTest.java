/*
 * Tests RhapsodyInstanceHandler, which starts the host executable as a child process and works
 * with the in-process application from TestingProfileFixture. Before each test the executable is
 * copied from stubs/bin into a temporary installation folder set as the static Rhapsody path. Once
 * running, it writes rhapsody.exe.record beside itself: its pid on the first line, PATH on the
 * second and one arg= line per argument. After each test the handler's process and the recorded
 * pid are both ended.
 */
package com.valritro.rhapsody.pluginapi;

import static com.valritro.rhapsody.pluginapi.TestingProfileFixture.app;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.telelogic.rhapsody.core.RPApplication;
import com.telelogic.rhapsody.core.RPProject;
import com.telelogic.rhapsody.core.RhapsodyAppServer;
import com.valritro.tcdev.foundations.configuration.Configuration;
import com.valritro.tcdev.foundations.processhandling.ProcessHandler;

/**
 * H2-H4: the instance handler starts the host stand-in stubs/bin/rhapsody.exe (copied into a temp installation
 * folder; it records its pid, PATH and arguments next to itself) and talks to the in-process stand-in application.
 */
public class RhapsodyInstanceHandlerTest {

	@TempDir
	Path install;
	private final Configuration config = new Configuration();
	private RhapsodyInstanceHandler handler;
	private RPProject prj;

	@BeforeEach
	void setUp(@TempDir Path dir) throws Exception {
		// COPY_ATTRIBUTES keeps the file's permissions, including the execute bit, on the copy.
		Files.copy(Paths.get("stubs/bin/rhapsody.exe"), install.resolve("rhapsody.exe"), StandardCopyOption.COPY_ATTRIBUTES);
		// The path is static, so every handler made later in the test uses this folder.
		RhapsodyInstanceHandler.setRhapsodyPath(install);
		config.addSetting("Rhapsody.Timeout.Termination", "0");
		// The fixture opens a project named Prj, which later assertions expect as the loaded
		// project.
		prj = TestingProfileFixture.openProject(dir);
	}

	/** Ends the handler's process and the stand-in (which outlives a separate JVM that is ended). */
	@AfterEach
	void endProcesses() throws Exception {
		// handler stays null when a test fails before creating one.
		if (handler != null) {
			((ProcessHandler) handler.getItsProcessHandlerSetup()).terminateProcessImmediately();
		}
		Path record = install.resolve("rhapsody.exe.record");
		if (Files.exists(record)) {
			// The record's pid is ended separately from the handler's process.
			ProcessHandle.of(pid(Files.readAllLines(record))).ifPresent(ProcessHandle::destroyForcibly);
		}
	}

	/** The stand-in's record, once it has been written. */
	private List<String> record() throws Exception {
		Path record = install.resolve("rhapsody.exe.record");
		// The child writes the record asynchronously. The loop polls up to 300 times at 50 ms,
		// about 15 seconds. If the file never appears, readAllLines throws NoSuchFileException.
		for (int i = 0; i < 300 && !Files.exists(record); i++) {
			Thread.sleep(50);
		}
		return Files.readAllLines(record);
	}

	private static long pid(List<String> record) {
		// The first line has the form pid=<number>; for "pid=4242" the prefix is cut and 4242 is
		// parsed.
		return Long.parseLong(record.get(0).substring("pid=".length()));
	}

	@ParameterizedTest(name = "separate JVM: {0}")
	@ValueSource(booleans = { false, true })
	void startsTheHostProcessAndConnectsToTheApplication(boolean separateJVM) throws Exception {
		config.addSettingArray("Rhapsody.Env.Path.Prepend", new String[] { "/opt/a", "/opt/b" });
		handler = RhapsodyInstanceHandler.instance(config);
		handler.setDoStartInSeparateJVM(separateJVM);
		handler.setItsLanguage(TLanguage.Cpp);
		handler.setUseParameterHiddenUI(true);
		handler.setUseParameterQABatch(true);
		// "-f  model.rpy" contains two spaces, yet the record shows only "-f" and "model.rpy", so
		// empty tokens are dropped. The setter flags come first, in the order language, hiddenui,
		// qabatch.
		handler.startNewRhapsodyInstance("-f  model.rpy", 5);
		List<String> record = record();
		assertEquals(Arrays.asList("-lang=cpp", "-hiddenui", "-qabatch", "-f", "model.rpy"), record.stream()
				.filter(l -> l.startsWith("arg=")).map(l -> l.substring(4)).collect(Collectors.toList()));
		// PATH is the prepended folders in order, joined with ':', followed by the inherited PATH.
		assertEquals("PATH=/opt/a:/opt/b:" + System.getenv("PATH"), record.get(1));
		assertTrue(handler.isRhapsodyProcessActive());
		assertEquals("Prj", handler.getLoadedProjectName());
	}

	@Test
	void startFailsWithoutPathOrExecutable(@TempDir Path empty) {
		handler = RhapsodyInstanceHandler.instance(config);
		RhapsodyInstanceHandler.setRhapsodyPath(null);
		assertTrue(assertThrows(ERhapsodyHandlerException.class, () -> handler.startNewRhapsodyInstance("", 5))
				.getMessage().contains("has not been set"));
		RhapsodyInstanceHandler.setRhapsodyPath(empty);
		assertEquals("Failed to create new Rhapsody process.",
				assertThrows(ERhapsodyHandlerException.class, () -> handler.startNewRhapsodyInstance("", 5)).getMessage());
		assertFalse(handler.isRhapsodyProcessActive());
	}

	@Test
	void opensAndSavesProjectsAndUndoesTransactions() throws Exception {
		handler = RhapsodyInstanceHandler.instance();
		// Connecting reaches the fixture application without starting any process.
		handler.connectToRunningInstance();
		String next = install.resolve("Next.rpy").toString();
		// With Prj open, passing false throws. Passing true saves Prj once, closes it and opens
		// Next.
		assertThrows(ERhapsodyHandlerException.class, () -> handler.openProject(next, false));
		handler.openProject(next, true);
		assertTrue(prj.isClosed());
		assertEquals(1, prj.getSaveCount());
		RPProject opened = (RPProject) app().activeProject();
		assertEquals("Next", opened.getName());
		// Both save calls save the opened project, raising its count to 2.
		assertTrue(handler.saveRhapsodyProject());
		handler.saveRhapsodyModel();
		assertEquals(2, opened.getSaveCount());
		handler.startRhapsodyTransaction();
		assertTrue(handler.endRhapsodyTransaction(true));
		opened.close();
		// With no project open, saving gives false instead of throwing, and opening with false now
		// succeeds.
		assertFalse(handler.saveRhapsodyProject());
		handler.openProject(next, false);
		assertEquals("Next", handler.getLoadedProjectName());
	}

	@Test
	void reportsStatusAndClosesTheInstanceWithAndWithoutForce() throws Exception {
		handler = RhapsodyInstanceHandler.instance(config);
		handler.startNewRhapsodyInstance(null, 5);
		long pid = pid(record());
		RPApplication app = app();
		// The build number is set on the shared application after the start and is read back
		// through the handler.
		app.setBuildNo("4711");
		assertTrue(handler.isRhapsodyInstanceRunning());
		assertTrue(handler.isProjectLoaded());
		assertEquals("4711", handler.getRhapsodyBuildNo());
		assertEquals("Prj", handler.getLoadedProjectName());
		assertEquals("Prj.rpy", handler.getActiveProjectSimpleName());
		assertEquals(prj.getCurrentDirectory() + "/Prj.rpy", handler.getActiveProjectFullName());

		// A close without force returns null. It quits the application and saves and closes Prj
		// once, but leaves the child process running.
		assertNull(handler.closeRhapsodyInstance(false));
		assertTrue(app.hasQuit());
		assertTrue(prj.isClosed());
		assertEquals(1, prj.getSaveCount());
		assertTrue(handler.isRhapsodyProcessActive());
		assertFalse(StaticRhapsodyInstanceHandler.isProjectLoaded());
		assertNull(handler.getActiveProjectSimpleName());
		assertNull(handler.getLoadedProjectName());

		// The forced close ends the child process, including the pid recorded by the executable.
		handler.closeRhapsodyInstance(false, true);
		assertNotNull(((ProcessHandler) handler.getItsProcessHandlerSetup()).waitFor(10000), "killed by the forced close");
		assertFalse(handler.isRhapsodyProcessActive());
		assertFalse(ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false));
		// After the forced close, StaticRhapsodyInstanceHandler still reports a running instance
		// and the build number 1234567, not the 4711 set earlier.
		assertTrue(StaticRhapsodyInstanceHandler.isRhapsodyInstanceRunning());
		assertEquals("1234567", StaticRhapsodyInstanceHandler.getRhapsodyBuildNo());
	}

	@Test
	void withoutAReachableHostItIsNotRunningAndAForcedCloseStillEndsTheProcess() throws Exception {
		// Host lookups fail while this flag is set. finally clears it so the following tests can
		// reach the host.
		RhapsodyAppServer.setUnreachable(true);
		try {
			handler = RhapsodyInstanceHandler.instance(config);
			handler.startNewRhapsodyInstance(null, false);
			long pid = pid(record());
			// The process was started, but with no reachable host the instance is not reported as
			// running.
			assertFalse(handler.isRhapsodyInstanceRunning());
			handler.closeRhapsodyInstance(false, true);
			assertNotNull(((ProcessHandler) handler.getItsProcessHandlerSetup()).waitFor(10000), "killed by the forced close");
			assertFalse(ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false));
		} finally {
			RhapsodyAppServer.setUnreachable(false);
		}
	}
}
