package com.valritro.tcdev.foundations.processhandling;

import com.valritro.tcdev.foundations.configuration.EConfigurationException;
import com.valritro.tcdev.foundations.configuration.IConfiguration;
import com.valritro.tcdev.foundations.configuration.TSettingValue;

import java.nio.file.Path;
import java.util.List;

/**
 * Executor client that runs a named class in another JVM. The class name and class path are
 * written into the client configuration as settings.
 */
public class JVMClassExecutorClient extends JVMExecutorClient {

  //---------------------------------------------------------------------------
  // Private Fields
  //---------------------------------------------------------------------------
  private final String itsClassQName;


  //---------------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------------
  /**
   * Main Constructor for a class call.
   * 
   * @param config configuration object to use.
   * @param sLabel Label for identification.
   * @param sClassQualifiedName The fully qualified name of the class to execute.
   * @param listClassPath The Class Path Entries, which will be accepted into the client configuration.
   */
  public JVMClassExecutorClient(
      final IConfiguration config,
      final String sLabel,
      final String sClassQualifiedName,
      final List<String> listClassPath
      )
    throws EConfigurationException
  {
    super(config, sLabel, TExecutionKind.CLASS, listClassPath);
    itsClassQName = sClassQualifiedName;
  }

  /**
   * Main Constructor for a class call.
   * 
   * @param configpath path of the configuration to use.
   * @param sLabel Label for identification.
   * @param sClassQualifiedName The fully qualified name of the class to execute.
   * @param listClassPath The Class Path Entries, which will be accepted into the client configuration.
   */
  public JVMClassExecutorClient(
      final Path configpath,
      final String sLabel,
      final String sClassQualifiedName,
      final List<String> listClassPath
      )
    throws EConfigurationException
  {
    super(configpath, sLabel, TExecutionKind.CLASS, listClassPath);
    itsClassQName = sClassQualifiedName;
  }


  //---------------------------------------------------------------------------
  // Interface to Set-up code
  //---------------------------------------------------------------------------
  @Override
  protected void updateSpecificSettings() {
    // The class name is stored as given; it is not checked here.
    addSetting(SETTING_JVMEXECUTOR_CLASSNAME, itsClassQName);

    String[] classPathEntries = getItsClassPathEntries();
    // One setting entry per class path entry, in the same order; an empty class path yields an
    // empty array.
    TSettingValue[] settingValues = new TSettingValue[classPathEntries.length];

    for (int nIndex = 0; nIndex < classPathEntries.length; nIndex++) {
      // Each entry keeps the path as its value and an empty string as its second field.
      settingValues[nIndex] = new TSettingValue(classPathEntries[nIndex], "");
    }

    addSettingArray(SETTINGARRAY_JVMEXECUTOR_CLASSPATH, settingValues);
  }

}


/**
 * -$-[EOF]-$-
 */
