/*
 * Stand-in for IronSource's rewarded placement (an ad SDK that no registry serves).
 */
package com.ironsource.mediationsdk.model;

public class Placement {

	private final String rewardName;
	private final int rewardAmount;

	public Placement(String rewardName, int rewardAmount) {
		this.rewardName = rewardName;
		this.rewardAmount = rewardAmount;
	}

	public String getRewardName() {
		return rewardName;
	}

	public int getRewardAmount() {
		return rewardAmount;
	}

	@Override
	public String toString() {
		return rewardAmount + " " + rewardName;
	}
}
