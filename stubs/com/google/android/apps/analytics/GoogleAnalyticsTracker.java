package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Analytics tracker (an analytics service that is not rebuilt here): it
 * only logs each call under the tag "GoogleAnalyticsTracker".
 */
public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";

	private static GoogleAnalyticsTracker instance;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		Log.i(TAG, "startNewSession " + accountId);
	}

	public void trackPageView(String path) {
		Log.i(TAG, "trackPageView " + path);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "trackEvent " + category + " " + action + " " + label + " " + value);
	}

	public boolean dispatch() {
		Log.i(TAG, "dispatch");
		return true;
	}

	public void stopSession() {
		Log.i(TAG, "stopSession");
	}
}
