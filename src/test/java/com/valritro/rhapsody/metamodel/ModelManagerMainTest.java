/*
 * Runs LibraryExample in a child JVM whose working directory is a temporary folder, then checks
 * the XML it writes for the selected element's project. The folder named "e:" is created first, so
 * the relative path e:/element.xml resolves inside the temporary folder.
 */
package com.valritro.rhapsody.metamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valritro.rhapsody.example.LibraryExample;

/** M3: the example selects a class and runs ModelManager.main, which writes e:/element.xml in the working directory. */
class ModelManagerMainTest {

	@Test
	void mainWritesTheSelectedElementsProject(@TempDir Path dir) throws Exception {
		Files.createDirectory(dir.resolve("e:"));
		// The child reuses this JVM's java binary and classpath. Its stdout and stderr are merged
		// into out.txt, so a full output pipe cannot block it.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				LibraryExample.class.getName()).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("out.txt").toFile()).start();
		try {
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			// This runs even after a timed-out wait, so a hung child never outlives the test.
			p.destroyForcibly();
		}
		String xml = new String(Files.readAllBytes(dir.resolve("e:/element.xml")), "UTF-8");
		assertTrue(xml.contains("Name=\"Example\""), xml);
		assertTrue(xml.contains("QualifiedName=\"Controller::Motor\""), xml);
	}
}
