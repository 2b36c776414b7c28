/*
 * Stand-in for IronSource's rewarded video listener (an ad SDK that no registry serves).
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface RewardedVideoListener {

	void onRewardedVideoAvailabilityChanged(boolean available);

	void onRewardedVideoAdOpened();

	void onRewardedVideoAdClosed();

	void onRewardedVideoAdStarted();

	void onRewardedVideoAdEnded();

	void onRewardedVideoAdRewarded(Placement placement);

	void onRewardedVideoAdShowFailed(IronSourceError error);

	void onRewardedVideoAdClicked(Placement placement);
}
