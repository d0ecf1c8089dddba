/*
 * Stand-in for the YouTube Data API v3, which can't be reached here: an HTTP server on 127.0.0.1
 * that answers the calls the app makes (playlists, playlistItems, videos and thumbnails) from
 * youtube-data.tsv beside this file, computing pages, item counts and look-ups itself.
 */
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class YoutubeApiStub {
	private static final Path DIR = Paths.get("stubs/server/youtube");
	// Path and query of every request, in order; tests read it while thumbnails are still fetched.
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final Map<String, String[]> playlists = new LinkedHashMap<>();
	private final Map<String, String[]> videos = new HashMap<>();
	private String channelId;
	private final HttpServer server;

	public YoutubeApiStub() throws IOException {
		for (String line : Files.readAllLines(DIR.resolve("youtube-data.tsv"))) {
			String[] fields = line.split("\t", -1);
			if (fields[0].equals("channel")) {
				channelId = fields[1];
			} else if (fields[0].equals("P")) {
				playlists.put(fields[1], fields);
			} else if (fields[0].equals("V")) {
				videos.put(fields[1], fields);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base address of the API, to be put in the app's setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		requests.add(path + "?" + query);
		Map<String, String> params = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] keyValue = pair.split("=", 2);
			// The key parameter is never checked, whereas the real API refuses a request that
			// carries no valid key or token.
			params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		byte[] body = null;
		try {
			if (path.startsWith("/thumb/")) {
				body = Files.readAllBytes(DIR.resolve("thumb.png"));
			} else if (path.equals("/youtube/v3/playlists")) {
				List<String> ids = new ArrayList<>();
				if (params.get("channelId").equals(channelId)) {
					ids.addAll(playlists.keySet());
				}
				body = page(params, ids, true);
			} else if (path.equals("/youtube/v3/playlistItems")) {
				String[] playlist = playlists.get(params.get("playlistId"));
				// An unknown playlistId gives an empty page with status 200, unlike the real API,
				// which answers 404.
				body = page(params, playlist == null ? new ArrayList<String>() : videoIds(playlist), false);
			} else if (path.equals("/youtube/v3/videos")) {
				JSONArray items = new JSONArray();
				for (String id : params.get("id").split(",")) {
					if (videos.containsKey(id)) {
						items.put(video(videos.get(id)));
					}
				}
				body = new JSONObject().put("items", items).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			body = null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	/** One page of playlists or playlist items; the token is the index the next page starts at. */
	private byte[] page(Map<String, String> params, List<String> ids, boolean isPlaylists)
			throws JSONException {
		int start = Integer.parseInt(params.getOrDefault("pageToken", "0"));
		// maxResults is not capped, unlike the real API, which accepts only 0 to 50.
		int end = Math.min(ids.size(), start + Integer.parseInt(params.getOrDefault("maxResults", "5")));
		JSONArray items = new JSONArray();
		for (String id : ids.subList(Math.min(start, end), end)) {
			items.put(isPlaylists ? playlist(playlists.get(id))
					: new JSONObject().put("contentDetails", new JSONObject().put("videoId", id)));
		}
		JSONObject page = new JSONObject().put("items", items)
				.put("pageInfo", new JSONObject().put("totalResults", ids.size()));
		if (end < ids.size()) {
			page.put("nextPageToken", String.valueOf(end));
		}
		return page.toString().getBytes(StandardCharsets.UTF_8);
	}

	private List<String> videoIds(String[] playlist) {
		return playlist[3].isEmpty() ? new ArrayList<String>() : Arrays.asList(playlist[3].split(","));
	}

	private JSONObject playlist(String[] fields) throws JSONException {
		return new JSONObject().put("id", fields[1])
				.put("snippet", snippet(fields[1], fields[2]))
				.put("contentDetails", new JSONObject().put("itemCount", videoIds(fields).size()));
	}

	private JSONObject video(String[] fields) throws JSONException {
		JSONObject snippet = snippet(fields[1], fields[2]).put("publishedAt", fields[3]);
		if (fields[6].equals("n")) {
			snippet.remove("thumbnails");
		}
		return new JSONObject().put("id", fields[1]).put("snippet", snippet)
				.put("contentDetails", new JSONObject().put("duration", fields[4]))
				.put("statistics", new JSONObject().put("viewCount", fields[5]));
	}

	private JSONObject snippet(String id, String title) throws JSONException {
		String thumb = "http://127.0.0.1:" + server.getAddress().getPort() + "/thumb/" + id + ".png";
		// Only the default thumbnail size is given, whereas the real API also lists others such as
		// medium and high.
		return new JSONObject().put("title", title).put("thumbnails",
				new JSONObject().put("default", new JSONObject().put("url", thumb)));
	}
}
