package com.lanreza.vmplayer.browser;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.lanreza.vmplayer.testutil.LocalServer;
import com.lanreza.vmplayer.util.AesUtil;
import com.lanreza.vmplayer.util.UrlUtils;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The page's and the servers' side of the browser tests. */
public class PageSide {
	public static final String UA = "TestAgent/1.0";
	/** Each media probe: raw path and Range header. */
	public static final List<String> probes = new CopyOnWriteArrayList<String>();

	/** window.vbrowser.func(args) as the bridge script injected into a page makes it: a prompt. Returns the call's value. */
	public static String call(WebView view, String func, Object... args) {
		JSONArray list = new JSONArray();
		for (Object arg : args)
			list.put(arg);
		JsPromptResult result = new JsPromptResult(r -> { });
		shadowOf(view).getWebChromeClient().onJsPrompt(view, "", "MyApp:{\"obj\":\"vbrowser\",\"func\":\"" + func + "\",\"args\":" + list + "}", "", result);
		return result.getStringResult();
	}

	/** url_check: the rule of the asked page's site (sites named nosupport... are not supported, unlisted... are not listed). */
	public static String rule(LocalServer.Request request) {
		String host = UrlUtils.getHost(request.params().get("url"));
		try {
			if (host.contains("unlisted"))
				return new JSONObject().put("status", "0").toString();
			return new JSONObject().put("status", "1").put("support", String.valueOf(!host.contains("nosupport")))
					.put("check_type", AesUtil.encrypt("testsite")).put("ua", UA).put("root_match", "1")
					.put("analytics_type", AesUtil.encrypt("page")).toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Media host: a 206 part of a 1048576-byte file; plain.mp4 whole (777 bytes, no range); missing.mp4 404. */
	public static void media(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		probes.add(path + " " + ex.getRequestHeaders().getFirst("Range"));
		byte[] body = new byte[path.endsWith("plain.mp4") ? 777 : 2];
		if (path.endsWith("missing.mp4")) {
			ex.sendResponseHeaders(404, body.length);
		} else if (path.endsWith("plain.mp4")) {
			ex.sendResponseHeaders(200, body.length);
		} else {
			ex.getResponseHeaders().set("Content-Range", "bytes 1-2/1048576");
			ex.sendResponseHeaders(206, body.length);
		}
		ex.getResponseBody().write(body);
		ex.close();
	}
}
