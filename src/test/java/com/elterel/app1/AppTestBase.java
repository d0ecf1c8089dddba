/*
 * Shared setup for Robolectric tests of the app. Before each test it starts a stub and stores the
 * stub's URL under KEY_API_URL, so every getJson call goes to it. After each test it stops the
 * stub and clears TotalDataManager, whose singleton would otherwise carry playlists into the next
 * test. The helpers drive the main looper while background tasks run, and read the screens.
 */
package com.elterel.app1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dobao.net.task.IDBConstantURL;
import com.elterel.app1.data.TotalDataManager;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import youtube.YoutubeApiStub;

/** Starts the API stand-in and points the app's setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected YoutubeApiStub stub;

	@Before
	public void startStub() throws Exception {
		stub = new YoutubeApiStub();
		setApiUrl(stub.url());
	}

	@After
	public void stopStub() {
		stub.stop();
		TotalDataManager.getInstance().onDestroy();
	}

	protected static void setApiUrl(String url) {
		// commit() writes synchronously, so the very next request already uses the new base.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(IDBConstantURL.KEY_API_URL, url).commit();
	}

	/** Runs the main looper, its clock too, until the condition holds, for ten seconds at most. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Ten seconds, in nanoseconds.
		long deadline = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < deadline);
			// The real sleep lets worker threads progress; idleFor then advances the paused main
			// looper's clock so posted and delayed runnables run.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	protected static GridView grid(android.app.Activity activity) {
		// The pull-to-refresh view wraps the GridView that holds the adapter.
		return ((PullToRefreshGridView) activity.findViewById(R.id.list_playlists)).getRefreshableView();
	}

	/** MainActivity as Android starts it, once its first page is shown. */
	protected static MainActivity startLoaded() throws InterruptedException {
		// setup() drives the activity through create, start, resume and becoming visible.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> grid(activity).getAdapter() != null);
		return activity;
	}

	protected long requests(String endpoint) {
		// The "?" right after the name keeps requests("playlists") from also counting
		// playlistItems calls.
		return stub.requests.stream().filter(r -> r.startsWith("/youtube/v3/" + endpoint + "?")).count();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
