/*
 * Stand-in for the Cocos2d-x engine's helper, which no registry serves: what the engine learns
 * from its activity, and its GL thread.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

	private static Cocos2dxActivity sActivity;

	private static String sPackageName;

	static void init(Cocos2dxActivity activity) {
		sActivity = activity;
		sPackageName = activity.getApplicationInfo().packageName;
	}

	public static String getPackageName() {
		return sPackageName;
	}

	public static void runOnGLThread(Runnable runnable) {
		sActivity.runOnGLThread(runnable);
	}
}
