// Stand-in for Twitter's OAuth 1.0a endpoints and the REST v1.1 statuses/update_with_media.json call, served on 127.0.0.1 for tests.
package com.almeza.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start with {@link #start()}, point twitter4j at it with {@link #pointTwitter4jAt(TwitterServer)}
 * (system properties, read by each new ConfigurationBuilder), stop with {@link #stop()}.
 * oauth/request_token issues a request token for the oauth_callback it gets; oauth/authenticate
 * (or authorize) shows a page whose links lead to that callback with oauth_token and
 * oauth_verifier, or with denied; oauth/access_token trades a request token and its verifier for
 * an access token; 1.1/statuses/update_with_media.json takes a status signed
 * with an access token it issued and answers a status JSON. {@link #tweets()} lists the statuses
 * received. Signatures are not checked; tokens are.
 */
public class TwitterServer {
	/** A status received: its text and the size in bytes of its media (0 when none). */
	public static final class Tweet {
		public final String text;
		public final int mediaSize;

		Tweet(String text, int mediaSize) {
			this.text = text;
			this.mediaSize = mediaSize;
		}
	}

	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final HttpServer server;
	// request token -> {secret, callback, verifier}
	private final Map<String, String[]> requestTokens = new ConcurrentHashMap<String, String[]>();
	// access token -> secret
	private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
	private final List<Tweet> tweets = new CopyOnWriteArrayList<Tweet>();

	private TwitterServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public static TwitterServer start() throws IOException {
		return new TwitterServer();
	}

	/** Points twitter4j's endpoints at the server. */
	public static void pointTwitter4jAt(TwitterServer twitterServer) {
		final String base = twitterServer.getBaseUrl();
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
	}

	/** http://127.0.0.1:port/ */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The statuses received so far, oldest first. */
	public List<Tweet> tweets() {
		return new ArrayList<Tweet>(tweets);
	}

	/** The URL the page's "Authorize" link leads to for a request token (null when unknown). */
	public String authorizedCallback(String requestToken) {
		final String[] token = requestTokens.get(requestToken);
		return (token == null) ? null : withQuery(token[1], "oauth_token=" + requestToken + "&oauth_verifier=" + token[2]);
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		final String path = exchange.getRequestURI().getPath();
		final byte[] body = readAll(exchange.getRequestBody());
		// OAuth parameters from the Authorization header, then from a form body
		final Map<String, String> oauth = oauthParams(exchange.getRequestHeaders().getFirst("Authorization"));
		final Map<String, byte[]> parts = parts(exchange.getRequestHeaders().getFirst("Content-Type"), body);
		for (Map.Entry<String, byte[]> part : parts.entrySet()) {
			if (part.getKey().startsWith("oauth_") && !oauth.containsKey(part.getKey())) {
				oauth.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
			}
		}
		if (path.equals("/oauth/request_token")) {
			final String callback = oauth.get("oauth_callback");
			// Any callback is stored as given, so "oob" gets no PIN page as it does on Twitter;
			// its links just add the query to it.
			if (oauth.get("oauth_consumer_key") == null || callback == null) {
				send(exchange, 401, "text/plain", "Failed to validate oauth signature and token");
				return;
			}
			final String token = newToken();
			final String secret = newToken();
			requestTokens.put(token, new String[] { secret, callback, newToken() });
			send(exchange, 200, "text/html; charset=utf-8", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
		}
		else if (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize")) {
			final String token = formParams(exchange.getRequestURI().getRawQuery()).get("oauth_token");
			final String authorized = (token == null) ? null : authorizedCallback(token);
			if (authorized == null) {
				send(exchange, 403, "text/html; charset=utf-8", "<html><body>This page is no longer valid.</body></html>");
				return;
			}
			final String denied = withQuery(requestTokens.get(token)[1], "denied=" + token);
			send(exchange, 200, "text/html; charset=utf-8", "<html><body><p>Authorize the app to use your account?</p>"
					+ "<p><a id=\"allow\" href=\"" + authorized.replace("&", "&amp;") + "\">Authorize app</a> "
					+ "<a id=\"deny\" href=\"" + denied + "\">Cancel</a></p></body></html>");
		}
		else if (path.equals("/oauth/access_token")) {
			final String verifier = oauth.get("oauth_verifier");
			final String requestToken = oauth.get("oauth_token");
			final String[] issued = (requestToken == null) ? null : requestTokens.get(requestToken);
			if (issued == null || !issued[2].equals(verifier)) {
				send(exchange, 401, "text/plain", "Invalid request token.");
				return;
			}
			requestTokens.remove(requestToken);
			final String token = "1-" + newToken();
			final String secret = newToken();
			accessTokens.put(token, secret);
			// Always names user 1 with screen name x, where Twitter gives the id and screen name
			// of the account that authorized the app.
			send(exchange, 200, "text/html; charset=utf-8", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=1&screen_name=x");
		}
		else if (path.equals("/1.1/statuses/update_with_media.json")) {
			final String token = oauth.get("oauth_token");
			if (token == null || !accessTokens.containsKey(token)) {
				send(exchange, 401, "application/json; charset=utf-8", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				return;
			}
			// The text is kept as it is, with no length limit and no refusal of a duplicate
			// status, both of which Twitter answers with an error.
			final String text = new String(parts.containsKey("status") ? parts.get("status") : new byte[0], StandardCharsets.UTF_8);
			// A missing media[] part counts as no media, though Twitter's endpoint requires one.
			final byte[] media = parts.get("media[]");
			tweets.add(new Tweet(text, (media == null) ? 0 : media.length));
			// Ids count up from 1 as statuses arrive, unlike Twitter's large snowflake ids.
			final int id = tweets.size();
			final SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			// The status holds only a few of Twitter's fields: no entities, so no media entry, and
			// a fixed user.
			send(exchange, 200, "application/json; charset=utf-8", "{\"created_at\":\"" + format.format(new Date()) + "\",\"id\":" + id
					+ ",\"id_str\":\"" + id + "\",\"text\":\"" + jsonEscape(text) + "\",\"source\":\"web\",\"truncated\":false,"
					+ "\"user\":{\"id\":1,\"id_str\":\"1\",\"name\":\"x\",\"screen_name\":\"x\"}}");
		}
		else {
			send(exchange, 404, "application/json; charset=utf-8", "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
		}
	}

	/**
	 * The parts of a body: form fields (application/x-www-form-urlencoded) or multipart/form-data
	 * parts, by name.
	 */
	private static Map<String, byte[]> parts(String contentType, byte[] body) throws UnsupportedEncodingException {
		final Map<String, byte[]> parts = new HashMap<String, byte[]>();
		if (contentType == null || !contentType.startsWith("multipart/form-data")) {
			for (Map.Entry<String, String> field : formParams(new String(body, StandardCharsets.UTF_8)).entrySet()) {
				parts.put(field.getKey(), field.getValue().getBytes(StandardCharsets.UTF_8));
			}
			return parts;
		}
		final String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		// ISO-8859-1 keeps one char per byte, so part contents go back to bytes unchanged
		final String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote(boundary))) {
			final int headersEnd = part.indexOf("\r\n\r\n");
			final Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (headersEnd < 0 || !name.find() || name.start() > headersEnd) {
				continue;
			}
			String content = part.substring(headersEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static Map<String, String> oauthParams(String authorization) throws UnsupportedEncodingException {
		final Map<String, String> params = new HashMap<String, String>();
		if (authorization != null && authorization.startsWith("OAuth ")) {
			final Matcher matcher = OAUTH_PARAM.matcher(authorization);
			while (matcher.find()) {
				params.put(matcher.group(1), URLDecoder.decode(matcher.group(2), "UTF-8"));
			}
		}
		return params;
	}

	private static Map<String, String> formParams(String query) throws UnsupportedEncodingException {
		final Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				final int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static String withQuery(String url, String query) {
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String jsonEscape(String text) {
		final StringBuilder escaped = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				escaped.append('\\').append(c);
			}
			else if (c < 0x20) {
				escaped.append(String.format("\\u%04x", (int) c));
			}
			else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		final OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
