/*
 * Stand-in for Twitter's API servers (tests only): a small HTTP server on 127.0.0.1:18089.
 */
package jp.co.obvotor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for Twitter's API servers (OAuth 1.0a and statuses/update) on 127.0.0.1:18089;
 * src/test/resources/twitter4j.properties points twitter4j here.
 */
public class TwitterStandIn {

	/** Access tokens issued or accepted, with their secrets. */
	public final Map<String, String> granted = new ConcurrentHashMap<>();
	/** Status texts posted. */
	public final List<String> statuses = new CopyOnWriteArrayList<>();
	/** When set, statuses/update answers 403. */
	public volatile boolean fail;

	/** Request token to {callback, verifier}. */
	private final Map<String, String[]> requests = new ConcurrentHashMap<>();
	private final HttpServer server;

	public TwitterStandIn() throws IOException {
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
		this.server.createContext("/", this::handle);
		this.server.start();
	}

	public void stop() {
		this.server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = this.params(ex);
		String path = ex.getRequestURI().getPath();
		String token = p.get("oauth_token");
		String[] req = token == null ? null : this.requests.get(token);
		String body = null;
		int code = 200;
		// Only the method, path and tokens are checked; no OAuth signature, nonce or timestamp is
		// verified, whereas Twitter's API answers a bad signature with 401.
		if (!ex.getRequestMethod().equals(path.equals("/oauth/authorize") ? "GET" : "POST")) {
			code = 405;
		} else if (path.equals("/oauth/request_token") && p.get("oauth_callback") != null) {
			String t = fresh();
			this.requests.put(t, new String[] { p.get("oauth_callback"), null });
			body = "oauth_token=" + t + "&oauth_token_secret=" + fresh() + "&oauth_callback_confirmed=true";
		} else if (path.equals("/oauth/authorize") && req != null) {
			// Authorize redirects at once with a fresh verifier, whereas Twitter first shows the
			// user a sign-in page.
			req[1] = fresh();
			ex.getResponseHeaders().set("Location", req[0] + (req[0].contains("?") ? "&" : "?")
					+ "oauth_token=" + token + "&oauth_verifier=" + req[1]);
			code = 302;
		} else if (path.equals("/oauth/access_token") && req != null && req[1] != null
				&& req[1].equals(p.get("oauth_verifier"))) {
			this.requests.remove(token);
			String t = "42-" + fresh(), s = fresh();
			this.granted.put(t, s);
			body = "oauth_token=" + t + "&oauth_token_secret=" + s + "&user_id=42&screen_name=player";
		} else if (path.equals("/1.1/statuses/update.json") && token != null && this.granted.containsKey(token)
				&& p.get("status") != null) {
			// The duplicate error comes only from fail, so a repeated status is accepted here,
			// which Twitter refuses.
			if (this.fail) {
				code = 403;
				body = "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}";
			} else {
				this.statuses.add(p.get("status"));
				body = "{\"id\":" + this.statuses.size() + ",\"text\":\"" + p.get("status").replace("\\", "\\\\")
						.replace("\"", "\\\"") + "\",\"created_at\":\"Wed Aug 27 13:08:45 +0000 2008\","
						+ "\"user\":{\"id\":42,\"screen_name\":\"player\"}}";
			}
		} else {
			code = 401;
			body = "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}";
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", body != null && body.startsWith("{")
				? "application/json;charset=utf-8" : "application/x-www-form-urlencoded");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Query, form body and the Authorization header's OAuth parameters, decoded. */
	private Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String all = (q == null ? "" : q) + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				+ (auth != null && auth.startsWith("OAuth ") ? "&" + auth.substring(6).replace("\"", "").replaceAll(",\\s*", "&") : "");
		for (String kv : all.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		}
		return p;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String fresh() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
