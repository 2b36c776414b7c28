/*
 * Stand-in for IronSource's banner listener (an ad SDK that no registry serves).
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface BannerListener {

	void onBannerAdLoaded();

	void onBannerAdLoadFailed(IronSourceError error);

	void onBannerAdClicked();

	void onBannerAdLeftApplication();

	void onBannerAdScreenPresented();

	void onBannerAdScreenDismissed();
}
