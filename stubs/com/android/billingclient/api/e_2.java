/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

/**
 * Billing client state listener.
 */
public interface e_2 {

	void onBillingSetupFinished(g billingResult);

	void onBillingServiceDisconnected();
}
