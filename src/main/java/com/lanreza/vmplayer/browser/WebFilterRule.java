/*
 * Describes how one site is handled and is built from a url_check JSON response plus the page URL.
 * It holds support, the AES-decrypted check and analytics types, the user agent and whether
 * matching uses the root domain. matchesHost decides which pages the rule covers. getSiteScript
 * fetches the script named by checkType from DataManager once and caches it.
 */
package com.lanreza.vmplayer.browser;

import android.util.Log;

import com.lanreza.vmplayer.AppState;
import com.lanreza.vmplayer.data.DataManager;
import com.lanreza.vmplayer.util.AesUtil;
import com.lanreza.vmplayer.util.UrlUtils;

import org.json.JSONObject;

public class WebFilterRule {
	BaseUrlTask owner;
	public String checkType;
	public String userAgent;
	public String host;
	private boolean supported;
	private boolean rootMatch;
	String analyticsType;
	
	/**
	 * True when the decrypted analytics type contains "blank". BrowserView then calls the
	 * blank-page script with the URL and can reopen the page on a download click.
	 */
	public boolean isBlankPage = false;
	
	private String siteScript ;
	
	
	public String getBaseScript() {
		return DataManager.getInstance().getScript("base");
	}
	public String getSiteScript() {
		if(siteScript == null) {
			siteScript = DataManager.getInstance().getScript(checkType);
			if(siteScript == null) {
			}
			AppState.addPendingItem(siteScript);
		}
		
		return siteScript;
	}
	public boolean isSupported() {
		return supported;
	}
	/**
	 * Returns false when either host is unknown. A rule that is neither supported nor root-matched
	 * needs the exact host, ignoring case. Otherwise, when isSecondLevel holds for the stored
	 * host, the page host goes through stripSubdomains before the case-insensitive comparison.
	 */
	public boolean matchesHost(String url) {
		String urlHost = UrlUtils.getHost(url);
		if(urlHost==null || host==null)
			return false;
		
		boolean isTopLevelDomain = !supported && !rootMatch; 
		if(isTopLevelDomain) {
			return urlHost.equalsIgnoreCase(host);
		}
		// compare without subdomains when the stored host is second level
		String comparedHost = urlHost;
		if(UrlUtils.isSecondLevel(host))
			comparedHost = UrlUtils.stripSubdomains(urlHost);
		else
			comparedHost = urlHost;
		
		return comparedHost.equalsIgnoreCase(host);

	}
	
	WebFilterRule() { }
	
	/**
	 * Fields keep their defaults unless status is "1". A missing key or a decrypt failure is
	 * logged and keeps whatever was set before it. host is reduced only when root_match is "1" and
	 * the site is supported.
	 */
	WebFilterRule(JSONObject ruleObject, String url) {
		this.host = UrlUtils.getHost(url);
		try {
			if(ruleObject.getString("status").equals("1")) {
				this.supported = ruleObject.getString("support").equals("true");
				this.checkType = ruleObject.getString("check_type");
				this.userAgent = ruleObject.getString("ua");
				
				this.checkType = AesUtil.decrypt(checkType);
				analyticsType = ruleObject.getString("analytics_type");
				analyticsType = AesUtil.decrypt(analyticsType);
				
				if(ruleObject.getString("root_match").equals("1") && supported) {
					host = UrlUtils.stripSubdomains(host);
					rootMatch = true;
					
				}
				Log.w("WebFilter", "host="+host+"  mIsSupport="+supported+"  mChecktype="+this.checkType+" root_match="+this.rootMatch);
			}else{
				Log.w("WebFilter", "host="+host+"status!=1");
			}
		} catch (Exception e) {
			Log.w("WebFilter", "host="+host+" e="+e.toString());
			e.printStackTrace();
			
		}
		if("youtube".equals(this.checkType)){

		}
		// When status was not "1", analyticsType stays null and this flag stays false.
		if(analyticsType != null && analyticsType.indexOf("blank")>=0)
			isBlankPage = true;
	}
	
	
}
