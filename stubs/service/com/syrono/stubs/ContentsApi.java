/*
 * ContentsApi: the upload API of the service stand-in (ServiceStandIn serves it), under
 * http://<domain>/api, the endpoint the app gives the upload library (commonscore). It answers the
 * calls commonscore makes, signed (OAuth, in the query string) with an access token ServiceStandIn
 * issued and that is still live, else 401. Every answer is a JSON envelope
 * {"description": "...", "result": ...}; an error has a non-200 status and a null result.
 *   POST /api/v2/contents/new         (form url, type, content, subtype, author, title, tags) makes
 *       an asset of the token's user: {asset_id, due_date, upload_status_url, upload_url}
 *   GET  /api/v2/users/storage        the user's {total, available, used, max_upload_file_size};
 *       used is what the user's assets hold, total and max size the settings storage_total
 *       (1073741824) and max_upload_file_size (104857600)
 *   GET  /api/v2/users/profile        the user of the token, or of the user_id given: {user_id,
 *       user_type, user_name, user_email, user_group1, profile_image}
 *   GET  /api/v2/contents/<asset id>  the asset's details, with its view_url and download_url
 *   POST /api/v2/uploads/<asset id>   (the upload_url; unsigned; multipart with the part "file")
 *       stores the file for the asset in memory, within the user's storage and the max size and
 *       before the due date (24 hours); read at the setting upload_rate bytes a second, if set
 *   GET  /api/v2/uploads/<asset id>   (the download_url) the stored file
 */
package com.syrono.stubs;

import static com.syrono.stubs.ServiceStandIn.accessTokens;
import static com.syrono.stubs.ServiceStandIn.decode;
import static com.syrono.stubs.ServiceStandIn.host;
import static com.syrono.stubs.ServiceStandIn.send;
import static com.syrono.stubs.ServiceStandIn.setting;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

class ContentsApi {
	static class Asset {
		String id, userId;
		Map<String, String> fields; // as posted to contents/new
		long registered, due;
		byte[] file; // null until uploaded
	}

	static final Map<String, Asset> assets = new ConcurrentHashMap<>();
	static final Gson GSON = new Gson();

	static void api(HttpExchange ex, String path, Map<String, String> query) throws Exception {
		Asset asset = assets.get(path.substring(path.lastIndexOf('/') + 1));
		if (path.startsWith("/api/v2/uploads/")) {
			upload(ex, asset);
			return;
		}
		String token = ServiceStandIn.signedToken(ex);
		ServiceStandIn.AccessToken access = (token == null) ? null : accessTokens.get(token);
		if (!ServiceStandIn.isLive(access)) {
			envelope(ex, 401, "Unauthorized: no valid access token", null);
		} else if (path.equals("/api/v2/contents/new") && ex.getRequestMethod().equals("POST")) {
			asset = new Asset();
			asset.id = ServiceStandIn.newId();
			asset.userId = access.userId;
			asset.fields = decode(new String(ServiceStandIn.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
			asset.registered = System.currentTimeMillis();
			asset.due = asset.registered + 24 * 3600 * 1000L;
			assets.put(asset.id, asset);
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("asset_id", asset.id);
			info.put("due_date", date(asset.due));
			info.put("upload_status_url", "http://" + host(ex) + "/api/v2/contents/" + asset.id);
			info.put("upload_url", "http://" + host(ex) + "/api/v2/uploads/" + asset.id);
			envelope(ex, 200, "created", info);
		} else if (path.equals("/api/v2/users/storage")) {
			Map<String, Object> storage = new LinkedHashMap<>();
			long used = used(access.userId);
			storage.put("total", limit("storage_total"));
			storage.put("available", Math.max(0, limit("storage_total") - used));
			storage.put("used", used);
			storage.put("max_upload_file_size", limit("max_upload_file_size"));
			envelope(ex, 200, "storage", storage);
		} else if (path.equals("/api/v2/users/profile")
				&& ServiceStandIn.passwords.containsKey(query.getOrDefault("user_id", access.userId))) {
			String userId = query.getOrDefault("user_id", access.userId);
			Map<String, Object> user = new LinkedHashMap<>();
			user.put("user_id", userId);
			user.put("user_type", "0");
			user.put("user_name", userId);
			user.put("user_email", userId + "@" + host(ex));
			user.put("user_group1", "members");
			user.put("profile_image", "http://" + host(ex) + "/xml/photo/" + userId + ".png");
			envelope(ex, 200, "profile", user);
		} else if (path.startsWith("/api/v2/contents/") && asset != null && asset.userId.equals(access.userId)) {
			envelope(ex, 200, "content", details(ex, asset));
		} else {
			envelope(ex, 404, "Not found", null);
		}
	}

	/** POST stores the multipart's "file" part for the asset; GET gives the stored file back. */
	static void upload(HttpExchange ex, Asset asset) throws Exception {
		if (asset == null) {
			envelope(ex, 404, "No such asset", null);
		} else if (ex.getRequestMethod().equals("GET")) {
			if (asset.file == null) {
				envelope(ex, 404, "Not uploaded", null);
			} else {
				send(ex, 200, "application/octet-stream", asset.file);
			}
		} else if (System.currentTimeMillis() > asset.due) {
			envelope(ex, 410, "The upload is past its due date", null);
		} else {
			byte[] file = filePart(ex.getRequestHeaders().getFirst("Content-Type"), read(ex.getRequestBody()));
			if (file == null) {
				envelope(ex, 400, "No file part", null);
			} else if (file.length > limit("max_upload_file_size")) {
				envelope(ex, 413, "The file is over the maximum upload size", null);
			} else if (used(asset.userId) - (asset.file == null ? 0 : asset.file.length) + file.length > limit("storage_total")) {
				envelope(ex, 507, "Not enough storage", null);
			} else {
				asset.file = file;
				envelope(ex, 200, "uploaded", details(ex, asset));
			}
		}
	}

	static Map<String, Object> details(HttpExchange ex, Asset asset) {
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("assetId", asset.id);
		for (String key : new String[] { "title", "author", "content", "tags", "url", "type" }) {
			info.put(key, asset.fields.get(key));
		}
		info.put("subType", asset.fields.get("subtype"));
		info.put("status", asset.file == null ? "waiting_upload" : "uploaded");
		info.put("upload_received", asset.file == null ? 0 : asset.file.length);
		info.put("view_url", "http://" + host(ex) + "/view/" + asset.id);
		info.put("download_url", "http://" + host(ex) + "/api/v2/uploads/" + asset.id);
		info.put("registered_date", date(asset.registered));
		return info;
	}

	/** The setting storage_total (1 GiB) or max_upload_file_size (100 MiB), in bytes. */
	static long limit(String name) {
		return Long.parseLong(setting(name, name.equals("storage_total") ? "1073741824" : "104857600"));
	}

	static long used(String userId) {
		long used = 0;
		for (Asset asset : assets.values()) {
			used += (asset.userId.equals(userId) && asset.file != null) ? asset.file.length : 0;
		}
		return used;
	}

	/** The request body, read no faster than the setting upload_rate (bytes a second) when set. */
	static byte[] read(InputStream in) throws Exception {
		long rate = Long.parseLong(setting("upload_rate", "0")), start = System.currentTimeMillis();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
			if (rate > 0) {
				Thread.sleep(Math.max(0, out.size() * 1000L / rate - (System.currentTimeMillis() - start)));
			}
		}
		return out.toByteArray();
	}

	/** The content of the part named "file" of a multipart/form-data body, or null. */
	static byte[] filePart(String contentType, byte[] body) {
		int at = (contentType == null) ? -1 : contentType.indexOf("boundary=");
		String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
		int part = (at < 0) ? -1 : text.indexOf("name=\"file\"");
		int start = (part < 0) ? -1 : text.indexOf("\r\n\r\n", part);
		int end = (start < 0) ? -1 : text.indexOf("\r\n--" + contentType.substring(at + "boundary=".length()), start);
		return (end < 0) ? null : Arrays.copyOfRange(body, start + 4, end);
	}

	static void envelope(HttpExchange ex, int status, String description, Object result) throws IOException {
		send(ex, status, "application/json", "{\"description\":" + GSON.toJson(description) + ",\"result\":" + GSON.toJson(result) + "}");
	}

	static String date(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}
}
