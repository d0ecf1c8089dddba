/*
 * Stand-in for Google's ads SDK (not served here; an ad service is not rebuilt). No ad is ever
 * loaded, so callers go on at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Does nothing here, unlike the SDK, which displays a loaded ad.
	 */
	public void show() {
	}
}
