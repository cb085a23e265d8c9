/*
 * Checks that readString returns registry string values for both the local-machine and
 * current-user hives, null for lookups with no matching entry, and an IllegalArgumentException for
 * any other hive. withRegistry writes tab-separated entries to reg.txt in a fresh temporary
 * directory and points user.dir at it while the test body runs. It then puts user.dir back and
 * removes the files, so each test sees only its own entries.
 */
package com.valritro.tcdev.foundations.utils;

import static com.valritro.tcdev.foundations.utils.WindowsRegistryHandler.HKEY_CURRENT_USER;
import static com.valritro.tcdev.foundations.utils.WindowsRegistryHandler.HKEY_LOCAL_MACHINE;
import static com.valritro.tcdev.foundations.utils.WindowsRegistryHandler.readString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

/** F11: registry strings read through "reg query", answered here by the stand-in stubs/bin/reg. */
public class WindowsRegistryHandlerTest {

	/**
	 * Shared fixture: runs call while the reg stand-in answers from the given entries ("KEY\tNAME\tVALUE").
	 * The stand-in reads reg.txt in its working directory, which the command handler takes from user.dir.
	 */
	public static <T> T withRegistry(Callable<T> call, String... entries) throws Exception {
		Path dir = Files.createTempDirectory("reg");
		// Files.write with a list writes one entry per line, so each argument becomes one
		// "KEY\tNAME\tVALUE" line.
		Path data = Files.write(dir.resolve("reg.txt"), Arrays.asList(entries));
		String userDir = System.getProperty("user.dir");
		// The old value is saved above so the finally block can restore it; user.dir is
		// process-wide, so every lookup made during call sees this directory.
		System.setProperty("user.dir", dir.toString());
		try {
			return call.call();
		} finally {
			// Runs even when an assertion inside call fails, so later tests get the real working
			// directory back.
			System.setProperty("user.dir", userDir);
			// The file is deleted before the directory because Files.delete fails on a directory
			// that is not empty.
			Files.delete(data);
			Files.delete(dir);
		}
	}

	@Test
	void readsStringsOfBothHives() throws Exception {
		withRegistry(() -> {
			// The expected value contains spaces, so the whole third field must come back, not
			// just its first word.
			assertEquals("C:\\Program Files\\Tool 9",
					readString(HKEY_LOCAL_MACHINE, "SOFTWARE\\Vendor\\Tool\\9.0", "InstallationDirectory"));
			assertEquals("de", readString(HKEY_CURRENT_USER, "Software\\Vendor\\Tool", "Language"));
			return null;
		}, "HKLM\\SOFTWARE\\Vendor\\Tool\\9.0\tInstallationDirectory\tC:\\Program Files\\Tool 9",
				"HKCU\\Software\\Vendor\\Tool\tLanguage\tde");
	}

	@Test
	void missingValuesGiveNullAndOtherHivesAreRefused() throws Exception {
		withRegistry(() -> {
			assertNull(readString(HKEY_LOCAL_MACHINE, "SOFTWARE\\Vendor\\Tool", "Missing"));
			// Language exists only under HKCU in the data, so asking HKLM for it gives null; the
			// hive is part of the match.
			assertNull(readString(HKEY_LOCAL_MACHINE, "SOFTWARE\\Vendor\\Tool", "Language"));
			assertNull(readString(HKEY_CURRENT_USER, "Software\\Other", "Language"));
			return null;
		}, "HKCU\\SOFTWARE\\Vendor\\Tool\tLanguage\tde");
		// Runs outside withRegistry: 0 is neither hive constant.
		assertThrows(IllegalArgumentException.class, () -> readString(0, "SOFTWARE", "Language"));
	}
}
