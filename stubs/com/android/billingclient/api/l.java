/*
 * Part of the stand-in for Google Play Billing under the short names the code calls, which no
 * registry serves (see Store and c_2).
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Product details response listener.
 */
public interface l {

	void onProductDetailsResponse(g billingResult, List<k> productDetailsList);
}
