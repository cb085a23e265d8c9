/*
 * Checks how RhapsodyInstallationHandler finds the host installation. The sources are
 * configuration settings, folders passed directly, and registry values served through
 * withRegistry. It also checks how the handler extends java.library.path with the Java API
 * folders. Each registry entry is given as one tab-separated line of key, value name and data. The
 * tests show which key each architecture choice reads.
 */
package com.valritro.rhapsody.pluginapi;

import static com.valritro.tcdev.foundations.utils.WindowsRegistryHandlerTest.withRegistry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import com.valritro.tcdev.foundations.configuration.Configuration;
import com.valritro.tcdev.foundations.os.TArchitecture;

/** H1: finding the installation by settings, paths and registry lookups (the reg stand-in). */
public class RhapsodyInstallationHandlerTest {

	/** The registry key the handler reads for version 9.0, and its 32-bit-on-64-bit twin. */
	private static final String KEY = "HKLM\\SOFTWARE\\Telelogic\\Rhapsody\\9.0";
	private static final String KEY_WOW = "HKLM\\SOFTWARE\\WOW6432Node\\Telelogic\\Rhapsody\\9.0";

	@Test
	void findsTheInstallationFromSettingsAndPaths() throws Exception {
		Configuration config = new Configuration();
		config.addSetting(RhapsodyHandlerSettings.INSTALLATIONPATH, "/opt/host");
		config.addSetting(RhapsodyHandlerSettings.PROFILEPATH, "/opt/profile");
		RhapsodyInstallationHandler h = RhapsodyInstallationHandler.createRhapsodyInstallationHandlerByConfigSettings(config);
		assertEquals("/opt/host", h.getItsRhapsodyApplicationFolder());
		assertEquals("/opt/profile", h.getItsRhapsodyProfileFolder());
		// Both Java API getters give Share/JavaAPI under the installation folder here.
		assertEquals("/opt/host/Share/JavaAPI", h.getItsJavaAPIFolder());
		assertEquals("/opt/host/Share/JavaAPI", h.getItsJavaAPILibFolder());
		// An empty profile path falls back to the installation folder.
		assertEquals("/opt/host", new RhapsodyInstallationHandler("/opt/host", "").getItsRhapsodyProfileFolder());
	}

	@Test
	void settingsWithoutPathGiveNothingAndTheVersionIsRefusedOnLinux() throws Exception {
		Configuration config = new Configuration();
		// Without an installation path setting, the factory returns null rather than throwing.
		assertNull(RhapsodyInstallationHandler.createRhapsodyInstallationHandlerByConfigSettings(config));
		config.addSetting(RhapsodyHandlerSettings.INSTALLATIONPATH, "/opt/host");
		config.addSetting(RhapsodyHandlerSettings.RHAPSODY_VERSION, "9.0");
		// Once a version setting is present, the factory throws APIException in this environment.
		assertThrows(APIException.class,
				() -> RhapsodyInstallationHandler.createRhapsodyInstallationHandlerByConfigSettings(config));
	}

	@Test
	void findsTheFoldersInTheRegistry() throws Exception {
		// withRegistry runs the lambda with the registry lines given after it. The lambda returns
		// null because it has to yield a value.
		withRegistry(() -> {
			// no architecture on a 64-bit OS: the plain key first, then the 32-bit one
			assertEquals("/opt/host 9", RhapsodyInstallationHandler.getRhapsodyApplicationFolderFromRegistry("9.0", null));
			assertEquals("/home/u/profile", RhapsodyInstallationHandler.getRhapsodyProfileFolderFromRegistry("9.0", null));
			// ARCH32 finds InstallationDirectory, which exists only under the WOW6432Node key.
			// ARCH64 finds UserDirectory under the plain key, but no InstallationDirectory, hence
			// the null that follows.
			assertEquals("/opt/host 9", RhapsodyInstallationHandler.getRhapsodyApplicationFolderFromRegistry("9.0", TArchitecture.ARCH32));
			assertEquals("/home/u/profile", RhapsodyInstallationHandler.getRhapsodyProfileFolderFromRegistry("9.0", TArchitecture.ARCH64));
			assertNull(RhapsodyInstallationHandler.getRhapsodyApplicationFolderFromRegistry("9.0", TArchitecture.ARCH64));
			// A version with no key at all gives null, not an exception.
			assertNull(RhapsodyInstallationHandler.getRhapsodyProfileFolderFromRegistry("8.1", null));
			assertThrows(APIException.class,
					() -> RhapsodyInstallationHandler.getRhapsodyApplicationFolderFromRegistry("9.0", TArchitecture.UNKNOWN));
			return null;
		}, KEY + "\tUserDirectory\t/home/u/profile", KEY_WOW + "\tInstallationDirectory\t/opt/host 9");
	}

	@Test
	void addsTheJavaApiLibraryFolderToTheLibraryPath(@TempDir Path app) throws Exception {
		// java.library.path is global to the JVM, so it is saved here and restored in finally to
		// keep other tests unaffected.
		String libPath = System.getProperty("java.library.path");
		try {
			Path api = Files.createDirectories(app.resolve("Share/JavaAPI"));
			RhapsodyInstallationHandler.adjustJavaLibraryPathForRhapsodyLib(app, LoggerFactory.getLogger(getClass()));
			// The static variant appends Share/JavaAPI to the existing path, separated by
			// File.pathSeparator.
			assertEquals(libPath + File.pathSeparator + api, System.getProperty("java.library.path"));
			Path lib64 = Files.createDirectories(api.resolve("64Bit"));
			// Once the 64Bit subfolder exists, the instance variant appends it after the entry the
			// previous call added. The (String) null cast selects the two-String constructor.
			new RhapsodyInstallationHandler(app.toString(), (String) null).adjustJavaLibraryPathForRhapsodyLib();
			assertEquals(libPath + File.pathSeparator + api + File.pathSeparator + lib64,
					System.getProperty("java.library.path"));
		} finally {
			System.setProperty("java.library.path", libPath);
		}
	}
}
