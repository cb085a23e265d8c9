/*
 * Runs a shell script through ExtendedProcessHandler, which by default goes through a separate
 * JVM, and checks that the script's exit code and its file side effect come back.
 */
package com.valritro.tcdev.foundations.processhandling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class ExtendedProcessHandlerTest {

    @Test
    @Timeout(60)
    void runsProgramThroughSeparateJVMByDefault(@TempDir Path dir) throws Exception {
        ExtendedProcessHandler handler = new ExtendedProcessHandler(null, "f6");
        handler.addCommand("sh");
        handler.addCommand("-c");
        handler.addCommand("sleep 0.5; touch ran; exit 6");
        handler.setProcessWorkingDirectory(dir);
        try {
            assertEquals(6, handler.runBlocking(30000));
            assertTrue(Files.exists(dir.resolve("ran")));
        } finally {
            // Runs even when the wait fails or times out, so no child process outlives the test.
            handler.terminateProcessImmediately();
        }
    }
}
