/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

/**
 * Consume response listener.
 */
public interface i {

	void onConsumeResponse(g billingResult, String purchaseToken);
}
