/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Purchases response listener.
 */
public interface n {

	void onQueryPurchasesResponse(g billingResult, List<Purchase> purchaseList);
}
