package com.valritro.rhapsody.pluginapi;

import com.valritro.tcdev.foundations.os.TArchitecture;
import com.valritro.tcdev.foundations.processhandling.EProcessHandlingException;
import com.valritro.tcdev.foundations.utils.WindowsRegistryHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;


/**
 * The purpose of this class is to handle the Silent Rhapsody installations.
 * <p>
 * The <b><code>SilentRhapsodyInstallationHandler</code></b> provides the Java library folder for the
 * known Silent Rhapsody installations such that those libraries can be used for
 * interacting with Silent Rhapsody's Java API. 
 * <p>
 * There are two ways to create a handler:<br>
 * (1) A Rhapsody installation is used, where Rhapsody is registered in the Windows registry.
 * The installation folders are read from the registry for the given version and architecture.
 * <p>
 * (2) Rhapsody is not installed locally at all or has not been registered in the Windows
 * registry.<br>
 * For this case the handler accepts the local path of Rhapsody itself, where Rhapsody's Share folder
 * with its Java API libraries is found, and optionally the local path of Rhapsody's profile.
 * </p>
 */
public class SilentRhapsodyInstallationHandler
{
	
	/**
	 * Inform a user can do something about this type of information.
	 * Does nothing by default.
	 * @param sMessage Message to output
	 * @param arguments slf arguments to fill into {}
	 */
	protected void warn(String sMessage, Object...arguments)
	{
	}
	
	/**
	 * Report an error to user, something couldn't be done.
	 * Does nothing by default.
	 * @param sMessage Message to output
	 * @param arguments slf arguments to fill into {}
	 */
	protected void error(String sMessage, Object...arguments)
	{
	}

	/*
	 * Installation properties
	 * (registry or programatically corrected for path to libs)
	 */
	/** Installation path of Rhapsody's profile */
	private final String itsProfileFolder;
	
	/** Installation path of Rhapsody's application */
	private final String itsApplicationFolder;

	/** Version string of Silent Rhapsody, used for gathering the folder information from Registry */
	private final String itsVersion;
	
	/** Architecture of Silent Rhapsody, used for gathering the folder information from Registry */
	private final TArchitecture itsArchitecture;

	
	/** Registry path of Rhapsody installations (32bit or "real" 64bit) */
	private static final String REGKEY_SOFTWARE_TELELOGIC_RHAPSODY = "SOFTWARE\\Telelogic\\Rhapsody";

	/** Registry path of 32-bit Rhapsody installations running on "real" 64bit machines  */
	private static final String REGKEY_SOFTWARE_WOW6432NODE_TELELOGIC_RHAPSODY = "SOFTWARE\\WOW6432Node\\Telelogic\\Rhapsody";

	/** Registry path delimiter */
	private static final String REGKEY_DELIMITER = "\\";

	/** JVM property to resolve load paths for libs */
	private static final String ENVPROPERTY_JAVALIBRARYPATH = "java.library.path";

	
	/**
	 * Constructor. Uses registry to determine installation paths.
	 * 
	 * @param sRhapsodyVersion Version of Silent Rhapsody, required to determine registry folder (not application version)
	 * @param arch Architecture of Silent Rhapsody, required to determine registry folder
	 * @throws APIException Running on Linux, or no profile or application path registered
	 */
	public SilentRhapsodyInstallationHandler( String sRhapsodyVersion, TArchitecture arch ) throws APIException 
	{
		// Version and architecture are stored first so the exception messages below can report
		// them even when the registry lookup fails.
		itsVersion = sRhapsodyVersion;
		itsArchitecture = arch;
		
		// Only Linux is rejected here; any other non-Windows OS passes this check and reaches the
		// registry lookup.
		if (System.getProperty("os.name").toLowerCase().contains("linux"))
		{
			throw new APIException("Instances of RhapsodyInstallationHandler use the registry to gather information about the Rhapsody installation and may only be created on Windows.");
		}
		
		// The profile lookup runs before the application lookup, so a missing profile entry is
		// reported even if the application entry is also missing.
		itsProfileFolder = getRhapsodyProfileFolderFromRegistry( itsVersion, itsArchitecture );
		if ( itsProfileFolder == null )
		{
			throw new APIException( "No profile path registered for Rhapsody '" + itsVersion +"/'" + 
			            itsArchitecture + "'" );
		}
		itsApplicationFolder = getRhapsodyApplicationFolderFromRegistry( itsVersion, itsArchitecture );
		if ( itsApplicationFolder == null )
		{
			throw new APIException( "No application path registered for Rhapsody '" + itsVersion +"/'" + 
		                itsArchitecture + "'" );
		}
	}

	/**
	 * Constructor. Accepts the installation folders of Rhapsody application and profile.
	 * If the profile path is null or empty, the application path is used as profile path.<br> 
	 * Gathers no information from the Windows registry.
	 * 
	 * @param sRhapsodyApplicationPath local installation folder of Rhapsody
	 * @param sRhapsodyProfilePath local path of Rhapsody profile, if null or empty the same is taken as sRhapsodyApplicationPath
	 */
	public SilentRhapsodyInstallationHandler( String sRhapsodyApplicationPath, String sRhapsodyProfilePath )
	{
		// A null version means getItsJavaAPIFolder always derives the API folder from the
		// application folder for handlers built this way.
		itsVersion = null;
		// A null architecture means getItsJavaAPILibFolder appends no architecture subfolder on
		// Windows.
		itsArchitecture = null;
		
		itsApplicationFolder = sRhapsodyApplicationPath;

		// An empty profile path is treated like null, so the profile folder never ends up as an
		// empty string while the application folder is set.
		if (sRhapsodyProfilePath == null || sRhapsodyProfilePath.isEmpty())
		{
			itsProfileFolder = itsApplicationFolder;
		}
		else
		{
			itsProfileFolder = sRhapsodyProfilePath;
		}
	}

	/**
	 * Returns the computed local profile folder of Silent Rhapsody.
	 * 
	 * @return itsRhapsodyProfileFolder
	 */
	public String getItsRhapsodyProfileFolder()
	{
		return itsProfileFolder;
	}
	/**
	 * Returns the computed (effective) local installation folder of Rhapsody application.  
	 *  
	 * @return itsRhapsodyApplicationFolder
	 */
	public String getItsRhapsodyApplicationFolder()
	{
		return itsApplicationFolder;
	}
	/**
	 * Returns the computed (effective) local JavaAPI folder of Rhapsody, usually
	 * <b>&lt;installationFolder&gt;/Share/JavaAPI</b>.
	 *  
	 * @return itsJavaAPIFolder, null if no folder is known
	 */
	public String getItsJavaAPIFolder()
	{
		String sFolder = null;
		// Only versions whose string starts with "8" use the profile folder; all others use the
		// application folder, e.g. "8.1" gives "<profile>/Share/JavaAPI".
		if (itsVersion != null && itsVersion.startsWith("8") && itsProfileFolder != null)
		{
			// For version 8 the API folder is taken from the profile folder
			sFolder = itsProfileFolder + "/Share/JavaAPI";
		}
		else if (itsApplicationFolder != null)
		{
			sFolder = itsApplicationFolder + "/Share/JavaAPI";
		}
		return sFolder;
	}

	/**
	 * Returns the computed (effective) Java lib folder of Rhapsody, usually
	 * <b>&lt;installationFolder&gt;/Share/JavaAPI/64Bit</b>. On Linux the Java lib folder is <b>&lt;installationFolder&gt;/Share/JavaAPI<b>.
	 * 
	 * @return itsJavaLibFolder
	 */
	public String getItsJavaAPILibFolder()
	{
		final String OS_ARCH = "os.arch";
		
		// On Linux the API folder is returned as is, with no architecture subfolder.
		if (System.getProperty("os.name").toLowerCase().contains("linux"))
		{
			return getItsJavaAPIFolder();
		}
		else
		{
			String sFolder = getItsJavaAPIFolder();
			// An empty suffix means the libs in the API folder already match the JVM architecture.
			String sArch = ""; // means: API libs for the JVM architecture
			
			if (sFolder != null)
			{
				// A 32-bit installation under a JVM whose os.arch ends in "64" uses the "/64Bit"
				// subfolder; a 64-bit installation under a JVM ending in "32" uses "/WIN32".
				if (itsArchitecture == TArchitecture.ARCH32 && System.getProperty(OS_ARCH).endsWith("64"))
				{
					sArch = "/64Bit";
				}
				else if (itsArchitecture == TArchitecture.ARCH64 && System.getProperty(OS_ARCH).endsWith("32"))
				{
					sArch = "/WIN32";
				}
			}

			// If sFolder is null, string concatenation yields the text "null" rather than a null
			// reference, because sArch stays empty.
			return sFolder + sArch;
		}
	}

	/**
	 * Gather profile path of Rhapsody associated to the given version from the Windows Registry
	 * (HKEY_LOCAL_MACHINE) by accessing the registry via <b>WindowsRegistryHandler</b>.
	 * If arch is null on a 64bit machine, both possible registry paths (regular and WOW-6432) are checked.
	 *
	 *	@param sRhapsodyVersion Version of Rhapsody
	 *	@param arch 32bit or 64bit (null accepted)
	 *	@return Rhapsody profile path
	 *	@throws APIException if it fails to get the path from the registry
	 */
	public static String getRhapsodyProfileFolderFromRegistry( String sRhapsodyVersion,
	                                                           TArchitecture arch ) throws APIException
	{
		final String UserDir = "UserDirectory";

		boolean is64bit = false;
		// On Windows, 64-bit is detected by the ProgramFiles(x86) variable, which reflects the OS
		// rather than the JVM, so a 32-bit JVM on 64-bit Windows still counts as 64-bit.
		if (System.getProperty("os.name").contains("Windows"))
		{
		    is64bit = (System.getenv("ProgramFiles(x86)") != null);
		}
		else
		{
		    is64bit = (System.getProperty("os.arch").indexOf("64") != -1);
		}

		try 
		{
			if( arch == null )
			{
				String sValue = null;
				if ( is64bit )
				{
					sValue = WindowsRegistryHandler.readString(
							WindowsRegistryHandler.HKEY_LOCAL_MACHINE, 
							REGKEY_SOFTWARE_TELELOGIC_RHAPSODY + REGKEY_DELIMITER + sRhapsodyVersion, 
							UserDir );
					if (sValue == null)
					{
						sValue = WindowsRegistryHandler.readString(
								WindowsRegistryHandler.HKEY_LOCAL_MACHINE, 
								REGKEY_SOFTWARE_WOW6432NODE_TELELOGIC_RHAPSODY + REGKEY_DELIMITER + sRhapsodyVersion, 
								UserDir );
					}
			    	return sValue;		}
				return WindowsRegistryHandler.readString(
						WindowsRegistryHandler.HKEY_LOCAL_MACHINE, 
						REGKEY_SOFTWARE_TELELOGIC_RHAPSODY + REGKEY_DELIMITER + sRhapsodyVersion, 
						UserDir );
			}
			else if( arch == TArchitecture.ARCH32 )
			{
				// On a 64-bit OS, 32-bit installations are registered under WOW6432Node; on a
				// 32-bit OS they are under the plain key.
				if ( is64bit )
				{
					return WindowsRegistryHandler.readString(
							WindowsRegistryHandler.HKEY_LOCAL_MACHINE, 
							REGKEY_SOFTWARE_WOW6432NODE_TELELOGIC_RHAPSODY + REGKEY_DELIMITER + sRhapsodyVersion, 
							UserDir );
				}
				return WindowsRegistryHandler.readString(
						WindowsRegistryHandler.HKEY_LOCAL_MACHINE, 
						REGKEY_SOFTWARE_TELELOGIC_RHAPSODY + REGKEY_DELIMITER + sRhapsodyVersion, 
						UserDir );
			}
			else if( arch == TArchitecture.ARCH64 )
			{
				return WindowsRegistryHandler.readString(
						WindowsRegistryHandler.HKEY_LOCAL_MACHINE, 
						REGKEY_SOFTWARE_TELELOGIC_RHAPSODY + REGKEY_DELIMITER + sRhapsodyVersion, 
						UserDir );
			}
			// This is reached only for a TArchitecture value other than null, ARCH32 or ARCH64.
			throw new APIException("Invalid architecture specified when trying to resolve Rhapsody profile folder from registry.");
		} 
		catch (EProcessHandlingException e) 
		{
			throw new APIException("Failed to resolve Rhapsody profile folder from registry.", e);
		}
	}

	/**
	 * Gather installation path of Rhapsody associated to the given version from the Windows Registry
	 * (HKEY_LOCAL_MACHINE) by accessing the registry via <b>WindowsRegistryHandler</b>.
	 * If arch is null on a 64bit machine, both possible registry paths (regular and WOW-6432) are checked.
	 *
	 *	@param sRhapsodyVersion Version of Rhapsody
	 *	@param arch 32bit or 64bit (null accepted)
	 *	@return Rhapsody application path
	 *	@throws APIException if it fails to get the path from the registry
	 */
	public static String getRhapsodyApplicationFolderFromRegistry( String sRhapsodyVersion,
	                                                               TArchitecture arch ) throws APIException
	{
		final String InstallationDir = "InstallationDirectory";
		
		boolean is64bit = false;
		// This uses the same 64-bit detection as the profile lookup, so both lookups resolve the
		// same registry key for the same arguments.
		if (System.getProperty("os.name").contains("Windows"))
		{
		    is64bit = (System.getenv("ProgramFiles(x86)") != null);
		}
		else
		{
		    is64bit = (System.getProperty("os.arch").indexOf("64") != -1);
		}

		try 
		{
			if( arch == null )
			{
				String sValue = null;
				if ( is64bit )
				{
					sValue = WindowsRegistryHandler.readString(
							WindowsRegistryHandler.HKEY_LOCAL_MACHINE, 
							REGKEY_SOFTWARE_TELELOGIC_RHAPSODY + REGKEY_DELIMITER + sRhapsodyVersion, 
							InstallationDir );
					if (sValue == null)
					{
						sValue = WindowsRegistryHandler.readString(
								WindowsRegistryHandler.HKEY_LOCAL_MACHINE, 
								REGKEY_SOFTWARE_WOW6432NODE_TELELOGIC_RHAPSODY + REGKEY_DELIMITER + sRhapsodyVersion, 
								InstallationDir );
					}
			    	return sValue;		}
				return WindowsRegistryHandler.readString(
						WindowsRegistryHandler.HKEY_LOCAL_MACHINE, 
						REGKEY_SOFTWARE_TELELOGIC_RHAPSODY + REGKEY_DELIMITER + sRhapsodyVersion, 
						InstallationDir );
			}
			else if( arch == TArchitecture.ARCH32 )
			{
				if ( is64bit )
				{
					return WindowsRegistryHandler.readString(
							WindowsRegistryHandler.HKEY_LOCAL_MACHINE, 
							REGKEY_SOFTWARE_WOW6432NODE_TELELOGIC_RHAPSODY + REGKEY_DELIMITER + sRhapsodyVersion, 
							InstallationDir );
				}
				return WindowsRegistryHandler.readString(
						WindowsRegistryHandler.HKEY_LOCAL_MACHINE, 
						REGKEY_SOFTWARE_TELELOGIC_RHAPSODY + REGKEY_DELIMITER + sRhapsodyVersion, 
						InstallationDir );
			}
			else if( arch == TArchitecture.ARCH64 )
			{
				return WindowsRegistryHandler.readString(
						WindowsRegistryHandler.HKEY_LOCAL_MACHINE, 
						REGKEY_SOFTWARE_TELELOGIC_RHAPSODY + REGKEY_DELIMITER + sRhapsodyVersion, 
						InstallationDir );
			}
			// This is reached only for a TArchitecture value other than null, ARCH32 or ARCH64.
			throw new APIException("Invalid architecture specified when trying to resolve Rhapsody application folder from registry.");
		} 
		catch (EProcessHandlingException e) 
		{
			throw new APIException("Failed to resolve Rhapsody application folder from registry.", e);
		}
	}

	/**
	 * Returns the given Silent Rhapsody version of this installation handler.
	 * @return Silent Rhapsody version, maybe null
	 */
	public String getItsVersion() {
		return itsVersion;
	}

	/**
	 * Returns the given Silent Rhapsody architecture of this installation handler.
	 * @return Silent Rhapsody architecture, maybe null
	 */
	public TArchitecture getItsArchitecture() {
		return itsArchitecture;
	}
	

	/**
	 * Extend the library path so any stuff in the given folder can be found.
	 * Will try to figure out the JVM available at run-time and extends the library path information
	 * compatible to it.
	 *   
	 * @param sDirectory Folder that should be added to the library path
	 * @throws APIException it was not possible to add it to the library path 
	 */
	protected static void addDirToJavaLibraryPath(String sDirectory) throws APIException
	{
		addDirToJavaLibraryPath(sDirectory, null);
	}
	

	/**
	 * Extend the library path so any stuff in the given folder can be found.
	 * Will try to figure out the JVM available at run-time and extends the library path information
	 * compatible to it.
	 *   
	 * @param sDirectory Folder that should be added to the library path
	 * @param logger Logger used to warn about an unknown JVM provider, maybe null.
	 * @throws APIException it was not possible to add it to the library path 
	 */
	protected static void addDirToJavaLibraryPath(String sDirectory, Logger logger) throws APIException
	{
		String sVendor = System.getProperty("java.vm.vendor");
        
		// The vendor string must match exactly and is case-sensitive; AdoptOpenJDK uses the same
		// usr_paths approach as Oracle.
		if (sVendor.compareTo("Oracle Corporation") == 0) 
		{
			addDirToJavaLibraryPathForOracleJVM( sDirectory );
		}
		else if (sVendor.compareTo("IBM Corporation") == 0) 
		{
			addDirToJavaLibraryPathForIBMJVM( sDirectory );
		}
		else if (sVendor.compareTo("AdoptOpenJDK") == 0)
		{
			addDirToJavaLibraryPathForOracleJVM( sDirectory );
		}
		else 
		{
			// Unknown vendors fall back to only setting the property, which does not touch
			// ClassLoader internals.
			if (logger != null) logger.warn("Unknown JVM provider '{}", sVendor);
			addDirToJavaLibraryPathForIBMJVM( sDirectory );
		}
	}

	/**
	 * Extend the library path so any stuff in the given folder can be found.
	 * IBM specific.
	 *   
	 * @param sDirectory Folder that should be added to the library path
	 */
	protected static void addDirToJavaLibraryPathForIBMJVM(String sDirectory)
	{
		// Setting java.library.path after JVM start is appended as text only; duplicates are not
		// checked here.
		System.setProperty(ENVPROPERTY_JAVALIBRARYPATH,
	                System.getProperty(ENVPROPERTY_JAVALIBRARYPATH)
		                + File.pathSeparator + sDirectory);
	}

	/**
	 * Extend the library path so any stuff in the given folder can be found.
	 * Oracle specific: also extends the class loader's <code>usr_paths</code>.
	 *   
	 * @param sDirectory Folder that should be added to the library path
	 * @throws APIException the class loader's library path could not be accessed
	 */
	protected static void addDirToJavaLibraryPathForOracleJVM(String sDirectory) throws APIException
	{
		try 
		{
			// usr_paths is the ClassLoader's cached copy of java.library.path, so changing only
			// the property would not affect native library loading after startup.
			Field field = ClassLoader.class.getDeclaredField("usr_paths");
			field.setAccessible(true);
			String[] paths = (String[])field.get(null);
			// If the directory is already present, the method returns early so neither the array
			// nor the property is extended twice.
			for (int i = 0; i < paths.length; i++) {
				if (sDirectory.equals(paths[i])) {
					return;
				}
			}
			// A new array one element longer is built with the new directory last, so existing
			// entries keep their search priority.
			String[] tmp = new String[paths.length + 1];
			System.arraycopy(paths, 0, tmp, 0, paths.length);
			tmp[paths.length] = sDirectory;
			field.set(null, tmp);
			
			// The property is updated after the field so that both stay in step for later readers.
			System.setProperty(ENVPROPERTY_JAVALIBRARYPATH,
					System.getProperty(ENVPROPERTY_JAVALIBRARYPATH)
					+ File.pathSeparator + sDirectory);
		} 
		catch (IllegalAccessException e) 
		{
			throw new APIException(
				"Failed to get permissions to set library path", e);
		} 
		catch (NoSuchFieldException e) 
		{
			throw new APIException(
				"Failed to get field handle to set library path", e);
		}
	}

	/**
	 * Adjust the java library path such that the library folder of the given Rhapsody installation is contained.
	 *
	 * @param rhapsodyApplicationPath Path of Rhapsody's installation folder, the stuff is appended to be fit for lib folder, not null
	 * @throws APIException 
	 */
	public static void adjustJavaLibraryPathForRhapsodyLib(
			Path rhapsodyApplicationPath) throws APIException 
	{
		adjustJavaLibraryPathForRhapsodyLib(rhapsodyApplicationPath, null);
	}
		

	/**
	 * Adjust the java library path such that the library folder of the given Rhapsody installation is contained.
	 *
	 * @param rhapsodyApplicationPath Path of Rhapsody's installation folder, the stuff is appended to be fit for lib folder, not null
	 * @param logger Logger used to warn about an unknown JVM provider, maybe null.
	 * @throws APIException 
	 */
	public static void adjustJavaLibraryPathForRhapsodyLib(
	                                       Path rhapsodyApplicationPath, Logger logger) throws APIException 
	{
		// The parameter is reassigned to the API folder, so all later resolves are relative to
		// <app>/Share/JavaAPI.
		rhapsodyApplicationPath = rhapsodyApplicationPath.resolve("Share").resolve("JavaAPI");

		String sLibPath = null;
		String sJavaArch = System.getProperty("os.arch");
		
		// JVM os.arch values ending in "64" select the 64Bit subfolder; values ending in "32" or
		// "86" (e.g. "x86") select WIN32; if the subfolder is absent, the API folder itself is
		// used.
		if (sJavaArch.endsWith("64"))
		{
			Path tmp = rhapsodyApplicationPath.resolve("64Bit");
			if( tmp.toFile().exists() )
			{
				sLibPath = tmp.toString();
			}
			else
			{
				sLibPath = rhapsodyApplicationPath.toString();
			}
		}
		else if (sJavaArch.endsWith("32") || sJavaArch.endsWith("86"))
		{
			Path tmp = rhapsodyApplicationPath.resolve("WIN32");
			if( tmp.toFile().exists() )
			{
				sLibPath = tmp.toString();
			}
			else
			{
				sLibPath = rhapsodyApplicationPath.toString();
			}
		}
		else
		{
			// Any other os.arch value is rejected before the library path is changed.
			throw new APIException("Invalid JVM os.arch information '" + sJavaArch + "'");
		}

		addDirToJavaLibraryPath(sLibPath, logger);
	}
	
	/**
	 * Adjust the java library path such that the library folder of this handler's
	 * Rhapsody application folder is contained.
	 *
	 * @throws APIException
	 */
	public void adjustJavaLibraryPathForRhapsodyLib() throws APIException 
	{
		// A null application folder makes Paths.get fail.
		Path rhapsodyApplicationPath = Paths.get( itsApplicationFolder );
		
		rhapsodyApplicationPath = rhapsodyApplicationPath.resolve("Share").resolve("JavaAPI");
		
		String sLibPath = null;
		String sJavaArch = System.getProperty("os.arch");
	
		if (sJavaArch.endsWith("64"))
		{
			Path tmp = rhapsodyApplicationPath.resolve("64Bit");
			if( Files.exists( tmp ) )
			{
				sLibPath = tmp.toString();
			}
			else
			{
				sLibPath = rhapsodyApplicationPath.toString();
			}
		}
		else if (sJavaArch.endsWith("32") || sJavaArch.endsWith("86"))
		{
			Path tmp = rhapsodyApplicationPath.resolve("WIN32");
			if( tmp.toFile().exists() )
			{
				sLibPath = tmp.toString();
			}
			else
			{
				sLibPath = rhapsodyApplicationPath.toString();
			}
		}
		else
		{
			throw new APIException("Invalid JVM os.arch information '" + sJavaArch + "'");
		}
		
		// No logger is passed here, so an unknown JVM vendor is not reported.
		addDirToJavaLibraryPath(sLibPath);
	}
}
