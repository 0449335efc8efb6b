/*
 * Static helpers for host strings and URLs: dot counting drives subdomain stripping and the check
 * for a second-level domain. Null input yields null or false rather than an exception.
 */
package com.lanreza.vmplayer.util;

import java.net.URI;
import java.net.URL;

public class UrlUtils {
	
	/**
	 * Drops leading labels until one dot remains, for example "a.b.example.com" becomes
	 * "example.com".
	 */
	public static String stripSubdomains(String url) {
		if(url == null){
			return null;
		}
		
		while (countDots(url)>1) {
			int n = url.indexOf(".");
			if (n>=0)
				url = url.substring(n+1);
		}

		return url;
	}

	public static String getHost(String url) {
		if(url == null || url.equals("") || "about:blank".equals(url)){
			return null;
		}
		
		String host = null;
		try {
			host = new java.net.URL(url).getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return host;
	}
	
	
	
	static int countDots(String url) {
		int c = 0;
		for (int i=0; i<url.length(); i++) {
			if (url.charAt(i)=='.')
				c++;
		}
		return c;
	}
	
	public static boolean isSecondLevel(String url) {
		if(url == null){
			return false;
		}
		
		return countDots(url)==1;
	}
	
	public static boolean domainMatches(String domain, String host) {
		if(domain == null || host == null){
			return false;
		}
		
		if (isSecondLevel(domain))
			return domain.equalsIgnoreCase(host) || host.regionMatches(true, host.length() - domain.length() - 1, "." + domain, 0, domain.length() + 1);
		else
			return domain.equalsIgnoreCase(host);
	}
	
	/**
	 * Only URLs containing a space are rebuilt; the multi-argument URI constructor quotes illegal
	 * characters, so a space becomes %20. A parse failure returns null.
	 */
	public static String normalizeUrl(String url) {
		try {
			if (url!=null && url.indexOf(" ")>=0) {
				URL u = new URL(url);
				url = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL().toString();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			url = null;
		}
		
		return url;
	}
	
}
