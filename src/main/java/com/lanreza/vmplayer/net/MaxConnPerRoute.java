/*
 * Lets each route use up to six pooled connections, the same as the client's total limit.
 */
package com.lanreza.vmplayer.net;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class MaxConnPerRoute implements ConnPerRoute {
    @Override
    public int getMaxForRoute(HttpRoute route) {
        return 6;
    }
}
