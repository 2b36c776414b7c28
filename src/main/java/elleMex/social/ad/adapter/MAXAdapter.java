/*
 * Adapts the AppLovin MAX SDK's banner, interstitial and rewarded ads to the AdBaseAdapter load
 * and show calls, and reports ad events through AdManager callbacks. The static initializer
 * registers an instance with AdManager when the class is initialized, and initAd starts the SDK;
 * ads are first loaded only from the SDK's initialization callback. Each format keeps its ready
 * and loading flags in fields shared with the base class. Each load method sets its loading flag
 * before calling loadAd, and the listeners clear it when the load succeeds or fails. Each show
 * method stores the caller's callback and shows the ad if it is ready, or otherwise starts a load.
 * The interstitial and rewarded listeners finish that callback when the ad is hidden, then load
 * the next ad.
 */
package elleMex.social.ad.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.HashMap;

import elleMex.social.ad.AdManager;
import elleMex.utils.Utils;

import org.json.JSONObject;

/**
 * One instance handles all three formats, keeping one SDK ad object per format in the fields
 * below.
 */
public class MAXAdapter extends AdBaseAdapter {
    private static final String TAG = "MAX";

    static {
        // Runs once when the class is initialized, so loading this class is enough to add a MAX
        // adapter to AdManager.
        AdManager.ins().addAdapter(new MAXAdapter());
    }

    /**
     * Replaced by a new view on every loadBannerAds call, and reused by showBanner and hideBanner
     * in between.
     */
    private MaxAdView mBannerAd;
    private MaxInterstitialAd mInterstitialAd;
    private MaxRewardedAd mRewardVideoAd;

    /**
     * Set to the banner height in pixels by loadBannerAds and reused by showBanner; it stays 0
     * until the first banner load.
     */
    private int mBannerHeight;

    @Override
    public String adName() {
        return TAG;
    }

    @Override
    public boolean isOut() {
        return true;
    }

    private static final int MSG_LOAD_INTER = 100;


    @Override
    public void initAd(Activity activity) {
        super.initAd(activity);
        if (isDebug) {
            Log.i("AdManager", "[MAX] Init Ad - " + mConfigValue.toString());
        }
        // Without an app id the SDK is never initialized, so loadAllAds is never reached from
        // here.
        if (TextUtils.isEmpty(mConfigValue.appId)) {
            return;
        }
        // The mediation provider is set on the SDK instance before initializeSdk is called.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, start loading ads
                if (isDebug) {
                    Log.i("AdManager", "[MAX - Init] onSdkInitialized : " + configuration.getConsentDialogState());
                }
                // This callback is the only place in this class that starts the first round of
                // loads.
                loadAllAds();
            }
        });
    }


    @Override
    public boolean isVideoReady() {
        if (isDebug) {
            Log.i("AdManager", "[MAX] isVideoReady:" + isVideoReady);
        }
        if (!isInit)
            return false;
        if (mRewardVideoAd == null || (!isVideoReady && !isVideoLoading))
            loadRewardAds();
        return isVideoReady;
    }


    @Override
    public void loadBannerAds() {
        Log.i("AdManager", isInit + "isInit" + isBannerLoading +"isBannerLoading"+isRemoveAds + "isRemoveAds");

        // A load already in progress is not restarted, and while isRemoveAds is set no banner is
        // ever created.
        if (!isInit || isBannerLoading || isRemoveAds) {
            return;
        }
        if (isDebug) {
            Log.i("AdManager", "[MAX] loadBannerAds");
        }
        Log.i("AdManager",mConfigValue.bannerKey);
        if (TextUtils.isEmpty(mConfigValue.bannerKey)) {
            return;
        }
        // The old view is destroyed rather than reused, so only one banner view exists at a time.
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
        mBannerAd = new MaxAdView(mConfigValue.bannerKey, mActivity);
        // Height is 50 dp scaled by density. For example, at density 3.0 this gives 150 px.
        mBannerHeight = (int) (50f * mActivity.getResources().getDisplayMetrics().density);
        // This first size uses the full screen width in pixels; showBanner replaces it with
        // MATCH_PARENT width when it attaches the view.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mActivity.getResources().getDisplayMetrics().widthPixels, mBannerHeight);
        mBannerAd.setLayoutParams(lp);

        // Set listener to handle banner events
        mBannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - BannerAd] onAdExpanded");
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - BannerAd] onAdCollapsed");
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - BannerAd] onAdLoaded");
                }
                isBannerReady = true;
                isBannerLoading = false;
                // A refresh of a banner already on screen leaves it there as it is.
                if (mBannerAd.getParent() != null) {
                    return;
                }
                // A banner that is loaded but not yet attached does not auto-refresh until
                // showBanner starts refreshing again.
                mBannerAd.stopAutoRefresh();
                // A showBanner call made before the load finished set isTryShowBanner, so the
                // banner is shown as soon as it arrives.
                if (isTryShowBanner) {
                    showBanner(adBannerCallBack);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - BannerAd] onAdDisplayed");
                }
                if (adBannerCallBack != null) {
                    adBannerCallBack.onStart(new JSONObject());
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - BannerAd] onAdHidden");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - BannerAd] onAdClicked");
                }
                if (adBannerCallBack != null) {
                    adBannerCallBack.onClick(new JSONObject());
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - BannerAd] onAdLoadFailed : " + error.getMessage());
                }
                // No retry is scheduled here; another load happens only when a later call reaches
                // loadBannerAds.
                isBannerReady = false;
                isBannerLoading = false;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - BannerAd] onAdDisplayFailed : " + error.getMessage());
                }
            }
        });
        // For each paid impression, builds a map of the revenue, the network name and the format
        // label, with the currency fixed as "USD".
        mBannerAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - BannerAd] onAdRevenuePaid : " + ad.toString());
                }
                HashMap<String, Object> revenueMap = new HashMap<>();
                revenueMap.put("value", ad.getRevenue());
                revenueMap.put("currency", "USD");
                revenueMap.put("ad_network", ad.getNetworkName());
                String adType = ad.getFormat().getLabel();
                revenueMap.put("ad_format", adType);
            }
        });

        // Load the first ad
        isBannerReady = false;
        // The flag is set before loadAd, so any call made before a listener clears it returns
        // early at the guard.
        isBannerLoading = true;
        mBannerAd.loadAd();
    }

    @Override public void loadInterAds() {
        if (!isInit || isInterLoading || isRemoveAds) {
            return;
        }
        if (isDebug) {
            Log.i("AdManager", "[MAX] loadInterAds");
        }
        if (TextUtils.isEmpty(mConfigValue.interKey)) {
            return;
        }
        // A new interstitial object is made on every load, so the one from any earlier load is
        // destroyed together with its listener.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        mInterstitialAd = new MaxInterstitialAd(mConfigValue.interKey, mActivity);
        mInterstitialAd.setListener(new MaxAdListener() {
            @Override public void onAdLoaded(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - InterAd] onAdLoaded");
                }
                isInterReady = true;
                isInterLoading = false;
                // Pairs with the tryLoadInterAds call in onAdLoadFailed, so the base class learns
                // that its retries have succeeded.
                finishTryLoadInterAds();
                // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
            }

            @Override public void onAdDisplayed(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - InterAd] onAdDisplayed");
                }
                if (adInterCallBack != null) {
                    adInterCallBack.onStart(new JSONObject());
                }
            }

            @Override public void onAdHidden(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - InterAd] onAdHidden");
                }
                if (adInterCallBack != null) {
                    adInterCallBack.onFinish(new JSONObject());
                    // The callback is cleared after onFinish, so it is finished only once; the
                    // next showInter stores a new one.
                    adInterCallBack = null;
                }
                // The closed interstitial is destroyed and replaced by a fresh object that starts
                // loading right away.
                loadInterAds();
                // Interstitial ad is hidden. Pre-load the next ad
            }

            @Override public void onAdClicked(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - InterAd] onAdClicked");
                }
                if (adInterCallBack != null) {
                    adInterCallBack.onClick(new JSONObject());
                }
            }

            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - InterAd] onAdLoadFailed : " + error.getMessage());
                }
                isInterReady = false;
                // Both flags are cleared first, so that the guard in loadInterAds does not block a
                // retry started by tryLoadInterAds.
                isInterLoading = false;
                // Interstitial ad failed to load
                tryLoadInterAds();
            }

            @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - InterAd] onAdDisplayFailed : " + error.getMessage());
                }
                // The ad is spent as if it had been closed: the caller gets onFinish and the next
                // one loads.
                onAdHidden(ad);
            }
        });
        mInterstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - InterAd] onAdRevenuePaid : " + ad.toString());
                }
                HashMap<String, Object> revenueMap = new HashMap<>();
                revenueMap.put("value",ad.getRevenue());
                revenueMap.put("currency","USD");
                revenueMap.put("ad_network",ad.getNetworkName());
                String adType = ad.getFormat().getLabel();
                revenueMap.put("ad_format",adType);
            }
        });

        // Load the first ad
        isInterLoading = true;
        isInterReady = false;
        mInterstitialAd.loadAd();
    }

    @Override public void loadRewardAds() {
        // Unlike banners and interstitials, rewarded ads are not blocked by isRemoveAds.
        if (!isInit || isVideoLoading) {
            return;
        }
        if (isDebug) {
            Log.i("AdManager", "[MAX] loadRewardAds");
        }
        if (TextUtils.isEmpty(mConfigValue.videoKey)) {
            return;
        }
        // The listener and revenue listener are attached again on every load, so each one replaces
        // the previous one.
        mRewardVideoAd = MaxRewardedAd.getInstance(mConfigValue.videoKey, mActivity);
        mRewardVideoAd.setListener(new MaxRewardedAdListener() {
            @Override public void onAdLoaded(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - VideoAd] onAdLoaded");
                }
                isVideoReady = true;
                isVideoLoading = false;
                // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
            }

            @Override public void onAdDisplayed(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - VideoAd] onRewardedVideoCompleted");
                }
            }

            @Override public void onAdHidden(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - VideoAd] onAdHidden");
                }
                if (adVideoCallBack != null) {
                    JSONObject json = new JSONObject();
                    try {
                        // Status is true only if onUserRewarded fired after the last start or
                        // show. For example, a user who closes the video before the reward gets
                        // Status false.
                        json.put("Status", isVideoPlayFinish);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adVideoCallBack.onFinish(json);
                    adVideoCallBack = null;
                }
                // Starts loading the next rewarded ad. This call does not clear isVideoReady.
                loadRewardAds();
                // Rewarded ad is hidden. Pre-load the next ad
            }

            @Override public void onAdClicked(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - VideoAd] onAdClicked");
                }
                if (adVideoCallBack != null) {
                    adVideoCallBack.onClick(new JSONObject());
                }
            }

            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - VideoAd] onAdLoadFailed :" + error.getMessage());
                }
                isVideoReady = false;
                // No retry is scheduled here. The next isVideoReady call finds neither flag set
                // and starts a new load.
                isVideoLoading = false;
                // Rewarded ad failed to load
            }

            @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - VideoAd] onAdDisplayFailed : " + error.getMessage());
                }
                isVideoPlayFinish = false;
                // Rewarded ad failed to display. It is spent as if it had been closed unrewarded:
                // the caller gets onFinish and the next one loads.
                onAdHidden(ad);
            }

            @Override public void onRewardedVideoStarted(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - VideoAd] onRewardedVideoStarted");
                }
                // Reset when playback starts, so a reward from an earlier video cannot carry over
                // to this one.
                isVideoPlayFinish = false;
                if (adVideoCallBack != null) {
                    adVideoCallBack.onStart(new JSONObject());
                }
            }

            @Override public void onRewardedVideoCompleted(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - VideoAd] onRewardedVideoCompleted");
                }
            }

            @Override public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - VideoAd] onUserRewarded");
                }
                // Read by onAdHidden when it builds the Status value passed to the caller.
                isVideoPlayFinish = true;
            }
        });
        mRewardVideoAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (isDebug) {
                    Log.i("AdManager", "[MAX - InterAd] onAdRevenuePaid : " + ad.toString());
                }
                HashMap<String, Object> revenueMap = new HashMap<>();
                revenueMap.put("value",ad.getRevenue());
                revenueMap.put("currency","USD");
                revenueMap.put("ad_network",ad.getNetworkName());
                String adType = ad.getFormat().getLabel();
                revenueMap.put("ad_format",adType);
            }
        });

        // Load the first rewarded ad
        isVideoReady = false;
        isVideoLoading = true;
        mRewardVideoAd.loadAd();
    }

    /**
     * Releases each SDK ad object that has been created; the fields themselves are not cleared.
     */
    @Override public void onDestroy() {
        if (isDebug) {
            Log.i("AdManager", "[MAX] onDestroy");
        }
        // The fields keep the destroyed ads, so showing after this would use ads that have been
        // destroyed.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
        }
    }


    @Override public void showBanner(AdManager.AdCallBack callBack) {
        if (isDebug) {
            Log.i("AdManager", "[MAX] showBanner");
        }
        // Set even when no banner exists yet, so the banner listener's onAdLoaded shows the banner
        // once a load finishes.
        isTryShowBanner = true;
        adBannerCallBack = callBack;
        if (mBannerAd != null) {
            // A view can have only one parent, so the banner is detached first; adding it while it
            // is still attached would throw.
            Utils.removeSelfFromParent(mBannerAd);//避免widget 被重复添加
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
            // Attached on top of the activity content, full width and mBannerHeight tall, and
            // anchored bottom-center.
            lp.gravity = Gravity.CENTER | Gravity.BOTTOM;
            mActivity.addContentView(mBannerAd, lp);
            mBannerAd.setVisibility(View.VISIBLE);
            // Restarts the refresh that was stopped after the load or by hideBanner.
            mBannerAd.startAutoRefresh();
            if (adBannerCallBack != null) {
                adBannerCallBack.onStart(new JSONObject());
            }
        } else {
            loadBannerAds();
        }
    }

    @Override public void hideBanner() {
        if (isDebug) {
            Log.i("AdManager", "[MAX] hideBanner");
        }
        isTryShowBanner = false;
        if (mBannerAd != null) {
            // Only a banner that is currently visible is hidden, so repeated calls do nothing
            // after the first.
            if (mBannerAd.getVisibility() == View.VISIBLE) {
                Utils.removeSelfFromParent(mBannerAd);
                mBannerAd.setVisibility(View.GONE);
                mBannerAd.stopAutoRefresh();
                if (adBannerCallBack != null) {
                    adBannerCallBack.onFinish(new JSONObject());
                    adBannerCallBack = null;
                }
                // Replaces the hidden banner with a newly loaded one. Because isTryShowBanner is
                // now false, the new banner waits for the next showBanner call.
                loadBannerAds();
            }
        }
    }

    @Override public void showInter(AdManager.AdCallBack callBack) {
        if (isDebug) {
            Log.i("AdManager", "[MAX] showInter");
        }
        // The callback is stored even when no ad is ready. The load started below does not show
        // the ad, so the callback waits until a later show displays one.
        adInterCallBack = callBack;
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            mInterstitialAd.showAd();
        } else {
            loadInterAds();
        }
    }

    @Override public void showVideo(AdManager.AdCallBack callBack) {
        if (isDebug) {
            Log.i("AdManager", "[MAX] showVideo");
        }
        adVideoCallBack = callBack;
        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
            // Cleared before showing, so the Status sent on hide reflects only this playback.
            isVideoPlayFinish = false;
            mRewardVideoAd.showAd();
        } else {
            loadRewardAds();
        }
    }


}
