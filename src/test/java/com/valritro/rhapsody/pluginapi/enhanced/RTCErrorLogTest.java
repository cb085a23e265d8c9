/*
 * Tests RTCErrorLog, which reads rtc.log or atg.log from the project folder or a log named by
 * path. Entries are blocks of "KEY: value" lines ended by a blank line and numbered from 1 in file
 * order. The tests check the next free number, the "occurred since" checks, filtered excerpts and
 * parse errors.
 */
package com.valritro.rhapsody.pluginapi.enhanced;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valritro.rhapsody.pluginapi.TestingProfileFixture;

/** Job E10: the plain-text logs rtc.log / atg.log in the active project's folder, read, counted, filtered and excerpted. */
class RTCErrorLogTest {

	@TempDir
	Path dir;

	@BeforeEach
	void project() {
		TestingProfileFixture.openProject(dir);
	}

	private static String entry(int id, String msg, String severity, String criticality, String module, String visibility) {
		// ID, TIME, MSG, SEVERITY, CRITICALITY, MODULE, FUNCTION, LINE, FILE and VISIBILITY lines
		// in order, then a blank line that ends the entry.
		return "ID: " + id + "\nTIME: 12:00:0" + id + "\nMSG: " + msg + "\nSEVERITY: " + severity + "\nCRITICALITY: "
				+ criticality + "\nMODULE: " + module + "\nFUNCTION: f" + id + "\nLINE: " + id + "\nFILE: m.c\nVISIBILITY: "
				+ visibility + "\n\n";
	}

	private Path write(String name, String text) throws IOException {
		return Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The IDs 17 to 20 play no part in numbering: these four entries are errors 1 to 4. The first
	 * message spans two lines, and the last uses "Warning" and an unknown criticality.
	 */
	private static final String LOG = entry(17, "build failed\n  in main.c\n", "ERROR", "HIGH", "Build", "USER")
			+ entry(18, "slow target", "WARNING", "LOW", "Exec", "INTERNAL")
			+ entry(19, "started", "INFORMATION", "MEDIUM", "Exec", "USER")
			+ entry(20, "odd", "Warning", "unknown", "Build", "USER");

	/** The excerpt written for the given filters, read back. */
	private String excerpt(RTCErrorLog log, int start, int end, java.util.Set<TSeverity> sev,
			java.util.Set<TCriticality> crit, java.util.Set<TVisibility> vis, String module) throws IOException {
		// nanoTime gives each excerpt its own file within one test.
		Path out = dir.resolve("excerpt" + System.nanoTime() + ".txt");
		// A return value of 0 marks a successful write.
		assertEquals(0, log.writeErrorsAndWarningsToFileNum(out.toString(), start, end, sev, crit, vis, module));
		return new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
	}

	@Test
	void readsCountsFiltersAndWritesAnExcerpt() throws Exception {
		write("rtc.log", LOG);
		RTCErrorLog log = RTCErrorLog.getTestConductorLogFile();
		// Four entries make 5 the next number. Entry 1 is the only ERROR, so no error occurred
		// since 2. Entry 4's "Warning" counts as a warning.
		assertEquals(5, log.getCurrentErrorNum());
		assertTrue(log.errorOccurredSince(1));
		assertFalse(log.errorOccurredSince(2));
		assertTrue(log.warningOccurredSince(4));
		assertFalse(log.warningOrErrorOccurredSince(5));

		// Start 1 to end 2 keeps entries 1 and 2, and end 0 runs to the last entry. Each excerpt
		// has only MSG, SEVERITY, CRITICALITY and VISIBILITY, with values normalized to upper
		// case, such as WARNING and UNKNOWN.
		assertEquals("\n\nMSG: build failed\n  in main.c\n\nSEVERITY: ERROR\nCRITICALITY: HIGH\nVISIBILITY: USER"
				+ "\n\nMSG: slow target\nSEVERITY: WARNING\nCRITICALITY: LOW\nVISIBILITY: INTERNAL",
				excerpt(log, 1, 2, TSeverity.All, TCriticality.All, TVisibility.All, ""));
		assertEquals("\n\nMSG: odd\nSEVERITY: WARNING\nCRITICALITY: UNKNOWN\nVISIBILITY: USER",
				excerpt(log, 2, 0, TSeverity.WarningsOnly, TCriticality.All, TVisibility.UserVisibleOnly, ""));
		assertEquals("\n\nMSG: started\nSEVERITY: INFORMATION\nCRITICALITY: MEDIUM\nVISIBILITY: USER",
				excerpt(log, 1, 0, TSeverity.All, TCriticality.MediumOnly, TVisibility.All, ""));
		String build = excerpt(log, 0, 0, TSeverity.All, TCriticality.All, TVisibility.All, "Build");
		assertTrue(build.contains("MSG: build failed") && build.contains("MSG: odd") && !build.contains("slow"));
		assertEquals("", excerpt(log, 1, 0, TSeverity.All, TCriticality.HIGHOnly, TVisibility.LogFileOnly, ""));

		// The same log object sees the appended entry 5, so the file is read again on each query.
		write("rtc.log", LOG + entry(21, "late", "ERROR", "HIGH", "Exec", "USER"));
		assertTrue(log.errorOccurredSince(5));
	}

	@Test
	void eachLogKeepsItsOwnFile() throws Exception {
		write("rtc.log", LOG);
		write("atg.log", entry(1, "atg", "ERROR", "LOW", "ATG", "USER"));
		RTCErrorLog rtc = RTCErrorLog.getTestConductorLogFile();
		RTCErrorLog atg = RTCErrorLog.getATGLogFile();
		assertEquals(5, rtc.getCurrentErrorNum());
		assertEquals(2, atg.getCurrentErrorNum());
	}

	@Test
	void emptyLogByNameStartsAtErrorOne() throws Exception {
		Path empty = write("empty.log", "\n\n");
		assertEquals(1, new RTCErrorLog(empty.toString()).getCurrentErrorNum());
	}

	@Test
	void malformedLogsAreErrors() throws Exception {
		// Missing TIME, a misspelt MODULE key, an unknown line after MSG, missing ID and missing
		// VISIBILITY. Getting the log succeeds, and only the query throws.
		String[] bad = {"ID: 1\nMSG: no time\n", entry(1, "x", "ERROR", "HIGH", "M", "USER").replace("MODULE", "MODUL"),
				"ID: 1\nTIME: t\nMSG: never ends\nmore\n", "TIME: t\n", entry(1, "x", "ERROR", "HIGH", "M", "USER")
						.replace("\nVISIBILITY: USER", "")};
		for (String text : bad) {
			write("rtc.log", text);
			RTCErrorLog log = RTCErrorLog.getTestConductorLogFile();
			assertThrows(IOException.class, log::getCurrentErrorNum, text);
		}
	}
}
