/*
 * Stand-in for Firebase Remote Config under the short names the code calls (d() the instance,
 * q the settings, c() fetchAndActivate, f(key) a value), which no registry serves. Its server
 * side holds what setServerValue puts there; a fetch makes that the active config.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class j {

	private static final Map<String, String> server = new ConcurrentHashMap<>();
	private static j instance;

	private final Map<String, String> active = new HashMap<>();

	public static synchronized j d() {
		if (instance == null) instance = new j();
		return instance;
	}

	/** The stand-in's server side: the value that a fetch brings for key. */
	public static void setServerValue(String key, String value) {
		server.put(key, value);
	}

	public Task<Void> q(o settings) {
		return Tasks.forResult(null);
	}

	/** Fetches the server's values and activates them; true when that changed the config. */
	public synchronized Task<Boolean> c() {
		boolean changed = !active.equals(server);
		active.clear();
		active.putAll(server);
		return Tasks.forResult(changed);
	}

	/** The active value for key, "" for a key it doesn't know. */
	public synchronized String f(String key) {
		String value = active.get(key);
		return value == null ? "" : value;
	}
}
