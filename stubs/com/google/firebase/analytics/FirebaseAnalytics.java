/*
 * Stand-in for Firebase Analytics, which no registry serves: a(name, params) logs the event and
 * keeps it, so that a run can read what was reported.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {

	private static FirebaseAnalytics instance;

	private final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) instance = new FirebaseAnalytics();
		return instance;
	}

	public void a(String name, Bundle params) {
		Log.d("FirebaseAnalytics", "event " + name + " " + params);
		events.add(Pair.create(name, new Bundle(params)));
	}

	/** The events logged so far, oldest first. */
	public List<Pair<String, Bundle>> getLoggedEvents() {
		return events;
	}
}
