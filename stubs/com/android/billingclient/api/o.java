/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Purchases updated listener: a billing flow's outcome.
 */
public interface o {

	void onPurchasesUpdated(g billingResult, List<Purchase> purchases);
}
