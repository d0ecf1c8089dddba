/*
 * Base URL and setting key for API requests; endpoints are appended straight after the base, so
 * any base must end in a slash.
 */
package com.dobao.net.task;

public interface IDBConstantURL {
	// The YouTube Data API v3. The setting under KEY_API_URL, when present, replaces it.
	public static final String URL_YOUTUBE_API = "https://www.googleapis.com/youtube/v3/";
	public static final String KEY_API_URL = "api_url";
}
