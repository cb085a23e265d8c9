package com.valritro.tcdev.foundations;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * This class enumerates all settings a user has to set up properly perior to running processes.
 *
 */
public class Settings
{
	/**
	 * Prevent construction of this utility class
	 */
	protected Settings()
	{
		// Throwing here also stops subclasses that are built through super() from being
		// instantiated.
		throw new IllegalStateException( "Utility class" );
	}

	
	/**
	 * Key names used to look up user settings in configuration.
	 */
	public static final String JAVA_JRELOCATION = "java_JRELocation";


	public static final String ENV_ROOT = "env_root";

	
	/**
	 * Stores Markers for Logging.
	 */
	public static class Logging
	{
		private Logging()
		{
			throw new IllegalStateException( "Utility class" );
		}

		/**
		 * Marker that indicates that a certain message is to be written to file
		 */
		public static final Marker MARKER_FILE = MarkerFactory.getMarker( "FILE" );
		/**
		 * Marker that indicates that a certain message is to be sent to the console
		 */
		public static final Marker MARKER_CONSOLE = MarkerFactory.getMarker( "CONSOLE" );
		/**
		 * Marker that indicates that a certain message is to be written to file and console
		 */
		public static final Marker MARKER_FILEANDCONSOLE = MarkerFactory.getMarker( "FILEANDCONSOLE" );
	}
	
}
