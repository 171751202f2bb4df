/*
 * Stand-in for the AppBrain ad SDK: it is not the real SDK and shows no ad. It holds only the
 * members the app calls: init(Context), getAds() and its showInterstitial(Context).
 */
package com.appbrain;

import android.content.Context;

public final class AppBrain {

	private static final Ads ADS = new Ads();

	private AppBrain() {
	}

	/**
	 * Empty here; AppBrain's init starts the SDK.
	 */
	public static void init(Context context) {
	}

	public static Ads getAds() {
		return ADS;
	}

	public static final class Ads {
		/** Shows nothing; answers that no interstitial was shown. */
		public boolean showInterstitial(Context context) {
			return false;
		}
	}
}
