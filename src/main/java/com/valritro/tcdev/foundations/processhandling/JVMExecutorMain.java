/*
 * Acts as the entry point of the separately launched JVM: JVMExecutorClient writes a configuration
 * file and starts this class with that file's absolute path as the only argument. main loads the
 * file through the base class, reads the execution kind and then either loads and runs a class
 * through runClass or starts an external command through runProcess. Every outcome ends in
 * System.exit, either with the result of the run or with one of the codes registered in the static
 * block, so the calling side can tell failure causes apart by exit value alone. Settings are read
 * from the loaded configuration each time they are needed; only the process call is stored, by
 * createProcessCall.
 */
package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.Range;
import com.valritro.tcdev.foundations.configuration.EConfigurationException;
import com.valritro.tcdev.foundations.configuration.TSettingValue;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.fusesource.jansi.Ansi;
import org.fusesource.jansi.AnsiConsole;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Runs in the new JVM. Loads the configuration file given as argument and then executes the configured
 * class or process.
 */
public class JVMExecutorMain extends JVMExecutorBase {
    
    /**
     * Entry point of the executor JVM. Runs the configured class or process and exits with its exit code.
     * 
     * @param args first argument is expected to be a configuration file
     */
    public static void main( String[] args ) {
        // Stays null unless one of the two run branches finishes normally; it is what the JVM
        // finally exits with.
        Integer nExitValue = null;
        String myId = null;
        JVMExecutorMain executor = null;
        
        // Installed before anything is printed so the ANSI colours set on the output gobblers in
        // runProcess are handled by the console.
        AnsiConsole.systemInstall();
        
        try {
            // Only the first argument is used; any further arguments are ignored.
            String sConfigurationFilePath = args.length > 0 ? args[0] : null;
    
            // Without a file there is nothing to load, so the JVM ends at once with the first code
            // of the range (20).
            if( sConfigurationFilePath == null ) {
                System.exit( _InitializationProblem_NoConfig.errorCode() );
            }
    
            // load configuration
            try {
                // The base constructor reads the configuration file; a read problem surfaces as
                // EConfigurationException and is mapped to its own exit code, any other Throwable
                // to the fatal one.
                executor = new JVMExecutorMain( Paths.get( sConfigurationFilePath ), true );
            	// The id was written by the client, so trace lines on both sides can be matched by
            	// it.
            	myId = executor.getSetting( SETTING_JVMEXECUTOR_ID );
            	theLogger.trace( "Process Executor [{}][{}] started at {}", new Object[] { executor.getLabel(), myId, timeStamp() } );
            } catch( EConfigurationException e ) {
                System.err.println( e.getMessage() );
                e.printStackTrace();
                System.exit( _InitializationProblem_Failed.errorCode() );
            } catch( Throwable t ) {
                System.err.println( t.getMessage() );
                t.printStackTrace();
                System.exit( _InitializationProblem_FailedFatal.errorCode() );
            }
    
            // The execution kind is mandatory; without it neither branch below can be chosen.
            String sExecutionKind = executor.getSetting( SETTING_JVMEXECUTOR_EXECUTIONKIND );
            if( sExecutionKind == null ) {
            	System.out.println( "Mandatory setting 'JVMExecutor_ExecutionKind' is not defined." );
                System.exit( _InitializationProblem_MissingExecutionKind.errorCode() );
            }
            
            // The match ignores case, so a value "class" or "Class" selects the same branch as the
            // CLASS constant's text.
            if( sExecutionKind.compareToIgnoreCase( JVMExecutorBase.TExecutionKind.CLASS.toString() ) == 0 ) {
    	        // run configured class
    	        try {
    	            // runClass returns an exit code object, and its numeric code becomes the JVM
    	            // exit value.
    	            nExitValue = executor.runClass().errorCode();
    	        } catch( EProcessHandlingException e ) {
    	            // An exception that carries its own exit code object decides the exit value
    	            // itself; only exceptions without one fall back to the generic class failure
    	            // code.
    	            if( e._exitCodeObject != null ) {
    	                System.exit( e._exitCodeObject.errorCode() );
    	            } else {
    	                System.exit( _ClassExecution_Failed.errorCode() );
    	            }
    	        } catch( Throwable t ) {
    	            t.printStackTrace();
    	            System.err.println( "Class Executor [" + executor.getLabel() + "][" + myId + "] terminated at " + timeStamp() + " with errors: " + t.toString() );
    	            System.exit( _ClassExecution_Unexpected.errorCode() );
    	        }
            } else if( sExecutionKind.compareToIgnoreCase( JVMExecutorBase.TExecutionKind.PROCESS.toString() ) == 0 ) {
    	        // run configured process
    	        try {
    	            // Here the exit value is the external process's own exit value, or the
    	            // interruption code if waiting was interrupted.
    	            nExitValue = executor.runProcess();
    	        } catch( EProcessHandlingException e ) {
    	        	// Same rule as in the class branch: a code carried by the exception takes
    	        	// precedence over the generic process failure code.
    	        	if( e._exitCodeObject != null ) {
    	        		System.exit( e._exitCodeObject.errorCode() );
    	        	} else {
    	        	    System.exit( _ProcessExecution_Failed.errorCode() );
    	        	}
                } catch( Throwable t ) {
                    // Unlike the class branch, unexpected problems here go to the logger with the
                    // stack trace instead of to standard error.
                    theLogger.error( "Process Executor [" + executor.getLabel() + "][" + myId + "] terminated at " + timeStamp() + " with errors: " + t.toString(), t );
                    System.exit( _ProcessExecution_Unexpected.errorCode() );
                }            	
            } else {
            	// Any value other than the two kinds ends with the corrupt-setting code; the value
            	// is logged as it was read.
            	theLogger.error( "Unsupported value '" + sExecutionKind + "' of setting '" + SETTING_JVMEXECUTOR_EXECUTIONKIND + "'." );
                System.exit( _InitializationProblem_CorruptSetting.errorCode() );            	
            }   
            
        } finally {
	        // System.exit does not return, so this block only runs when the try ends without
	        // reaching an exit call or with an exception thrown past the catches.
	        String s = "";
	        // The executor is null if construction failed, so an empty label is logged then.
	        if( executor != null ) {
	        	s = executor.getLabel();
	        }
            theLogger.trace( "Process Executor [" + s + "][" + myId + "] terminated at " + timeStamp() );
        }
        
        // Reached only after a normal run, just before the final exit.
        AnsiConsole.systemUninstall();
        // Falls back to a dedicated code so that a missing result is never reported as a plain
        // success value.
        if( nExitValue == null ) {
            System.exit( _ExecutionNULL.errorCode() );
        } else {
          System.exit( nExitValue );
        }
    }
    
    @Override
    public Path getWorkingDir() {
    	// Returns null when the working directory setting is absent; runProcess then leaves the
    	// ProcessBuilder's directory unset.
    	String sValue = getSetting( SETTING_JVMEXECUTOR_WORKINGDIR );
    	
    	if( sValue == null ) {
    	    return null;
    	} else {
    	    return Paths.get( sValue );
    	}
    }

    /////////////////////////////////////////////////////////////////////////////////
    // object
    /////////////////////////////////////////////////////////////////////////////////
    protected JVMExecutorMain( Path path, boolean bCreateProcessCall ) throws EConfigurationException {
        // Loads the configuration from the given file through the base class; the boolean
        // parameter is not read here.
        super( path );
    }

    /////////////////////////////////////////////////////////////////////////////////
    // create process call
    /////////////////////////////////////////////////////////////////////////////////
    protected void createProcessCall() throws EProcessHandlingException {
    	// Each array element becomes one command argument in array order, so the first value is
    	// the program to start.
    	TSettingValue[] aValues = getSettingArray( SETTINGARRAY_JVMEXECUTOR_PROCESSCALL );
    	
    	// A missing setting and an empty setting are reported with different exit codes.
    	if( aValues == null ) {
    		throw new EProcessHandlingException( "Setting 'JVMExecutor_ProcessCall' is not defined.", _InitializationProblem_MissingProcessCall );
    	}
    	
    	if( aValues.length == 0 ) {
    		throw new EProcessHandlingException( "Setting 'JVMExecutor_ProcessCall' has no values.", _InitializationProblem_EmptyProcessCall );    		
    	}
    	
    	// Replaces any earlier list, so calling this again rebuilds the call from the current
    	// settings.
    	m_lstProcessCall = new LinkedList< String >();
    	for( int nIndex = 0; nIndex < aValues.length; nIndex++ ) {
    		m_lstProcessCall.add( aValues[nIndex].value );
    	}
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    // Parameter of launcher
    /////////////////////////////////////////////////////////////////////////////////

    protected String getLabel() {
        // Falls back to "<unknown>" so log lines always have a label even when the client wrote
        // none.
        String sName = getSetting( SETTING_JVMEXECUTOR_LABEL );
        if( sName == null ) return "<unknown>";
        return sName;
    }
    
    /**
     * Null until createProcessCall has run; runProcess calls that first.
     */
    protected List< String > getProcessCall() {
    	return m_lstProcessCall;
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    // internal
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * Executes the class configured in the configuration file. To do so it loads the class (this is done by DynamicClassExecutor).
     * 
     * @return exit code
     * @throws EProcessHandlingException 
     */
    protected ExitCodeManager.ExitCodeObject runClass() throws EProcessHandlingException {
        // Class execution needs an explicit classpath setting; without it the run stops before any
        // class loading.
        TSettingValue [] aValues = getSettingArray( SETTINGARRAY_JVMEXECUTOR_CLASSPATH );
        if( aValues == null ) {
            throw new EProcessHandlingException( "Setting 'JVMExecutor_ClassPath' is not specified.", _InitializationProblem_MissingClassPath );
        }
        
        // create class loader (use all path entries)
        URL[] classpath = new URL[aValues.length];        
        // Each entry is turned into a file URL for the class loader; a failed conversion stops the
        // whole run instead of skipping the entry.
        for( int nIndex = 0; nIndex < aValues.length; nIndex++ ) {
            Path cp = Paths.get( aValues[nIndex].value );
            File f = cp.toFile();
            try {
                classpath[ nIndex ] = f.toURI().toURL();
            } catch( MalformedURLException e ) {
                throw new EProcessHandlingException( "Failed to create URL for " + cp.toString() + "\n" + e.toString(), _ClassExecution_InvalidClassPath );
            }
        }
        
        // The class name is read as is; if it is absent, null is passed on to
        // DynamicClassExecutor.
        String sClassQName = getSetting( SETTING_JVMEXECUTOR_CLASSNAME );
        DynamicClassExecutor dcexecutor = new DynamicClassExecutor( this, sClassQName, classpath );
        
        String sTimeout = getSetting( SETTING_JVMEXECUTOR_TIMEOUT );
        Long nTimeout = null;
        
        // No timeout setting leaves nTimeout null; a value such as "5000" becomes 5000, while "5s"
        // fails to parse and ends with the invalid-timeout code.
        if( sTimeout != null ) {
            try {
                nTimeout = new Long( sTimeout );
            } catch( NumberFormatException e ) {
                throw new EProcessHandlingException( "The setting 'JVMExecutor_Timeout' contains an invalid value.", _ClassExecution_InvalidTimeout );
            }
        }
        
        // The exit code object returned by DynamicClassExecutor is passed straight back to main.
        return dcexecutor.run( nTimeout );
    }
    
    /**
     * Executes the process call configured in the configuration file and waits for it to finish.
     * 
     * @return exit code of the process
     * @throws EProcessHandlingException 
     */
    protected Integer runProcess() throws EProcessHandlingException {
    	// Build ProcessBuilder to start external process
    	createProcessCall();
    	// ProcessBuilder takes the list as separate arguments, so no quoting or shell splitting is
    	// applied to the values.
    	ProcessBuilder processBuilder = new ProcessBuilder( getProcessCall() );
    	
    	// set working directory (could be null)
    	Path workingdir = getWorkingDir();
    	// Without a configured directory, ProcessBuilder's default applies.
    	if( workingdir != null ) {
    	    processBuilder.directory( workingdir.toFile() );
    	}
    	
        // run external process
    	Process prc = null;
    	Integer nExitValue;
    	
        try {
			// An IOException here means the command could not be started at all, reported with the
			// start-failed code.
			prc = processBuilder.start();
	        nExitValue = null;
		} catch( IOException e ) {
			throw new EProcessHandlingException( "Failed to start process.\n" + e, _StartProcess_Failed );
        }
        
        // exitValue() throws IllegalThreadStateException while the process is still running
        try {
        	// If exitValue returns, the process has already ended, and that counts as a failed
        	// start even when its exit value is 0; the throw is not caught by the
        	// IllegalThreadStateException handler.
        	nExitValue = prc.exitValue();
			throw new EProcessHandlingException( "Failed to start process (exit value: " + nExitValue + ")", _StartProcess_EndedEarly );
		} catch( IllegalThreadStateException e ) {
			// as expected
        }
            
        // consume the process output so the process does not block on full output buffers
        LoggingStreamGobbler errorGobbler = new LoggingStreamGobbler( prc.getErrorStream(), StreamGobbler.TType.ERROR, "Process output (err)" );
        // Both streams go to the log handler; red text with yellow names marks error output, white
        // text marks standard output.
        errorGobbler.addOutputType( StreamGobbler.TOutputType.LOGHANDLER );
        errorGobbler.setTextColor( Ansi.Color.RED );
        errorGobbler.setNameColor( Ansi.Color.YELLOW );
        LoggingStreamGobbler outputGobbler = new LoggingStreamGobbler( prc.getInputStream(), StreamGobbler.TType.STDOUT, "Process output" );
        outputGobbler.addOutputType( StreamGobbler.TOutputType.LOGHANDLER );
        outputGobbler.setTextColor( Ansi.Color.WHITE );
        outputGobbler.setNameColor( Ansi.Color.YELLOW );
        
        // The gobblers are started before waitFor; otherwise a process writing a lot of output
        // could block on a full pipe and never end.
        errorGobbler.start();
        outputGobbler.start();
        
        // wait for process to finish       
        try {
			// waitFor returns the process exit value, which main passes on as this JVM's exit
			// value.
			nExitValue = prc.waitFor();
			// the rest of the output is read before this JVM exits
			errorGobbler.join();
			// Joining both gobblers makes sure all remaining output is logged before returning.
			outputGobbler.join();
		} catch( InterruptedException ie ) {
			// An interruption replaces the process exit value with the interruption code; the
			// gobbler joins are then skipped.
			nExitValue = _Interruption.errorCode();
		}
        
        // Always non-null at this point: every path either sets a value or throws.
        return nExitValue;
    }
    
    /**
     * Holds the command built from the process call setting; filled only by createProcessCall.
     */
    private List< String > m_lstProcessCall = null;

    //////////////////////////////////////////////////////////////////////////////
    // static
    //////////////////////////////////////////////////////////////////////////////

    /**
     * 
     * @return current time
     */
    protected static String timeStamp() {
        // The time zone is looked up by the ID "ECT"; the pattern gives day.month.year and 24-hour
        // time to the second.
        Calendar cal = new GregorianCalendar( TimeZone.getTimeZone( "ECT" ) );
        SimpleDateFormat formater = new SimpleDateFormat( "dd.MM.yyyy HH:mm:ss" );
        return formater.format( cal.getTime() );
    }

    /**
     * Trace and error output of this class goes through SLF4J; the client passes the log4j
     * configuration file setting on to this JVM.
     */
    private static Logger theLogger = LoggerFactory.getLogger( JVMExecutorMain.class );

    
    /////////////////////////////////////////////////////////////////////////////////
    // static exit codes
    /////////////////////////////////////////////////////////////////////////////////
    static {
        // Registration exceptions are only printed, leaving the remaining code fields null; a
        // later errorCode() call on such a field would throw NullPointerException.
        try {
            // initialize codes of this class (number range starting at 20 with 20 unique numbers)
            int n = 20;
            // Allocates 20 to 39 for this class; the client class allocates 40 to 49, so the two
            // ranges do not overlap.
            ExitCodeManager.allocateRange( JVMExecutorMain.class.getCanonicalName(), new Range( n, 39 ) );
            
            // Each registration takes the current n and then increments it, so codes follow
            // declaration order: this one is 20, the next 21, and so on.
            _InitializationProblem_NoConfig = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Initialization Problem (no configuration file)", "Executor was called without a configuration file" );
            _InitializationProblem_Failed = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Initialization failed", "Initialization of executor failed." );
            _InitializationProblem_FailedFatal = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Initialization failed fatally", "Initialization of executor failed fatally (unexpected throwable)." );
            _InitializationProblem_MissingExecutionKind = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Mandatory setting 'JVMExecutor_ExecutionKind is not defined", "" );
            _InitializationProblem_MissingClassPath = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Setting 'JVMExecutor_ClassPath is not defined", "This setting is mandatory for class execution." );
            _InitializationProblem_MissingProcessCall = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Mandatory setting 'JVMExecutor_ProcessCall is not defined", "" );
            _InitializationProblem_EmptyProcessCall = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Mandatory setting 'JVMExecutor_ProcessCall has no values", "" );
            _InitializationProblem_CorruptSetting = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Mandatory setting 'JVMExecutor_ExecutionKind has invalid value", "" );
            _ClassExecution_Failed = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Class execution failed", "" );
            _ClassExecution_Unexpected = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Class execution failed (unexpected problem)", "" );
            _ClassExecution_InvalidClassPath = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Failed to build classpath", "" );
            _ClassExecution_InvalidTimeout = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Invalid value for setting 'JVMExecutor_Timeout'", "" );
            _StartProcess_Failed = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Process could not be started", "" );
            _StartProcess_EndedEarly = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Process did not start correctly", "" );
            _Interruption = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Process has been interrupted", "" );
            _ProcessExecution_Failed = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Process execution failed", "" );
            _ProcessExecution_Unexpected = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "Process execution failed (unexpected problem)", "" );
            // This last of the 18 registrations gets code 37, leaving 38 and 39 of the range free;
            // inserting a line above shifts every later code by one.
            _ExecutionNULL = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorMain.class.getCanonicalName(), n++, "JVM execution result is invalid (null)", "" );
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
    
    /**
     * Holds code 20, used when no configuration file argument is given.
     */
    private static ExitCodeManager.ExitCodeObject _InitializationProblem_NoConfig;
    private static ExitCodeManager.ExitCodeObject _InitializationProblem_Failed;
    private static ExitCodeManager.ExitCodeObject _InitializationProblem_FailedFatal;
    private static ExitCodeManager.ExitCodeObject _InitializationProblem_MissingExecutionKind;
    private static ExitCodeManager.ExitCodeObject _InitializationProblem_MissingClassPath;
    private static ExitCodeManager.ExitCodeObject _InitializationProblem_MissingProcessCall;
    private static ExitCodeManager.ExitCodeObject _InitializationProblem_EmptyProcessCall;
    private static ExitCodeManager.ExitCodeObject _InitializationProblem_CorruptSetting;
    /**
     * The generic class failure code, used only when the thrown exception carries no exit code
     * object of its own.
     */
    private static ExitCodeManager.ExitCodeObject _ClassExecution_Failed;
    private static ExitCodeManager.ExitCodeObject _ClassExecution_Unexpected;
    private static ExitCodeManager.ExitCodeObject _ClassExecution_InvalidClassPath;
    private static ExitCodeManager.ExitCodeObject _ClassExecution_InvalidTimeout;
    private static ExitCodeManager.ExitCodeObject _StartProcess_Failed;
    private static ExitCodeManager.ExitCodeObject _StartProcess_EndedEarly;
    /**
     * Returned as the exit value when waiting for the external process is interrupted.
     */
    private static ExitCodeManager.ExitCodeObject _Interruption;
    private static ExitCodeManager.ExitCodeObject _ProcessExecution_Failed;
    private static ExitCodeManager.ExitCodeObject _ProcessExecution_Unexpected;
    /**
     * Used when main ends without any exit value having been set.
     */
    private static ExitCodeManager.ExitCodeObject _ExecutionNULL;
}
