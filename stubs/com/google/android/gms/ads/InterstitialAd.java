/*
 * Stand-in for Google Mobile Ads, which no registry here serves: an interstitial that is never
 * loaded, so it never shows; each loadAd tells its listener, once the call has returned, that no
 * ad was filled.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null)
				listener.onAdFailedToLoad(3); // the ads API's no-fill code
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
