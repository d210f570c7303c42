/*
 * Stand-in for the old analytics service's tracker, which can't be had here. It keeps the page
 * views and events it is given and writes them to the log on dispatch; nothing leaves the device.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;
	private final List<String> hits = new ArrayList<String>();
	private String account;

	public static GoogleAnalyticsTracker getInstance() {
		if (instance == null) instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		account = accountId;
	}

	public void trackPageView(String page) {
		hits.add("page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		hits.add("event " + category + " / " + action + " / " + label + " / " + value);
	}

	public boolean dispatch() {
		for (String hit : hits) Log.i("GoogleAnalyticsTracker", account + ": " + hit);
		hits.clear();
		return true;
	}

	public void stopSession() {
		account = null;
	}
}
