package com.lanreza.vmplayer.net;

/** One key/value pair: a request parameter (ParamList) or an HTTP header. */
public class HttpHeader implements java.io.Serializable {
	public String key;
	public String value;

	public HttpHeader(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
