/*
 * One playlist as parsed from a playlists page: id, title, thumbnail link (null when the answer
 * has none), video count and the page's next-page token.
 */
package com.elterel.app1.object;

public class PlaylistObject {
	private String id;
	private String title;
	private String linkThumb;
	private int numberVideos;
	// The next-page token of the page that this playlist came in.
	private String nextPageToken;

	public PlaylistObject(String id, String title, String linkThumb, int numberVideos,
			String nextPageToken) {
		this.id = id;
		this.title = title;
		this.linkThumb = linkThumb;
		this.numberVideos = numberVideos;
		this.nextPageToken = nextPageToken;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkThumb() {
		return linkThumb;
	}

	public int getNumberVideos() {
		return numberVideos;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}

	/**
	 * The token is the only field that can change after construction.
	 */
	public void setNextPageToken(String nextPageToken) {
		this.nextPageToken = nextPageToken;
	}
}
