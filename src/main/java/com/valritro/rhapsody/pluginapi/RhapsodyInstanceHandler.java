package com.valritro.rhapsody.pluginapi;

import com.valritro.rhapsody.pluginapi.enhanced.EnhancedTCAPI;
import com.valritro.rhapsody.pluginapi.enhanced.IEnhancedTCAPI;
import com.valritro.tcdev.foundations.Settings;
import com.valritro.tcdev.foundations.configuration.Configuration;
import com.valritro.tcdev.foundations.configuration.TSettingValue;
import com.valritro.tcdev.foundations.processhandling.EProcessHandlingException;
import com.valritro.tcdev.foundations.processhandling.ExtendedProcessHandler;
import com.valritro.tcdev.foundations.processhandling.IProcessHandlerSetup;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPProject;
import com.telelogic.rhapsody.core.RhapsodyAppServer;
import com.telelogic.rhapsody.core.RhapsodyRuntimeException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hey! This class provides methods for managing an instance of Rhapsody. The
 * interaction with a running instance of Rhapsody is based in this class, there
 * are no methods where the handle of the Rhapsody instance can by acquired by
 * the derivate class, thus making it unable to interfere directly.
 */

public class RhapsodyInstanceHandler {
	private static Logger theLogger = LoggerFactory.getLogger(RhapsodyInstanceHandler.class);
	private final static String MSG_FAILEDTOACCESSRHAPSODY = "Failed to access Rhapsody.";
	public static final String RHAPARG_QABATCH = "-qabatch";
	public static final String RHAPARG_HIDDENUI = "-hiddenui";

	/**
	 * Opens a project in Rhapsody. It is intended to be used in another thread
	 * than the main thread.
	 */
	private class ProjectOpenerThread
	implements Runnable {

		public ProjectOpenerThread(IRPApplication app, String sProjectName) {
			this.itsProjectName = sProjectName;
			this.itsRhapApp = app;
		}

		@Override
		public void run() {
			// Runs in its own thread so that openProject can give up after a timeout while the API
			// call is still blocked.
			try {
				itsRhapApp.openProject(itsProjectName);
				if ( itsRhapApp.activeProject() != null ) {
					itsSuccessStatus = true;
				} else {
					itsSuccessStatus = false;
					itsErrorMessage = errMsgFailedToLoad(itsProjectName);
				}
			} catch (RhapsodyRuntimeException e) {
				itsSuccessStatus = false;
				itsErrorMessage = errMsgFailedToLoad(itsProjectName);
				// Assumes the exception carries a non-null message. The message is appended on a
				// new line only when it is non-empty.
				if ( e.getMessage().length() > 0 ) {
					itsErrorMessage += "\n" + e.getMessage();
				}
			}
		}
		
		private String errMsgFailedToLoad(String sProjectName) {
			return "Failed to load Rhapsody project '" + sProjectName + "'";
		}
		
		public Boolean getWasSuccessfull() { return itsSuccessStatus; }
		public String getErrorMessage() { return itsErrorMessage; }
		
		private IRPApplication itsRhapApp = null;
		/**
		 * Stays null until run() finishes, so callers must only read it after the thread has
		 * ended.
		 */
		private Boolean itsSuccessStatus = null;
		private String itsErrorMessage = "";
		private String itsProjectName = null;
	}

	/**
	 * Constructor of the class
	 */
	public static RhapsodyInstanceHandler instance() {
		return new RhapsodyInstanceHandler();
	}

	/**
	 * Constructor of the class with initial settings for Timeout parameters
	 * 
	 * @param configuration
	 *            Reference to configuration
	 */
	public static RhapsodyInstanceHandler instance(Configuration configuration) {
		return new RhapsodyInstanceHandler(configuration);
	}

	/**
	 * Constructor of the class with initial settings for Timeout parameters and
	 * support for dynamic handling of open instances of Rhapsody
	 * 
	 * @param configuration
	 *            {@see Configuration} instance with base settings for this object
	 * @param bDynamicMode if {@code true} this {@code RhapsodyInstanceHandler} will always use the activeRhapsodyApplication
	 *  instead of retaining a handle for a specific instance.
	 * @return Dynamic instance of this class
	 */
	public static RhapsodyInstanceHandler instance(Configuration configuration, boolean bDynamicMode) {
		RhapsodyInstanceHandler rh = new RhapsodyInstanceHandler(configuration);
		rh.setDynamicMode(bDynamicMode);
		return rh;
	}

	/**
	 * Constructor of the class with support for dynamic handling of open instances of Rhapsody
	 * 
	 * @param bDynamicMode {@code true} if dynamic mode is required
	 * @return Dynamic instance of this class
	 */
	public static RhapsodyInstanceHandler instance(boolean bDynamicMode) {
		RhapsodyInstanceHandler rh = new RhapsodyInstanceHandler();
		rh.setDynamicMode(bDynamicMode);
		return rh;
	}

	/**
	 * {@code static} variable with the path to Rhapsody which is used by all
	 * instances of this class to avoid discrepancies.
	 */
	public static void setRhapsodyPath(Path rhapsodyPath) {
		RhapsodyInstanceHandler.theRhapsodyPath = rhapsodyPath;
	}

	/**
	 * Closes the loaded project in Rhapsody, Rhapsody itself and - in case it does
	 * not succeed within the configured timeframe (two minutes by default) - it will result in
	 * terminating the process which "instantiated" the loaded project.
	 * 
	 * @param bForce
	 *            if set to {@code true} then closing of Rhapsody will be done via
	 *            process termination as described above
	 * 
	 * @see #closeRhapsodyInstance(boolean, Integer)
	 */
	public Integer closeRhapsodyInstance(boolean bForce) {
		// Always saves before closing.
		return closeRhapsodyInstance(true, bForce);
	}

	/**
	 * Same as {@link #closeRhapsodyInstance(boolean)}, with enabled option to discard an open model (or not).
	 * @param bSave	if {@code true} the model loaded in Rhapsody will be saved prior to closing
	 * @param bForce {@code true} if a forced process termination should accompany the closing via API.
	 * @return Exit code of the closed process or {@code null}
	 */
	public Integer closeRhapsodyInstance(boolean bSave, boolean bForce) {
		Integer n = this.itsConfiguration.getIntegerSetting(RhapsodyHandlerSettings.TIMEOUT_RHAPSODYTERMINATION, RhapsodyHandlerSettings.DEFAULT_RHAPSODY_TERMINATION_TIMEOUT);
		// Without force, the configured timeout is discarded, so only the API close is attempted.
		if ( !bForce ) n = null;
		return closeRhapsodyInstance( bSave, n ) ;
	}

	
	/**
	 * Shared across all handlers, so that starting and closing Rhapsody processes are serialised
	 * JVM-wide.
	 */
	static Lock theRhapCSLock = new ReentrantLock();

	private boolean lockCriticalSection() {
		try {
			// Waits at most 30 seconds for the shared lock and returns true only when it was
			// acquired. On timeout or interrupt it returns false, and the caller must then not
			// unlock.
			return theRhapCSLock.tryLock(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			theLogger.error(Settings.Logging.MARKER_FILEANDCONSOLE, "Waiting for lock was interrupted.",e );
		}
		return false;
	}
/**
	 * Closes the loaded project in Rhapsody and Rhapsody itself. The given
	 * parameter is the maximum time to wait for Rhapsody to settle after API
	 * request before a forced process termination will be performed.
	 * 
	 * @param bSave
	 *            if set to {@code true} all unsaved changes to the loaded
	 *            Rhapsody project will be saved prior to the forced closing.
	 *            Otherwise the forced process termination will entail that all
	 *            changes done since the last save will be unrecoverably lost.
	 * @param nKillWaitTime
	 *            if Rhapsody is not accessible after the given period, a forced
	 *            shutdown of Rhapsody will be made. Set {@link null} to avoid
	 *            invoking the process termination or {@link 0} to terminate it
	 *            immediately.
	 * @return Exit code of the closed process or {@code null}
	 */
	public Integer closeRhapsodyInstance(boolean bSave, Integer nKillWaitTime) {
		boolean bLockAcquired = false;
		try {
			// Closing continues even when the lock could not be taken, so a stuck start or close
			// cannot block shutdown forever. Only the finally block's guarded unlock keeps the
			// lock count balanced in that case.
			bLockAcquired = lockCriticalSection();
			if ( !bLockAcquired ) {
				theLogger.warn("Failed to acquire lock for entering critical section to close Rhapsody (Timeout).");
			}			
			theLogger.debug("Entering CriticalSection _RhpProcess_ (Closing Rhapsody Prozess)");
			
			theLogger.trace("Closing Rhapsody Instance.");
			Integer codeExit = null;
			try {
				IRPApplication app = itsIRPApp();
				if ( app == null ) {
					 theLogger.trace("Failed to shutdown Rhapsody instance via API since no application handle could be acquired.");
					 // The process termination below still runs when a wait time was given.
				} else {
				IRPProject prj = app.activeProject();
				// With no project loaded, only the application is quit. Nothing is saved or
				// closed.
				if ( prj != null ) {
					// Animated sequence diagrams are closed before save and close, with argument 1
					// as in saveRhapsodyModel.
					app.closeAllAnimatedSequenceDiagrams(1);
					if ( bSave ) prj.save();
					prj.close();
				}
				app.quit();
				// The retained handle is dropped after quit so that later calls acquire a fresh
				// one instead of reusing a handle to a closed application.
				itsRhapsodyApplication = null;
				}
			} catch (RhapsodyRuntimeException e) {
				// API failures are only traced, so the optional process termination below still
				// runs when Rhapsody no longer answers the API.
				theLogger.trace(Settings.Logging.MARKER_FILE, "Failed to shutdown Rhapsody instance via API, failed to access Rhapsody.", e);
			}
			// A null wait time means no termination. With the default setting of 120, the wait is
			// 120 * 1000 = 120000 ms, polled every 100 ms.
			if ( nKillWaitTime != null && itsRhapsodyProcessHandler != null ) {
				codeExit = this.itsRhapsodyProcessHandler.terminateProcessAfterX( nKillWaitTime * 1000L, 100L );
			}			
			return codeExit;
		} finally {
			if ( bLockAcquired ) {
				theRhapCSLock.unlock();
			}
			theLogger.debug("Leaving CriticalSection _RhpProcess_ (Closing Rhapsody Prozess)");
		}
	}

	/**
	 * Connects the internal instance of an application to a running process. There
	 * must not be an instance of a Rhapsody process associated to the internal
	 * application instance, otherwise this would lose its reference to this process
	 * and prevent future closing.
	 * 
	 * @throws ERhapsodyHandlerException
	 *             erorr handling Rhapsody
	 */
	public void connectToRunningInstance()
		throws ERhapsodyHandlerException {
		try {
			// Only warns. The previous process handler is kept, but the application handle is
			// replaced.
			if ( isRhapsodyProcessActive() ) {
				theLogger.warn(Settings.Logging.MARKER_FILEANDCONSOLE, "Connecting to a running instance. This will loose the access to the process of the previously started Rhapsody.");
			}
			// Clearing the retained handle forces itsIRPApp() to acquire the currently active
			// application.
			this.itsRhapsodyApplication = null;
			if ( itsIRPApp() == null ) {
				throw new ERhapsodyHandlerException("Failed to connect to Rhapsody instance.");
			}
		} catch (RhapsodyRuntimeException e) {
			throw new ERhapsodyHandlerException("Failed to connect to Rhapsody instance.", e);
		}
	}

	/**
	 * Ends the latest UndoTransaction in Rhapsody and optionally performs an undo
	 * 
	 * @param bRollback
	 *            in case this flag is set to {@code true}, the undo will also be
	 *            performed
	 * @return {@code true} if a Rhapsody transaction could be successfully ended.
	 */
	public boolean endRhapsodyTransaction(boolean bRollback)
		throws ERhapsodyHandlerException {
		boolean bValidTransaction;
		bValidTransaction = endRhapsodyTransaction();
		// Undo is only attempted after a transaction has actually been ended.
		if ( bRollback && bValidTransaction )
			rollbackRhapsodyTransaction();
		return bValidTransaction;
	}

	/**
	 * Performs an Rhapsody undo to reverse all model actions since the last
	 * transaction start
	 * 
	 * @throws ERhapsodyHandlerException
	 *             error handling Rhapsody
	 * 
	 */
	public void rollbackRhapsodyTransaction()
		throws ERhapsodyHandlerException {
		try {
			// Uses the shared EnhancedTCAPI application, not this handler's retained or dynamic
			// handle.
			EnhancedTCAPI.getInstance().getRhapsodyApplication().undo();
		} catch (APIException e) {
			throw new ERhapsodyHandlerException(RhapsodyInstanceHandler.MSG_FAILEDTOACCESSRHAPSODY, e);
		}
	}

	/**
	 * Ends the latest UndoTransaction in Rhapsody
	 * 
	 * @return {@code true} if a Rhapsody transaction could be successfully ended.
	 */
	public boolean endRhapsodyTransaction()
		throws ERhapsodyHandlerException {
		IEnhancedTCAPI tcapi = EnhancedTCAPI.getInstance();
		try {
			// A RhapsodyRuntimeException from ending the transaction counts as "no valid
			// transaction" and yields false instead of an error.
			tcapi.getRhapsodyApplication().endUndoTransaction();
			return true;
		} catch (APIException e) {
			throw new ERhapsodyHandlerException(RhapsodyInstanceHandler.MSG_FAILEDTOACCESSRHAPSODY, e);
		}  catch (RhapsodyRuntimeException e) {
			return false;
		}
	}

	/**
	 * returns the full path of the open Rhapsody project
	 * 
	 * @return full path of the open Rhapsody project
	 */
	public String getActiveProjectFullName()
		throws ERhapsodyHandlerException {
		IRPApplication app = itsIRPApp();
		if ( app == null ) {
			throw new ERhapsodyHandlerException(RhapsodyInstanceHandler.MSG_FAILEDTOACCESSRHAPSODY);
		}
			
		IRPProject prj = app.activeProject();
		if ( prj == null )
			return null;
		
		// Joins directory and file name with "/" regardless of the operating system.
		return prj.getCurrentDirectory() + "/" + prj.getFilename();
	}

	/**
	 * returns the name of the open Rhapsody project
	 * 
	 * @return name of the open Rhapsody project
	 */
	public String getActiveProjectSimpleName()
		throws ERhapsodyHandlerException {
		IRPApplication app = itsIRPApp();
		if ( app == null ) {
			throw new ERhapsodyHandlerException(RhapsodyInstanceHandler.MSG_FAILEDTOACCESSRHAPSODY);
		}
			
		IRPProject prj = app.activeProject();
		if ( prj == null )
			return null;
		
		return prj.getFilename();
	}

	/**
	 * @return the itsProcessHandlerSetup
	 */
	public IProcessHandlerSetup getItsProcessHandlerSetup() {
		return itsRhapsodyProcessHandler;
	}

	/**
	 * @return Name of the Rhapsody model that has currently been loaded into
	 *         Rhapsody or {@code null}, if no Rhapsody model has been loaded
	 * @throws ERhapsodyHandlerException raised due to problems getting Rhapsody project
	 */
	public String getLoadedProjectName()
		throws ERhapsodyHandlerException {
		IRPApplication app = itsIRPApp();
		if ( app == null ) {
			throw new ERhapsodyHandlerException(RhapsodyInstanceHandler.MSG_FAILEDTOACCESSRHAPSODY);
		}
			
		IRPProject prj = app.activeProject();
		if ( prj == null )
			return null;
		return prj.getName();
	}

	/**
	 * @return build number of Rhapsody
	 */
	public String getRhapsodyBuildNo() {
		return StaticRhapsodyInstanceHandler.getRhapsodyBuildNo();
	}

	/**
	 * Tells if a model has been loaded into Rhapsody or not.
	 * 
	 * @return {@code true} if there currently is an open project in Rhapsody
	 */
	public boolean isProjectLoaded()  {
		return StaticRhapsodyInstanceHandler.isProjectLoaded();
	}

	/**
	 * Tells if an instance of Rhapsody is reachable.
	 * 
	 * @return {@code true} if the Rhapsody instance is reachable via API !! actively
	 *         set the modal dialog requesting the user to save the Rhapsody model
	 *         in Rhapsody prior to a {@link getActiveRhapsodyApplication()} call.
	 */
	public boolean isRhapsodyInstanceRunning() {
		return StaticRhapsodyInstanceHandler.isRhapsodyInstanceRunning();
	}

	/**
	 * Tells if a Rhapsody process is active
	 * 
	 * @return {@code true} if an active process of Rhapsody has been started by and
	 *         is monitored by this class
	 */
	public boolean isRhapsodyProcessActive() {
		// Reports false when no handler exists or when the handler cannot tell whether the process
		// has finished (null).
		if ( this.itsRhapsodyProcessHandler == null )
			return false;
		Boolean bRhapsodyProcessHasFinished = this.itsRhapsodyProcessHandler.hasProcessFinished();
		if ( bRhapsodyProcessHasFinished == null ) 
			return false;
		return !bRhapsodyProcessHasFinished;
	}

	/**
	 * Opens the model located at {@code sProjectPath}. Replaces the existent model
	 * if a parameter is set accordingly. The existent model is saved before being
	 * replaced.
	 * 
	 * @param sProjectPath
	 *            full path to the model to be opened
	 * @param bCloseExistentProjects
	 *            existent model is saved and closed if this parameter is
	 *            {@code true}
	 * @throws ERhapsodyHandlerException
	 *             error handling Rhapsody
	 */
	public void openProject(String sProjectPath, boolean bCloseExistentProjects)
		throws ERhapsodyHandlerException {
		int nCommandTimeout = itsConfiguration.getIntegerSetting(RhapsodyHandlerSettings.TIMEOUT_RHAPSODYOPENMODEL,RhapsodyHandlerSettings.DEFAULT_TIMEOUT_RHAPSODYOPENMODEL);
		openProject(sProjectPath, bCloseExistentProjects, nCommandTimeout);
	}

	/**
	 * Same as {@link #openProject(String, boolean)} with the given timeout in seconds.
	 */
	public void openProject(String sProjectPath, boolean bCloseExistentProjects, long nTimeout)
		throws ERhapsodyHandlerException {
		IRPApplication app = itsIRPApp();
		
		if ( app == null ) {
			throw new ERhapsodyHandlerException("Could not load Rhapsody project since no Rhapsody instance is available.");
		}
		IRPProject prj = app.activeProject();

		// The existing project is saved, which may bring up dialogs, before it is closed. Without
		// the flag, a loaded project is an error rather than being replaced.
		if ( bCloseExistentProjects ) {
			if ( prj != null ) {
				saveRhapsodyProject();
				prj.close();
			}
		} else {
			// raise error if there is already a project loaded
			if ( prj != null )
				throw new  ERhapsodyHandlerException("There is already a project loaded in Rhapsody.");
		}
		// the API expects full path to Rhapsody model
		ProjectOpenerThread projectOpener = new ProjectOpenerThread(app, sProjectPath);
		Thread th = new Thread(projectOpener);
		th.start();

		try {
			// Waits nTimeout seconds; for example 60 gives 60000 ms. If the wait is interrupted,
			// the alive check below still decides the outcome.
			th.join( nTimeout * 1000L );
		} catch (InterruptedException e) {
			theLogger.error("Waiting for opening rhapsody model was interrupted.", e);
		}
		// A thread that is still running is abandoned, not stopped, and may still open the project
		// later.
		if ( th.isAlive() ) {
			throw new ERhapsodyHandlerException(projectOpener.errMsgFailedToLoad(sProjectPath) + " (attempt cancelled after " + nTimeout + " seconds).");
		} else {
			// The thread has ended here, so the success flag has been set by run().
			if ( projectOpener.getWasSuccessfull().equals(Boolean.TRUE))
				return;
			throw new ERhapsodyHandlerException(projectOpener.getErrorMessage());
		}
	}

	/**
	 * Saves the Rhapsody model which is currently loaded
	 * 
	 * @throws ERhapsodyHandlerException
	 *             if an error occurs when accessing Rhapsody
	 */
	public void saveRhapsodyModel()
		throws ERhapsodyHandlerException {
		try {
			IRPApplication app = itsIRPApp();
			if ( app != null ) {
				IRPProject prj = app.activeProject();
				if ( prj != null ) {
					// this closes animated sequence diagrams prior to save
					app.closeAllAnimatedSequenceDiagrams( 1 );
					prj.save();
				}
			} else {
				
				theLogger.error("Failed to save Rhapsody model via API since no application handle could be acquired.");
			}
		} catch (RhapsodyRuntimeException e) {
			throw new ERhapsodyHandlerException("Failed to save Rhapsody model.", e);
		}
	}

	/**
	 * This will save the model, thus bring up a save dialog and possibly also a
	 * confirmation dialog in case of version conflicts especially in case of
	 * potential conflicts below the repository in diagrams, dialogs, requirements,
	 * Frameworks, ...
	 * 
	 * @return {@code true} if the project was saved
	 */
	public boolean saveRhapsodyProject()
		throws ERhapsodyHandlerException {
		return saveRhapsodyProject(false);
	}

	/**
	 * Closes all Animated Sequence Diagram Edit Controls and saves the Rhapsody model.
	 * This will save the model, thus bring up a save dialog and possibly also
	 * a confirmation dialog in case of version conflicts especially in
	 * case of potential conflicts below the repository in diagrams,
	 * dialogs, requirements, Frameworks,...
	 * @param bSaveAnimatedSDs if set to {@code true} the Animated Sequence Diagrams are saved
	 * when they are closed; they are always closed before saving.
	 * @return {@code true}	if the project was saved
	 * @throws ERhapsodyHandlerException exceptions related to Rhapsody occured 
	 */
	public boolean saveRhapsodyProject(boolean bSaveAnimatedSDs) throws ERhapsodyHandlerException
	{
		IRPApplication app = itsIRPApp();
		if ( app == null ) {
			throw new ERhapsodyHandlerException("Could not save Rhapsody project, failed to resolve Rhapsody application.");
		}
		int nSaveAnimatedSDs = 0;
		if ( bSaveAnimatedSDs) nSaveAnimatedSDs = 1;
		// Animated sequence diagrams are always closed, even when no project is active. The
		// argument is 1 to save them and 0 to discard them.
		app.closeAllAnimatedSequenceDiagrams( nSaveAnimatedSDs  );

		IRPProject prj = app.activeProject();
		if (prj == null)
			return false;
		prj.save();
		return true;
	}

	/**
	 * @param b set to {@code true} if Rhapsody should be started in a separate JVM
	 */
	public void setDoStartInSeparateJVM(boolean b) {
		this.doStartInSeparateJVM = b;
	}

	/**
	 * Allows to set the mode of the new Rhapsody process. If the parameter is
	 * {@code true}
	 * then Rhapsody will be started in a separate JVM.
	 * 
	 * @param b set to {@code true} if Rhapsody should be started in a separate JVM 
	 * and {@code false} else. 
	 * 
	 * @param pathLibraryPath if {@code b} is set to {@code true} then this path has to be
	 *  specified. This path is added to the library path of the JVM.
	 */
	public void setDoStartInSeparateJVM(boolean b, Path pathLibraryPath) {
		this.doStartInSeparateJVM  = b;
		this.itsLibraryPath = pathLibraryPath;
	}

	/**
	 * Configures the handler to use the given option (-lang=ENGLISH, etc) to start
	 * Rhapsody.
	 * 
	 * @param lang (-lang=ENGLISH, etc.)
	 */
	public void setItsLanguage(TLanguage lang) {
		this.itsLanguage = lang;
	}

	/**
	 * Configures the handler to use the hiddenui argument.
	 * 
	 * @param bUseHiddenUI {@code true} if hiddenui parameter is to be used
	 */
	public void setUseParameterHiddenUI(boolean bUseHiddenUI) {
		this.doUseParameterHiddenUI = bUseHiddenUI;
	}

	/**
	 * Configures the handler to use the qabatch argument.
	 * 
	 * @param bUseQABatch
	 *            {@code true} if qabatch parameter is to be used
	 */
	public void setUseParameterQABatch(boolean bUseQABatch) {
		this.doUseParameterQABatch = bUseQABatch;
	}

	/**
	 * @param dir the process working directory to set
	 */
	public void setProcessWorkingDirectory(Path dir) {
		this.itsProcessWorkingDir = dir;
	}

	/**
	 * Starts a new Rhapsody instance and waits until it is accessible.
	 * 
	 * @param sArguments command line arguments for Rhapsody
	 * @param nWaitTimeout seconds to wait for Rhapsody to become accessible
	 */
	public void startNewRhapsodyInstance(String sArguments, int nWaitTimeout)
		throws ERhapsodyHandlerException {
		startNewRhapsodyInstance(sArguments, true, nWaitTimeout);
	}


	/**
	 * Starts a new Rhapsody instance.
	 * 
	 * @param sArguments command line arguments for Rhapsody
	 * @param bWaitTilRhapsodyStarted {@code true} to wait up to 120 seconds until Rhapsody is accessible
	 */
	public void startNewRhapsodyInstance(String sArguments, boolean bWaitTilRhapsodyStarted)
		throws ERhapsodyHandlerException {
		startNewRhapsodyInstance(sArguments, bWaitTilRhapsodyStarted, RhapsodyHandlerSettings.DEFAULT_RHAPSODY_STARTUP_TIMEOUT);
	}

	/**
	 * starts a new UndoTransaction in Rhapsody
	 */
	public void startRhapsodyTransaction()
		throws ERhapsodyHandlerException {
		try {
			// Uses the TCAPI instance captured at construction, not itsIRPApp().
			tcapi.getRhapsodyApplication().startUndoTransaction();
		} catch (APIException e) {
			throw new ERhapsodyHandlerException(RhapsodyInstanceHandler.MSG_FAILEDTOACCESSRHAPSODY, e);
		} catch (RhapsodyRuntimeException e) {
			throw new ERhapsodyHandlerException("Failed to start new UndoTransaction in Rhapsody.", e);
		}
	}

	/**
	 * Waits up to 120 seconds for Rhapsody to be accessible via API.
	 * 
	 * @throws ERhapsodyHandlerException
	 *             if Rhapsody can't be reached via API after the
	 *             timeout has expired.
	 */
	public synchronized void waitForRhapsodyToSettle()
		throws ERhapsodyHandlerException {
		waitForRhapsodyToSettle(RhapsodyHandlerSettings.DEFAULT_RHAPSODY_STARTUP_TIMEOUT);
	}

	/**
	 * Waits for Rhapsody to be accessible via API.
	 * 
	 * @param nWaitTime seconds to wait
	 * @throws ERhapsodyHandlerException
	 *             if Rhapsody can't be reached via API after the given
	 *             timeout has expired.
	 */
	public synchronized void waitForRhapsodyToSettle(long nWaitTime)
		throws ERhapsodyHandlerException {
		// Polls every 5 seconds, so the attempt count is nWaitTime / 5 rounded down. For example,
		// 120 s gives 24 polls, and anything under 5 s gives none and throws at once.
		long nWaitInterval = 5 * 1000L;
		// wait time in milliseconds
		nWaitTime = nWaitTime * 1000L;
		for (int n = 0; n < (nWaitTime / nWaitInterval); n++) {
			// return if there is a Rhapsody instance to connect to.
			try {
				IRPApplication app = RhapsodyAppServer.getActiveRhapsodyApplication();
				
				if ( app != null ) {
					return;
				}
			} catch (RhapsodyRuntimeException e) {
				// ignore the exception that there is no active rhapsody application. 
			}
			try {
				// wait() on this releases the monitor taken by the synchronized method while
				// pausing.
				this.wait(nWaitInterval);
			} catch (InterruptedException e) {
				theLogger.error("Waiting for Rhapsody was interrupted");
				// After an interrupt, the method returns normally without confirming that Rhapsody
				// is reachable.
				return;
			}
		}
		throw new ERhapsodyHandlerException("Waited in vain " + (nWaitTime / 1000)
			+ " seconds for Rhapsody to start and be accessible.");
	}

	protected RhapsodyInstanceHandler(Configuration configuration) {
		tcapi = EnhancedTCAPI.getInstance();
		itsConfiguration = configuration;
		// Each handler owns its own process handler, named "rhapsody", built on the given
		// configuration.
		this.itsRhapsodyProcessHandler = new ExtendedProcessHandler(this.itsConfiguration,"rhapsody");
	}

	protected RhapsodyInstanceHandler() {
		tcapi = EnhancedTCAPI.getInstance();
		// Without a configuration, a default Configuration is used, so setting lookups fall back
		// to their defaults.
		itsConfiguration = new Configuration();
		this.itsRhapsodyProcessHandler = new ExtendedProcessHandler(this.itsConfiguration,"rhapsody");
	}
	
	/**
	 * Returns handle to active application instance. In dynamic mode the currently active
	 * application is always returned, otherwise a retained handle is reused or acquired if none is present.
	 * 
	 * @return instance of an IRPApplication to access the currently open Rhapsody instance or {@code null}.
	 */
	private IRPApplication itsIRPApp() {
		// In dynamic mode, each call asks for the currently active application and nothing is
		// retained. Failure yields null.
		if ( this.isInDynamicMode ) {
			try {
				return RhapsodyAppServer.getActiveRhapsodyApplication();
			} catch (RhapsodyRuntimeException e) {
				return null;
			}
		}
		// Otherwise a handle is acquired once and then reused until it is cleared. A failed
		// attempt leaves it null so that a later call can retry.
		if ( this.itsRhapsodyApplication == null ) {
			try {
				// attempt to acquire application handle if none is present.
				this.itsRhapsodyApplication = RhapsodyAppServer.getActiveRhapsodyApplication();
			} catch (RhapsodyRuntimeException e) {
			}
		}
		return this.itsRhapsodyApplication;
	}

	/**
	 * TRUE when
	 * <ol>
	 * 	<li>no itsRhapsodyApplication handle is retrieved</li>
	 * 	<li>getActiveRhapsodyApplication is used to access Rhapsody</li>
	 * </ol>
	 * @param bDynamicMode {@code true} if dynamic mode is supported
	 */
	private void setDynamicMode(boolean bDynamicMode) {
		this.isInDynamicMode = bDynamicMode;
	}

	private void startNewRhapsodyInstance(String sArgumentsCmdLine, boolean bWaitTilRhapsodyStarted,
		Integer nWaitTimeout)
		throws ERhapsodyHandlerException {
		// Arguments are split on whitespace only, so quoted arguments containing spaces are not
		// kept together.
		List<String> arguments = new LinkedList<String>();
		if ( sArgumentsCmdLine != null ) {
			// tokenize the arguments
			StringTokenizer st = new StringTokenizer(sArgumentsCmdLine);
			while ( st.hasMoreTokens() ){
				arguments.add(st.nextToken());
			}
		}
		// The path is static and shared by all handlers; it must be set through setRhapsodyPath
		// first.
		if ( theRhapsodyPath == null ) {
			throw new ERhapsodyHandlerException("Can't start new Rhapsody instance, path to Rhapsody has not been set.");
		}
		try {
			// Unlike closing, starting blocks without a timeout for the shared lock, so starting
			// and closing never overlap on the Rhapsody process.
			theRhapCSLock.lock();
			theLogger.trace("Entering CriticalSection _RhpProcess_ (Starting Rhapsody Prozess)");
			
			this.itsRhapsodyProcessHandler.setDoStartInSeparateJVM( this.doStartInSeparateJVM );
			if ( this.itsProcessWorkingDir != null ) {
				this.itsRhapsodyProcessHandler.setProcessWorkingDirectory( this.itsProcessWorkingDir );
			} else {
				// Without an explicit working directory, the Rhapsody installation folder is used.
				this.itsRhapsodyProcessHandler.setProcessWorkingDirectory( RhapsodyInstanceHandler.theRhapsodyPath );
			}

			// modify the path setting to include all folders required by this object
			if ( this.itsConfiguration != null ) {
				// get configuration element, this is practically static and should have been set when an instance
				// of this class was created.
				TSettingValue[] aSV = this.itsConfiguration.getSettingArray(RhapsodyHandlerSettings.RHAPSODY_ENV_PATH_PREPEND);
				// Configured entries are placed in front of the inherited PATH. On Linux, the
				// variable is named PATH and uses ":"; otherwise it is named Path and uses ";".
				// For example, entries a and b give "a;b;" plus the old value.
				if ( aSV != null && aSV.length > 0 ) {
					String sEnvPath = "Path";
					String sOSDelimiter = ";";
					if ( System.getProperty("os.name").toLowerCase().contains("linux") ) {
						sOSDelimiter = ":";
						sEnvPath = "PATH";
					}
					// If the variable is unset, the text "null" is appended.
					String sPathOldValue = System.getenv(sEnvPath);
					StringBuilder sbPrepend = new StringBuilder("");
					for ( TSettingValue sv : aSV) {
						sbPrepend.append(sv.getValue() + sOSDelimiter);
					}
					this.itsRhapsodyProcessHandler.addEnvironmentProperty(sEnvPath, sbPrepend.toString() + sPathOldValue);
				}			
			}

			if ( this.doStartInSeparateJVM ) {
				theLogger.trace("Starting Rhapsody in separate JVM.");
				if ( this.itsLibraryPath != null ) {
					this.itsRhapsodyProcessHandler.addLibraryPathEntryForJVM( this.itsLibraryPath.toString() );
				}
			} else {
					theLogger.trace("Starting Rhapsody.");			
			}
			try {
				// The process's stderr and stdout are captured in new temporary files named after
				// the handler.
				this.itsRhapsodyProcessHandler.setSaveErrOutputInFile( true, File.createTempFile(this.itsRhapsodyProcessHandler.getItsName(), ".err").toPath());
				this.itsRhapsodyProcessHandler.setSaveStdOutputInFile( true, File.createTempFile(this.itsRhapsodyProcessHandler.getItsName(), ".out").toPath());
			} catch (IOException e) {
				throw new ERhapsodyHandlerException("Failed to create logfiles for Rhapsody process.", e);
			}

			List<String> listCommands = new LinkedList<String>();
			// The executable is always rhapsody.exe inside the configured Rhapsody path.
			listCommands.add( RhapsodyInstanceHandler.theRhapsodyPath.toString() + "/rhapsody.exe"  );
			
			if ( this.itsLanguage != null ) {				
				// For example, a language named ENGLISH gives -lang=english.
				String sLangArg = "-lang=" + this.itsLanguage.getItsName().toLowerCase();
				listCommands.add( sLangArg  );
			}

			if ( this.doUseParameterHiddenUI ) {				
				listCommands.add( RhapsodyInstanceHandler.RHAPARG_HIDDENUI  );
			}

			if ( this.doUseParameterQABatch ) {				
				listCommands.add( RhapsodyInstanceHandler.RHAPARG_QABATCH  );
			}

			// User arguments come after the built-in options, keeping the order in which they were
			// given.
			for ( String s : arguments ) {
				listCommands.add(s);
			}
			this.itsRhapsodyProcessHandler.setCommand( listCommands );

			try {
				this.itsRhapsodyProcessHandler.runNonBlocking();
			} catch (EProcessHandlingException e) {
				throw new ERhapsodyHandlerException("Failed to create new Rhapsody process.", e);
			} catch (IllegalArgumentException e) {
				throw new ERhapsodyHandlerException("Failed to create new Rhapsody process.", e);
			}

			// Assumes hasProcessFinished returns non-null right after the start. A process that
			// has already exited counts as a failed start.
			if ( this.itsRhapsodyProcessHandler.hasProcessFinished() ) {
				theLogger.error("Process to start Rhapsody terminated premature with exit code {}.", this.itsRhapsodyProcessHandler.getExitCode() );
				throw new ERhapsodyHandlerException("Failed to start Rhapsody");
			}

			if (bWaitTilRhapsodyStarted ) {
				// A null timeout falls back to 2 * 60 = 120 seconds.
				if ( nWaitTimeout == null ) {
					nWaitTimeout = RhapsodyHandlerSettings.DEFAULT_RHAPSODY_STARTUP_TIMEOUT;
				}
				theLogger.trace("Waiting for Rhapsody" );
				waitForRhapsodyToSettle(nWaitTimeout);
				// Reaching an application after settling is required. Otherwise the start is
				// reported as failed even though the process is running.
				if ( itsIRPApp() == null ) {
					throw new ERhapsodyHandlerException("Failed to start Rhapsody");
				}
			}
			
		} finally {
			theLogger.trace("Leaving CriticalSection _RhpProcess__ (Starting Rhapsody Prozess)");
			// Unlocked in finally, so any exception while starting still releases the shared lock.
			theRhapCSLock.unlock();
		}
	}

	private Path itsLibraryPath = null;
	private Boolean isInDynamicMode = false;
	private IEnhancedTCAPI tcapi = null;
	private IRPApplication itsRhapsodyApplication = null;
	private ExtendedProcessHandler itsRhapsodyProcessHandler = null;
	private Path itsProcessWorkingDir = null;
	private static Path theRhapsodyPath;
	private TLanguage itsLanguage = null;
	private boolean doUseParameterHiddenUI = false;
	private boolean doUseParameterQABatch = false;

	private Configuration itsConfiguration;

	/**
	 * If {@code true} Rhapsody is started in a separate JVM.
	 */
	private boolean doStartInSeparateJVM = false;

}
