/*
 * Lists a channel's playlists in a pull-to-refresh grid that loads more pages in background tasks
 * as the user scrolls. The list cached in TotalDataManager is shown if it is non-empty, and
 * otherwise the first page is fetched. renderGridView installs an adapter over the list, and
 * reaching the last item appends the next page to that same list, using a token stored on its
 * first item. The isStartAddingPage flag keeps full reloads, page loads and searches from
 * overlapping, and findView must run first because it initialises the activity and view fields.
 */
package com.elterel.app1.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dobao.net.task.DBTask;
import com.dobao.net.task.IDBCallback;
import com.dobao.net.task.IDBConstantURL;
import com.dobao.net.task.IDBTaskListener;
import com.dobao.utils.ApplicationUtils;
import com.dobao.utils.StringUtils;
import com.elterel.abtractclass.fragment.DBFragment;
import com.elterel.abtractclass.fragment.IDBFragmentConstants;
import com.elterel.app1.DirectionUtils;
import com.elterel.app1.ListPlaylistActivity;
import com.elterel.app1.MainActivity;
import com.elterel.app1.R;
import com.elterel.app1.adapter.PlaylistAdapter;
import com.elterel.app1.constanst.IYoutubePlaylistConstants;
import com.elterel.app1.data.TotalDataManager;
import com.elterel.app1.net.YoutubeNetUtils;
import com.elterel.app1.object.PlaylistObject;
import com.google.android.gms.ads.InterstitialAd;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class FragmentPlaylist extends DBFragment implements
		IYoutubePlaylistConstants, IDBConstantURL,
		PullToRefreshBase.OnLastItemVisibleListener {

	// Tag of this fragment.
	public static final String TAG = FragmentPlaylist.class.getSimpleName();

	// Main activity context.
	private MainActivity mContext;

	// A gridview that contains the playlists.
	private PullToRefreshGridView mGridView;

	/**
	 * Made visible only when renderGridView receives a null or empty list.
	 */
	private TextView mTvNoResult;

	// Footer view.
	private RelativeLayout mFooterView;

	// A task for loading data by a background thread.
	private DBTask mDbTask;

	// Interstitial ad.
	private InterstitialAd mInterstitial;

	/**
	 * Replaced on every renderGridView call and null while nothing is shown; paging and searching
	 * do nothing until it exists.
	 */
	private PlaylistAdapter mListPlaylistAdapter;

	// The playlist objects shown in the grid.
	private ArrayList<PlaylistObject> mListPlaylistObjects;

	/**
	 * Posts the delayed search filters; all pending ones are removed before a full reload and in
	 * onDestroy.
	 */
	private Handler mHandler = new Handler();

	/**
	 * isAllowAddPage follows whether the first item has a non-empty next-page token.
	 * isStartAddingPage marks a next-page load in flight, which blocks another page load, a full
	 * reload and searching until it ends or renderGridView resets it.
	 */
	private boolean isAllowAddPage, isStartAddingPage;

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
					 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_playlist,
				container, false);
	}

	@Override
	public void findView() {
		// Requires MainActivity as host, which provides the dialog, toasts, ads and image fetcher.
		mContext = (MainActivity) getActivity();
		mGridView = (PullToRefreshGridView) mRootView.findViewById(R.id.list_playlists);
		mTvNoResult = (TextView) mRootView.findViewById(R.id.tv_no_result);

		mFooterView = (RelativeLayout) mRootView.findViewById(R.id.layout_footer);
		// Pulling down reloads the first page without the progress dialog.
		mGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						mContext.hiddenVirtualKeyBoard();
						startLoadPlaylist(false);
					}
				});

		// Getting list playlist.
		ArrayList<PlaylistObject> mListObjects = TotalDataManager.getInstance()
				.getListPlaylistObjects();
		// A cached non-empty list is rendered without a fetch; a null or empty cache triggers a
		// load that shows the dialog.
		if (mListObjects != null && mListObjects.size() > 0) {
			renderGridView(mListObjects);
		} else {
			startLoadPlaylist(true);
		}
	}

	private void startLoadPlaylist(final boolean isShowDialog) {
		// When offline, the refresh indicator is stopped right away instead of waiting for a task.
		if (!ApplicationUtils.isOnline(mContext)) {
			mContext.showToast(R.string.info_lose_internet);
			mGridView.onRefreshComplete();
		} else {

			// A full reload is skipped while a page load is pending, and only the indicator is
			// stopped, so two results never race into the grid.
			if (!isStartAddingPage) {
				// Clears queued search filters aimed at the adapter that is about to be replaced.
				mHandler.removeCallbacksAndMessages(null);
				final String channelId = TotalDataManager.getInstance()
						.getChannelId();
				mDbTask = new DBTask(new IDBTaskListener() {

					private ArrayList<PlaylistObject> mListObjects;

					@Override
					public void onPreExcute() {
						if (isShowDialog) {
							mContext.showProgressDialog();
						}
					}

					@Override
					public void onDoInBackground() {
						// Loads the first page with a null token in the background and caches the
						// result, possibly null, before it is rendered.
						mListObjects = YoutubeNetUtils
								.getListPlaylistObjects(mContext, channelId,
										"YOUR_YOUTUBE_API_KEY", 25, null);
						TotalDataManager.getInstance().setListPlaylistObjects(
								mListObjects);
					}

					@Override
					public void onPostExcute() {
						mContext.dimissProgressDialog();
						mGridView.onRefreshComplete();
						// Runs on the main thread; a null list ends at the no-result text.
						renderGridView(mListObjects);
					}
				});

				mDbTask.execute();
			} else {
				mGridView.onRefreshComplete();
			}

		}
	}

	public void renderGridView(ArrayList<PlaylistObject> listPlaylistObjects) {
		// The outgoing list is emptied and the adapter detached before the new list is installed.
		if (mListPlaylistObjects != null) {
			mListPlaylistObjects.clear();
			mListPlaylistObjects = null;
		}

		mGridView.setAdapter(null);
		mListPlaylistAdapter = null;

		mListPlaylistObjects = listPlaylistObjects;
		// Any page load in flight belonged to the replaced list, so the guard is reset.
		isStartAddingPage = false;
		// Getting data from response.
		if (listPlaylistObjects != null && listPlaylistObjects.size() > 0) {
			mTvNoResult.setVisibility(View.GONE);

			// The adapter shares mListPlaylistObjects, so pages appended later appear after
			// notifyDataSetChanged.
			mListPlaylistAdapter = new PlaylistAdapter(mContext,
					mListPlaylistObjects, mContext.mImgFetcher);
			mGridView.setAdapter(mListPlaylistAdapter);

			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// The grid may show a search result: find the tapped playlist in the full list.
					final int index = mListPlaylistObjects.indexOf(parent.getItemAtPosition(position));
					// Playlists with zero or fewer videos show a toast and skip the ad.
					if (mListPlaylistObjects.get(index).getNumberVideos() <= 0) {
						mContext.showToast(R.string.info_no_video);
					} else {
						((MainActivity) getActivity())
								.showAdMob(new IDBCallback() {

									@Override
									public void onAction() {
										Intent mIt = new Intent(mContext,
												ListPlaylistActivity.class);
										// This is the tapped playlist's index in the full list.
										// The activity opens from the ad callback.
										mIt.putExtra(IDBFragmentConstants.KEY_INDEX,
												index);

										DirectionUtils
												.changeActivity(
														mContext,
														R.anim.slide_in_from_right,
														R.anim.slide_out_to_left,
														true, mIt);
									}
								});

					}

				}
			});

			// Only the first item's token is checked, because onLoadNextPlaylist rewrites the
			// token on every item. A non-empty token such as "abc" registers the last-item
			// listener, and an empty one removes it.
			String nextPageToken = mListPlaylistObjects.get(0).getNextPageToken();
			isAllowAddPage = !StringUtils.isStringEmpty(nextPageToken);
			if (isAllowAddPage) {
				mGridView.setOnLastItemVisibleListener(this);
			} else {
				mGridView.setOnLastItemVisibleListener(null);
			}
		} else {
			// The grid has no adapter at this point, so only the no-result text is visible.
			mTvNoResult.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Only the most recent task is referenced, whether a full load or a page load, so that is
		// the one cancelled.
		if (mDbTask != null) {
			mDbTask.cancel(true);
			mDbTask = null;
		}

		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * The footer marks a pending next-page load; both helpers change visibility only when it
	 * differs.
	 */
	private void showFooterView() {
		if (mFooterView.getVisibility() != View.VISIBLE) {
			mFooterView.setVisibility(View.VISIBLE);
		}
	}

	private void hideFooterView() {
		if (mFooterView.getVisibility() == View.VISIBLE) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLastItemVisible() {
		// Nothing happens before a non-empty list has been rendered.
		if (mListPlaylistAdapter != null) {
			// Paging needs a token and no active pull-to-refresh, otherwise the footer is hidden.
			// When offline, this callback changes nothing.
			if (isAllowAddPage && !mGridView.isRefreshing()) {
				if (ApplicationUtils.isOnline(mContext)) {
					showFooterView();

					// Setting the flag first means repeated last-item callbacks start at most one
					// request.
					if (!isStartAddingPage) {
						isStartAddingPage = true;
						onLoadNextPlaylist();
					}
				}
			} else {
				hideFooterView();
			}
		}
	}

	/**
	 * Every non-empty query posts a filter 500 ms later, so fast typing runs several filters in
	 * order. Queries are ignored during a refresh or page load, and an empty query restores the
	 * full list.
	 */
	public void startSearch(final String query) {
		if (!StringUtils.isStringEmpty(query)) {

			if (!mGridView.isRefreshing() && !isStartAddingPage) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The adapter is read again when the filter runs, since it may have
						// changed during the wait.
						if (mListPlaylistAdapter != null)
							mListPlaylistAdapter.getFilter().filter(query);
					}
				}, 500);

			}
		} else {
			if (mListPlaylistAdapter != null) {
				mListPlaylistAdapter.setListObjects(mListPlaylistObjects,
						false);
			}
		}
	}

	private void onLoadNextPlaylist() {
		// When offline, the guard is released so the next scroll to the end can try again.
		if (!ApplicationUtils.isOnline(mContext)) {
			mContext.showToast(R.string.info_lose_internet);
			isStartAddingPage = false;
			hideFooterView();
		} else {
			final String channelId = TotalDataManager.getInstance()
					.getChannelId();
			// The token is taken from the first item on the main thread before the task starts.
			final String nextPageToken = mListPlaylistObjects.get(0).getNextPageToken();
			mDbTask = new DBTask(new IDBTaskListener() {

				private ArrayList<PlaylistObject> mListObjects;

				@Override
				public void onPreExcute() {
				}

				@Override
				public void onDoInBackground() {
					mListObjects = YoutubeNetUtils
							.getListPlaylistObjects(mContext, channelId,
									"YOUR_YOUTUBE_API_KEY", 25, nextPageToken);
				}

				@Override
				public void onPostExcute() {
					mContext.dimissProgressDialog();

					// The guard and footer are reset before the result is inspected, so failures
					// still allow a retry.
					isStartAddingPage = false;
					hideFooterView();
					// Getting data from response.
					if (mListObjects == null) {
						// After a failed request isAllowAddPage is unchanged, so the next scroll
						// retries the same token.
						mContext.showToast(R.string.info_server_error);
					} else {
						if (mListObjects.size() > 0) {

							// The new token is written onto the existing items before the new ones
							// are added. For example, two items holding A plus three new items
							// holding B leave five items, all holding B.
							String nextPageToken = mListObjects
									.get(0).getNextPageToken();
							for (PlaylistObject mPlaylistObject : mListPlaylistObjects) {
								mPlaylistObject.setNextPageToken(nextPageToken);
							}

							for (PlaylistObject mPlaylistObject : mListObjects) {
								mListPlaylistObjects.add(mPlaylistObject);
							}

							// The adapter wraps this list, so a change notification shows the
							// appended items.
							mListPlaylistAdapter.notifyDataSetChanged();

							// The grown list is cached again, so a recreated fragment restores
							// every loaded page.
							TotalDataManager.getInstance()
									.setListPlaylistObjects(
											mListPlaylistObjects);

							isAllowAddPage = !StringUtils
									.isStringEmpty(nextPageToken);
						} else {
							// An empty page stops paging; onLastItemVisible then only hides the
							// footer.
							isAllowAddPage = false;
						}
					}

				}
			});

			mDbTask.execute();
		}
	}

}
