/*
 * LectureServer: a stand-in for a site's recording hub config and for the lecture server that takes
 * remote recordings, served by ServiceStandIn's HTTP server (its start() registers the handlers).
 *   http://<domain>/hub/config.xml            the site's recording hub config: the server_page pages
 *       HubApiEndPoint (the hub's URL; the SignalR stand-in connects to it without a network) and
 *       Upload (the upload URL below)
 *   POST http://<domain>/lecture/sessions     opens a recording session; answers its upload info as
 *       the hub sends it with requestRecordStart: {"recordingSessionId", "uploadUrl", "params"},
 *       params itself a JSON string {"auth_key", "lecture_key"}
 *   POST http://<domain>/lecture/upload       multipart lecture_key, auth_key, recorder_id, video_file
 *       and xml_file, as the recorder posts them: both files are stored for the session whose keys
 *       they carry (403 for keys of no session, 400 without a part); 200 {"result":"ok"}
 *   GET http://<domain>/lecture/sessions/<id>/files/<file name>   for tests: a stored file
 * Whoever plays the hub (a test, the start command) opens a session here (openSession) and sends it to
 * the recorder through microsoft.aspnet.signalr.client.hubs.StandInHub.sendToRecorder.
 */
package com.syrono.stubs;

import static com.syrono.stubs.ServiceStandIn.host;
import static com.syrono.stubs.ServiceStandIn.newId;
import static com.syrono.stubs.ServiceStandIn.readAll;
import static com.syrono.stubs.ServiceStandIn.send;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LectureServer {
	static class Session {
		String authKey, lectureKey;
		final Map<String, byte[]> files = new ConcurrentHashMap<>(); // file name -> content
	}

	static final Map<String, Session> sessions = new ConcurrentHashMap<>(); // session id -> session

	/** For whoever plays the hub: opens a session on the running server; returns its upload info JSON. */
	public static String openSession(String domain) throws IOException {
		HttpURLConnection post = (HttpURLConnection) new URL("http://" + domain + "/lecture/sessions").openConnection();
		post.setRequestMethod("POST");
		return new String(readAll(post.getInputStream()), StandardCharsets.UTF_8);
	}

	/** For tests: a file the recorder uploaded for a session; null when there is none. */
	public static byte[] uploaded(String domain, String sessionId, String fileName) throws IOException {
		try {
			return readAll(new URL("http://" + domain + "/lecture/sessions/" + sessionId + "/files/" + fileName).openStream());
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	static boolean isSite(String domain) {
		for (String[] site : ServiceStandIn.SITES) {
			if (site[3].equals(domain)) {
				return true;
			}
		}
		return false;
	}

	static void hubConfig(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		String host = host(ex);
		if (!path.equals("/hub/config.xml") || !isSite(host)) {
			send(ex, 404, "text/plain", "no such config");
			return;
		}
		send(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><recording_hub_config><server_page>"
				+ "<page name=\"HubApiEndPoint\"><url>http://" + host + "/signalr</url><summary>Recording hub</summary></page>"
				+ "<page name=\"Upload\"><url>http://" + host + "/lecture/upload</url><summary>Lecture upload</summary></page>"
				+ "</server_page></recording_hub_config>");
	}

	static void lecture(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		String host = host(ex);
		boolean post = ex.getRequestMethod().equals("POST");
		Matcher file = Pattern.compile("/lecture/sessions/([^/]+)/files/(.+)").matcher(path);
		if (!isSite(host)) {
			send(ex, 404, "text/plain", "no such site");
		} else if (post && path.equals("/lecture/sessions")) {
			Session session = new Session();
			session.authKey = newId();
			session.lectureKey = newId();
			String id = newId();
			sessions.put(id, session);
			Map<String, String> params = new HashMap<>(), info = new HashMap<>();
			params.put("auth_key", session.authKey);
			params.put("lecture_key", session.lectureKey);
			info.put("recordingSessionId", id);
			info.put("uploadUrl", "http://" + host + "/lecture/upload");
			info.put("params", new Gson().toJson(params));
			send(ex, 200, "application/json", new Gson().toJson(info));
		} else if (post && path.equals("/lecture/upload")) {
			upload(ex);
		} else if (!post && file.matches() && sessions.containsKey(file.group(1))
				&& sessions.get(file.group(1)).files.containsKey(file.group(2))) {
			send(ex, 200, "application/octet-stream", sessions.get(file.group(1)).files.get(file.group(2)));
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	static void upload(HttpExchange ex) throws IOException {
		Map<String, String[]> parts = multipart(ex);
		String[] lectureKey = parts.get("lecture_key"), authKey = parts.get("auth_key"), recorder = parts.get("recorder_id");
		String[] video = parts.get("video_file"), xml = parts.get("xml_file");
		if (lectureKey == null || authKey == null || recorder == null || recorder[1].isEmpty() || video == null
				|| video[0] == null || xml == null || xml[0] == null) {
			send(ex, 400, "text/plain", "missing part");
			return;
		}
		for (Session session : sessions.values()) {
			if (session.lectureKey.equals(lectureKey[1]) && session.authKey.equals(authKey[1])) {
				session.files.put(video[0], video[1].getBytes(StandardCharsets.ISO_8859_1));
				session.files.put(xml[0], xml[1].getBytes(StandardCharsets.ISO_8859_1));
				send(ex, 200, "application/json", "{\"result\":\"ok\"}");
				return;
			}
		}
		send(ex, 403, "text/plain", "no session has these keys");
	}

	/** The parts of a multipart/form-data body: name -> { file name (null for a field), content (ISO-8859-1) }. */
	static Map<String, String[]> multipart(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String boundary = "\r\n--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String body = "\r\n" + new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
		Map<String, String[]> parts = new HashMap<>();
		for (String part : body.split(Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
			if (name.find()) {
				Matcher file = Pattern.compile("; filename=\"([^\"]*)\"").matcher(part.substring(0, end));
				parts.put(name.group(1), new String[] { file.find() ? file.group(1) : null, part.substring(end + 4) });
			}
		}
		return parts;
	}
}
