/*
 * Base adapter for one ad network, with a ready flag, a loading flag and a callback for each ad
 * format (banner, interstitial, video, native, float, box, splash). Load, show, hide and lifecycle
 * methods do nothing here and are overridden per network, while the readiness getters and the
 * retry logic are shared. Two timers retry work with exponential backoff: one calls initAd again,
 * the other calls loadInterAds again. Timer tasks run on a background thread and hop to the UI
 * thread through mActivity, so initAd must have stored an activity before either retry can be
 * scheduled.
 */
package elleMex.social.ad.adapter;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

import elleMex.social.ad.AdManager;
import elleMex.social.ad.config.AdConfigValue;

public class AdBaseAdapter {

    protected boolean isBannerReady = false;
    protected boolean isInterReady = false;
    protected boolean isVideoReady = false;
    protected boolean isNativeReady = false;
    protected boolean isFloatReady = false;
    protected boolean isBoxReady = false;
    protected boolean isSplashReady = false;
    protected boolean isBannerLoading = false;
    protected boolean isInterLoading = false;
    protected boolean isVideoLoading = false;
    protected boolean isNativeLoading = false;
    protected boolean isFloatLoading = false;
    protected boolean isBoxLoading = false;
    protected boolean isSplashLoading = false;
    protected boolean isDebug = false;

    /**
     * Counts init retries and is never reset here, so loadAllAds can tell whether any retry
     * happened.
     */
    private int mTryInitCount;
    private int mTryInterLoadCount;
    private Timer mInitTimer;
    private Timer mInterLoadTimer;

    protected Activity mActivity;

    protected AdManager.AdCallBack adInterCallBack;
    protected AdManager.AdCallBack adVideoCallBack;
    protected AdManager.AdCallBack adBannerCallBack;
    protected AdManager.AdCallBack adNativeCallBack;
    protected AdManager.AdCallBack adFloatCallBack;
    protected AdManager.AdCallBack adBoxCallBack;
    protected AdManager.AdCallBack adSplashCallBack;

    public AdConfigValue mConfigValue = new AdConfigValue();
    protected static final String TOP_TAG = "AdManager";

    // 是否已尝试显示banner
    protected boolean isTryShowBanner = false;

    // 是否已看完视频
    protected boolean isVideoPlayFinish = false;

    protected boolean isInit = false;

    public String adName() {
        return "Base";
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    private void stopTryInitAd() {
        if (mInitTimer != null) {
            mInitTimer.cancel();
            mInitTimer = null;
        }
    }

    public boolean isOut() {
        return false;
    }

    /**
     * 多次尝试初始化
     */
    public void tryInitAd() {
        // Cancelling first keeps at most one pending init retry, so repeated calls do not stack
        // timers.
        stopTryInitAd();
        if (mActivity == null)
            return;
        mTryInitCount++;
        mInitTimer = new Timer();
        // The delay is 2^count seconds: the first retry waits 2000 ms, the second 4000 ms, then
        // 8000 ms. Unlike interstitial loading, init retries have no attempt limit.
        mInitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAd(mActivity);
                    }
                });
            }
        }, (int) Math.pow(2, mTryInitCount) * 1000);
    }

    /**
     * Subclasses build on this; the stored activity is what the retry timers and loadAllAds run
     * their UI-thread work on.
     */
    public void initAd(Activity activity) {
        this.mActivity = activity;
    }

    public void loadAllAds() {
        // A successful init ends any pending init retry before the loads start.
        stopTryInitAd();
        isInit = true;
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                loadBannerAds();
                loadInterAds();
                loadNativeAds();
                loadRewardAds();
                loadFloatAds();
                loadBoxAds();
                // Splash is only loaded when init succeeded on the first try, meaning tryInitAd
                // never ran.
                if (mTryInitCount == 0)
                    loadSplashAds();
            }
        });
    }

    public void loadBannerAds() {
    }

    protected boolean isRemoveAds = false;

    public void setRemoveAds(boolean isRemoveAds) {
        this.isRemoveAds = isRemoveAds;
    }

    public void loadInterAds() {

    }

    private void stopTryLoadInterAds() {
        if (mInterLoadTimer != null) {
            mInterLoadTimer.cancel();
            mInterLoadTimer = null;
        }
    }

    /**
     * Resetting the counter makes the next failure start backoff again from 2 s instead of
     * continuing toward the cap.
     */
    public void finishTryLoadInterAds() {
        mTryInterLoadCount = 0;
        stopTryLoadInterAds();
    }

    public void tryLoadInterAds() {
        stopTryLoadInterAds();
        // Allows at most 10 scheduled retries, with delays of 2, 4, …, 1024 s (2046 s in total).
        // Only finishTryLoadInterAds lifts the cap, by resetting the counter.
        if (mTryInterLoadCount >= 10 || mActivity == null)
            return;
        mTryInterLoadCount++;
        mInterLoadTimer = new Timer();
        mInterLoadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadInterAds();
                    }
                });
            }
        }, (int) Math.pow(2, mTryInterLoadCount) * 1000);
    }

    public void loadRewardAds() {

    }

    public void loadSplashAds() {

    }

    public void loadNativeAds() {

    }

    public void loadFloatAds() {

    }

    public void loadBoxAds() {

    }

    /**
     * Each readiness getter also triggers a load when its flag is false, so polling for readiness
     * starts loading. The returned value is read after that call, so it is only true at once if
     * the subclass sets the flag synchronously.
     */
    public boolean isBannerReady() {
        if (!isBannerReady)
            loadBannerAds();
        return isBannerReady;
    }

    public boolean isInterReady() {
        if (!isInterReady)
            loadInterAds();
        return isInterReady;
    }

    public boolean isVideoReady() {
        if (!isVideoReady)
            loadRewardAds();
        return isVideoReady;
    }

    public boolean isNativeReady() {
        if (!isNativeReady)
            loadNativeAds();
        return isNativeReady;
    }

    public boolean isFloatReady() {
        if (!isFloatReady)
            loadFloatAds();
        return isFloatReady;
    }

    public boolean isBoxReady() {
        if (!isBoxReady)
            loadBoxAds();
        return isBoxReady;
    }

    public boolean isSplashReady() {
        if (!isSplashReady)
            loadSplashAds();
        return isSplashReady;
    }

    /**
     * Show methods receive the callback to notify for that display. Native, float and box also
     * take the container view to draw into.
     */
    public void showInter(AdManager.AdCallBack callBack) {

    }

    public void showSplash(AdManager.AdCallBack callBack) {

    }

    public void showBanner(AdManager.AdCallBack callBack) {

    }

    public void showNative(ViewGroup rootView, AdManager.AdCallBack callBack) {

    }

    public void showVideo(AdManager.AdCallBack callBack) {

    }

    public void showFloat(ViewGroup rootView, AdManager.AdCallBack callBack) {

    }

    public void showBox(ViewGroup rootView, AdManager.AdCallBack callBack) {

    }

    public void hideSplash() {

    }

    public void hideBanner() {

    }

    public void hideInter() {

    }

    public void hideVideo() {

    }

    public void hideFloat() {

    }

    public void hideBox() {

    }

    public void hideNative() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * Returning false tells the activity that the key was not consumed, so its normal handling
     * continues.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
