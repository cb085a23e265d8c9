package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.configuration.EConfigurationException;
import com.valritro.tcdev.foundations.configuration.IConfiguration;
import com.valritro.tcdev.foundations.configuration.TSettingValue;

import java.nio.file.Path;
import java.util.List;

/**
 * Process variant of the JVM executor client: the settings come from the configuration selected by
 * the label, and the call lines given here are published under "JVMExecutor_ProcessCall".
 */
public class JVMProcessExecutorClient extends JVMExecutorClient {

    //*****
    //Instance Members
    //*****
    private final List<String> itsProcessCallEntries;     ///<  The call lines that provide the java application
    // to be executed on the Java Virtual Machine

    //*****
    //Operations
    //*****
    /**
     * Constructor that only supplies the label required to select the correct settings from the supplied
     * configurationfile.
     *
     * @param configfile            JSON filepath that is to be used for updating of remote settings.
     * @param sLabel                Label used in the setupfile to select the remote settings from.
     * @param lstProcessCallEntries Lines that define the called process in the java environment. When the calllines
     *                              contain paths, its recommended to use TConfigSetting functionality like
     *                              {ROOTDIR}.
     * @param listClasspath         list of classpath entries
     */
    public JVMProcessExecutorClient(Path configfile, String sLabel, List<String> lstProcessCallEntries,
                                    List<String> listClasspath)
            throws EConfigurationException {
        // The execution kind is fixed to PROCESS for every constructor of this class, so callers
        // cannot pick another kind through it.
        super(configfile, sLabel, JVMExecutorBase.TExecutionKind.PROCESS, listClasspath);
        // The list is stored as given, not copied, so later changes by the caller show up in the
        // next settings refresh.
        itsProcessCallEntries = lstProcessCallEntries;
    }

    /**
     * Constructor with keyword as java.library.path either empty or denotes a single path to be set.
     *  @param configfile            JSON filepath that is to be used for updating of remote settings.
     * @param sLabel                Label used in the setupfile to select the remote settings from.
     * @param lstProcessCallEntries Lines that define the called process in the java environment. When the calllines
     *                              contain paths, its recommended to use TConfigSetting functionality like
     *                              {ROOTDIR}.
     * @param listClasspath         list of classpath entries
     * @param listJavaLibraryPath   list of java library path entries
     */
    public JVMProcessExecutorClient(Path configfile, String sLabel, List<String> lstProcessCallEntries,
                                    List<String> listClasspath, List<String> listJavaLibraryPath) throws EConfigurationException {
        // Same as the first constructor, but the java library path entries are also passed on to
        // the base class.
        super(configfile, sLabel, JVMExecutorBase.TExecutionKind.PROCESS, listClasspath, listJavaLibraryPath);
        itsProcessCallEntries = lstProcessCallEntries;
    }

    /**
     * Constructor that supplies both the config object and a label. The label is required to select the correct settings from the
     * supplied configuration.
     *
     * @param config                Configuration object containing process configuration parameters.
     * @param sLabel                Label used to select appropriate settings from the Configuration object.
     * @param lstProcessCallEntries calllines for the process
     * @param listClasspath         list of classpath entries
     */
    public JVMProcessExecutorClient(IConfiguration config, String sLabel, List<String> lstProcessCallEntries,
                                    List<String> listClasspath) throws EConfigurationException {
        // Variant that reads from an existing configuration object instead of a JSON file.
        super(config, sLabel, JVMExecutorBase.TExecutionKind.PROCESS, listClasspath);
        itsProcessCallEntries = lstProcessCallEntries;
    }

    /**
     * Constructor that supplies both the config object and a label. The label is required to select the correct
     * settings from the supplied configuration.
     *
     * @param config                Configuration object containing process configuration parameters.
     * @param sLabel                Label used to select appropriate settings from the Configuration object.
     * @param lstProcessCallEntries calllines for the process
     * @param listClasspath         list of classpath entries
     * @param listJavaLibraryPath   list of java library path entries
     */
    public JVMProcessExecutorClient(IConfiguration config, String sLabel, List<String> lstProcessCallEntries,
                                    List<String> listClasspath,
                                    List<String> listJavaLibraryPath) throws EConfigurationException {

        // Configuration object variant that also passes the java library path entries.
        super(config, sLabel, JVMExecutorBase.TExecutionKind.PROCESS, listClasspath, listJavaLibraryPath);
        itsProcessCallEntries = lstProcessCallEntries;
    }

    /**
     * Method that can be overwritten by child classes to add child specific settings to the settings refresh done at
     * construction time of this object.
     * Default implementation refreshes the call lines from the constructor..
     */
    @Override
    protected void updateSpecificSettings() {
        //Update the call lines (itsProcessCallEntries)
        TSettingValue[] aValueArray = new TSettingValue[itsProcessCallEntries.size()];
        // One setting value per call line, kept in the same order, with an empty second argument
        // for every entry. A null list fails here with a NullPointerException, and an empty list
        // gives an empty array.
        for (int nIndex = 0; nIndex < itsProcessCallEntries.size(); nIndex++) {
            aValueArray[nIndex] = new TSettingValue(itsProcessCallEntries.get(nIndex), "");
        }
        // The key has to match the name the executor reads the process call from. Renaming it on
        // one side only loses the call lines.
        addSettingArray(SETTINGARRAY_JVMEXECUTOR_PROCESSCALL, aValueArray);
    }

}
