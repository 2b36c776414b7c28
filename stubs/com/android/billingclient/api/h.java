/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

/**
 * Consume params: b() its builder, whose b(token) sets the purchase token.
 */
public class h {

	final String purchaseToken;

	private h(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public static a_2 b() {
		return new a_2();
	}

	public static class a_2 {

		private String purchaseToken;

		public a_2 b(String purchaseToken) {
			this.purchaseToken = purchaseToken;
			return this;
		}

		public h a() {
			return new h(purchaseToken);
		}
	}
}
