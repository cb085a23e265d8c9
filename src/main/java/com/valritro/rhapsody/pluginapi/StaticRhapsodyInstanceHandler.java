package com.valritro.rhapsody.pluginapi;

import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.RhapsodyAppServer;

/**
 * The purpose of this class is to provide static functions to interact with
 * a Rhapsody instance at the class level.
 * 
 */
public class StaticRhapsodyInstanceHandler
{
	/**
	 * Constructor. This avoids the possibility to create instances via the constructor.
	 * Any instantiation is prohibited.
	 */
	private StaticRhapsodyInstanceHandler(){};
	
	/**
	 * Check whether currently an instance of Rhapsody is running.
	 * 
	 * @return True if a Rhapsody instance is accessible via Java API, false otherwise.
	 */
	public static boolean isRhapsodyInstanceRunning()
	{
		try
		{
			// Any exception, including a missing native library, is treated as "not running", and so
			// is a null application.
			return RhapsodyAppServer.getActiveRhapsodyApplication() != null;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Check whether currently a project is loaded within a running Rhapsody instance.
	 * Any exception while trying to get the project results in false.
	 * 
	 * @return True if a Rhapsody project is loaded, false otherwise
	 */
	public static boolean isProjectLoaded()
	{
		try
		{
			IRPApplication app = RhapsodyAppServer.getActiveRhapsodyApplication();
			if (app == null)
			{
				return false;
			}
			// A null active project means no project is loaded.
			return (app.activeProject() != null);
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Returns the Rhapsody buildno string
	 * 
	 * @return The buildno string or null if nothing was found.
	 */
	public static String getRhapsodyBuildNo()
	{
		try
		{
			IRPApplication app = RhapsodyAppServer.getActiveRhapsodyApplication();
			// If no application is returned, the resulting NullPointerException is caught and null
			// is returned.
			return app.getBuildNo();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
