// Stand-in for the ad service's SDK, which is not rebuilt here: just what ContentActivity calls.
// There is no ad service behind it, so a load never has an ad.
package com.google.ads;

import android.app.Activity;

/** A full-screen ad; this stand-in never receives one. */
public class InterstitialAd implements Ad {
	private AdListener adListener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Tells the listener at once that no ad was received. */
	public void loadAd(AdRequest adRequest) {
		// Calls back at once; the real SDK fetches the ad asynchronously.
		if (adListener != null)
			adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
	}

	/** Nothing to show: no ad is ever received. */
	public void show() {
	}
}
