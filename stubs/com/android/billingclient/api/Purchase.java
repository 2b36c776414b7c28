/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase from its JSON: a() the JSON, b() its purchaseState (1 purchased), c() its
 * purchaseToken, e() whether it is acknowledged.
 */
public class Purchase {

	private final String json;
	private final JSONObject object;
	boolean acknowledged;

	public Purchase(String json, String signature) throws JSONException {
		this.json = json;
		this.object = new JSONObject(json);
		this.acknowledged = object.optBoolean("acknowledged");
	}

	public String a() {
		return json;
	}

	public int b() {
		return object.optInt("purchaseState");
	}

	public String c() {
		return object.optString("purchaseToken");
	}

	public boolean e() {
		return acknowledged;
	}
}
