/*
 * Exercises MainActivity and its fragments against the stub: the first load with its dialog,
 * offline and failed loads, pull to refresh, paging with its footer and token, delayed search, and
 * clearing the cache on back. Most tests start with startLoaded and then wait on views or on stub
 * request counts, since loads run off the main thread.
 */
package com.elterel.app1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.elterel.abtractclass.fragment.DBFragment;
import com.elterel.app1.data.TotalDataManager;
import com.elterel.app1.fragment.FragmentLatestVideo;
import com.elterel.app1.fragment.FragmentPlaylist;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

/** Jobs 1 to 5 and 10: the playlists screen as MainActivity starts it. */
public class PlaylistScreenTest extends AppTestBase {

	private static FragmentPlaylist fragment(MainActivity activity) {
		// MainActivity's onCreate put FragmentPlaylist in layout_content.
		return (FragmentPlaylist) activity.getFragmentManager().findFragmentById(R.id.layout_content);
	}

	@Test
	public void startShowsFirstPageWithDialog() throws Exception {
		GridView grid = grid(startLoaded());
		// The dialog was shown for the first load and must be closed once the grid is filled.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(25, grid.getAdapter().getCount());
		// A null convertView builds a fresh cell, which starts its own thumbnail fetch; the final
		// wait passes once that bitmap is set on the main thread.
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("Bird Songs", text(cell, R.id.tv_title));
		assertEquals("3 videos", text(cell, R.id.tv_number_videos));
		ImageView thumb = (ImageView) cell.findViewById(R.id.img_thumb);
		waitFor(() -> thumb.getDrawable() != null);
	}

	@Test
	public void offlineShowsToast() {
		// With no active network isOnline is false, so the load only shows a toast and the stub
		// sees no request.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertTrue(stub.requests.isEmpty());
	}

	@Test
	public void failedLoadShowsNoResult() throws Exception {
		// Requests now go under missing/, so the first load fails and tv_no_result must appear.
		setApiUrl(stub.url() + "missing/");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View noResult = activity.findViewById(R.id.tv_no_result);
		waitFor(() -> noResult.getVisibility() == View.VISIBLE);
	}

	@Test
	public void pullToRefreshReloadsWithoutDialog() throws Exception {
		MainActivity activity = startLoaded();
		// Counted before pulling, so the test can show that the refresh opens no further dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		PullToRefreshGridView pull = pull(activity);
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
		// Two playlists requests: the first load and the refresh.
		assertEquals(2, requests("playlists"));
		assertEquals(25, grid(activity).getAdapter().getCount());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	private static PullToRefreshGridView pull(MainActivity activity) {
		PullToRefreshGridView pull = (PullToRefreshGridView) activity.findViewById(R.id.list_playlists);
		// A drag from y 10 to 600 at x 50: a press, two small moves, one long move, then release,
		// far enough that the next assertion finds a refresh running.
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40},
				{MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			// downTime, eventTime and metaState are 0; each event goes straight to the view.
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 50, step[1], 0));
		}
		return pull;
	}

	@Test
	public void pullDuringPageLoadEndsTheRefresh() throws Exception {
		MainActivity activity = startLoaded();
		// A server that never answers keeps the page request running.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// Both fragment types are checked, each replacing the one before in layout_content.
			for (DBFragment fragment : new DBFragment[] {new FragmentPlaylist(), new FragmentLatestVideo()}) {
				activity.getFragmentManager().beginTransaction()
						.replace(R.id.layout_content, fragment).commitNow();
				// idle() lets the new fragment build its views before the scroll event.
				shadowOf(Looper.getMainLooper()).idle();
				// Set after the fragment is in place, so only the page request that follows goes
				// to the silent socket. Port 0 picked a free port, and the socket never accepts,
				// so the connection gets no answer.
				setApiUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
				((OnLastItemVisibleListener) fragment).onLastItemVisible();
				PullToRefreshGridView pull = pull(activity);
				// The refresh must end even though the page request never completes.
				waitFor(() -> !pull.isRefreshing());
			}
		}
	}

	@Test
	public void pagingAppendsWithFooterUntilNoToken() throws Exception {
		MainActivity activity = startLoaded();
		View footer = activity.findViewById(R.id.layout_footer);
		// onLastItemVisible starts the next page at once, so the footer is already visible when it
		// returns.
		fragment(activity).onLastItemVisible();
		assertEquals(View.VISIBLE, footer.getVisibility());
		// 25 from the first page plus 2 from the second.
		waitFor(() -> grid(activity).getAdapter().getCount() == 27);
		assertEquals(View.GONE, footer.getVisibility());
		// The second page is requested with the token carried by the first page's items.
		assertTrue(stub.requests.stream().anyMatch(r -> r.contains("pageToken=25")));
		// The last page has no token: no request follows.
		fragment(activity).onLastItemVisible();
		assertEquals(2, requests("playlists"));
	}

	@Test
	public void failedPageKeepsItsTokenForTheNextScroll() throws Exception {
		MainActivity activity = startLoaded();
		// A failing page request must leave the stored token in place, so the retry, with the base
		// restored, still reaches the second page.
		setApiUrl(stub.url() + "missing/");
		fragment(activity).onLastItemVisible();
		waitFor(() -> "The server could not be reached".equals(ShadowToast.getTextOfLatestToast()));
		setApiUrl(stub.url());
		fragment(activity).onLastItemVisible();
		waitFor(() -> grid(activity).getAdapter().getCount() == 27);
	}

	@Test
	public void searchFiltersByPrefixAfterDelayAndClearingRestores() throws Exception {
		MainActivity activity = startLoaded();
		ListAdapter adapter = grid(activity).getAdapter();
		EditText search = (EditText) activity.findViewById(R.id.edt_search);
		search.setText("b");
		// 400 ms in, the filter has not run yet; 100 ms more passes the delay, and the filtered
		// result arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(25, adapter.getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> adapter.getCount() == 4);
		search.setText("");
		// Clearing restores the full list synchronously, with no wait.
		assertEquals(25, adapter.getCount());
	}

	@Test
	public void leavingClearsTheCacheSoTheNextStartLoads() throws Exception {
		MainActivity activity = startLoaded();
		// Calls the activity's override directly, which clears TotalDataManager before finishing.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertNull(TotalDataManager.getInstance().getListPlaylistObjects());
		startLoaded();
		// A second playlists request shows the new start had no cache to use.
		assertEquals(2, requests("playlists"));
	}
}
