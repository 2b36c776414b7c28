/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * A product in the store's catalogue: d() its id, e() its type ("inapp" or "subs"), b() its name,
 * g() its title, a() its description; c() a one-time product's offer, f() a subscription's offers.
 */
public class k {

	private final String productId;
	private final String productType;
	private final String name;
	private final String title;
	private final String description;
	private final a_2 oneTimePurchaseOfferDetails;
	private final List<d_2> subscriptionOfferDetails;

	public k(String productId, String productType, String name, String title, String description, String formattedPrice) {
		this.productId = productId;
		this.productType = productType;
		this.name = name;
		this.title = title;
		this.description = description;
		boolean subscription = "subs".equals(productType);
		this.oneTimePurchaseOfferDetails = subscription ? null : new a_2(formattedPrice);
		this.subscriptionOfferDetails = subscription ? Collections.singletonList(new d_2(productId + ":offer", formattedPrice)) : null;
	}

	public String d() {
		return productId;
	}

	public String e() {
		return productType;
	}

	public String b() {
		return name;
	}

	public String g() {
		return title;
	}

	public String a() {
		return description;
	}

	public a_2 c() {
		return oneTimePurchaseOfferDetails;
	}

	public List<d_2> f() {
		return subscriptionOfferDetails;
	}

	/** A one-time product's offer. */
	public static class a_2 {

		private final String formattedPrice;

		a_2(String formattedPrice) {
			this.formattedPrice = formattedPrice;
		}
	}

	/** A subscription's offer: a() its token. */
	public static class d_2 {

		private final String offerToken;
		private final String formattedPrice;

		d_2(String offerToken, String formattedPrice) {
			this.offerToken = offerToken;
			this.formattedPrice = formattedPrice;
		}

		public String a() {
			return offerToken;
		}
	}
}
