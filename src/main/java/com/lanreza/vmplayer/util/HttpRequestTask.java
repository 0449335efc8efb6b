/*
 * Runs one HTTP GET or POST on a new background thread and hands the body to a callback on the
 * thread that owns the static handler. get and post store the url and callback, then start a
 * thread running GetTask or PostTask, which call executeGet or executePost. Those methods send the
 * request through the shared HttpClientHolder client with any headers and keep the body only on
 * status 200. They then post the task itself to ResponseHandler, which marks it done and calls the
 * callback.
 */
package com.lanreza.vmplayer.util;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

import com.lanreza.vmplayer.net.HttpClientHolder;
import com.lanreza.vmplayer.net.HttpHeader;
import com.lanreza.vmplayer.net.ParamList;

public class HttpRequestTask {
    public String url;
    /**
     * Must be non-null when a request finishes, because ResponseHandler calls it without a check.
     */
    ResponseCallback callback;
    /**
     * Set only on status 200. On any other status or on an exception it keeps its earlier value,
     * which is null for a new task, so callbacks must handle null.
     */
    public String response;
    public ParamList headers = new ParamList();
    public boolean done;
    
    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, here the thread
     * that first loads this class. That thread needs a Looper, normally the main thread.
     */
    static Handler resultHandler = new ResponseHandler();
    
    public interface ResponseCallback {
        public void onResponse(String response);
    }
    
    public void post(String url, String params, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
        Thread thread = new Thread(new PostTask(this, params));
        thread.start();
    }
    
    public void get(String url, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
        new Thread(new GetTask(this)).start();
    }
    
    void executePost(String requestBody) {
        try {
            StringEntity body = new StringEntity(requestBody);
            // The body is sent as form data, so params must already be URL-encoded, e.g.
            // "a=1&b=2".
            body.setContentType("application/x-www-form-urlencoded");
            HttpPost httpPost = new HttpPost(url);
            for (HttpHeader header : (Iterable<HttpHeader>) headers) {
                httpPost.addHeader(header.key, header.value);
            }
            httpPost.setEntity(body);
            HttpResponse httpResponse = HttpClientHolder.getClient().execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                InputStream instream = entity.getContent();
                try {
                    response = HttpClientHolder.readStream(instream);
                } finally {
                    instream.close();
                }
            } else if (httpResponse.getEntity() != null) {
                // Draining the entity on a non-200 reply frees the connection so the shared client
                // can reuse it.
                httpResponse.getEntity().consumeContent();
            }
        } catch (Exception e) {
        }
        // Reached on success and failure alike, so the callback fires once per request either way.
        Message msg = new Message();
        msg.obj = this;
        resultHandler.sendMessage(msg);
    }
    
    void executeGet() {
        try {
            HttpGet httpGet = new HttpGet(url);
            boolean setCookie = false;
            for (HttpHeader header : (Iterable<HttpHeader>) headers) {
                if (header.key.equals("Cookie")) {
                    setCookie = true;
                }
                httpGet.addHeader(header.key, header.value);
            }
            // When the caller supplies a Cookie header, the client's stored cookies are cleared
            // first, so they are not added to this request; the store stays empty afterwards.
            if (setCookie) {
                HttpClientHolder.getClient().getCookieStore().clear();
            }
            HttpResponse httpResponse = HttpClientHolder.getClient().execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                InputStream instream = entity.getContent();
                try {
                    response = HttpClientHolder.readStream(instream);
                } finally {
                    instream.close();
                }
            } else if (httpResponse.getEntity() != null) {
                httpResponse.getEntity().consumeContent();
            }
        } catch (Exception e) {
        }
        Message msg = new Message();
        msg.obj = this;
        resultHandler.sendMessage(msg);
    }
}
