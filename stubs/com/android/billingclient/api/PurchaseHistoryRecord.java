/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

/**
 * A past purchase: a() its JSON, c() its signature.
 */
public class PurchaseHistoryRecord {

	private final String json;
	private final String signature;

	public PurchaseHistoryRecord(String json, String signature) {
		this.json = json;
		this.signature = signature;
	}

	public String a() {
		return json;
	}

	public String c() {
		return signature;
	}
}
