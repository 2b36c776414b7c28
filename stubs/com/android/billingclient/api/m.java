/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Purchase history response listener.
 */
public interface m {

	void onPurchaseHistoryResponse(g billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
