/*
 * Stand-in for Google Mobile Ads, which no registry here serves: a banner container that never
 * holds an ad, so it takes no room; each loadAd tells its listener, once the call has returned,
 * that no ad was filled.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null)
				listener.onAdFailedToLoad(3); // the ads API's no-fill code
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
