/*
 * Counts start at 1, so a failed send is retried until the third attempt fails, giving at most
 * three sends per request.
 */
package com.lanreza.vmplayer.net;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler {
    @Override
    public boolean retryRequest(IOException exception, int executionCount,
            HttpContext context) {
        return executionCount < 3;
    }
}
