/*
 * Launches AppActivity once under Robolectric and prints its component, whether it is finishing,
 * its content layout, each SDK class and the message of any showing dialog.
 */
package org.cocos2dx.javascript;

import android.app.Dialog;
import android.widget.TextView;

import org.cocos2dx.javascript.service.SDKClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program under Robolectric: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// Sends log output to standard output, so the app's start-up logs appear in the console.
		ShadowLog.stream = System.out;
		AppActivity activity = TestSupport.launch();

		System.out.println("Started " + activity.getComponentName().flattenToShortString()
				+ (activity.isFinishing() ? " (finishing)" : " (resumed)") + ", content " + activity.mFrameLayout);
		for (SDKClass sdk : activity.sdkClasses) System.out.println("SDK class " + sdk.getClass().getName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may be null or already dismissed, and only a showing one is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Showing: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
		}
	}
}
