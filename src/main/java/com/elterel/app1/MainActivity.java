/*
 * Hosts FragmentPlaylist in layout_content and gives it helpers: a toast, one shared progress
 * dialog, keyboard hiding, an interstitial ad and an ImageFetcher. onCreate stores CHANNEL_ID in
 * TotalDataManager before adding the fragment, then forwards every search edit to it. Pressing
 * back here clears TotalDataManager. The videos screen instead returns through a new MainActivity,
 * which keeps the cache.
 */
package com.elterel.app1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dobao.bitmap.ImageFetcher;
import com.dobao.net.task.IDBCallback;
import com.elterel.app1.constanst.IYoutubePlaylistConstants;
import com.elterel.app1.data.TotalDataManager;
import com.elterel.app1.fragment.FragmentPlaylist;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher: the channel's playlists, with a search field above them.
 */
public class MainActivity extends Activity implements IYoutubePlaylistConstants {
	public ImageFetcher mImgFetcher;
	private ProgressDialog mProgressDialog;
	private InterstitialAd mInterstitial;
	private FragmentPlaylist mFragmentPlaylist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mImgFetcher = new ImageFetcher();
		mInterstitial = new InterstitialAd(this);
		TotalDataManager.getInstance().setChannelId(CHANNEL_ID);

		mFragmentPlaylist = new FragmentPlaylist();
		// commit() applies the replacement later on the main thread, after onCreate returns.
		getFragmentManager().beginTransaction()
				.replace(R.id.layout_content, mFragmentPlaylist).commit();

		((EditText) findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Forwarded on every change, including to the empty string; any delay or restore
				// is left to the fragment.
				mFragmentPlaylist.startSearch(s.toString());
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Leaving the app from here drops the cache, so the next start loads afresh.
		TotalDataManager.getInstance().onDestroy();
		super.onBackPressed();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		// Built once and reused; it is not cancelable, so the back key does not close it and only
		// dimissProgressDialog does.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.info_loading));
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}

	public void dimissProgressDialog() {
		// Does nothing when no dialog was built or it is already hidden, so it may be called after
		// any load.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void hiddenVirtualKeyBoard() {
		View mView = getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from.
		if (mView != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(mView.getWindowToken(), 0);
		}
	}

	/**
	 * Shows the interstitial ad when one is ready, then goes on with mCallback.
	 */
	public void showAdMob(IDBCallback mCallback) {
		// With no ad loaded the callback still runs; with one loaded, show() returns at once and
		// the callback runs straight after, not when the ad closes.
		if (mInterstitial.isLoaded()) {
			mInterstitial.show();
		}
		mCallback.onAction();
	}
}
