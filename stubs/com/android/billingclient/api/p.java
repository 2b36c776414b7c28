/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Product details query params: a() its builder, whose b(products) sets the products; each
 * product b_2 from b_2.a(), whose b(id) and c(type) set it.
 */
public class p {

	final List<b_2> products;

	private p(List<b_2> products) {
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

		public p a() {
			return new p(products);
		}
	}

	public static class b_2 {

		final String productId;
		final String productType;

		private b_2(String productId, String productType) {
			this.productId = productId;
			this.productType = productType;
		}

		public static a_2 a() {
			return new a_2();
		}

		public static class a_2 {

			private String productId;
			private String productType;

			public a_2 b(String productId) {
				this.productId = productId;
				return this;
			}

			public a_2 c(String productType) {
				this.productType = productType;
				return this;
			}

			public b_2 a() {
				return new b_2(productId, productType);
			}
		}
	}
}
