package com.lanreza.vmplayer.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanreza.vmplayer.util.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * A test's HTTP server on 127.0.0.1 (a free port). It keeps every request it gets and answers each
 * with reply(request): the body, status 200, or status 500 when reply gives null. route() points
 * the app's endpoints at it until close().
 */
public class LocalServer implements AutoCloseable {
	public static class Request {
		public String method, path, body;
		public com.sun.net.httpserver.Headers headers;

		/** The form body's fields in their order, URL-decoded. */
		public Map<String, String> params() {
			Map<String, String> map = new LinkedHashMap<String, String>();
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
			return map;
		}
	}

	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private final HttpServer server;
	private final Map<String, String> restore = new LinkedHashMap<String, String>();

	public LocalServer(Function<Request, String> reply) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange ex) -> {
			Request r = new Request();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath();
			r.headers = ex.getRequestHeaders();
			r.body = read(ex.getRequestBody());
			requests.add(r);
			String answer = reply.apply(r);
			byte[] bytes = (answer == null ? "error" : answer).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(answer == null ? 500 : 200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	/** Serves the paths under prefix with handler (its own status and headers) instead of reply. */
	public void handle(String prefix, com.sun.net.httpserver.HttpHandler handler) {
		server.createContext(prefix, handler);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Points the app's endpoint keys (AppConfig) at this server, at /KEY, until close. */
	public LocalServer route(String... keys) {
		for (String key : keys) {
			restore.put(key, AppConfig.getValue(key));
			AppConfig.setValue(key, url("/" + key));
		}
		return this;
	}

	@Override
	public void close() {
		server.stop(0);
		for (Map.Entry<String, String> e : restore.entrySet())
			AppConfig.setValue(e.getKey(), e.getValue());
	}

	/** Runs the main looper until the condition holds (at most 10 s); returns whether it did. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(10);
		}
		return false;
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}
}
