/*
 * Channel id that MainActivity passes to TotalDataManager.
 */
package com.elterel.app1.constanst;

public interface IYoutubePlaylistConstants {
	// The channel whose playlists the app shows.
	public static final String CHANNEL_ID = "YOUR_YOUTUBE_CHANNEL_ID";
}
