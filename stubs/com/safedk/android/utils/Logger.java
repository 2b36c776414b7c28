/*
 * Stand-in for SafeDK's logger (an ad-review SDK that no registry serves): writes to the log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

	public static void d(String message) {
		Log.d("SafeDK", message);
	}
}
