package com.valritro.rhapsody.pluginapi;

import com.valritro.tcdev.foundations.configuration.IConfiguration;
import com.valritro.tcdev.foundations.os.TArchitecture;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RhapsodyInstallationHandler extends SilentRhapsodyInstallationHandler {

	/**
	 * Static logger shared by all instances; warn and error write to it.
	 */
	private static Logger theLogger = LoggerFactory.getLogger(RhapsodyInstallationHandler.class);

	/**
	 * Adjusts the java.library.path for the Rhapsody library.
	 * 
	 * @throws APIException
	 *             - In case anything goes wrong.
	 */
	public static void adjustJavaLibraryPathForRhapsodyLib(Path rhapsodyApplicationPath, final Logger logger)
			throws APIException {
		// Delegates to the silent base class and passes the caller's logger through.
		SilentRhapsodyInstallationHandler.adjustJavaLibraryPathForRhapsodyLib(rhapsodyApplicationPath, logger);
	}

	/**
	 * Returns the Rhapsody installation handler
	 * 
	 * @param config
	 * @return the handler, or <code>null</code> if neither version nor installation path is configured
	 */
	public static RhapsodyInstallationHandler createRhapsodyInstallationHandlerByConfigSettings(IConfiguration config)
			throws APIException {
		// The version setting wins: when it is present, the path and profile settings are not
		// read.
		final String sRhapsodyVersion = config.getSetting(RhapsodyHandlerSettings.RHAPSODY_VERSION);
		final String sRhapsodyArch = config.getSetting(RhapsodyHandlerSettings.RHAPSODY_ARCHITECTURE);
		// The architecture may be null here; it is passed on to TArchitecture.getTArchitecture
		// unchecked.
		if (sRhapsodyVersion != null) {
			// try detect installation path from registry
			return new RhapsodyInstallationHandler(sRhapsodyVersion, TArchitecture.getTArchitecture(sRhapsodyArch));
		} else {
			// Fall back to resolve from path and profile setting:
			final String sRhapsodyPath = config.getSetting(RhapsodyHandlerSettings.INSTALLATIONPATH);
			// With neither the version nor the installation path set, nothing can be resolved.
			if (sRhapsodyPath == null) {
				theLogger.error(
						"Neither setting '{}' nor setting '{}' was found, so Rhapsody installation could not be resolved.",
						RhapsodyHandlerSettings.RHAPSODY_VERSION, RhapsodyHandlerSettings.INSTALLATIONPATH);
				// Callers must handle a null return.
				return null;
			}
			// The profile path may be null; it is passed on to the constructor unchecked.
			final String sRhapsodyProfilePath = config.getSetting(RhapsodyHandlerSettings.PROFILEPATH);
			return new RhapsodyInstallationHandler(sRhapsodyPath, sRhapsodyProfilePath);
		}
	}

	/**
	 * Resolves the installation from the given version and architecture.
	 */
	public RhapsodyInstallationHandler(String sRhapsodyVersion, TArchitecture arch) throws APIException {
		super(sRhapsodyVersion, arch);
	}

	/**
	 * Retrieves path of Rhapsody application folder from registry.
	 * Windows specific method.
	 */
	public static String getRhapsodyApplicationFolderFromRegistry(String sRhapsodyVersion, TArchitecture arch)
			throws APIException {
		// Delegates to the silent base class.
		return SilentRhapsodyInstallationHandler
				.getRhapsodyApplicationFolderFromRegistry(sRhapsodyVersion, arch);
	}

	/**
	 * Retrieves the path of the Rhapsody profile folder from the registry by delegating to the
	 * silent base class.
	 */
	public static String getRhapsodyProfileFolderFromRegistry(String sRhapsodyVersion, TArchitecture arch)
			throws APIException {
		return SilentRhapsodyInstallationHandler
				.getRhapsodyProfileFolderFromRegistry(sRhapsodyVersion, arch);
	}

	/**
	 * This constructor allows creating a RhapsodyInstallationHandler manually
	 * without querying the windows registry.
	 * 
	 * @param sRhapsodyApplicationPath
	 *            Rhapsody installation path (application)
	 * @param sRhapsodyProfilePath
	 *            Rhapsody installation path (profile)
	 */
	public RhapsodyInstallationHandler(String sRhapsodyApplicationPath, String sRhapsodyProfilePath) {
		// The path-based constructor declares no APIException, unlike the version-based one.
		super(sRhapsodyApplicationPath, sRhapsodyProfilePath);
	}


	/**
	 * Sends base-class warnings to the logger.
	 */
	@Override
	protected void warn(String sMessage, Object... arguments) {
		theLogger.warn(sMessage, arguments);
	}


	/**
	 * Sends base-class errors to the logger.
	 */
	@Override
	protected void error(String sMessage, Object... arguments) {
		theLogger.error(sMessage, arguments);
	}
	
	
	
}
