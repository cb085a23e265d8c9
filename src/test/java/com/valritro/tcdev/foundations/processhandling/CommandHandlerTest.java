/*
 * Runs sh command lines through the logging and silent command handlers and checks returned
 * output, stored stdout and stderr lines, exit codes, environment variables, argument splitting,
 * the reversed-error-code flag and the rejection of bad setups. The commands use POSIX shell
 * syntax, so the tests expect a Unix-like system.
 */
package com.valritro.tcdev.foundations.processhandling;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandHandlerTest {

    @TempDir
    Path dir;

    @Test
    void loggingRunSimpleCommandReturnsOutputOfCommandInWorkingDir() throws Exception {
        // runSimpleCommand joins the output lines with "\n" and runs in the given directory;
        // toRealPath matches what pwd prints for the temp directory.
        assertEquals("hello\n" + dir.toRealPath(), LoggingCMDHandler.runSimpleCommand("echo hello; pwd", dir));
    }

    @Test
    void silentRunSimpleCommandReturnsOutput() throws Exception {
        assertEquals("quiet\nline", SilentCMDHandler.runSimpleCommand("echo quiet; echo line", dir));
    }

    @Test
    void executeStoresOutAndErrLinesAndGivesExitCode() throws Exception {
        SilentCMDHandler cmd = new SilentCMDHandler();
        // The script prints the added WHO variable to stdout, writes two lines to stderr and exits
        // with 5; with storing on, the two streams are kept apart.
        cmd.setCmd("echo $WHO; echo e1 >&2; echo e2 >&2; exit 5");
        cmd.addEnvironmentProperty("WHO", "me");
        cmd.setWorkingDir(dir);
        cmd.setStoreOutput(true);

        assertEquals(5, cmd.execute());
        assertArrayEquals(new String[] {"me"}, cmd.getOutLines());
        assertArrayEquals(new String[] {"e1", "e2"}, cmd.getErrLines());
    }

    @Test
    void splitCommandWithoutShellPassesEachPartAsArgument() throws Exception {
        LoggingCMDHandler cmd = new LoggingCMDHandler();
        cmd.setCallCommandInShell(false);
        cmd.setSplitCommandParts(true);
        // With no shell and splitting on, each array element is one argument, so "a b" reaches
        // printf whole instead of being split at the space.
        cmd.setCmd(new String[] {"printf", "%s|", "a b", "c"});
        cmd.setStoreOutput(true);

        assertEquals(0, cmd.execute());
        assertArrayEquals(new String[] {"a b|c|"}, cmd.getOutLines());
    }

    @Test
    void reversedErrorCodeTurnsFailureIntoResult() throws Exception {
        // A non-zero exit makes runSimpleCommand return null; with the reversed flag, a failing
        // command returns its output and a successful one returns null.
        assertNull(LoggingCMDHandler.runSimpleCommand("echo x; exit 1", dir));
        assertEquals("x", SilentCMDHandler.runSimpleCommand("echo x; exit 1", dir, true));
        assertNull(LoggingCMDHandler.runSimpleCommand("true", dir, true));
    }

    @Test
    void executeRejectsMissingCommandBadWorkingDirAndUnstartableProgram() throws Exception {
        SilentCMDHandler cmd = new SilentCMDHandler();
        // execute fails without a command, and also for a missing working dir, a working dir that
        // is a file, and a program that cannot be started.
        assertThrows(EProcessHandlingException.class, cmd::execute, "no command");

        cmd.setCmd("true");
        cmd.setWorkingDir(dir.resolve("missing"));
        assertThrows(EProcessHandlingException.class, cmd::execute);
        cmd.setWorkingDir(Files.createFile(dir.resolve("file")));
        assertThrows(EProcessHandlingException.class, cmd::execute);

        cmd.setWorkingDir(dir);
        cmd.setCallCommandInShell(false);
        cmd.setCmd(dir.resolve("no-such-program").toString());
        assertThrows(EProcessHandlingException.class, cmd::execute);
    }
}
