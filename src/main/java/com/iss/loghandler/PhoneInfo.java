/*
 * Provides static helpers for device details: the processor description from /proc/cpuinfo, and
 * whether a permission is granted to the calling package.
 */
package com.iss.loghandler;

import android.content.Context;

import com.tormedex.util.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

class PhoneInfo
{
	private static String logTag = "PhoneInfo";
	protected static String readCpuInfo()
	{
		String result = null;
		
		try
		{
			FileReader fstream = new FileReader("/proc/cpuinfo");
			if (fstream != null)
			{
				try
				{
					BufferedReader localBufferedReader = new BufferedReader(fstream, 1024);
					result = localBufferedReader.readLine();
					localBufferedReader.close();
					fstream.close();
				} 
				catch (IOException e)
				{
					Logger.error(logTag, "Could not read from file /proc/cpuinfo", e);
				}
			}
		} 
		catch (FileNotFoundException e)
		{
			Logger.error(logTag, "Could not open file /proc/cpuinfo", e);
		}
		String str = result;
		if(str != null)
		{
			// Keeps the text after the first colon, so "Processor : ARMv7" gives "ARMv7". With no
			// colon, i is 0 and the whole line is trimmed; an open or read error leaves null.
			int i = str.indexOf(':') + 1;
            str = str.substring(i).trim();
		}
		return str;
	}
	
	protected static boolean isPermissionMissing(Context paramContext, String permission) 
	{
		// Any result other than 0, the PackageManager value for granted, counts as missing.
		return paramContext.getPackageManager().checkPermission(permission, paramContext.getPackageName()) != 0;
	}

}
