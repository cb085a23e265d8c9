package com.valritro.rhapsody.pluginapi;

import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPProject;
import com.telelogic.rhapsody.core.RhapsodyAppServer;
import com.telelogic.rhapsody.core.RhapsodyRuntimeException;

/**
 * The RhapsodyAPI is a wrapper for the Rhapsody API.
 * It offers some uniformity in error handling while working with the API:
 * failures reported by the Rhapsody API are turned into <code>APIException</code>s.
 */
public abstract class APIBase implements IAPIBase{


	/**
	 * Get the running Rhapsody application.
	 * @return	The running Rhapsody application
	 * @throws	APIException On failed getting the running Rhapsody application.
	 */

	public IRPApplication getRhapsodyApplication() throws APIException {

		try {
			IRPApplication app = RhapsodyAppServer.getActiveRhapsodyApplication();
			// A null application counts as failure, so callers of this method never receive null.
			if (app == null) {
				throw new APIException("Failed to resolve Rhapsody application");
			}
			return app;
		} catch (RhapsodyRuntimeException e) {
			throw new APIException("Failed to resolve Rhapsody application: ", e);
		}
	}
	
	/**
	 * Looks up a running Rhapsody instance by the given connection string; a null result and a
	 * RhapsodyRuntimeException both become an APIException.
	 */
	public IRPApplication getRhapsodyApplicationById(String sID) throws APIException {

		try {
			IRPApplication app = RhapsodyAppServer.getActiveRhapsodyApplicationByID(sID);
			if (app == null) {
				throw new APIException("Failed to resolve Rhapsody application (for connection string '"+sID+"')");
			}
			return app;
		} catch (RhapsodyRuntimeException e) {
			throw new APIException("Failed to resolve Rhapsody application", e);
		}
	}	

	/**
	 * Get the last registered error message from a call of a Rhapsody API function
	 * @return	Last registered error message
	 */
	public String getLastRhapsodyErrorMessage() {
		try {
			IRPApplication app = getRhapsodyApplication();
			// Any failure to reach the application gives null here, not an exception, so this can
			// run inside failure logging without throwing.
			return app.getErrorMessage(); 
		} catch (APIException e) {
			return null;
		}
	}
	
	/**
	 * Get the Rhapsody project of the Rhapsody application which is currently active
	 * @return	Rhapsody project
	 * @throws	APIException On failed getting the Rhapsody project
	 */
	public IRPProject getActiveRhapsodyProject() throws APIException{
		IRPApplication app = this.getRhapsodyApplication();
		// The project may be null when no project is open; callers that need one must check the
		// result themselves.
		return app.activeProject();
	}
	
	/**
	 * Highlights the given Rhapsody model element
	 * @param	me The model element to be highlighted
	 * @throws	APIException On failure to select the model element
	 */
	public final void highlightElement(IRPModelElement me) throws APIException{
		IRPApplication app = this.getRhapsodyApplication();
		// Success is checked by reading the current selection back, because the highlight call
		// itself reports nothing.
		me.highLightElement();
		IRPModelElement meSelected = app.getSelectedElement();
		if (meSelected == null) {
			throw new APIException("Failed to highlight/select '" + me.getMetaClass() + "' '" + me.getFullPathName() + "'.");
		} else {
			// Elements are compared by GUID, so another object that refers to the same model
			// element still matches.
			if (meSelected.getGUID().equals(me.getGUID()) == false) {
				throw new APIException("Failed to highlight/select '" + me.getMetaClass() + "' '" + me.getFullPathName() + "'. Instead '" + meSelected.getMetaClass() + "' '" + meSelected.getFullPathName() + "' was selected.");
			}
		}
	}
	
	
	/**
	 * This delimiter has to be used to separate parameters to be passed
	 * via a call of <code>runHelperWithParameters</code>.
	 */
	protected static final String PARAMETER_DELIMITER = " ;; ";
	
	
	/**
	 * Protected so that only subclasses create instances.
	 */
	protected APIBase() {
	
	}	
	
	/**
	 * Get the string value of a model element property, that evaluates to a boolean value.
	 * @param irpMe					Model element to get the value for
	 * @param sPropertyKey	the key of a property of the model element
	 * @return	The true / false value of the property (as boolean object, not as primitive type!). If the property value is null or empty, <code>null</code> is returned.
	 * @throws APIException On failure to get the value, or a not empty value, that can not be evaluated as boolean is found.
	 */
	protected Boolean getBooleanPropertyValue(IRPModelElement irpMe, String sPropertyKey) throws APIException {
		String sValue = irpMe.getPropertyValue(sPropertyKey);
		// Null and empty values are treated the same, so a blank property gives null and not an
		// exception.
		if (sValue == null || sValue.isEmpty() ) {
			return null;
		} else if (sValue.compareToIgnoreCase("True") == 0 || sValue.compareTo("1") == 0) {
			return Boolean.TRUE;
		} else if (sValue.compareToIgnoreCase("False") == 0 || sValue.compareTo("0") == 0) {
			return Boolean.FALSE;
		} else {
			throw new APIException("The property '" + sPropertyKey + "' of model element '" + irpMe.getFullPathName() + "' has value '" + sValue +"' (not a boolean!)");
		}
	}
	
	/**
	 * Get the string value of a model element property, that evaluates to a boolean value. This method returns a default value, if the property value of the given model element is null or empty.
	 * @param irpMe								Model element to get the value for
	 * @param sPropertyKey				the key of a property of the model element
	 * @param bDefaultValue				value returned if the property value is null or empty
	 * @return	The true / false value of the property (as boolean object, not as primitive type!). If the property value is null or empty, <code>bDefaultValue</code> is returned.
	 * @throws APIException		On failure to get the value, or a not empty value, that can not be evaluated as boolean is found.
	 */
	protected Boolean getBooleanPropertyValue(IRPModelElement irpMe, String sPropertyKey, Boolean bDefaultValue) throws APIException {
		// The default is used only when the value is missing; a non-boolean value still throws.
		Boolean bValue = getBooleanPropertyValue(irpMe, sPropertyKey);
		if (bValue == null) {
			bValue = bDefaultValue;
		}
		return bValue;
	}

	/**
	 * Get the string value of a model element property.
	 * @param irpMe						Model element to get the value for
	 * @param sPropertyKey		the key of a property of the model element
	 * @param sDefaultValue		default value in case the value is null
	 * @return	The property value, or <code>sDefaultValue</code> if it is null
	 */
	protected String getPropertyValue(IRPModelElement irpMe, String sPropertyKey, String sDefaultValue) {
		String sValue = irpMe.getPropertyValue(sPropertyKey);
		// Only null is replaced by the default; an empty string is returned unchanged.
		if (sValue == null) {
			sValue = sDefaultValue;
		}
		return sValue;
	}
	
	/**
	 * Highlights the element with the given qualified name and metaclass in the active project
	 * @param sQualifiedRhapsodyName	Qualified name of the element to highlight
	 * @param sMetaclass	Metaclass of the element to highlight
	 * @return	The highlighted element.
	 * @throws APIException On failure to resolve the project or the element, or on failure to highlight the element.
	 */
	protected final IRPModelElement highlightElement(String sQualifiedRhapsodyName, String sMetaclass) throws APIException {
		IRPProject prj = getActiveRhapsodyProject();
		if (prj == null) {
			throw new APIException("Failed to resolve active project.");
		}
		// Finds one element by full name and metaclass; null means no such element.
		IRPModelElement me = prj.findElementsByFullName(sQualifiedRhapsodyName, sMetaclass);
		if (me == null) {
			throw new APIException("Failed to resolve '"+sMetaclass+"' '"+sQualifiedRhapsodyName+"'.");
		}
		highlightElement(me);
		return me;
	}
	
	/**
	 * Runs a helper by passing it's name
	 * @param sHelperString	Name of the helper to run
	 * @return	true on successfully running the helper, otherwise false. 
	 * @throws APIException
	 */
	protected boolean runHelper(String sHelperString) throws APIException {
		// Always true here; subclasses override this method and may return false.
		boolean bRes = true;
		IRPApplication app = this.getRhapsodyApplication();	
		IRPProject prj = this.getActiveRhapsodyProject();
		if (prj == null) {
			throw new APIException("No active project available in Rhapsody.");
		}
		// The active project is checked first because helpers act on the active project.
		app.runHelper(sHelperString);
		return bRes;
	}
	
	/**
	 * Runs a helper by passing it's name and measn of a string parameter
	 * @param sHelperString	Name of the helper to run
	 * @param sParameters The string value to be passed
	 * @return	true on successfully running the helper, otherwise false. 
	 * @throws APIException
	 */
	protected boolean runHelperWithParameters(String sHelperString, String sParameters) throws APIException {
		boolean bRes = true;
		IRPApplication app = this.getRhapsodyApplication();
		// This check never fires, because getRhapsodyApplication throws and does not return null.
		if (app == null) {
			throw new APIException("Failed to resolve active RhapsodyApplication.");
		}
		IRPProject prj = this.getActiveRhapsodyProject();
		if (prj == null) {
			throw new APIException("Failed to resolve active project.");
		}
		app.runHelperWithParameters(sHelperString, sParameters);		
		return bRes;
	}	
}
