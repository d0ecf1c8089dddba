/*
 * Each test calls the app's code directly and checks its output: fixed ages in seconds go through
 * LastestVideoAdapter.getStringTimeAgo, three videos are bound in turn into one reused row of a
 * LastestVideoAdapter on a Robolectric activity, and a title query runs against playlists placed
 * in TotalDataManager's shared instance.
 */
package com.elterel.app1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dobao.bitmap.ImageFetcher;
import com.elterel.app1.adapter.LastestVideoAdapter;
import com.elterel.app1.data.TotalDataManager;
import com.elterel.app1.object.PlaylistObject;
import com.elterel.app1.object.VideoObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules under the jobs: time-ago bands, mm:ss, row thumbnails, title search. */
public class RulesTest extends AppTestBase {

	@Test
	public void timeAgoBands() {
		// Ages are in seconds, so a day is 86400.
		long day = 24 * 3600;
		// The two arrays pair by index, so they must stay the same length; a missing label throws
		// ArrayIndexOutOfBoundsException at labels[i]. Values sit on both sides of each boundary,
		// for example 4 and 5 seconds, and 525960 * 60 is 365.25 days while 63158400 is 731 days.
		long[] seconds = {4, 5, 60, 120, 3600, 7200, day, 2 * day, 7 * day, 14 * day, 31 * day,
				61 * day, 525960 * 60, 63158400};
		String[] labels = {"Just now", "5 seconds ago", "A minute ago", "2 minutes ago",
				"A hour ago", "2 hours ago", "Yesterday", "2 days ago", "Last week",
				"2 weeks ago", "Last Month", "2 months ago", "Last year", "2 years ago"};
		for (int i = 0; i < seconds.length; i++) {
			assertEquals(labels[i], LastestVideoAdapter.getStringTimeAgo(seconds[i]));
		}
	}

	@Test
	public void videoRowsShowMinutesAndSecondsAndNoOtherVideosThumbnail() throws Exception {
		// Turns the API base address into a /thumb/ address on the same local server, so the
		// thumbnail loads without a network.
		String thumb = stub.url().replace("youtube/v3/", "thumb/v1.png");
		// 3725 seconds is 62 minutes 5 seconds, so the label is expected to stay in minutes rather
		// than roll over into hours.
		ArrayList<VideoObject> videos = new ArrayList<>(Arrays.asList(
				new VideoObject("A", thumb, null, 3725, 1), new VideoObject("B", null, null, 0, 1),
				new VideoObject("C", null, null, 65, 1)));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(activity);
		LastestVideoAdapter adapter = new LastestVideoAdapter(activity, videos, new ImageFetcher());
		// A null convertView makes the adapter build a new row; the later calls pass this row back
		// to check that it is reused.
		View row = adapter.getView(0, null, parent);
		assertEquals("62:05", text(row, R.id.tv_duration));
		ImageView image = (ImageView) row.findViewById(R.id.img_thumb);
		// The thumbnail loads asynchronously, so the test waits for it before it rebinds the row.
		waitFor(() -> image.getDrawable() != null);
		assertEquals("00:00", text(adapter.getView(1, row, parent), R.id.tv_duration));
		// Binding video B, which has no thumbnail, into the row that showed A must clear the image
		// rather than leave A's picture.
		assertNull(image.getDrawable());
		assertEquals("01:05", text(adapter.getView(2, row, parent), R.id.tv_duration));
	}

	@Test
	public void titleSearchIsACaseInsensitivePrefixMatch() {
		ArrayList<PlaylistObject> playlists = new ArrayList<>();
		for (String title : new String[] {"Bird Songs", "bike trails", "Baking", "A bird"}) {
			playlists.add(new PlaylistObject(title, title, null, 1, null));
		}
		TotalDataManager.getInstance().setListPlaylistObjects(playlists);
		// Only "Bird Songs" and "bike trails" start with "bi" when case is ignored; "A bird"
		// contains it but is not a prefix match.
		ArrayList<PlaylistObject> found = TotalDataManager.getInstance().getListPlaylistObjects("bI");
		assertEquals(2, found.size());
		// The results keep the order in which the playlists were stored.
		assertEquals("bike trails", found.get(1).getTitle());
		// An empty query gives no results, not every playlist.
		assertTrue(TotalDataManager.getInstance().getListPlaylistObjects("").isEmpty());
	}
}
