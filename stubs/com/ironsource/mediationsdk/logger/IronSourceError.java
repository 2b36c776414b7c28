/*
 * Stand-in for IronSource's error (an ad SDK that no registry serves).
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

	public static final int ERROR_NO_FILL = 509;

	private final int code;
	private final String message;

	public IronSourceError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return code + ": " + message;
	}
}
