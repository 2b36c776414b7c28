/*
 * Stand-in for Google Play Billing's client under the short names the code calls, which no
 * registry serves: d(context) its builder; h startConnection, e queryProductDetailsAsync,
 * c launchBillingFlow, f queryPurchaseHistoryAsync, g queryPurchasesAsync, b consumeAsync,
 * a acknowledgePurchase. It answers from Store, and unpaid: a billing flow ends cancelled.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

	private static final int OK = 0;
	private static final int USER_CANCELED = 1;

	private final o purchasesUpdatedListener;

	private c_2(o purchasesUpdatedListener) {
		this.purchasesUpdatedListener = purchasesUpdatedListener;
	}

	public static a_2 d(Context context) {
		return new a_2();
	}

	public void h(e_2 listener) {
		listener.onBillingSetupFinished(new g(OK, ""));
	}

	public void e(p params, l listener) {
		List<k> found = new ArrayList<>();
		for (p.b_2 product : params.products) {
			for (k details : Store.catalogue) {
				if (details.d().equals(product.productId) && details.e().equals(product.productType)) found.add(details);
			}
		}
		listener.onProductDetailsResponse(new g(OK, ""), found);
	}

	public g c(Activity activity, f params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				purchasesUpdatedListener.onPurchasesUpdated(new g(USER_CANCELED, "User canceled"), null);
			}
		});
		return new g(OK, "");
	}

	public void f(q params, m listener) {
		listener.onPurchaseHistoryResponse(new g(OK, ""), Store.of(Store.history, params.productType));
	}

	public void g(r params, n listener) {
		listener.onQueryPurchasesResponse(new g(OK, ""), Store.of(Store.purchases, params.productType));
	}

	/** Consumes the purchase: the store no longer lists it as owned. */
	public void b(h params, i listener) {
		for (List<Purchase> owned : Store.purchases.values()) {
			for (Purchase purchase : owned) {
				if (purchase.c().equals(params.purchaseToken)) owned.remove(purchase);
			}
		}
		listener.onConsumeResponse(new g(OK, ""), params.purchaseToken);
	}

	public void a(com.android.billingclient.api.a_2 params, b_2 listener) {
		for (List<Purchase> owned : Store.purchases.values()) {
			for (Purchase purchase : owned) {
				if (purchase.c().equals(params.purchaseToken)) purchase.acknowledged = true;
			}
		}
		listener.onAcknowledgePurchaseResponse(new g(OK, ""));
	}

	public static class a_2 {

		private o listener;

		public a_2 c(o listener) {
			this.listener = listener;
			return this;
		}

		/** Pending purchases are enabled: a purchase may be paid later. */
		public a_2 b() {
			return this;
		}

		public c_2 a() {
			return new c_2(listener);
		}
	}
}
