/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

/**
 * Acknowledge response listener.
 */
public interface b_2 {

	void onAcknowledgePurchaseResponse(g billingResult);
}
