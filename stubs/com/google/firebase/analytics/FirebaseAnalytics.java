/*
 * Stand-in for Firebase Analytics, which no registry here serves: logEvent writes the event to
 * the log instead of sending it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

	public static class Param {
		public static final String CONTENT_TYPE = "content_type";
		public static final String VALUE = "value";
		public static final String ITEM_ID = "item_id";
		public static final String ITEM_NAME = "item_name";
	}

	public static class Event {
		public static final String SELECT_CONTENT = "select_content";
	}

	private static final FirebaseAnalytics instance = new FirebaseAnalytics();

	public static FirebaseAnalytics getInstance(Context context) {
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		Log.i("FirebaseAnalytics", name + " " + params);
	}
}
