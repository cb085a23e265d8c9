/*
 * Tests ProcessHandler with POSIX shell commands: exit codes, captured stdout and stderr, working
 * directory, environment, output saved to files and to a log, temporary output files, status
 * queries, termination, and the exit codes of start failures. JUnit creates a new instance per
 * test, so each test gets a fresh handler ph, and the @AfterEach method kills whatever it still
 * runs so that sleep 10 cannot outlive its test.
 */
package com.valritro.tcdev.foundations.processhandling;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessHandlerTest {

    @TempDir
    Path dir;

    private final ProcessHandler ph = new ProcessHandler("test");

    @AfterEach
    void end() {
        // Runs after every test, including those whose process has ended or never started.
        ph.terminateProcessImmediately();
    }

    private void sh(String script) {
        // setCommand replaces the whole argument list, whereas addCommand appends one argument at
        // a time.
        ph.setCommand(Arrays.asList("/bin/sh", "-c", script));
    }

    @Test
    void runBlockingGivesExitCodeOutputWorkingDirAndEnvironment() throws Exception {
        sh("echo $GREETING; pwd; echo oops >&2; exit 3");
        ph.setProcessWorkingDirectory(dir);
        ph.addEnvironmentProperty("GREETING", "hello");
        ph.setDoStoreOutput(true);
        // Console echo of stderr is turned off; with storing on, both streams are collected line
        // by line.
        ph.setShowErrOutputOnConsole(false);

        assertEquals(3, ph.runBlocking(5000));
        // pwd prints the resolved path, so the temp dir is compared through toRealPath.
        assertEquals(Arrays.asList("hello", dir.toRealPath().toString()), ph.getStdOutput());
        assertEquals(Arrays.asList("oops"), ph.getErrOutput());
        assertEquals(3, ph.getExitCode());
        assertEquals(Arrays.asList("/bin/sh", "-c", "echo $GREETING; pwd; echo oops >&2; exit 3"), ph.getCommandList());
    }

    @Test
    void outputGoesToFilesAndLog() throws Exception {
        StringWriter log = new StringWriter();
        // An appender with the pattern "%m%n" captures the bare messages of the
        // LoggingStreamGobbler logger in a string; it is removed in finally.
        WriterAppender app = WriterAppender.createAppender(PatternLayout.newBuilder().withPattern("%m%n").build(),
                null, log, "capture", false, true);
        app.start();
        Logger logger = (Logger) LogManager.getLogger(LoggingStreamGobbler.class);
        logger.addAppender(app);
        try {
            Path out = dir.resolve("out.txt");
            Path err = dir.resolve("err.txt");
            ph.addCommand("/bin/sh");
            ph.addCommand("-c");
            ph.addCommand("echo one; echo two; echo bad >&2");
            ph.setSaveStdOutputInFile(true, out);
            ph.setSaveErrOutputInFile(true, err);
            ph.setShowStdOutputInLog(true);
            ph.setShowErrOutputOnConsole(false);
            ph.setShowErrOutputInLog(false);

            assertEquals(0, ph.runBlocking(5000));
            assertEquals(Arrays.asList("one", "two"), Files.readAllLines(out));
            assertEquals(Arrays.asList("bad"), Files.readAllLines(err));
            // Only stdout lines reach the log because err logging is off; carriage returns are
            // stripped so the check ignores the platform's line separator.
            assertEquals("one\ntwo\n", log.toString().replace("\r", ""));
            // Saving to files or the log leaves getStdOutput empty.
            assertTrue(ph.getStdOutput().isEmpty(), "output is kept only when storing is on");
        } finally {
            logger.removeAppender(app);
        }
    }

    @Test
    void shortProcessNameSavesOutputInTemporaryFiles() throws Exception {
        ProcessHandler shortName = new ProcessHandler("ab");
        shortName.setCommand(Arrays.asList("/bin/sh", "-c", "echo one; echo bad >&2"));
        // No paths are given, so the output files are created in the temp directory under names
        // starting with "ab" and ending in .out or .err.
        shortName.setSaveStdOutputInFile(true);
        shortName.setSaveErrOutputInFile(true);
        shortName.setShowErrOutputOnConsole(false);
        shortName.setDoStoreOutput(true);

        assertEquals(0, shortName.runBlocking(5000));
        assertEquals(Arrays.asList("one"), shortName.getStdOutput());
        List<String> saved = new ArrayList<>();
        // The glob also matches leftovers from earlier runs, which are read and deleted as well,
        // hence containsAll rather than equality.
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(System.getProperty("java.io.tmpdir")), "ab*.{out,err}")) {
            for (Path f : files) {
                saved.addAll(Files.readAllLines(f));
                Files.delete(f);
            }
        }
        assertTrue(saved.containsAll(Arrays.asList("one", "bad")), saved.toString());
    }

    @Test
    void clearedEnvironmentHoldsOnlyAddedProperties() throws Exception {
        sh("env");
        // With the inherited environment cleared, HOME is missing while the added ONLY=me is
        // present.
        ph.setDoClearEnvironment(true);
        ph.addEnvironmentProperty("ONLY", "me");
        ph.setDoStoreOutput(true);

        assertEquals(0, ph.runBlocking(5000));
        List<String> env = ph.getStdOutput();
        assertTrue(env.contains("ONLY=me"), env.toString());
        assertFalse(env.stream().anyMatch(l -> l.startsWith("HOME=")), env.toString());
    }

    @Test
    void runningProcessIsReportedAndTerminated() throws Exception {
        // Before any start, both the status query and terminateProcessAfterX return null.
        assertNull(ph.hasProcessFinished(), "no process yet");
        assertNull(ph.terminateProcessAfterX(0, 0));
        ph.setCommand(Arrays.asList("sleep", "10"));

        // runBlocking returns null when its timeout passes before the process ends, and there is
        // no exit code yet.
        assertNull(ph.runBlocking(50), "still running after the timeout");
        assertFalse(ph.hasProcessFinished());
        assertNull(ph.getExitCode());
        ph.terminateProcessImmediately();
        // A killed process reports 137, that is 128 plus 9 for SIGKILL.
        assertEquals(137, ph.waitFor(5000), "killed by SIGKILL");
        assertTrue(ph.hasProcessFinished());
    }

    @Test
    void terminateProcessAfterXReturnsExitCodeOfProcessEndingInTime() throws Exception {
        sh("sleep 0.2; exit 4");
        ph.runNonBlocking();
        // The script ends after 0.2 seconds, well inside the 5000 wait, so its own exit code 4 is
        // returned.
        assertEquals(4, ph.terminateProcessAfterX(5000, 1000));
    }

    @Test
    void runRefusesBadWorkingDirMissingProgramAndBusyHandler() throws Exception {
        ph.addCommand("true");
        ph.setProcessWorkingDirectory(dir.resolve("missing"));
        // Start failures carry codes: 81 for a missing working dir, 82 when it is a file, 84 for
        // an unstartable program or an empty command, and 83 for a second start while a process
        // still runs.
        assertEquals(81, assertThrows(EProcessHandlingException.class, ph::runNonBlocking)._exitCodeObject.errorCode());
        Path file = Files.createFile(dir.resolve("file"));
        ph.setProcessWorkingDirectory(file);
        assertEquals(82, assertThrows(EProcessHandlingException.class, ph::runNonBlocking)._exitCodeObject.errorCode());

        ph.setProcessWorkingDirectory(dir);
        ph.setCommand(Arrays.asList(dir.resolve("no-such-program").toString()));
        assertEquals(84, assertThrows(EProcessHandlingException.class, ph::runNonBlocking)._exitCodeObject.errorCode());
        ph.setCommand(Arrays.asList());
        assertEquals(84, assertThrows(EProcessHandlingException.class, ph::runNonBlocking)._exitCodeObject.errorCode());

        ph.setCommand(Arrays.asList("sleep", "10"));
        ph.runNonBlocking();
        assertEquals(83, assertThrows(EProcessHandlingException.class, ph::runNonBlocking)._exitCodeObject.errorCode());
    }
}
