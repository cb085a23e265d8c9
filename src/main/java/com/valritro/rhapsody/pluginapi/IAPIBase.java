package com.valritro.rhapsody.pluginapi;

import com.telelogic.rhapsody.core.IRPApplication;

/**
 * Common access to the running Rhapsody application; APIBase implements it.
 */
public interface IAPIBase {

	/**
	 * Throws APIException and does not return null when no application is available.
	 */
	public IRPApplication getRhapsodyApplication() throws APIException;
	

	public IRPApplication getRhapsodyApplicationById(String sID) throws APIException;


	/**
	 * Get the last registered error message from a call of a Rhapsody API function
	 * @return	Last registered error message
	 */
	public String getLastRhapsodyErrorMessage();
	
}
