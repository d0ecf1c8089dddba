/*
 * Starts an activity, optionally finishes the current one, then sets the transition;
 * overridePendingTransition only takes effect right after startActivity or finish, hence this
 * order.
 */
package com.elterel.app1;

import android.app.Activity;
import android.content.Intent;

public class DirectionUtils {
	public static void changeActivity(Activity mActivity, int animIn, int animOut,
			boolean isFinish, Intent mIntent) {
		mActivity.startActivity(mIntent);
		if (isFinish) {
			mActivity.finish();
		}
		mActivity.overridePendingTransition(animIn, animOut);
	}
}
