/*
 * Covers opening a playlist from the grid and the videos screen it starts: index mapping after a
 * search, the no-videos toast, row contents, video search and going back. tap records the Intent
 * that MainActivity started. openBirdSongs builds ListPlaylistActivity from that Intent, as
 * Android would, and waits for its list.
 */
package com.elterel.app1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elterel.app1.adapter.LastestVideoAdapter;
import com.elterel.app1.data.TotalDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;

/** Jobs 6 to 9: tapping a playlist and its videos screen. */
public class PlaylistVideosTest extends AppTestBase {

	private static Intent tap(MainActivity activity, int position) {
		GridView grid = grid(activity);
		// performItemClick runs the grid's click listener with a fresh cell;
		// getNextStartedActivity is null when nothing was started.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens "Bird Songs" (videos v2, v3, v4) and waits for its videos. */
	private static ListView openBirdSongs() throws Exception {
		Intent intent = tap(startLoaded(), 1);
		ListView list = (ListView) Robolectric.buildActivity(ListPlaylistActivity.class, intent)
				.setup().get().findViewById(R.id.list_videos);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void tapAfterSearchOpensTheTappedPlaylist() throws Exception {
		MainActivity activity = startLoaded();
		((EditText) activity.findViewById(R.id.edt_search)).setText("bi");
		// Filtered to two; position 1 of the filtered grid must still map to the right index in
		// the full cache.
		waitFor(() -> grid(activity).getAdapter().getCount() == 2);
		Intent intent = tap(activity, 1);
		assertEquals(ListPlaylistActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Bike Trails", TotalDataManager.getInstance().getListPlaylistObjects()
				.get(intent.getIntExtra("index", -1)).getTitle());
		// The enter and exit animations that the tap set with overridePendingTransition.
		assertEquals(R.anim.slide_in_from_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.slide_out_to_left, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void playlistWithoutVideosOnlyShowsToast() throws Exception {
		MainActivity activity = startLoaded();
		// Position 2 has no videos, so the tap starts nothing.
		assertNull(tap(activity, 2));
		assertEquals("This playlist has no videos", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videosScreenShowsThePlaylistsVideos() throws Exception {
		ListView list = openBirdSongs();
		assertEquals(3, list.getAdapter().getCount());
		// The background step also stored the videos in TotalDataManager.
		assertEquals(3, TotalDataManager.getInstance().getListLastestVideoObjects().size());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bright Sunrise", text(row, R.id.tv_title));
		assertEquals("980 views", text(row, R.id.tv_numberviews));
		assertEquals("62:05", text(row, R.id.tv_duration));
		// Age in seconds from the fixed publish time to now, computed at assertion time and
		// formatted through the adapter's own method, so the expected text follows the clock.
		long age = (System.currentTimeMillis() - Instant.parse("2026-11-20T18:30:00Z").toEpochMilli()) / 1000;
		assertEquals(LastestVideoAdapter.getStringTimeAgo(age), text(row, R.id.tv_date));
	}

	@Test
	public void searchVideosThenClearingRestores() throws Exception {
		ListView list = openBirdSongs();
		// In this layout the search field shares a parent with the list.
		EditText search = (EditText) ((View) list.getParent()).findViewById(R.id.edt_search);
		search.setText("BR");
		// An uppercase query still matches two of the three titles.
		waitFor(() -> list.getAdapter().getCount() == 2);
		search.setText("");
		// Clearing restores all three at once, through setListObjects in startSearch.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void backShowsPlaylistsFromTheCache() throws Exception {
		ListPlaylistActivity videos = (ListPlaylistActivity) openBirdSongs().getContext();
		videos.onBackPressed();
		assertTrue(videos.isFinishing());
		Intent intent = shadowOf(videos).getNextStartedActivity();
		// Built from the Intent that onBackPressed started.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Checked right after setup with no wait, so the grid must be filled from the cache; a
		// single playlists request in total confirms that.
		assertEquals(25, grid(activity).getAdapter().getCount());
		assertEquals(1, requests("playlists"));
	}
}
