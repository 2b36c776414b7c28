/*
 * Stand-in for SafeDK's brand-safety hook (an ad-review SDK that no registry serves). The real
 * one records intents that ads start; this plain one records nothing and lets the intent go on.
 */
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public class BrandSafetyUtils {

	public static void detectAdClick(Intent intent, String sdkPackage) {
	}
}
