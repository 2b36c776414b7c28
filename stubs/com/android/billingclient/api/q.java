/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

/**
 * Purchase history query params: a() its builder, whose b(type) sets the product type.
 */
public class q {

	final String productType;

	private q(String productType) {
		this.productType = productType;
	}

	public static a_2 a() {
		return new a_2();
	}

	public static class a_2 {

		private String productType;

		public a_2 b(String productType) {
			this.productType = productType;
			return this;
		}

		public q a() {
			return new q(productType);
		}
	}
}
