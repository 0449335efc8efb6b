/*
 * Parses a header such as "bytes 0-499/1234": the number after "bytes " becomes rangeStart and the
 * number after "/" becomes rangeEnd, so this example gives 0 and 1234.
 */
package com.lanreza.vmplayer.util;

public class ContentRange
{
	public long rangeStart;
	public long rangeEnd;
	String contentRange;
	
	@Override
	public String toString()
	{
		return contentRange;
	}

	public boolean parseContentRange(String range)
	{
		boolean result = false;
		contentRange = range;
		
		int sp = range.indexOf("bytes ");
		int ep = range.indexOf("-");
		int total = range.indexOf("/");
	
		// If any marker is missing, the method returns false and the fields keep their old values.
		if (sp >= 0 && ep >= 0 && total >= 0)
		{
			sp += 6;
			rangeStart = FormatUtils.parseLong(range.substring(sp, ep), 0L);
			rangeEnd = FormatUtils.parseLong(range.substring(total + 1), 0L);
			result = true;
		}
	
		return result;
	}
}
