/*
 * The Play Store's side of the stand-in for Google Play Billing, which no registry serves. It
 * holds only what a test's own call puts there: the catalogue, and the purchases and purchase
 * history of this user. Nothing is bought through it: the store answers unpaid.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Store {

	static final List<k> catalogue = new CopyOnWriteArrayList<>();
	static final Map<String, List<Purchase>> purchases = new ConcurrentHashMap<>();
	static final Map<String, List<PurchaseHistoryRecord>> history = new ConcurrentHashMap<>();

	public static void addProduct(k product) {
		catalogue.add(product);
	}

	public static void addPurchase(String productType, Purchase purchase) {
		purchases.computeIfAbsent(productType, type -> new CopyOnWriteArrayList<>()).add(purchase);
	}

	public static void addHistory(String productType, PurchaseHistoryRecord record) {
		history.computeIfAbsent(productType, type -> new CopyOnWriteArrayList<>()).add(record);
	}

	static <T> List<T> of(Map<String, List<T>> owned, String productType) {
		List<T> list = owned.get(productType);
		return list == null ? new ArrayList<T>() : new ArrayList<>(list);
	}
}
