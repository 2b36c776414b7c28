/*
 * Stand-in for the Cocos2d-x engine's bridge into the game's JavaScript, which no registry
 * serves. There is no JavaScript VM here: each script is logged and kept, so that a run can read
 * what the game received.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

	private static final List<String> sScripts = new CopyOnWriteArrayList<>();

	public static void evalString(String script) {
		Log.d("Cocos2dxJavascriptJavaBridge", "evalString " + script);
		sScripts.add(script);
	}

	/**
	 * The scripts given so far, oldest first.
	 */
	public static List<String> getScripts() {
		return sScripts;
	}
}
