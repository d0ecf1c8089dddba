/*
 * Downloads an image from a URL on AsyncTask's shared thread pool, decodes it there, and passes
 * the bitmap to the main thread to set on an ImageView. The view's tag holds the URL most recently
 * requested for it, and a result is shown only if the tag still matches.
 */
package com.dobao.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes images off the UI thread, then shows them.
 */
public class ImageFetcher {
	/**
	 * Bound to the main looper, so posted results run on the thread that may touch views.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Shows no placeholder: the view keeps what it shows until the image arrives.
	 */
	public void loadImageNoDisplayDefault(final String url, final ImageView mImageView) {
		// The tag is set before the work starts, and a later call on the same view overwrites it:
		// with tag A and then B, A's late bitmap fails the check and is dropped.
		mImageView.setTag(url);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap mBitmap = downloadBitmap(url);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// A recycled view may have been given another image meanwhile.
						if (mBitmap != null && url.equals(mImageView.getTag())) {
							mImageView.setImageBitmap(mBitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap downloadBitmap(String url) {
		try (InputStream mInput = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(mInput);
		} catch (IOException e) {
			return null;
		}
	}
}
