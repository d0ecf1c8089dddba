/*
 * Debug logging passed to android.util.Log under the given tag.
 */
package com.dobao.utils;

import android.util.Log;

public class DBLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
