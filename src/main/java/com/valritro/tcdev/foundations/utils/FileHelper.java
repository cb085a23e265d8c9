package com.valritro.tcdev.foundations.utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileHelper
{
	private FileHelper()
	{

	}

	/**
	 * Returns the name prefix + N + suffix (N counting up from 0) of the first file that does not
	 * exist yet in the given folder.
	 */
	public static String getFreeName(Path dir, String prefix, String suffix)
	{
		int n = 0;
		// Returns the lowest free N, not the one after the highest. With a0.txt and a2.txt
		// present, a1.txt is returned. Nothing reserves the name.
		while (Files.exists(dir.resolve(prefix + n + suffix)))
		{
			n++;
		}
		return prefix + n + suffix;
	}

	/**
	 * Deletes everything inside the folder; the folder itself stays.
	 */
	public static void purgeDirectory(File dir)
	{
		File[] files = dir.listFiles();
		if (files == null)
		{
			return;
		}
		for (File file : files)
		{
			// Links to folders are deleted as links and not followed. Failed deletes are ignored.
			if (file.isDirectory() && !Files.isSymbolicLink(file.toPath()))
			{
				purgeDirectory(file);
			}
			file.delete();
		}
	}
}
