/*
 * ServiceStandIn: a stand-in for the LectureCam site's service (and the update and site-list hosts
 * around it), for the tests and the README's start command, since the real service can't be had.
 * A small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1:80; stubs/hosts maps every
 * host the app names to it. It answers from the requests and from what it has issued, with no
 * canned answers:
 *   http://www.updates.example/AutoUpdate/LectureCam.xml  <info><version>N</version></info>, N the
 *                                                         setting update_version (1)
 *   http://sites.example/site_list.xml                    its sites; /logo/<site id>.png their logos
 *   http://<domain>/xml/oauth/request                     a request token (signed by the consumer)
 *   http://<domain>/xml/oauth/authorize?oauth_token=..    the login form (user name and password; a
 *       user's first sign-in makes the account); on submit it sends the browser to
 *       http://localhost/?oauth_token=..&oauth_verifier=..
 *   http://<domain>/xml/oauth/new?verifier=..             an access token for a verifier it issued,
 *       valid for the seconds of the setting token_duration (3600)
 *   http://<domain>/xml/oauth/renew                       a new access token for an issued one
 *   http://<domain>/xml/oauth/verify                      "succeed" for a live token, 401 otherwise
 *   http://<domain>/xml/user?user_id=.., /xml/policy, /xml/profile   for a live token
 *   http://<domain>/xml/photo/<user id>.png               the user's profile photo
 *   http://<domain>/hub/config.xml, /lecture/...          the recording hub config and the lecture
 *       server that takes remote recordings: see LectureServer
 *   http://<domain>/api/v2/...                            the upload API (commonscore's calls): see
 *       ContentsApi, and OauthApi for its sign-in (/api/v2/oauth/...)
 *   http://localhost/stubs/set?<setting>=<value>          for tests: change a setting ("" resets it)
 *   http://localhost/stubs/revoke?oauth_token=..          for tests: revoke an access token
 * Every OAuth request must carry a valid HMAC-SHA1 signature of the app's consumer (and of the
 * token, when it names one). The hosts of the setting down (comma separated) answer 503, as if they
 * could not be had.
 * start() may run twice in one JVM (Robolectric loads test classes once per sandbox): a start that
 * finds the port taken keeps using the running server. Its state lives in the class loader that
 * started it, so tests change it over HTTP only (set, revoke), never through static fields.
 * Start command: java -cp <test classpath> com.syrono.stubs.ServiceStandIn [setting=value ...]
 */
package com.syrono.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import oauth.signpost.OAuth;
import oauth.signpost.commonshttp.HttpRequestAdapter;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.signature.HmacSha1MessageSigner;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class ServiceStandIn {
	// The app's consumer, as registered with the service (the app's SiteConfig holds the same).
	static final String CONSUMER_KEY = "lecturecam-android";
	static final String CONSUMER_SECRET = "f3a9c1d07b2e4e6a8c5d9b1e0a7f4c2d";
	// id, description lang, description, domain
	static final String[][] SITES = { { "lecturedemo", "en", "Lecture Demo", "lecture.example" } };
	static final String LOGO_DATE = "20240101000000";

	static class AccessToken {
		String secret, userId;
		long validFrom, expires;
	}

	static final Map<String, String> requestTokens = new ConcurrentHashMap<>(); // request token -> secret
	static final Map<String, String> authorized = new ConcurrentHashMap<>(); // request token -> its verifier
	static final Map<String, String> verifiers = new ConcurrentHashMap<>(); // verifier -> user id
	static final Map<String, AccessToken> accessTokens = new ConcurrentHashMap<>();
	static final Map<String, String> passwords = new ConcurrentHashMap<>(); // user id -> password
	static final Map<String, String> settings = new ConcurrentHashMap<>();

	interface Handler {
		void handle(HttpExchange ex, String path, Map<String, String> query) throws Exception;
	}

	public static synchronized void start() throws IOException {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			return; // already running: started by another class loader or by the start command
		}
		serve(server, "/AutoUpdate/", ServiceStandIn::update);
		serve(server, "/site_list.xml", ServiceStandIn::siteList);
		serve(server, "/logo/", ServiceStandIn::logo);
		serve(server, "/xml/oauth/", ServiceStandIn::oauth);
		serve(server, "/xml/", ServiceStandIn::user);
		serve(server, "/stubs/", ServiceStandIn::testControl);
		serve(server, "/hub/", LectureServer::hubConfig);
		serve(server, "/lecture/", LectureServer::lecture);
		serve(server, "/api/", ContentsApi::api);
		serve(server, "/api/v2/oauth/", OauthApi::oauth);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static void main(String[] args) throws IOException {
		start();
		for (String arg : args) {
			settings.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		}
		System.out.println("Service stand-in on 127.0.0.1:80 (pass -Djdk.net.hosts.file=stubs/hosts to the app's JVM)");
	}

	/** For tests: changes a setting of the running server; "" resets it. */
	public static void set(String name, String value) throws IOException {
		control("set?" + name + "=" + URLEncoder.encode(value, "UTF-8"));
	}

	/** For tests: revokes an issued access token in the running server. */
	public static void revoke(String token) throws IOException {
		control("revoke?oauth_token=" + URLEncoder.encode(token, "UTF-8"));
	}

	private static void control(String request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost/stubs/" + request).openConnection();
		if (connection.getResponseCode() != 200) {
			throw new IOException("refused: " + request);
		}
	}

	static String setting(String name, String byDefault) {
		String value = settings.get(name);
		return (value == null) ? byDefault : value;
	}

	// ---- handlers, one per path group

	static void update(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		if (!path.equals("/AutoUpdate/LectureCam.xml")) {
			send(ex, 404, "text/plain", "no such file");
			return;
		}
		send(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><version>" + setting("update_version", "1")
				+ "</version></info>");
	}

	static void siteList(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><site_list>");
		for (String[] site : SITES) {
			xml.append("<site id=\"").append(site[0]).append("\"><description lang=\"").append(site[1]).append("\">")
					.append(site[2]).append("</description><domain>").append(site[3]).append("</domain>")
					.append("<logo_url date=\"").append(LOGO_DATE).append("\">http://").append(site[3]).append("/logo/")
					.append(site[0]).append(".png</logo_url><recording_hub_config>http://").append(site[3])
					.append("/hub/config.xml</recording_hub_config></site>");
		}
		send(ex, 200, "text/xml", xml.append("</site_list>").toString());
	}

	static void logo(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		String id = path.substring("/logo/".length()).replace(".png", "");
		for (String[] site : SITES) {
			if (site[0].equals(id)) {
				send(ex, 200, "image/png", png(id));
				return;
			}
		}
		send(ex, 404, "text/plain", "no such site");
	}

	static void oauth(HttpExchange ex, String path, Map<String, String> query) throws Exception {
		String action = path.substring("/xml/oauth/".length());
		if (action.equals("authorize")) {
			authorize(ex, query, false);
			return;
		}
		String token = signedToken(ex);
		AccessToken access = (token == null) ? null : accessTokens.get(token);
		if (token == null) {
			send(ex, 401, "text/plain", "bad signature");
		} else if (action.equals("request") && token.isEmpty()) {
			xml(ex, "<oauth_token>" + newRequestToken() + "</oauth_token>");
		} else if (action.equals("new") && token.isEmpty() && query.containsKey("verifier")
				&& verifiers.containsKey(query.get("verifier"))) {
			xml(ex, xmlToken(issue(verifiers.remove(query.get("verifier"))), true));
		} else if (action.equals("renew") && access != null) {
			accessTokens.remove(token);
			xml(ex, xmlToken(issue(access.userId), false));
		} else if (action.equals("verify") && isLive(access)) {
			send(ex, 200, "text/plain", "succeed");
		} else {
			send(ex, 401, "text/plain", "refused");
		}
	}

	/**
	 * The login page: GET shows the form, POST signs in and sends the browser back to the app, or,
	 * out of band, shows the verifier for the user to hand to the app.
	 */
	static void authorize(HttpExchange ex, Map<String, String> query, boolean outOfBand) throws IOException {
		boolean post = ex.getRequestMethod().equals("POST");
		Map<String, String> form = post ? decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)) : query;
		String requestToken = form.get("oauth_token");
		if (requestToken == null || !requestTokens.containsKey(requestToken) || authorized.containsKey(requestToken)) {
			send(ex, 400, "text/html", "<html><body>Unknown or used request token.</body></html>");
			return;
		}
		String message = "";
		if (post) {
			String user = form.get("user_name"), password = form.get("password");
			if (user == null || !user.matches("[A-Za-z0-9._-]+") || password == null || password.isEmpty()) {
				message = "Enter a user name (letters, digits, . _ -) and a password.";
			} else if (!passwords.computeIfAbsent(user, u -> password).equals(password)) {
				message = "Wrong password.";
			} else {
				String verifier = newId();
				authorized.put(requestToken, verifier);
				verifiers.put(verifier, user);
				if (outOfBand) {
					send(ex, 200, "text/html", "<html><body><p>Signed in. Verifier: <b id=\"oauth_verifier\">" + verifier
							+ "</b></p></body></html>");
					return;
				}
				ex.getResponseHeaders().set("Location", "http://localhost/?oauth_token=" + requestToken + "&oauth_verifier=" + verifier);
				send(ex, 302, "text/plain", "");
				return;
			}
		}
		send(ex, 200, "text/html", "<html><body><p>" + message + "</p><form method=\"post\" action=\"" + ex.getRequestURI().getPath() + "\">"
				+ "<input type=\"hidden\" name=\"oauth_token\" value=\"" + requestToken + "\">"
				+ "User name <input type=\"text\" name=\"user_name\"> Password <input type=\"password\" name=\"password\">"
				+ "<input type=\"submit\" value=\"Log in\"></form></body></html>");
	}

	static void user(HttpExchange ex, String path, Map<String, String> query) throws Exception {
		if (path.startsWith("/xml/photo/")) {
			String userId = path.substring("/xml/photo/".length()).replace(".png", "");
			if (passwords.containsKey(userId)) {
				send(ex, 200, "image/png", png(userId));
			} else {
				send(ex, 404, "text/plain", "no such user");
			}
			return;
		}
		String token = signedToken(ex);
		if (token == null || !isLive(accessTokens.get(token))) {
			send(ex, 401, "text/plain", "refused");
		} else if (path.equals("/xml/user") && passwords.containsKey(String.valueOf(query.get("user_id")))) {
			String userId = query.get("user_id");
			xml(ex, "<user><user_id>" + userId + "</user_id><user_name>" + userId + "</user_name><user_type>0</user_type>"
					+ "<user_email>" + userId + "@" + host(ex) + "</user_email><user_group>members</user_group>"
					+ "<user_group_name>Members</user_group_name><profile_image>http://" + host(ex) + "/xml/photo/" + userId
					+ ".png</profile_image></user>");
		} else if (path.equals("/xml/policy")) {
			xml(ex, "<policy><image><allowedMaxUploadSize>20971520</allowedMaxUploadSize></image><media>"
					+ "<allowedMaxUploadSize>4294967296</allowedMaxUploadSize><allowedMaxBitrate>4000000</allowedMaxBitrate>"
					+ "<allowedMaxRuntime>7200</allowedMaxRuntime></media></policy>");
		} else if (path.equals("/xml/profile")) {
			xml(ex, "<profile><image><width>1920</width><height>1080</height></image><media>"
					+ "<video><width>1280</width><height>720</height><kbps>1500</kbps><fps>30</fps><codec>h264</codec></video>"
					+ "<audio><channel>1</channel><samplerate>44100</samplerate><kbps>128</kbps></audio></media></profile>");
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	static void testControl(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		if (path.equals("/stubs/set")) {
			for (Map.Entry<String, String> entry : query.entrySet()) {
				if (entry.getValue().isEmpty()) {
					settings.remove(entry.getKey());
				} else {
					settings.put(entry.getKey(), entry.getValue());
				}
			}
			send(ex, 200, "text/plain", "set");
		} else if (path.equals("/stubs/revoke") && accessTokens.remove(String.valueOf(query.get("oauth_token"))) != null) {
			send(ex, 200, "text/plain", "revoked");
		} else {
			send(ex, 404, "text/plain", "no such token");
		}
	}

	// ---- OAuth

	/**
	 * The oauth_token (an access or a request token) a request is signed with ("" for the consumer
	 * alone), or null when the consumer, the token or the HMAC-SHA1 signature is not right. Header
	 * and query parameters are both read.
	 */
	static String signedToken(HttpExchange ex) throws Exception {
		HttpParameters params = OAuth.oauthHeaderToParamsMap(ex.getRequestHeaders().getFirst("Authorization"));
		String rawQuery = ex.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			params.putAll(OAuth.decodeForm(rawQuery), true);
		}
		String token = params.getFirst(OAuth.OAUTH_TOKEN, true);
		token = (token == null) ? "" : token;
		AccessToken access = accessTokens.get(token);
		String secret = token.isEmpty() ? "" : (access != null) ? access.secret : requestTokens.get(token);
		if (!CONSUMER_KEY.equals(params.getFirst(OAuth.OAUTH_CONSUMER_KEY, true)) || secret == null) {
			return null;
		}
		HmacSha1MessageSigner signer = new HmacSha1MessageSigner();
		signer.setConsumerSecret(CONSUMER_SECRET);
		signer.setTokenSecret(secret);
		String url = "http://" + host(ex) + ex.getRequestURI();
		HttpRequestAdapter request = new HttpRequestAdapter(ex.getRequestMethod().equals("POST") ? new HttpPost(url) : new HttpGet(url));
		return signer.sign(request, params).equals(params.getFirst(OAuth.OAUTH_SIGNATURE, true)) ? token : null;
	}

	/** A new request token, with a secret of its own for the calls it signs. */
	static String newRequestToken() {
		String token = newId();
		requestTokens.put(token, newId());
		return token;
	}

	/** A new access token of the user, valid for the seconds of the setting token_duration. */
	static String issue(String userId) {
		AccessToken access = new AccessToken();
		access.secret = newId();
		access.userId = userId;
		access.validFrom = System.currentTimeMillis() / 1000 * 1000;
		access.expires = access.validFrom + Long.parseLong(setting("token_duration", "3600")) * 1000;
		String token = newId();
		accessTokens.put(token, access);
		return token;
	}

	static String xmlToken(String token, boolean withUser) {
		AccessToken access = accessTokens.get(token);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return "<oauth_token>" + token + "</oauth_token><oauth_token_secret>" + access.secret + "</oauth_token_secret>"
				+ (withUser ? "<user_id>" + access.userId + "</user_id>" : "") + "<valid_from>"
				+ format.format(new Date(access.validFrom)) + "</valid_from><duration>" + (access.expires - access.validFrom) / 1000
				+ "</duration>";
	}

	static boolean isLive(AccessToken access) {
		return access != null && System.currentTimeMillis() < access.expires;
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---- HTTP plumbing

	static void serve(HttpServer server, String context, Handler handler) {
		server.createContext(context, ex -> {
			try {
				if (Arrays.asList(setting("down", "").split(",")).contains(host(ex))) {
					send(ex, 503, "text/plain", "unavailable");
				} else {
					handler.handle(ex, ex.getRequestURI().getPath(), decode(ex.getRequestURI().getRawQuery()));
				}
			} catch (Exception e) {
				send(ex, 500, "text/plain", String.valueOf(e));
			} finally {
				ex.close();
			}
		});
	}

	static String host(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return (host == null) ? "" : host.replaceFirst(":80$", "");
	}

	static Map<String, String> decode(String form) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = (eq < 0) ? pair : pair.substring(0, eq);
				map.put(URLDecoder.decode(key, "UTF-8"), (eq < 0) ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Each XML API answer sits under a root element; the app's parsers search below the root. */
	static void xml(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + body + "</response>");
	}

	static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	/** A 32x32 PNG in a colour of its own for each name. */
	static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				image.setRGB(x, y, (x < 4 || y < 4 || x > 27 || y > 27) ? 0x202020 : name.hashCode() & 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
