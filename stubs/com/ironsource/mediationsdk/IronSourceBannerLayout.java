/*
 * Stand-in for IronSource's banner view (an ad SDK that no registry serves): an empty frame
 * that tells its listener how loading went.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {

	BannerListener listener;

	IronSourceBannerLayout(Activity activity, ISBannerSize size) {
		super(activity);
	}

	public void setBannerListener(BannerListener listener) {
		this.listener = listener;
	}
}
