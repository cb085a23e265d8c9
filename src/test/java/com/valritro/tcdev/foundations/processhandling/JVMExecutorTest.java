/*
 * Tests the JVM executors: the JVMExecutorMain launcher started as a child JVM on a generated XML
 * configuration, the process and class clients that run work in a new JVM, and
 * DynamicClassExecutor, which loads a class from extra URLs. A probe IExecutable is compiled at
 * run time into the temp dir, so it is reachable only through the given class path. The probe
 * sleeps for sleepMS and then writes java.library.path into the marker file, so the marker's
 * existence shows that a run completed and its content shows the library path.
 */
package com.valritro.tcdev.foundations.processhandling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valritro.tcdev.foundations.configuration.Configuration;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The class-wide limit stops any test whose child JVM or process hangs for 60 seconds.
 */
@Timeout(60)
class JVMExecutorTest {

    /** An IExecutable outside the test class path; its helper class Mark is loaded only while it runs. */
    static final String PROBE = "package probe;\n"
            + "public class Probe implements com.valritro.tcdev.foundations.processhandling.IExecutable {\n"
            + "  com.valritro.tcdev.foundations.configuration.IConfiguration config; volatile Thread thread;\n"
            + "  public void init(com.valritro.tcdev.foundations.configuration.IConfiguration c) { config = c; }\n"
            + "  public void init(java.nio.file.Path p) { }\n"
            + "  public void onForcedDestroy() { thread.interrupt(); }\n"
            + "  public void run() {\n"
            + "    thread = Thread.currentThread();\n"
            + "    try { Thread.sleep(Long.parseLong(config.getSetting(\"sleepMS\", \"0\"))); Mark.write(config.getSetting(\"marker\")); }\n"
            + "    catch (Exception e) { }\n"
            + "  }\n"
            + "}\n"
            + "class Mark { static void write(String f) throws Exception { java.nio.file.Files.write(java.nio.file.Paths.get(f), System.getProperty(\"java.library.path\").getBytes()); } }\n";

    /** Compiles the probe into dir and returns dir as its class path entry. */
    static Path probe(Path dir) throws Exception {
        Path src = Files.write(dir.resolve("Probe.java"), PROBE.getBytes("UTF-8"));
        // The compiler gets the test class path so Probe can implement IExecutable; a return of 0
        // means it compiled, and Mark lands as a second class file in dir.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", dir.toString(), "-cp", System.getProperty("java.class.path"), src.toString()));
        return dir;
    }

    static Configuration probeConfig(Path dir, long nSleepMS) {
        Configuration config = new Configuration();
        // onForcedDestroy interrupts the probe's thread, which makes its sleep throw, so the
        // marker is not written when a run is stopped.
        config.addSetting("marker", dir.resolve("marker").toString());
        config.addSetting("sleepMS", Long.toString(nSleepMS));
        return config;
    }

    static DynamicClassExecutor probeExecutor(Path dir, long nSleepMS) throws Exception {
        // Each call compiles the probe again into dir, whose URL is the only place the loader can
        // find probe.Probe.
        return new DynamicClassExecutor(probeConfig(dir, nSleepMS), "probe.Probe", new URL[] { probe(dir).toUri().toURL() });
    }

    static String setting(String name, Object value) {
        return "<setting><name>" + name + "</name><value>" + value + "</value></setting>";
    }

    static String list(String name, Object... values) {
        StringBuilder sb = new StringBuilder("<settinglist><name>" + name + "</name>");
        for (Object v : values) {
            sb.append("<value>").append(v).append("</value>");
        }
        return sb.append("</settinglist>").toString();
    }

    /** Runs JVMExecutorMain in a child JVM on a configuration with the given settings; returns its exit code. */
    static int launch(Path dir, String... settings) throws Exception {
        // The file is always config.xml, so a second launch in the same test overwrites the first
        // configuration.
        Path config = Files.write(dir.resolve("config.xml"),
                ("<configuration><settings>" + String.join("", settings) + "</settings></configuration>").getBytes("UTF-8"));
        // The child uses this JVM's java binary and class path, and both of its output streams go
        // to out.txt so tests can read what the launched process printed.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                JVMExecutorMain.class.getName(), config.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        try {
            // The test fails if the launcher has not ended within 30 seconds; destroyForcibly in
            // finally then removes it either way.
            assertTrue(p.waitFor(30, TimeUnit.SECONDS));
            return p.exitValue();
        } finally {
            p.destroyForcibly();
        }
    }

    @Test
    void launcherRunsClassFromClassPath(@TempDir Path dir) throws Exception {
        // With kind Class, the launcher loads ClassName from the ClassPath list, runs it under
        // Timeout and exits 0; the marker shows the probe ran to its end.
        assertEquals(0, launch(dir, setting("JVMExecutor_ExecutionKind", "Class"), list("JVMExecutor_ClassPath", probe(dir)),
                setting("JVMExecutor_ClassName", "probe.Probe"), setting("JVMExecutor_Timeout", 10), setting("marker", dir.resolve("marker"))));
        assertTrue(Files.exists(dir.resolve("marker")));
    }

    @Test
    void launcherRunsProcessInWorkingDirAndExitsWithItsCode(@TempDir Path dir) throws Exception {
        // With kind Process, ProcessCall is the argument list run in WorkingDir, and the launcher
        // exits with the process's own code 3.
        assertEquals(3, launch(dir, setting("JVMExecutor_ExecutionKind", "Process"), setting("JVMExecutor_WorkingDir", dir),
                list("JVMExecutor_ProcessCall", "sh", "-c", "sleep 0.5; echo hello; touch ran; exit 3")));
        assertTrue(Files.exists(dir.resolve("ran")));
        assertTrue(new String(Files.readAllBytes(dir.resolve("out.txt")), "UTF-8").contains("hello"));
    }

    @Test
    void launcherExitsWithItsCodeForMissingOrInvalidSettings(@TempDir Path dir) throws Exception {
        // Each bad setup has its own launcher exit code: no kind 23, the unknown kind "Thread" 27,
        // Class with neither path nor name 24, Class with a path, no name and the timeout "30s"
        // 31, Process without a call 25.
        assertEquals(23, launch(dir, setting("JVMExecutor_Label", "no kind")));
        assertEquals(27, launch(dir, setting("JVMExecutor_ExecutionKind", "Thread")));
        assertEquals(24, launch(dir, setting("JVMExecutor_ExecutionKind", "Class")));
        assertEquals(31, launch(dir, setting("JVMExecutor_ExecutionKind", "Class"), list("JVMExecutor_ClassPath", dir),
                setting("JVMExecutor_Timeout", "30s")));
        assertEquals(25, launch(dir, setting("JVMExecutor_ExecutionKind", "Process")));
    }

    @Test
    void processClientRunsProcessInNewJVMInRelativeWorkingDirUnderRelativeClassPath(@TempDir Path dir) throws Exception {
        String cp = System.getProperty("java.class.path");
        Path cwd = Paths.get("").toAbsolutePath();
        // The class path is made relative only while the client is built and is restored before
        // execution, so the run shows the client works with the relative entries it read then.
        System.setProperty("java.class.path", Arrays.stream(cp.split(File.pathSeparator))
                .map(e -> cwd.relativize(Paths.get(e)).toString()).collect(Collectors.joining(File.pathSeparator)));
        JVMProcessExecutorClient client;
        try {
            client = new JVMProcessExecutorClient(new Configuration(), "f3", Arrays.asList("sh", "-c", "sleep 0.5; touch ran; exit 4"), null);
        } finally {
            System.setProperty("java.class.path", cp);
        }
        Path wd = Files.createDirectory(dir.resolve("wd"));
        // The working dir is also relative to the current directory; -Xmx64m is passed to the
        // child JVM.
        client.setWorkingDir(cwd.relativize(wd));
        client.addJVMArgument("-Xmx64m");
        try {
            assertEquals(4, client.executeBlocking(30000));
            assertTrue(Files.exists(wd.resolve("ran")));
        } finally {
            client.terminateProcessImmediately();
        }
    }

    @Test
    void classClientRunsClassInNewJVMWithLibraryPath(@TempDir Path dir) throws Exception {
        JVMClassExecutorClient client = new JVMClassExecutorClient(probeConfig(dir, 0), "f3", "probe.Probe",
                Arrays.asList(probe(dir).toString()));
        client.setWorkingDir(dir);
        // Library path entries are joined with ':' in the order added and become the child's
        // java.library.path, which the probe writes to the marker.
        client.addLibraryPathEntry("/lib/a");
        client.addLibraryPathEntry("/lib/b");
        try {
            assertEquals(0, client.executeBlocking(30000));
            assertEquals("/lib/a:/lib/b", new String(Files.readAllBytes(dir.resolve("marker")), "UTF-8"));
        } finally {
            client.terminateProcessImmediately();
        }
    }

    @Test
    void classClientRunsClassInNewJVMOnUnixOtherThanLinux(@TempDir Path dir) throws Exception {
        JVMClassExecutorClient client = new JVMClassExecutorClient(probeConfig(dir, 0), "f3", "probe.Probe",
                Arrays.asList(probe(dir).toString()));
        client.setWorkingDir(dir);
        String osName = System.getProperty("os.name");
        // os.name changes only in this JVM, making the client take its non-Linux branch; the value
        // is restored in finally.
        System.setProperty("os.name", "Mac OS X");
        try {
            assertEquals(0, client.executeBlocking(30000));
            assertTrue(Files.exists(dir.resolve("marker")));
        } finally {
            System.setProperty("os.name", osName);
            client.terminateProcessImmediately();
        }
    }

    @Test
    void clientCallerGetsTheLauncherExitCodeMessages(@TempDir Path dir) throws Exception {
        JVMProcessExecutorClient client = new JVMProcessExecutorClient(new Configuration(), "f3", Arrays.asList("/no/such/program"), null);
        client.setWorkingDir(dir);
        try {
            // The launcher's exit code for an unstartable program maps, through ExitCodeManager in
            // this JVM, to its message, so the launcher's codes are also registered on the
            // caller's side.
            assertEquals("Process could not be started", ExitCodeManager.getErrorMessageForExitCode(client.executeBlocking(30000)));
        } finally {
            client.terminateProcessImmediately();
        }
    }

    @Test
    void dynamicClassExecutorRunsClassInThisJVM(@TempDir Path dir) throws Exception {
        // Run with a timeout in this JVM, the probe completes and the very OK object is returned,
        // hence assertSame.
        assertSame(ExitCodeManager.OK, probeExecutor(dir, 0).run(10L));
        assertTrue(Files.exists(dir.resolve("marker")));
    }

    @Test
    void dynamicClassExecutorStopsClassAfterTimeout(@TempDir Path dir) throws Exception {
        // The probe would sleep 20000 ms, but the timeout of 1 ends it first: run returns
        // extTIMEOUT and the interrupt prevents the marker.
        assertSame(ProcessHandler.extTIMEOUT, probeExecutor(dir, 20000).run(1L));
        assertFalse(Files.exists(dir.resolve("marker")));
    }

    @Test
    void dynamicClassExecutorRunWithoutTimeoutInSeparateJVM(@TempDir Path dir) throws Exception {
        DynamicClassExecutor executor = probeExecutor(dir, 0);
        // Even without a timeout, a run in a separate JVM returns the OK object once the probe has
        // finished.
        executor.setUseSeparateJVM(true, dir);
        assertSame(ExitCodeManager.OK, executor.run());
        assertTrue(Files.exists(dir.resolve("marker")));
    }
}
