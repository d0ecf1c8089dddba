/*
 * Shows the videos of one cached playlist and lets the user filter them. onCreate reads the
 * playlist from TotalDataManager, wires the search field and starts one DBTask. That task fetches
 * up to 50 videos in the background and also stores them in TotalDataManager. Its post step builds
 * a LastestVideoAdapter or shows the no-result text, and search only works once that adapter
 * exists. Back returns to MainActivity, and onDestroy cancels the task.
 */
package com.elterel.app1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dobao.bitmap.ImageFetcher;
import com.dobao.net.task.DBTask;
import com.dobao.net.task.IDBTaskListener;
import com.dobao.utils.ApplicationUtils;
import com.dobao.utils.StringUtils;
import com.elterel.abtractclass.fragment.IDBFragmentConstants;
import com.elterel.app1.adapter.LastestVideoAdapter;
import com.elterel.app1.data.TotalDataManager;
import com.elterel.app1.net.YoutubeNetUtils;
import com.elterel.app1.object.PlaylistObject;
import com.elterel.app1.object.VideoObject;

import java.util.ArrayList;

/**
 * The videos of the playlist at the "index" extra of TotalDataManager's playlists.
 */
public class ListPlaylistActivity extends Activity implements IDBFragmentConstants {
	private ListView mListView;
	private TextView mTvNoResult;
	private DBTask mDbTask;
	private LastestVideoAdapter mVideoAdapter;
	// The loaded videos, shown again when the search is cleared.
	private ArrayList<VideoObject> mListVideoObjects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_playlist);
		mListView = (ListView) findViewById(R.id.list_videos);
		mTvNoResult = (TextView) findViewById(R.id.tv_no_result);
		// The index addresses the full cached list, not a filtered one, and defaults to 0; the
		// cache must already hold playlists when this screen starts.
		PlaylistObject mPlaylistObject = TotalDataManager.getInstance().getListPlaylistObjects()
				.get(getIntent().getIntExtra(KEY_INDEX, 0));
		setTitle(mPlaylistObject.getTitle());

		((EditText) findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, with no delay.
				startSearch(s.toString());
			}
		});
		startLoadVideos(mPlaylistObject.getId());
	}

	private void startLoadVideos(final String playlistId) {
		// When offline this only shows a toast and starts no task, so mVideoAdapter stays null and
		// the search field has no effect.
		if (!ApplicationUtils.isOnline(this)) {
			Toast.makeText(this, R.string.info_lose_internet, Toast.LENGTH_SHORT).show();
			return;
		}
		mDbTask = new DBTask(new IDBTaskListener() {

			// Written on the worker in onDoInBackground and read in onPostExcute; AsyncTask orders
			// the two.
			private ArrayList<VideoObject> mListObjects;

			@Override
			public void onPreExcute() {
			}

			@Override
			public void onDoInBackground() {
				mListObjects = YoutubeNetUtils.getListVideoObjects(ListPlaylistActivity.this,
						playlistId, "YOUR_YOUTUBE_API_KEY", 50);
				TotalDataManager.getInstance().setListLastestVideoObjects(mListObjects);
			}

			@Override
			public void onPostExcute() {
				// Kept even when null or empty, so clearing the search later restores exactly what
				// was loaded.
				mListVideoObjects = mListObjects;
				// A null list (failed request) and an empty playlist both end with the no-result
				// text and no adapter set.
				if (mListObjects != null && mListObjects.size() > 0) {
					mVideoAdapter = new LastestVideoAdapter(ListPlaylistActivity.this,
							mListObjects, new ImageFetcher());
					mListView.setAdapter(mVideoAdapter);
				} else {
					mTvNoResult.setVisibility(View.VISIBLE);
				}
			}
		});
		// execute() uses AsyncTask's default serial executor, so tasks started this way run one at
		// a time.
		mDbTask.execute();
	}

	private void startSearch(String query) {
		// Before videos arrive, or after a failed or offline load, there is no adapter and the
		// query is ignored.
		if (mVideoAdapter != null) {
			if (!StringUtils.isStringEmpty(query)) {
				mVideoAdapter.getFilter().filter(query);
			} else {
				// An empty query restores the loaded list.
				mVideoAdapter.setListObjects(mListVideoObjects, false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back to the playlists, shown from TotalDataManager's cache.
		DirectionUtils.changeActivity(this, android.R.anim.slide_in_left,
				android.R.anim.slide_out_right, true, new Intent(this, MainActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDbTask != null) {
			// cancel(true) also interrupts the worker, and a cancelled AsyncTask never runs
			// onPostExecute, so no view of this destroyed activity is touched.
			mDbTask.cancel(true);
			mDbTask = null;
		}
	}
}
