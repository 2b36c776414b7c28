/*
 * Stand-in for IronSource's ad mediation SDK, which no registry serves. A plain ad network: it
 * fills nothing before init, and everything after it (a banner only with a network), and plays
 * each ad through at once.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.UUID;

/**
 * Imitates the SDK with static flags: init only sets a flag, banners fill when a network is
 * connected, and interstitials and rewarded videos fill after init.
 */
public class IronSource {

	/**
	 * A random id per process, unlike IronSource, which gives the device's advertising id.
	 */
	private static final String ADVERTISER_ID = UUID.randomUUID().toString();

	private static boolean initialized;
	private static boolean interstitialReady;
	private static InterstitialListener interstitialListener;
	private static RewardedVideoListener rewardedVideoListener;

	public static void init(Activity activity, String appKey) {
		initialized = true;
	}

	public static String getAdvertiserId(Activity activity) {
		return ADVERTISER_ID;
	}

	public static void setUserId(String userId) {
	}

	public static void setLogListener(LogListener listener) {
	}

	public static void shouldTrackNetworkState(Activity activity, boolean track) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	public static void setRewardedVideoListener(RewardedVideoListener listener) {
		rewardedVideoListener = listener;
	}

	public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
		return new IronSourceBannerLayout(activity, size);
	}

	public static void loadBanner(IronSourceBannerLayout banner) {
		if (banner.listener == null) return;
		NetworkInfo network = ((ConnectivityManager) banner.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (initialized && network != null && network.isConnected()) {
			banner.listener.onBannerAdLoaded();
		} else {
			banner.listener.onBannerAdLoadFailed(new IronSourceError(IronSourceError.ERROR_NO_FILL, initialized ? "no network" : "not initialized"));
		}
	}

	public static void destroyBanner(IronSourceBannerLayout banner) {
		if (banner != null) banner.listener = null;
	}

	public static void loadInterstitial() {
		if (!initialized) return;
		interstitialReady = true;
		if (interstitialListener != null) interstitialListener.onInterstitialAdReady();
	}

	public static boolean isInterstitialReady() {
		return initialized && interstitialReady;
	}

	public static void showInterstitial() {
		if (!isInterstitialReady()) {
			interstitialListener.onInterstitialAdShowFailed(new IronSourceError(IronSourceError.ERROR_NO_FILL, "not ready"));
			return;
		}
		interstitialReady = false;
		interstitialListener.onInterstitialAdOpened();
		interstitialListener.onInterstitialAdShowSucceeded();
		interstitialListener.onInterstitialAdClosed();
	}

	public static boolean isRewardedVideoAvailable() {
		return initialized;
	}

	/**
	 * Every callback runs at once, with a fixed reward of 1, unlike IronSource, which reports as
	 * the video plays.
	 */
	public static void showRewardedVideo() {
		if (!isRewardedVideoAvailable()) {
			rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(IronSourceError.ERROR_NO_FILL, "not available"));
			return;
		}
		rewardedVideoListener.onRewardedVideoAdOpened();
		rewardedVideoListener.onRewardedVideoAdStarted();
		rewardedVideoListener.onRewardedVideoAdEnded();
		rewardedVideoListener.onRewardedVideoAdRewarded(new Placement("Reward", 1));
		rewardedVideoListener.onRewardedVideoAdClosed();
	}
}
