package com.valritro.rhapsody.pluginapi;

import com.valritro.tcdev.foundations.Settings;

/**
 * Setting keys and default values used to locate and drive a Rhapsody installation.
 */
public class RhapsodyHandlerSettings extends Settings {
	
	/**
	 * Rhapsody start up timeout in seconds
	 */
	public static final String TIMEOUT_RHAPSODYSTART = "Rhapsody.Timeout.Start";
	/**
	 * Default timeout in seconds to start Rhapsody
	 */
	public static final int DEFAULT_RHAPSODY_STARTUP_TIMEOUT = 120;
	
	/**
	 * Rhapsody openModel timeout in seconds
	 */
	public static final String TIMEOUT_RHAPSODYOPENMODEL = "Rhapsody.Timeout.OpenModel";
	/**
	 * Default timeout in seconds waiting for Rhapsody model to open.
	 */
	public static final int DEFAULT_TIMEOUT_RHAPSODYOPENMODEL = 60;
	
	
	/**
	 * Default Rhapsody termination timeout in seconds
	 */
	public static final int DEFAULT_RHAPSODY_TERMINATION_TIMEOUT = 120;
	/**
	 * Rhapsody termination timeout in seconds
	 */
	public static final String TIMEOUT_RHAPSODYTERMINATION = "Rhapsody.Timeout.Termination";
	
	/**
	 * This setting determines if Rhapsody installation path is prepended to the PATH environment variable when Rhapsody is started
	 */
	public static final String RHAPSODY_ENV_PATH_PREPEND = "Rhapsody.Env.Path.Prepend";

	/**
	 * The installation PATH of Rhapsody
	 */
	public static final String INSTALLATIONPATH = "RHAPSODY.PATH";
	/**
	 * The installation PATH of Rhapsody
	 */
	@Deprecated
	public static final String DEPR_RHAPSODYPATH ="RHAPSODYPATH";
	/**
	 * The PROFILE PATH of Rhapsody
	 */
	public static final String PROFILEPATH = "RHAPSODY.PROFILEPATH";
	/**
	 * The PROFILE PATH of Rhapsody
	 */
	@Deprecated
	public static final String DEPR_RHAPSODYPROFILEPATH = "RHAPSODYPROFILEPATH";
	
	/**
	 * Rhapsody version key; when set, the installation is looked up by version.
	 */
	public static final String RHAPSODY_VERSION = "Rhapsody.Version";
	@Deprecated
	public static final String DEPR_RHAPSODY_VERSION = "Rhapsody_Version";
	
	/**
	 * Rhapsody architecture key, read together with the version key.
	 */
	public static final String RHAPSODY_ARCHITECTURE = "Rhapsody.Architecture";
	@Deprecated
	public static final String DEPR_RHAPSODY_ARCHITECTURE ="Rhapsody_Architecture";
}
