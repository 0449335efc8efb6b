/*
 * Builds, on first request, one DefaultHttpClient that every HttpTask shares across its FetchTask
 * threads. getClient is synchronized, so concurrent first calls still create a single client. The
 * thread-safe pooled connection manager lets those threads run requests at the same time.
 * readStream turns a response body into a UTF-8 string.
 */
package com.lanreza.vmplayer.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientHolder {
    private static HttpClientHolder instance;
    private static String userAgent;

    private DefaultHttpClient client;

    private static void createClient() {
        instance = new HttpClientHolder();
        RetryHandler retryHandler = new RetryHandler();
        BasicHttpParams params = new BasicHttpParams();
        // Allows 12 s to connect, and 12 s of silence on a socket before a read fails.
        HttpConnectionParams.setConnectionTimeout(params, 12 * 1000);
        HttpConnectionParams.setSoTimeout(params, 12 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);
        HttpConnectionParams.setTcpNoDelay(params, true);
        // With stale checking off, a pooled connection that the server has closed is only found
        // when it is used. RetryHandler then decides whether the request is sent again.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "utf-8");
        // This is enabled for the client as a whole, but HttpTask turns it off on each POST it
        // sends.
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpProtocolParams.setUserAgent(params, getUserAgent(false));

        final int maxConnections = 6;
        // The per-route limit equals the total, so requests to one host can use the whole pool of
        // six.
        ConnManagerParams.setMaxTotalConnections(params, maxConnections);
        ConnManagerParams.setMaxConnectionsPerRoute(params,
                new MaxConnPerRoute());

        SchemeRegistry schemeReg = new SchemeRegistry();
        schemeReg.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeReg.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(
                params, schemeReg);
        instance.client = new DefaultHttpClient(connMgr, params);
        instance.client.setHttpRequestRetryHandler(retryHandler);
    }

    private HttpClientHolder() {

    }

    public static synchronized DefaultHttpClient getClient() {
        if (instance == null) {
            createClient();
        }
        return instance.client;
    } 

    private static String getUserAgent(boolean googleBot) {
        return userAgent;
    }

    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int readCount;
        while ((readCount = is.read(buf)) != -1) {
            if (readCount > 0) {
                bytes.write(buf, 0, readCount);
            }
        }

        // A body of zero bytes gives null rather than "", so callers treat an empty body the same
        // way as a failed request.
        return bytes.size() > 0 ? new String(bytes.toString("utf-8")) : null;
    }
}
