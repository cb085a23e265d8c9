package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.Range;
import com.valritro.tcdev.foundations.Settings;
import com.valritro.tcdev.foundations.configuration.EConfigurationException;
import com.valritro.tcdev.foundations.configuration.IConfiguration;
import com.valritro.tcdev.foundations.utils.FileHelper;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Starts a new JVM running JVMExecutorMain with a generated configuration file.
 * 
 * The classpath of the calling process (see DynamicClassExecutor.getPathesFromClasspath) is passed to the new JVM.
 *
 */
public abstract class JVMExecutorClient extends JVMExecutorBase {
    /**
     * Will use the calling process classpath for classloading in the new JVM and will not set a library pathes.
     * 
     * @param config configuration data
     * @param sLabel label of executor
     * @param kind execution kind (class or process)
     * @param classpathentries Path to entries that are added to the classpath of the new ClassLoader
     * @throws EConfigurationException During initialization a configuration file is handled. This is thrown if a problem occurs.
     */
    protected JVMExecutorClient( IConfiguration config, String sLabel, TExecutionKind kind, List<String> classpathentries ) throws EConfigurationException {
        super( config );
        
        _kind = kind;
        _myId = getNewId();
        itsLabel = sLabel;
        
        init( classpathentries, null );
    }

    /**
     * 
     * @param config configuration data
     * @param sLabel label of executor
     * @param kind execution kind (class or process)
     * @param classpathentries Path to entries that are added to the classpath of the new ClassLoader
     * @param librarypathentries Path to entries that are added to the library path for the new process
     * @throws EConfigurationException During initialization a configuration file is handled. This is thrown if a problem occurs.
     */
    protected JVMExecutorClient( IConfiguration config, String sLabel, TExecutionKind kind, List<String> classpathentries, List<String> librarypathentries ) throws EConfigurationException {
        super( config );
        
        _kind = kind;
        _myId = getNewId();
        itsLabel = sLabel;
        
        init( classpathentries, librarypathentries );
    }

    /**
     * Will use the calling process classpath for classloading in the new JVM and will not set a library pathes.
     * 
     * @param configpath configuration file path
     * @param sLabel label of executor
     * @param kind execution kind (class or process)
     * @param classpathentries Path to entries that are added to the classpath of the new ClassLoader
     * @throws EConfigurationException During initialization a configuration file is handled. This is thrown if a problem occurs.
     */
    protected JVMExecutorClient( Path configpath, String sLabel, TExecutionKind kind, List<String> classpathentries ) throws EConfigurationException {
        super( configpath );
        
        _kind = kind;
        _myId = getNewId();
        itsLabel = sLabel;
        
        init( classpathentries, null );
    }
    
    /**
     * 
     * @param configpath configuration file path
     * @param sLabel label of executor
     * @param kind execution kind (class or process)
     * @param classpathentries Path to entries that are added to the classpath of the new ClassLoader
     * @param librarypathentries Path to entries that are added to the library path for the new process
     * @throws EConfigurationException During initialization a configuration file is handled. This is thrown if a problem occurs.
     */
    protected JVMExecutorClient( Path configpath, String sLabel, TExecutionKind kind, List<String> classpathentries, List<String> librarypathentries ) throws EConfigurationException {
        super( configpath );
        
        _kind = kind;
        _myId = getNewId();
        itsLabel = sLabel;
        
        init( classpathentries, librarypathentries );
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    // dynamic class execution
    /////////////////////////////////////////////////////////////////////////////////
    private void init( List<String> classpathentries, List<String> librarypathentries ) {
        // The caller's own classpath comes first, so its entries take precedence over the extra
        // entries added below.
        List<String> listCP = DynamicClassExecutor.getPathesFromClasspath();
        for( String s : listCP ) {
            addClassPathEntry( new File( s ).getAbsolutePath() );
        }
        
        if( classpathentries != null ) {
            for( String s : classpathentries ) {
                addClassPathEntry( s );
            }
        }
        
        if( librarypathentries != null ) {
            for( String s : librarypathentries ) {
                addLibraryPathEntry( s );
            }
        }
        
        // pass the log4j configuration setting on to the new JVM
        // Only set when the caller was started with the property; otherwise the new JVM uses its
        // default logging setup.
        String sLog4JConfig = System.getProperty( "log4j.configurationFile" );
        if( sLog4JConfig != null ) {
            addJVMArgument( "-Dlog4j.configurationFile=" + sLog4JConfig );
        }
    }
    
    /**
     * Starts the execution of the class in the new process and returns.
     * @throws EProcessHandlingException
     */
    public void execute() throws EProcessHandlingException {        
        // With no injected handler, each call creates a new one, so terminateProcessImmediately
        // only reaches the process from the most recent execute().
        if( doCreateLocalProcessHandler ) {
            itsProcessHandler = new ProcessHandler( itsLabel );
            itsProcessHandler.setShowErrOutputOnConsole( true );
            itsProcessHandler.setShowStdOutputOnConsole( true );
        } else {
            // A handler injected through setItsProcessHandler is reused and cleared, so commands
            // from an earlier execute() call are not appended to the new one.
            itsProcessHandler.clear();
        }
        
        // directory of the configuration file (defaults to the current directory)
        Path configdir = itsWorkingDir;
        if( configdir == null ) {
            configdir = Paths.get( "." );
        }
        
        // A free name is picked in the config directory so two executors sharing a working
        // directory do not overwrite each other's configuration file.
        String sFileName = FileHelper.getFreeName( configdir, "executor_config", ".xml" );
        Path configfilepath = configdir.resolve( sFileName );
        
        // create configuration file for the launcher
        try {
            // The file is written before the command is built, so a failure here means no process
            // is started; the abstract updateSpecificSettings hook runs inside this call.
            createConfigFile( configfilepath );
        } catch( EConfigurationException e ) {
            throw new EProcessHandlingException( "Failed to create executor configuration file.\n" + e, EXIT_CONFIGFILEPROBLEM );
        }
        
        // build command call
        List<String> lstJVMCall = new ArrayList<String>();
        lstJVMCall.clear();
        
        String sJava = "java";
        // check if JRE location is specified
        String sPathJRE = getSetting( Settings.JAVA_JRELOCATION );
        if( sPathJRE != null ) {
            // The setting is taken as the JRE root directory, and bin/java is appended to it.
            sJava = sPathJRE + "/bin/java";
        } 
        lstJVMCall.add( sJava );
        
        // add standard jvm arguments
        for( String sJVMArg : itsJVMArguments ) {
            lstJVMCall.add( sJVMArg );
        }
        
        // add debug settings
        if( itsDebugPort != null ) {
            // With suspend=y the new JVM waits at startup until a debugger attaches, so
            // executeBlocking can run into its timeout if nobody connects.
            lstJVMCall.add( "-Xrunjdwp:transport=dt_socket,address=" + itsDebugPort.toString() + ",server=y,suspend=y" );
            lstJVMCall.add( "-Xnoagent" );
            lstJVMCall.add( "-debug" );
        }
        
        // windows uses for OS delimiter semikolon, while linux, macOS and other Unix systems use colon
        String sOSDelimiter = File.pathSeparator;
        
        // create java library entry string
        if( ! itsLibraryPathEntries.isEmpty() ) {
            // Each list element is passed as one argument, so the value needs no quotes.
            StringBuilder sbLibrarypath = new StringBuilder( "-Djava.library.path=" );
            String sDelimiter = "";       
            for( String s : itsLibraryPathEntries ) {
                sbLibrarypath.append( sDelimiter ).append( s );
                // The delimiter stays empty for the first entry only, so three entries a, b, c
                // give "a;b;c" with no leading or trailing separator.
                if( sDelimiter.isEmpty() ) {
                    sDelimiter = sOSDelimiter;
                }
            }
            
            lstJVMCall.add( sbLibrarypath.toString() );
        }
        
        // put JVM classpath argument
        if( ! itsClassPathEntries.isEmpty() ) {
            lstJVMCall.add( "-classpath" );
        
            StringBuilder sbClasspath = new StringBuilder();
            String sDelimiter = "";       
            for( String s : itsClassPathEntries ) {
                sbClasspath.append( sDelimiter ).append( s );
                if( sDelimiter.isEmpty() ) {
                    sDelimiter = sOSDelimiter;
                }
            }
            lstJVMCall.add( sbClasspath.toString() );
        }
        
        // add main class call
        lstJVMCall.add( JVMExecutorMain.class.getName() );
        lstJVMCall.add( configfilepath.toAbsolutePath().toString() );
        
        // initialize the process handler parameter (command)
        for( String s : lstJVMCall ) {            
            itsProcessHandler.addCommand( s );
        }
        
        itsProcessHandler.addEnvironmentProperty( "TERM", "cygwin" );
        itsProcessHandler.setShowErrOutputInLog( false );
        itsProcessHandler.setShowStdOutputInLog( false );
        // A null working directory leaves the new process in the caller's current directory,
        // matching the "." used for the config file.
        itsProcessHandler.setProcessWorkingDirectory( itsWorkingDir );
        
        // execute
        itsProcessHandler.run();
    }
    
    /**
     * Starts the execution of the class in the new process and returns the exit code. Blocks for at the most nTimeoutMS milliseconds.
     * 
     * @param nTimeoutMS timeout used to wait for the job
     * @return exit code
     * @throws EProcessHandlingException
     * @throws InterruptedException 
     */
    public Integer executeBlocking( long nTimeoutMS ) throws EProcessHandlingException, InterruptedException {
        execute();
        // The process is started before waiting, so a timeout returns without stopping it.
        return itsProcessHandler.waitFor( nTimeoutMS );
    }
    
    /**
     * Kills the external process..
     * 
     * @throws InterruptedException 
     */    
    public void terminateProcessImmediately() throws InterruptedException {
        if( itsProcessHandler != null ) {
            itsProcessHandler.terminateProcessImmediately();
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    // Parameter of executor
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * @return current working directory or <null> if not defined
     */
    @Override
    public Path getWorkingDir() {
        return itsWorkingDir;
    }
    
    /**
     * Sets a debugger port to define the dynamic class executor in debugging mode.
     * 
     * @param nDebugPort debug port used by remote debugger
     */
    public void setDebugPort( Integer nDebugPort ) {
        itsDebugPort = nDebugPort;
    }
    
    /**
     * Adds a entry to the classpath directory of the JVM.
     * 
     * @param sClassPathEntry path to class entry
     */
    public void addClassPathEntry( String sClassPathEntry ) {
        itsClassPathEntries.add( sClassPathEntry );
    }
    
    /**
     * Adds a entry to the library directory of the JVM.
     * 
     * @param sLibraryPathEntry path to library entry
     */
    public void addLibraryPathEntry(String sLibraryPathEntry) {
        itsLibraryPathEntries.add( sLibraryPathEntry );
    }
    
    
    /**
     * Adds a JVM argument as it is given to the command line (for example -Xmx212m).
     * 
     * @param sArgument 
     */
    public void addJVMArgument( String sArgument ) {
        itsJVMArguments.add( sArgument );
    }
    
    /**
     * Sets the working directory  used as current working directory for the JVM.
     * 
     * @param path directory path
     */
    public void setWorkingDir( Path path ) {
        itsWorkingDir = path;
    }
    
    /**
     * Returns a snapshot array; changes to it do not affect the stored entries.
     */
    protected String[] getItsClassPathEntries() {
        return itsClassPathEntries.toArray( new String[] {} ); 
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Creation of Configuration file
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * The base class creates the final configuration file. Usually the specific class will make insert the 
     * needed specific settings into the configuration object.
     */
    protected abstract void updateSpecificSettings();
    
    /**
     * Updates the configuration such that it can be used to start the new process which executes the class,
     * and writes it to the given file.
     *
     * @throws EConfigurationException 
     */
    protected void createConfigFile( Path configfilepath ) throws EConfigurationException {
        // These three keys are the ones JVMExecutorMain reads to select class or process mode and
        // to label its log output.
        addSetting( SETTING_JVMEXECUTOR_ID, _myId.toString() );
        addSetting( SETTING_JVMEXECUTOR_EXECUTIONKIND, _kind.toString() );
        addSetting( SETTING_JVMEXECUTOR_LABEL, itsLabel );
        updateSpecificSettings();
        writeToFile( configfilepath );
    }
    
    /**
     * Returns new id for internal use (could be used to create unique trace labels).
     * 
     * @return a new unique id.
     */
    protected static synchronized Integer getNewId() {
        Integer id = _id;
        _id = _id + 1;
        return id;
    }
    
    /**
     * Once a handler is injected, execute() never creates its own again for this instance.
     */
    protected void setItsProcessHandler ( ProcessHandler processhandler ) throws EProcessHandlingException {
        if( processhandler != null ) { 
            itsProcessHandler = processhandler;
            doCreateLocalProcessHandler = false;
        } else {
            throw new EProcessHandlingException( "<null> is an invalid ProcessHandler" );
        }    
    }

    private List<String> itsClassPathEntries = new LinkedList<String>();
    private List<String> itsLibraryPathEntries = new LinkedList<String>();
    private ProcessHandler itsProcessHandler;
    private List<String> itsJVMArguments = new LinkedList<String>();
    private boolean doCreateLocalProcessHandler = true;
    
    protected final JVMExecutorBase.TExecutionKind _kind;
    private Integer itsDebugPort = null;
    private final String itsLabel;
    private final Integer _myId;
    private Path itsWorkingDir = null;
    
    // static ID
    private static Integer _id = 1;

    
    /////////////////////////////////////////////////////////////////////////////////
    // static exit codes
    /////////////////////////////////////////////////////////////////////////////////
    static {
        try {
            // initialize codes of this class (number range starting at 40 with 10 unique numbers)
            ExitCodeManager.allocateRange( JVMExecutorClient.class.getCanonicalName(), new Range( 40, 49 ) );
            // If registration fails the stack trace is printed and this stays null, which makes
            // the config file error path in execute() fail when it reads the code.
            EXIT_CONFIGFILEPROBLEM = ExitCodeManager.createAndRegisterExitCodeObject( JVMExecutorClient.class.getCanonicalName(), 40, "Failed to create configuration file for executor", "" );
            // initialises the launcher, which registers its exit codes 20-37 in this JVM too
            Class.forName( JVMExecutorMain.class.getName() );
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
    
    static ExitCodeManager.ExitCodeObject EXIT_CONFIGFILEPROBLEM;
}
