/*
 * Stand-in for the TalkingData analytics SDK, which no registry serves. It makes an id for this
 * device and keeps each register and login, so that a run can read them.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TalkingDataSDK {

	private static final String TAG = "TalkingDataSDK";
	private static final List<String> registered = new CopyOnWriteArrayList<>();
	private static final List<String> loggedIn = new CopyOnWriteArrayList<>();

	public static void init(Context context, String appId, String channelId, String custom) {
		Log.d(TAG, "init " + appId + " " + channelId);
	}

	public static void setReportUncaughtExceptions(boolean report) {
	}

	/** An id made once for this device and kept in the SDK's own preferences. */
	public static String getDeviceId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String id = preferences.getString("deviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString("deviceId", id).apply();
		}
		return id;
	}

	public static void onRegister(String profileId, TalkingDataProfile profile, String invitationCode) {
		Log.d(TAG, "onRegister " + profileId);
		registered.add(profileId);
	}

	public static void onLogin(String profileId, TalkingDataProfile profile) {
		Log.d(TAG, "onLogin " + profileId);
		loggedIn.add(profileId);
	}

	/** The profile ids registered so far. */
	public static List<String> getRegistered() {
		return registered;
	}

	/** The profile ids logged in so far. */
	public static List<String> getLoggedIn() {
		return loggedIn;
	}
}
