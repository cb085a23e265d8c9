package com.valritro.rhapsody.pluginapi;

import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPProject;
import com.telelogic.rhapsody.core.RhapsodyAppServer;
import com.telelogic.rhapsody.core.RhapsodyRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The purpose of this class is a Facade for the Rhapsody API implemented by the Model-Testing Addin ATG.
 * Its functionality is provided via the commandline arguments for helpers. 
 * The main idea is:
 * 1. Place the arguments for the helper call in project properties
 * 2. The helper reads those properties for the parameters
 * 3. The return value is also placed in a project property, which is read after the call to determine the result
 */
public class ATGAPI extends APIBase implements IATGAPI {
	/**
	 * Used only for debug output when a helper returns false.
	 */
	private static Logger theLogger = LoggerFactory.getLogger(ATGAPI.class);
	
	/**
	 * Returns a new instance on every call; no state is shared.
	 */
	public static IATGAPI getInstance(){
		return new ATGAPI();
	}
	
	/* (non-Javadoc)
	 * @see com.valritro.rhapsody.pluginapi.APIBase#runHelper(java.lang.String)
	 */
	@Override
	protected boolean runHelper(String sHelperString)throws APIException {
		boolean bRes = false;
		try {
			bRes = super.runHelper(sHelperString);
		} catch (RhapsodyRuntimeException e) {
			String sErrorMessage = e.getMessage();
			// A message starting with "ATG " is a failure reported by the add-in and becomes a
			// false result; any other message is wrapped and rethrown. A null message would throw
			// NullPointerException here.
			if (sErrorMessage.startsWith("ATG ")) {
				// no valid result returned
				bRes = false;
			} else {
				// it's something different
				throw new APIException("A RhapsodyRuntimeException was caught while executing helper \""+sHelperString+"\". Last Rhapsody error: "+ sErrorMessage, e);
			}
		}
		return bRes;
	}
	
	/**
	 * Set the Silent Mode for ATG
	 * 
	 * @return true = Everything fine; false = Error occurred
	 * @throws APIException On failure to run the commnd in Rhapsody.
	 */
	@Override
	public boolean setSilentMode() throws APIException {
		IRPApplication app = RhapsodyAppServer.getActiveRhapsodyApplication();
		if(app == null) {
			throw new APIException("Failed to resolve Rhapsody application");
		}
		IRPProject prj = app.activeProject();
		if (prj == null) {
			throw new APIException("Failed to resolve Rhapsody active project");
		}
		// The project is highlighted so the helper runs with the project selected.
		prj.highLightElement();
		boolean bRes = runHelper(HelperStrings.ATG_SET_SILENT_MODE);
		if (bRes == false) {
			// Add more information in case of failure
			theLogger.debug("Call of helper '{}' failed. Return code of last command in Rhapsody: {}. Last registered Rhapsody error message:{}.", HelperStrings.ATG_SET_SILENT_MODE, getReturnValueOfLastCommand(), getLastRhapsodyErrorMessage());
		}
		
		return bRes;
		
	}
		
	/* (non-Javadoc)
	 * @see com.valritro.rhapsody.pluginapi.APIBase#runHelperWithParameters(java.lang.String, java.lang.String)
	 */
	@Override
	protected boolean runHelperWithParameters(String sHelperString,
			String sParameters) throws APIException {
		try {
			return super.runHelperWithParameters(sHelperString, sParameters);
		} catch (RhapsodyRuntimeException e) {
			String sErrorMessage = e.getMessage();
			// Same "ATG " rule as runHelper: an add-in failure returns false, and any other error
			// becomes an APIException.
			if (sErrorMessage.startsWith("ATG ")) {
				return false;
			} else {
				throw new APIException("A RhapsodyRuntimeException was caught while executing helper \""+sHelperString+"\": "+ e.getMessage()+"\t" +
						"Last Rhapsody error: '"+getLastRhapsodyErrorMessage()+"'");
			}
		}
	}

	/**
	 * This command creates a test case generation report for the given configuration.
	 * 
	 * @param sComponentName Name of the Component
	 * @param sConfigurationName Name of the Configuration
	 * @param sPathReport Path of the report
	 * 
	 * @return true = running was ok; false = running was not ok;
	 * @throws APIException On failure during the calls.
	 */
	@Override
	public boolean createTestCaseGenerationReportForConfiguration(String sComponentName, String sConfigurationName, String sPathReport) throws APIException {
		// getComponentHandle and getConfigurationHandle return null when the add-in finds no such
		// component or configuration; the call then returns false.
		ComponentHandle componenthandle = getComponentHandle(sComponentName);
		ConfigurationHandle configurationhandle = getConfigurationHandle(componenthandle, sConfigurationName);
		if (configurationhandle == null) {
			return false;
		}
		// Parameters go two ways: joined with PARAMETER_DELIMITER for the helper call, and also
		// written to the Argument properties. For example, handle 42 and path "r.html" give "42 ;;
		// r.html".
		String sParameters = configurationhandle.toString() + PARAMETER_DELIMITER + sPathReport;
		// Clearing must come before setting, because the handle lookups above also used the same
		// argument properties.
		clearParametersAndReturnValue();
		setParameter1(configurationhandle.toString());
		setParameter2(sPathReport);
		getActiveRhapsodyProject().highLightElement();
		return runHelperWithParameters("ATG_TestCaseGenReportForConfiguration", sParameters);
	}
	
	/**
	 * This command generates traces for the given configuration.
	 * 
	 * @param sComponentName Name of the Component
	 * @param sConfigurationName Name of the Configuration
	 * 
	 * @return true = running was ok; false = running was not ok;
	 * @throws APIException
	 */
	@Override
	public boolean generateTracesForConfiguration(String sComponentName, String sConfigurationName) throws APIException {
		ComponentHandle componenthandle = getComponentHandle(sComponentName);
		ConfigurationHandle configurationhandle = getConfigurationHandle(componenthandle, sConfigurationName);
		if (configurationhandle == null) {
			return false;
		}
		String sParameters = configurationhandle.toString();
		clearParametersAndReturnValue();
		setParameter1(configurationhandle.toString());
		getActiveRhapsodyProject().highLightElement();				
		return runHelperWithParameters("ATG_GenerateTracesForConfiguration", sParameters);
	}

	/**
	 * Runs the helper <b>"RhpPluginInvokeItem"</b> with the given ID of the menu item.
	 * 
	 * @param id ID for the user command to execute
	 * 
	 * @return true = running was ok; false = running was not ok
	 * @throws APIException 
	 */
	@Override
	public boolean rhpPluginInvokeItem(Integer id) throws APIException {
		// Throws NullPointerException if id is null.
		String sParameters = id.toString();
		clearParametersAndReturnValue();
		setParameter1(id.toString());
		getActiveRhapsodyProject().highLightElement();				
		return runHelperWithParameters("RhpPluginInvokeItem", sParameters);
	}
	
	/**
	 * Highlights the test context class and then runs the helper <b>"Apply ATG..."</b>
	 * in Rhapsody.
	 * 
	 * @param sTestContextQName The qualified name of the test context class.
	 * 
	 * @return true = helper should have run successfully. Otherwise false.<br>
	 * @throws APIException On failure to run the helper command in Rhapsody.
	 */
	@Override
	public boolean applyATGForTestContext(String sTestContextQName) throws APIException {
		// The helper works on the current selection, so the element must be highlighted first;
		// highlightElement throws if the selection does not match.
		highlightElement(sTestContextQName, "Class");
		return runHelper("Apply ATG...");
	}
	
	/**
	 * Highlights the package and then runs the helper <b>"Calculate ATG Requirements Coverage Summary"</b>
	 * in Rhapsody.
	 * 
	 * @param sQualifiedName The qualified name of the package.
	 * 
	 * @return true = helper should have run successfully. Otherwise false.<br>
	 * @throws APIException On failure to run the helper command in Rhapsody.
	 */
	@Override
	public boolean calculateATGRequirementsCoverageSummary(String sQualifiedName) throws APIException {
		highlightElement(sQualifiedName, "Package");
		return runHelper("Calculate ATG Requirements Coverage Summary");
	}
	
	/**
	 * This command exports all traces of the given configuration to RTC.
	 * 
	 * @param sComponentName Name of the Component
	 * @param sConfigurationName Name of the Configuration
	 * @param execute	Flag passed to the helper as second argument
	 * 
	 * @return true = running was ok; false = running was not ok;
	 * @throws APIException On failure during the calls.
	 */
	@Override
	public boolean exportTracesToRTCForConfiguration(String sComponentName, String sConfigurationName, boolean execute) throws APIException {
		ComponentHandle componenthandle = getComponentHandle(sComponentName);
		ConfigurationHandle configurationhandle = getConfigurationHandle(componenthandle, sConfigurationName);
		if (configurationhandle == null) {
			return false;
		}
		// The flag is sent as "true" or "false".
		String sParameters = configurationhandle.toString() + PARAMETER_DELIMITER + Boolean.toString(execute);
		clearParametersAndReturnValue();
		setParameter1(configurationhandle.toString());
		setParameter2(Boolean.toString(execute));
		getActiveRhapsodyProject().highLightElement();				
		return runHelperWithParameters("ATG_ExportTracesToRTC_ForConfiguration", sParameters);
	}

	/**
	 * This command exports all traces of the given configuration to SD (Sequence Diagram).
	 * 
	 * @param sComponentName Name of the Component
	 * @param sConfigurationName Name of the Configuration
	 * 
	 * @return true = running was ok; false = running was not ok;
	 * @throws APIException On failure during the calls.
	 */
	@Override
	public boolean exportTracesToSDForConfiguration(String sComponentName, String sConfigurationName) throws APIException {
		ComponentHandle componenthandle = getComponentHandle(sComponentName);
		ConfigurationHandle configurationhandle = getConfigurationHandle(componenthandle, sConfigurationName);
		if (configurationhandle == null) {
			return false;
		}
		String sParameters = configurationhandle.toString();
		clearParametersAndReturnValue();
		setParameter1(configurationhandle.toString());
		getActiveRhapsodyProject().highLightElement();				
		return runHelperWithParameters("ATG_ExportTracesToSD_ForConfiguration", sParameters);
	}

	/**
	 * This command exports the traces of the given configuration in the given Xml file.
	 * 
	 * @param sComponentName Name of the Component
	 * @param sConfigurationName Name of the Configuration
	 * @param sDestinationFileName Full Path to the destination file of the export
	 * 
	 * @return true = running was ok; false = running was not ok;
	 * @throws APIException On failure during the calls.
	 */
	@Override
	public boolean exportTracesToXMLForConfiguration(String sComponentName, String sConfigurationName, String sDestinationFileName) throws APIException{
		ComponentHandle componenthandle = getComponentHandle(sComponentName);
		ConfigurationHandle configurationhandle = getConfigurationHandle(componenthandle, sConfigurationName);
		if (configurationhandle == null) {
			return false;
		}
		String sParameters = configurationhandle.toString() + PARAMETER_DELIMITER + sDestinationFileName;
		clearParametersAndReturnValue();
		setParameter1(configurationhandle.toString());
		setParameter2(sDestinationFileName);
		getActiveRhapsodyProject().highLightElement();				
		return runHelperWithParameters("ATG_ExportTracesToXML_ForConfiguration", sParameters);
	}

	/**
	 * This command exports all missing traces of the given configuration to RTC
	 * 
	 * @param sComponentName Name of the Component
	 * @param sConfigurationName Name of the Configuration
	 * @param execute	Flag passed to the helper as second argument
	 * @return true = running was ok; false = running was not ok;
	 * @throws APIException On failure during the calls.
	 */
	@Override
	public boolean exportMissingTracesToRTCForConfiguration(String sComponentName, String sConfigurationName, boolean execute) throws APIException {
		ComponentHandle componenthandle = getComponentHandle(sComponentName);
		ConfigurationHandle configurationhandle = getConfigurationHandle(componenthandle, sConfigurationName);
		if (configurationhandle == null) {
			return false;
		}
		String sParameters = configurationhandle.toString() + PARAMETER_DELIMITER + Boolean.toString(execute);
		clearParametersAndReturnValue();
		setParameter1(configurationhandle.toString());
		setParameter2(Boolean.toString(execute));
		getActiveRhapsodyProject().highLightElement();				
		return runHelperWithParameters("ATG_ExportMissingTracesToRTC_ForConfiguration", sParameters);
	}

	/**
	 * This command synchronizes the ATG model of the given component with the Rhapsody code.
	 * 
	 * @param sComponentName Name of the Component
	 * 
	 * @return true = running was ok; false = running was not ok;
	 * @throws APIException On failure during the calls.
	 */
	@Override
	public boolean syncComponentWithCode(String sComponentName) throws APIException {
		ComponentHandle componenthandle = getComponentHandle(sComponentName);
		if (componenthandle == null) {
			return false;
		}
		String sParameters = componenthandle.toString();
		clearParametersAndReturnValue();
		setParameter1(componenthandle.toString());
		getActiveRhapsodyProject().highLightElement();				
		return runHelperWithParameters("ATG_SynchComponentWithCode", sParameters);
	}

	/**
	 * Called to retrieve a reference to a Component
	 * 
	 * @param selComponent Name of the Component
	 * 
	 * @return Handle to the Component, or <code>null</code> if the helper call failed
	 * @throws APIException On failure during the calls.
	 */
	protected ComponentHandle getComponentHandle(String selComponent) throws APIException {
		// The properties are cleared first, so a ReturnValue left from an earlier call cannot be
		// read as this call's handle.
		clearParametersAndReturnValue();
		setParameter1(selComponent);
		String sParameters = selComponent;
		getActiveRhapsodyProject().highLightElement();				
		boolean bRes = runHelperWithParameters("ATG_GetComponentByName", sParameters);
		if(bRes == false) {
			// Add more information in case of failure
			theLogger.debug("Call of helper '{}' failed. Return code of last command in Rhapsody: {}. Last registered Rhapsody error message: {}.", "ATG_GetComponentByName",getReturnValueOfLastCommand(), getLastRhapsodyErrorMessage());
			return null;
		}
		// The handle is read from the ReturnValue property after the helper writes it. A
		// non-numeric value gives handle 0.
		Long nRet = getReturnValueOfLastCommand();
		return new ComponentHandle(nRet);
	}

	/**
	 * Called to retrieve the unique Handle of a Configuration to be used in caller context
	 * 
	 * @param component Handle to the Component
	 * @param selConfiguration Name of the Configuration
	 * 
	 * @return Handle to the Configuration, or <code>null</code> if the component is <code>null</code> or the helper call failed
	 * @throws APIException On failure during the calls.
	 */
	protected ConfigurationHandle getConfigurationHandle(ComponentHandle component, String selConfiguration) throws APIException {
		if (component == null) {
			return null;
		}
		// For example, component handle 7 and configuration "Debug" give "7 ;; Debug".
		String sParameters = component.toString() + PARAMETER_DELIMITER + selConfiguration;
		clearParametersAndReturnValue();
		setParameter1(component.toString());
		setParameter2(selConfiguration);
		getActiveRhapsodyProject().highLightElement();
		boolean bRes = runHelperWithParameters("ATG_GetConfigurationByName", sParameters);
		if(bRes == false) {
			// Add more information in case of failure
			theLogger.debug("Call of helper '{}' failed. Return code of last command in Rhapsody: {}. Last registered Rhapsody error message: {}.", "ATG_GetConfigurationByName",getReturnValueOfLastCommand(), getLastRhapsodyErrorMessage());
			return null;
		}
		Long nRet = getReturnValueOfLastCommand();
		return new ConfigurationHandle(nRet);
	}

	/**
	 * Create the argument and return value properties on the active project, if they are missing.
	 * @return	always true
	 * @throws APIException	On failure to resolve the Rhapsody application or the active project.
	 */
	@Override
	public boolean createParametersAndReturnValue() throws APIException {
		IRPApplication app = RhapsodyAppServer.getActiveRhapsodyApplication();
		if (app == null) {
			throw new APIException("Failed to resolve active RhapsodyApplication.");
		}
		IRPProject prj = app.activeProject();
		if (prj == null) {
			throw new APIException("Failed to resolve active project.");
		}
		// A RhapsodyRuntimeException from reading a property is taken to mean it does not exist,
		// so the property is then created as an empty String property. Properties that already
		// exist keep their values.
		try {
			prj.getPropertyValue("ATG.API.Argument1");
		} catch (RhapsodyRuntimeException e) {
			prj.addProperty("ATG.API.Argument1", "String", "");
		}
		try {
			prj.getPropertyValue("ATG.API.Argument2");
		} catch (RhapsodyRuntimeException e) {
			prj.addProperty("ATG.API.Argument2", "String", "");
		}
		try {
			prj.getPropertyValue("ATG.API.Argument3");
		} catch (RhapsodyRuntimeException e) {
			prj.addProperty("ATG.API.Argument3", "String", "");
		}
		try {
			prj.getPropertyValue("ATG.API.ReturnValue");
		} catch (RhapsodyRuntimeException e) {
			prj.addProperty("ATG.API.ReturnValue", "String", "");
		}
			
		return true;
	}

	/**
	 * Get the return value set by the last command call in Rhapsody.  
	 * @return	<code>Long</code> object representing the return value, 0 if it is not a number.
	 * @throws APIException	On failure resolving the active project.
	 */
	private Long getReturnValueOfLastCommand() throws APIException {
		// Reads the project's ATG.API.ReturnValue property.
		String sValue = getActiveRhapsodyProject().getPropertyValue("ATG.API.ReturnValue");
		Long lValue = null;
		try {
			// Empty, null or non-numeric text gives 0, so 0 cannot be told apart from a real
			// handle of 0.
			lValue = new Long(sValue);
		} catch (NumberFormatException e) {
			lValue = new Long(0L);
		}
		return lValue;
	}

	/**
	 * This is a method to set the value of the input argument Parameter1 needed for each call.
	 * @param sValue The value for argument <code>Parameter1</code>
	 * @throws APIException On failure to resolve the Rhapsody application or the active project.
	 */
	private void setParameter1(String sValue) throws APIException {
		IRPApplication app = RhapsodyAppServer.getActiveRhapsodyApplication();
		if (app == null) {
			throw new APIException("Failed to resolve active RhapsodyApplication.");
		}
		IRPProject prj = app.activeProject();
		if (prj == null) {
			throw new APIException("Failed to resolve active project.");
		}
		// Each setter resolves the application and project again and does not use a cached
		// reference.
		prj.setPropertyValue("ATG.API.Argument1", sValue);
	}

	/**
	 * This is a method to set the value of the input argument Parameter2 needed for each call.
	 * @param sValue The value for argument <code>Parameter2</code>
	 * @throws APIException On failure to resolve the Rhapsody application or the active project.
	 */
	private void setParameter2(String sValue) throws APIException {
		IRPApplication app = RhapsodyAppServer.getActiveRhapsodyApplication();
		if (app == null) {
			throw new APIException("Failed to resolve active RhapsodyApplication.");
		}
		IRPProject prj = app.activeProject();
		if (prj == null) {
			throw new APIException("Failed to resolve active project.");
		}
		prj.setPropertyValue("ATG.API.Argument2", sValue);
	}

	/**
	 * This is a method to set the value of the input argument Parameter3 needed for each call.
	 * @param sValue The value for argument <code>Parameter3</code>
	 * @throws APIException On failure to resolve the Rhapsody application or the active project.
	 */
	private void setParameter3(String sValue) throws APIException {
		IRPApplication app = RhapsodyAppServer.getActiveRhapsodyApplication();
		if (app == null) {
			throw new APIException("Failed to resolve active RhapsodyApplication.");
		}
		IRPProject prj = app.activeProject();
		if (prj == null) {
			throw new APIException("Failed to resolve active project.");
		}
		prj.setPropertyValue("ATG.API.Argument3", sValue);
	}

	/**
	 * This method deletes all parameters and the return value.
	 * needs to be cleared prior every call to avoid old values interfered into new calls
	 * 
	 * @throws APIException On failure during the calls.
	 */
	private void clearParametersAndReturnValue() throws APIException {
		// Argument3 is cleared too, although no call in this class sets it, so an old value cannot
		// reach a helper.
		setParameter1("");
		setParameter2("");
		setParameter3("");
		IRPApplication app = RhapsodyAppServer.getActiveRhapsodyApplication();
		if (app == null) {
			throw new APIException("Failed to resolve active RhapsodyApplication.");
		}
		IRPProject prj = app.activeProject();
		if (prj == null) {
			throw new APIException("Failed to resolve active project.");
		}
		prj.setPropertyValue("ATG.API.ReturnValue", "");
	}


	/**
	 * This internal class represents a handle a Configuration is identified in caller software
	 * Handle is a unique identifier used for caller software to identify the Configuration for a subsequent call 
	 */
	class ConfigurationHandle {
		
		/**
		 * handle to the configuration
		 */
		private Long itsHandle;

		/**
		 * 
		 * @param lHandleValue	Value of the handle, that is encapsulated by this class.
		 */
		ConfigurationHandle(Long lHandleValue) {
			this.itsHandle = lHandleValue;
		}

		/**
		 * 
		 * @return	The handle encapsulated
		 */
		public final Long getHandle() {
			return itsHandle;
		}
		
		/**
		 * Returns the Handle value as string
		 */
		@Override
		public String toString() {
			// Throws NullPointerException if the handle is null.
			return itsHandle.toString();
		}
	}

	/**
	 * This internal class represents a handle a Component is identified in caller software
	 * Handle is a unique identifier used for caller software to identify the Component for a subsequent call 
	 */
	class ComponentHandle {
		
		/**
		 * handle to the component
		 */
		private Long itsHandle;

		/**
		 * 
		 * @param lHandleValue	Value of the handle, that is encapsulated by this class.
		 */
		ComponentHandle(Long lHandleValue){
			this.itsHandle = lHandleValue;
		}

		/**
		 * 
		 * @return	The handle encapsulated
		 */
		public final Long getHandle() {
			return itsHandle;
		}
		
		/**
		 * Returns the Handle value as string
		 */
		@Override
		public String toString() {
			// Throws NullPointerException if the handle is null.
			return itsHandle.toString();
		}
	}


}
