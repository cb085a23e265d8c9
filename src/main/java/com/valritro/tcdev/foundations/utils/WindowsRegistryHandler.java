/*
 * Reads a string value from the Windows registry by running a reg query command for the chosen
 * hive, then cuts the data out of the command's text output.
 */
package com.valritro.tcdev.foundations.utils;

import com.valritro.tcdev.foundations.processhandling.EProcessHandlingException;
import com.valritro.tcdev.foundations.processhandling.SilentCMDHandler;

public class WindowsRegistryHandler
{
	/**
	 * readString accepts only these two hive constants, mapping them to the HKLM or HKCU query
	 * prefix.
	 */
	public static final int HKEY_CURRENT_USER = -2147483647;
	public static final int HKEY_LOCAL_MACHINE = -2147483646;
	public static final int REG_SUCCESS = 0;
	public static final int REG_NOTFOUND = 2;
	public static final int REG_ACCESSDENIED = 5;
	 
	private WindowsRegistryHandler()
	{
		// never called
	}
	 
	public static String readString(int hkey, String key, String valueName) throws EProcessHandlingException
	{
		// fake windows registry functionality in a very simple way by calling "reg query"
		String value = null;
		
		if (hkey == HKEY_LOCAL_MACHINE)
		{
			// REG QUERY HKLM\SOFTWARE\Microsoft\Microsoft SQL Server\100\Tools\ClientSetup /v CurrentVersion
			String command = "reg query HKLM\\" + key + " /v " + valueName;
			
	        value = SilentCMDHandler.runSimpleCommand(command, null, false);
	        
	        command = command.replace("\\\\", "\\");
		}
		else if (hkey == HKEY_CURRENT_USER)
		{
			String command = "reg query HKCU\\" + key + " /v " + valueName;
			
	        value = SilentCMDHandler.runSimpleCommand(command, null, false);
	        
	        command = command.replace("\\\\", "\\");
	        
	        value = SilentCMDHandler.runSimpleCommand(command, null, false);
		}
		else
		{
			// Other hive values raise an unchecked exception, not the declared process exception.
			throw new IllegalArgumentException("hkey=" + hkey);
		}
		
		if (value != null)
		{
			String regSzToken = "REG_SZ";
			
			// For output like "CurrentVersion    REG_SZ    10.0", the trimmed text after the token
			// gives "10.0".
			int position = value.indexOf(regSzToken);
			// Without the token, the whole command output is returned unchanged.
			if (position > 0)
			{
				value = value.substring(position + regSzToken.length()).trim();
			}
		}
        return value;
	}
}
