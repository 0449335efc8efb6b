/*
 * Gives page scripts HTTP access in three styles. There is a one-shot httpReq, a built request
 * (httpBegin, then httpSetHeader, then httpGet or httpPost), and a batch (httpBeginGetAll,
 * httpAddUrl per URL, then httpGetAll). Each start stores its callback in lastCallback, and the
 * completion classes check against it, so only the newest call completes. The subclass's
 * onComplete receives the callback name, after which the script reads getHttpRes or the batch
 * results by index.
 */
package com.lanreza.vmplayer.browser;

import android.util.Log;
import android.webkit.CookieManager;

import com.lanreza.vmplayer.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class JsHttpBridge {
	protected abstract void onComplete(String url);
	
	HttpRequestTask request;
	String response;
	ArrayList requests;
	String lastCallback;
	
	public void httpReq(String url, String callback) {
		Log.w("JSHttp", "httpReq:"+callback+"->"+url);
		lastCallback = callback;
		// Clearing the response makes getHttpRes return null until this request's answer arrives.
		response = null;
		HttpRequestTask req = new HttpRequestTask();
		req.get(url, new HttpReqCallback(this, callback));
	}
	
	public String getHttpRes() {
		int len = response==null?0:response.length();
		Log.w("JSHttp", "getHttpRes:"+len);
		return response;
	}
	
	/**
	 * Must run before httpSetHeader, httpGet and httpPost, which all use the request created here.
	 */
	public void httpBegin(String url) {
		Log.w("JSHttp", "JSHttp.httpBegin="+url);
		request = new HttpRequestTask();
		request.url = url;
	}
	public String httpGetCookie(String url) {
		String cookies = CookieManager.getInstance().getCookie(url);
		return cookies;
	}
	public void httpSetHeader(String key, String value) {
		Log.w("JSHttp", "JSHttp.httpSetHeader="+key+":"+value);
		request.headers.put(key,  value);
	}
	
	public void httpGet(String callback) {
		Log.w("JSHttp", "JSHttp.httpGet="+callback);
		lastCallback = callback;
		request.get(request.url, new HttpGetCallback(this, callback));
	}
	
	public void httpPost(String body, String callback) {
		Log.w("JSHttp", "JSHttp.httpPost="+body);
		lastCallback = callback;
		request.post(request.url, body, new HttpPostCallback(this, callback));
	}
	
	public void httpBeginGetAll() {
		requests = new ArrayList();
	}
	
	public void httpAddUrl(String url) {
		HttpRequestTask req = new HttpRequestTask();
		req.url = url;
		requests.add(req);
		
	}
	/**
	 * Needs httpBeginGetAll and httpAddUrl first. Each request completes on its own, and tryFinish
	 * calls onComplete once none is still pending.
	 */
	public void httpGetAll(String callback) {
		lastCallback = callback;
		Iterator it = requests.iterator();
		while(it.hasNext()) {
			HttpRequestTask req = (HttpRequestTask)it.next();
			req.get(req.url, new HttpGetAllCallback(this, callback));
		}
	}
	public int httpGetResCount() {
		return requests.size();
	}
	/**
	 * Returns null for an out-of-range index, since the exception is caught, or while that request
	 * holds no response.
	 */
	public String httpGetResAtIndex(int index) {
		String res=null;
		try {
			HttpRequestTask res1 = (HttpRequestTask)requests.get(index);
			res = res1.response;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Used for multiple requests, to complete when the last one finishes.
	 * @param callback 
	 */
	void tryFinish(String callback) {
		Iterator i = this.requests.iterator();
		while(i.hasNext()) {
			HttpRequestTask req = (HttpRequestTask)i.next();
			if(!req.done)
				return;
		}
		
		onComplete(callback);
	}
}
