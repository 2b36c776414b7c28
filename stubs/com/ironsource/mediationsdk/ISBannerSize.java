/*
 * Stand-in for IronSource's banner sizes (an ad SDK that no registry serves).
 */
package com.ironsource.mediationsdk;

public class ISBannerSize {

	public static final ISBannerSize SMART = new ISBannerSize();
}
