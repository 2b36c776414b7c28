/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

/**
 * A billing result: b() the response code (0 OK, 1 user cancelled), a() the debug message.
 */
public class g {

	private final int responseCode;
	private final String debugMessage;

	g(int responseCode, String debugMessage) {
		this.responseCode = responseCode;
		this.debugMessage = debugMessage;
	}

	public int b() {
		return responseCode;
	}

	public String a() {
		return debugMessage;
	}
}
