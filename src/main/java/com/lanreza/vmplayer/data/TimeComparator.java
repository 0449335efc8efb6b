/*
 * Orders DataItems by comparing lasttime strings, so "10" sorts before "9" unless the times have
 * the same length; a null item compares equal to anything.
 */
package com.lanreza.vmplayer.data;

import java.util.Comparator;

final class TimeComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((DataItem) lhs, (DataItem) rhs);
	}

	public int compareItems(DataItem c1, DataItem c2) {
		if (c1 == null || c2 == null)
			return 0;
		return c1.getLastTime().compareTo(c2.getLastTime());
	}
}
