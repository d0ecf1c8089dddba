/*
 * Reports whether a network is connected; with no active network the answer is false, and callers
 * skip their requests.
 */
package com.dobao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ApplicationUtils {
	public static boolean isOnline(Context mContext) {
		ConnectivityManager mManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mInfo = mManager.getActiveNetworkInfo();
		return mInfo != null && mInfo.isConnected();
	}
}
