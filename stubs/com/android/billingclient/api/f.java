/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Billing flow params: a() its builder, whose b(list) sets the products; each b_2 from
 * b_2.a(), whose c(details) sets the product and b(token) a subscription's offer.
 */
public class f {

	final List<b_2> products;

	private f(List<b_2> products) {
		this.products = products;
	}

	public static a_2 a() {
		return new a_2();
	}

	public static class a_2 {

		private List<b_2> products;

		public a_2 b(List<b_2> products) {
			this.products = products;
			return this;
		}

		public f a() {
			return new f(products);
		}
	}

	public static class b_2 {

		final k productDetails;
		final String offerToken;

		private b_2(k productDetails, String offerToken) {
			this.productDetails = productDetails;
			this.offerToken = offerToken;
		}

		public static a_2 a() {
			return new a_2();
		}

		public static class a_2 {

			private k productDetails;
			private String offerToken;

			public a_2 c(k productDetails) {
				this.productDetails = productDetails;
				return this;
			}

			public a_2 b(String offerToken) {
				this.offerToken = offerToken;
				return this;
			}

			public b_2 a() {
				return new b_2(productDetails, offerToken);
			}
		}
	}
}
