/*
 * Builds a new AdRequest with default settings on every call.
 */
package com.velvora.watchanime.utils;

import com.google.android.gms.ads.AdRequest;

public class AdBuilderUtil {

	public static AdRequest getNewAdRequest() {
		return new AdRequest.Builder().build();
	}
}
