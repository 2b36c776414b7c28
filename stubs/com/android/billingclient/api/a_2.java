/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

/**
 * Acknowledge params: b() its builder a_3, whose b(token) sets the purchase token.
 */
public class a_2 {

	final String purchaseToken;

	private a_2(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public static a_3 b() {
		return new a_3();
	}

	public static class a_3 {

		private String purchaseToken;

		public a_3 b(String purchaseToken) {
			this.purchaseToken = purchaseToken;
			return this;
		}

		public a_2 a() {
			return new a_2(purchaseToken);
		}
	}
}
