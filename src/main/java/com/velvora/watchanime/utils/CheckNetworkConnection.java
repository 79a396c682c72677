/*
 * Reports whether a network is active and connected, asking the system connectivity service on
 * every call.
 */
package com.velvora.watchanime.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkConnection {

	public static boolean isConnectionAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network the service returns null, which counts as offline.
		return network != null && network.isConnected();
	}
}
