/*
 * Orders parameters by key with String.compareTo, so "appid" sorts before "uuid" and capital
 * letters sort before lowercase. A null entry compares equal to anything.
 */
package com.lanreza.vmplayer.net;

import java.util.Comparator;

final class ParamComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareParams((HttpHeader) object1, (HttpHeader) object2);
    }

    public int compareParams(HttpHeader p1, HttpHeader p2) {
        if (p1 == null || p2== null){
          return 0;
        }
        int r = p1.key.compareTo(p2.key);
        return r;
    }
}
