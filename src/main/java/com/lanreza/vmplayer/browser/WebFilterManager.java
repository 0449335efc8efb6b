/*
 * Keeps a process-wide cache of WebFilterRule objects and fetches missing ones from the url_check
 * service. lookupRule returns a cached match at once. Otherwise it starts a WebFilterRequest and
 * returns null, unless the host is rootHost or a matching request is already in flight. The
 * fetched rule is cached and later delivered through WebFilterCallback.onRuleFound. A request
 * joins pendingRequests before fetching and leaves it when its response arrives, so duplicate
 * fetches are suppressed only while a request is in flight.
 */
package com.lanreza.vmplayer.browser;

import android.util.Log;

import com.lanreza.vmplayer.AppState;
import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.util.UrlUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class WebFilterManager {
	public static WebFilterManager instance = null;
	ArrayList rules = new ArrayList();
	ArrayList pendingRequests = new ArrayList();
	String rootHost;
	
	WebFilterManager() {

	}
	public static WebFilterManager getInstance(){
		
		if(instance == null) {
			instance = new WebFilterManager();
		}
		return instance;

	}
	public interface WebFilterCallback {
		void onRuleFound(WebFilterRule rule);
	}
	
	public WebFilterRule lookupRule(String url, String requestType, WebFilterCallback callback) {
		if(url == null)
			return null;
		
		ArrayList rules = this.rules;
		for (Iterator iter = rules.iterator(); iter.hasNext();) {
			WebFilterRule rule = (WebFilterRule) iter.next();
			
			if(rule.matchesHost(url))
				return rule;
		}
		
		// While AppState.currentPath is set, a DefaultFilter is cached and returned in place of
		// any server lookup.
		if(AppState.currentPath!=null) {
			// return default rule
			WebFilterRule defaultFilter = new DefaultFilter();
			rules.add(defaultFilter);
			return defaultFilter;
		}
		
		String host = UrlUtils.getHost(url);
		if(host==null)
			return null;
		if(rootHost!=null && host.equalsIgnoreCase(rootHost))
			return null;
		
		ArrayList requests = this.pendingRequests;
		for (Iterator iter = requests.iterator(); iter.hasNext();) {
			WebFilterRequest request = (WebFilterRequest)iter.next();
			// A pending request whose stripped host domainMatches this host blocks a new fetch.
			// The caller gets null, and only the first request's callback hears the result.
			if(UrlUtils.domainMatches(request.host, host))
				return null;
		}
		
		if(AppState.currentPath!=null)
			return null;
		
		WebFilterRequest request = new WebFilterRequest(url, requestType);
		request.callback = callback;
		request.requestNetwork();
		return null;
	}
	
	
	class WebFilterRequest extends HttpTask {
		public String pageUrl;
		public String requestType;
		public String host;
		WebFilterCallback callback;
		public WebFilterRequest(String pageUrl, String requestType) {
			this.pageUrl = pageUrl;
			// The page host goes through stripSubdomains, and later lookups compare new hosts
			// against this value.
			this.host = UrlUtils.getHost(pageUrl);
			this.host = UrlUtils.stripSubdomains(host);
			this.requestType = requestType;
		}
		public void requestNetwork() {
			Log.w("WebFilterServerGeter", "start["+requestType+"]="+pageUrl);
			
			// The server receives the request type and the full page URL as parameters.
			params.put("requesttype", requestType);
			params.put("url", pageUrl);
			pendingRequests.add(this);
			
			configure("url_check", 0, new WebFilterResponseListener(this));
			fetch();
		}
		/**
		 * Leaves the pending list before parsing, so a failed parse lets a later lookup try again.
		 * On success the rule is cached before the callback runs. The returned flag tells whether
		 * a rule was built.
		 */
		boolean handleResponse(String response) {
			pendingRequests.remove(this);
			
			try {
				JSONObject json = new JSONObject(response);
				WebFilterRule rule = new WebFilterRule(json, pageUrl);
				rules.add(rule);
				callback.onRuleFound(rule);
				return true;
				
			} catch(Exception e) {
				Log.w("WebFilterServerGeter", "failed["+requestType+"]="+pageUrl, e);
			}
			
			return false;
		}
	}
}
