/*
 * Static helpers that read hardware facts from Linux kernel files: cpu0's maximum frequency, the
 * CPU name from the first line of /proc/cpuinfo, and total memory from the first line of
 * /proc/meminfo. Each one opens its file, reads one line and closes it. I/O errors are printed and
 * leave a default value, but parse errors are not caught.
 */
package com.lanreza.vmplayer.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfo
{

	/**
	 * 取得cpu最大频率
	 */
	public static int getMaxCpuFreq()
	{
		FileReader fr = null;
		BufferedReader br = null;
		int result = 0;
		try
		{
			// The file holds one number in kHz, e.g. "1512000" for 1.512 GHz. A missing file
			// returns 0, and a non-numeric line throws NumberFormatException to the caller.
			fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			br = new BufferedReader(fr);
			String text = br.readLine();
			text = text.trim();
			result = Integer.parseInt(text);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fr != null)
			{
				try
				{
					fr.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	public static String getCpuName()
	{
		FileReader fr = null;
		BufferedReader br = null;
		String name = null;
		try
		{
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String text = br.readLine();
			// Splits at the first colon followed by whitespace, at most into two parts, so
			// "Processor : X rev 1" yields "X rev 1". A line with no such colon leaves one
			// element, and array[1] then throws ArrayIndexOutOfBoundsException.
			String[] array = text.split(":\\s+", 2);
			for (int i = 0; i < array.length; i++)
			{
			}
			name = array[1];
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fr != null)
			{
				try
				{
					fr.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return name;
	}
	public static long getTotalMemory()
	{
		String str1 = "/proc/meminfo";// 系统内存信息文件
		String str2 = null;
		BufferedReader localBufferedReader = null;
		try
		{
			localBufferedReader = new BufferedReader(new FileReader(str1), 8);
			str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (localBufferedReader != null)
			{
				try
				{
					localBufferedReader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// Takes the text between the colon and the first 'k', so "MemTotal:   1877584 kB" gives
		// "1877584". If the read failed, str2 is still null and this line throws
		// NullPointerException.
		str2 = str2.substring(str2.indexOf(':') + 1, str2.indexOf('k'));
		str2 = str2.trim();
		return Integer.parseInt(str2);// 获得系统总内存，单位KB
	}
}
