/*
 * Runs one signed, optionally cached POST request and hands the reply text to a ResultListener.
 * Callers call configure, fill params, then call load. A fresh cache file goes to the listener at
 * once, on the calling thread. Otherwise a FetchTask thread builds the full form body, posts it
 * and sends this task to the static handler, whose deliverResult calls the listener on the
 * handler's thread. The listener's boolean decides whether the reply is cached, or whether an
 * existing cache file is dropped.
 */
package com.lanreza.vmplayer.net;

import android.os.Handler;
import android.os.Message;

import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.FormatUtils;
import com.lanreza.vmplayer.util.UuidGenerator;

import java.util.Collections;
import java.util.Comparator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpTask {
    public interface ResultListener {
        boolean onResult(String result);
    }

    /**
     * Holds a config key, not an address. requestNetwork looks up the real URL in AppConfig just
     * before sending.
     */
    private String url;
    public ParamList params = new ParamList();
    private long cacheHours;
    private FileCache cache;
    private String cacheKey;
    private ResultListener listener;
    private String response;

    static final Comparator paramOrder = new ParamComparator();

    /**
     * Built when the class is first loaded, so it delivers to the looper of the thread that first
     * uses HttpTask.
     */
    private static final Handler handler = new ResponseHandler();

    public void configure(String url, int cacheHours, ResultListener listener) {
        this.url = url;
        cache = FileCache.getInstance();
        this.listener = listener;
        this.cacheHours = cacheHours;
    }

    public void load() {
        fetch();
    }

    public void fetch() {
        if (cacheHours > 0) {
            // Built only from the config key and the caller's parameters, before uuid, stored
            // params and sign are added, so repeat calls with the same arguments hit the same
            // file. With cacheHours of zero or less, no key is set and nothing is cached.
            cacheKey = String.valueOf(((url + params.toString()).hashCode()));
            // Converts hours to seconds: 24 becomes 86400.
            String cacheContent = cache.readIfFresh(cacheKey, cacheHours * 60 * 60);
            if (cacheContent != null) {
                if (listener != null) {
                    if(!listener.onResult(cacheContent)) {
                        cache.deleteFile(cacheKey);
                    }
                }
                return;
            }
        }
        new Thread(new FetchTask(this)).start();
    }

    void deliverResult() {
        boolean success = true;
        if (listener != null) {
            success = listener.onResult(response);
        }
        // Nothing is written for a null reply, a rejected reply or an uncached task.
        if (response != null && cacheKey != null && success) {
            cache.writeFile(cacheKey, response);
        }
    }

    // signature over the sorted parameters and the app key
    String buildSign() {
        // Sorting reorders params in place. It runs before encodeValues, so the digest covers the
        // raw values. sign is added after encoding and is left out of both the digest and the
        // encoding.
        Collections.sort(params, paramOrder);
        return FormatUtils.digest(params.toString() + "&YOUR_SIGN_KEY");
    }

    /**
     * Runs on a FetchTask thread. Each call adds uuid and the stored params to the parameters set
     * so far, and puts those parameters back once the request is done.
     */
    void requestNetwork() {
        // The copies are new HttpHeader objects, so the in-place URL-encoding below does not reach
        // the values restored at the end.
        ParamList baseParams = new ParamList();
        for (HttpHeader kvp : (Iterable<HttpHeader>) params) {
            baseParams.put(kvp.key, kvp.value);
        }
        params.put("uuid", UuidGenerator.generate());
        params.loadStoredParams("clientid", "appver", "network_type",
                "appid", "demand", "country", "sha1");
        String sign = buildSign();
        params.encodeValues();
        params.setParam("sign", sign);
        String reqUrl = null;
        reqUrl =AppConfig.getValue(url);
        String response = null;
        try {
            String reqParamString = params.toString();
            StringEntity paramEntity = new StringEntity(reqParamString, "UTF-8");
            paramEntity.setContentType("application/x-www-form-urlencoded");
            HttpPost post = new HttpPost(reqUrl);
            post.setEntity(paramEntity);
            // Overrides the client-wide expect-continue default for this request.
            post.getParams().setBooleanParameter("http.protocol.expect-continue", false);
            HttpResponse httpResponse = null;
            httpResponse = HttpClientHolder.getClient().execute(post);
            // Any status other than 200, or any exception, leaves response null. The listener
            // receives that null. The body of another status is consumed, which hands the
            // connection back to the shared pool.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                response = HttpClientHolder.readStream(httpResponse.getEntity().getContent());
            } else if (httpResponse.getEntity() != null) {
                httpResponse.getEntity().consumeContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.clear();
        params.addAll(baseParams);
        Message message = new Message();
        this.response = response;
        message.obj = this;
        handler.sendMessage(message);
    }

    @Override
    public String toString() {
        return "[" + url + "]" + params.toString();
    }

    public static boolean isSuccess(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (FormatUtils.parseLong(object.getString("status"), 0) == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
