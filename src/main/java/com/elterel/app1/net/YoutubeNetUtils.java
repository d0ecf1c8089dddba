/*
 * Builds YouTube Data API queries, sends them through getJson and turns the JSON answers into
 * PlaylistObject and VideoObject lists. getJson prefixes every query with the base URL read from
 * the KEY_API_URL setting, so that one setting redirects every call. Playlists come one page per
 * call, each item tagged with the next-page token. Videos need two requests: one for the ids in a
 * playlist, one for their details. A missing field or unparseable value turns the whole list into
 * null rather than skipping one item.
 */
package com.elterel.app1.net;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dobao.net.task.IDBConstantURL;
import com.dobao.utils.DBLog;
import com.dobao.utils.StringUtils;
import com.elterel.app1.object.PlaylistObject;
import com.elterel.app1.object.VideoObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Scanner;

/**
 * Calls to the YouTube Data API v3. Each answers null when the request or its answer fails.
 */
public class YoutubeNetUtils implements IDBConstantURL {
	public static final String TAG = YoutubeNetUtils.class.getSimpleName();

	/**
	 * One page of the channel's playlists; a null token asks for the first page. Every item
	 * carries the page's next-page token, null on the last page.
	 */
	public static ArrayList<PlaylistObject> getListPlaylistObjects(Context mContext,
			String channelId, String apiKey, int maxResults, String pageToken) {
		// The token is added only when non-empty, so "" also asks for the first page.
		JSONObject mJson = getJson(mContext, "playlists?part=snippet,contentDetails&channelId="
				+ channelId + "&maxResults=" + maxResults + "&key=" + apiKey
				+ (StringUtils.isStringEmpty(pageToken) ? "" : "&pageToken=" + pageToken));
		if (mJson == null) {
			return null;
		}
		try {
			// optString with a null fallback gives null when the key is absent, which marks the
			// last page.
			String nextPageToken = mJson.optString("nextPageToken", null);
			JSONArray mItems = mJson.getJSONArray("items");
			ArrayList<PlaylistObject> mListObjects = new ArrayList<PlaylistObject>();
			for (int i = 0; i < mItems.length(); i++) {
				JSONObject mItem = mItems.getJSONObject(i);
				JSONObject mSnippet = mItem.getJSONObject("snippet");
				// Every item needs id, snippet.title and contentDetails.itemCount; one missing key
				// throws, and the page becomes null.
				mListObjects.add(new PlaylistObject(mItem.getString("id"),
						mSnippet.getString("title"), getLinkThumb(mSnippet),
						mItem.getJSONObject("contentDetails").getInt("itemCount"),
						nextPageToken));
			}
			return mListObjects;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The first maxResults videos of a playlist, with title, published time, thumbnail, duration
	 * in seconds and view count.
	 */
	public static ArrayList<VideoObject> getListVideoObjects(Context mContext, String playlistId,
			String apiKey, int maxResults) {
		// This request yields only video ids, in contentDetails; titles, durations and counts come
		// from the videos endpoint below.
		JSONObject mJson = getJson(mContext, "playlistItems?part=contentDetails&playlistId="
				+ playlistId + "&maxResults=" + maxResults + "&key=" + apiKey);
		try {
			if (mJson == null) {
				return null;
			}
			ArrayList<VideoObject> mListObjects = new ArrayList<VideoObject>();
			JSONArray mItems = mJson.getJSONArray("items");
			// An empty playlist ends here with an empty list, not null, and makes no second
			// request.
			if (mItems.length() == 0) {
				return mListObjects;
			}
			StringBuilder mIds = new StringBuilder();
			for (int i = 0; i < mItems.length(); i++) {
				// Ids are joined by commas, so v2, v3 and v4 give id=v2,v3,v4 and one videos
				// request covers the whole page.
				mIds.append(i > 0 ? "," : "").append(mItems.getJSONObject(i)
						.getJSONObject("contentDetails").getString("videoId"));
			}
			mJson = getJson(mContext, "videos?part=snippet,contentDetails,statistics&id=" + mIds
					+ "&key=" + apiKey);
			if (mJson == null) {
				return null;
			}
			mItems = mJson.getJSONArray("items");
			// The result has one entry per item of the videos answer, in that answer's order.
			for (int i = 0; i < mItems.length(); i++) {
				JSONObject mItem = mItems.getJSONObject(i);
				JSONObject mSnippet = mItem.getJSONObject("snippet");
				// publishedAt is parsed as an ISO-8601 instant and duration as an ISO-8601
				// duration, so PT1H2M5S gives 3725 seconds. viewCount falls back to 0 when absent,
				// but a missing statistics object throws.
				mListObjects.add(new VideoObject(mSnippet.getString("title"),
						getLinkThumb(mSnippet),
						Date.from(Instant.parse(mSnippet.getString("publishedAt"))),
						Duration.parse(mItem.getJSONObject("contentDetails")
								.getString("duration")).getSeconds(),
						mItem.getJSONObject("statistics").optLong("viewCount")));
			}
			return mListObjects;
		} catch (JSONException | DateTimeParseException e) {
			return null;
		}
	}

	private static String getLinkThumb(JSONObject mSnippet) throws JSONException {
		// Without thumbnails the link is null and the cell just clears its image; thumbnails
		// without a default entry throw instead, failing the whole list.
		JSONObject mThumbnails = mSnippet.optJSONObject("thumbnails");
		return mThumbnails == null ? null
				: mThumbnails.getJSONObject("default").getString("url");
	}

	private static JSONObject getJson(Context mContext, String query) {
		// The base is taken fresh on each call, and the query is appended directly, as in base +
		// "playlists?part=...".
		String url = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(KEY_API_URL, URL_YOUTUBE_API) + query;
		DBLog.d(TAG, "request " + url);
		try {
			HttpURLConnection mConnection = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Any status other than 200 gives null without the body being read.
				if (mConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream mInput = mConnection.getInputStream();
				// The \A delimiter makes the whole stream one token, so next() returns the full
				// body.
				return new JSONObject(new Scanner(mInput, "UTF-8").useDelimiter("\\A").next());
			} finally {
				// disconnect runs on every way out of the inner try, including the early null
				// return.
				mConnection.disconnect();
			}
		} catch (IOException | JSONException e) {
			return null;
		}
	}
}
