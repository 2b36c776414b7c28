/*
 * Bridges a Cocos2d-x JavaScript game to Android services: IronSource rewarded, interstitial and
 * banner ads, Firebase Analytics and Remote Config, TalkingData, Google Play billing, plus email,
 * sharing and saving images. The JavaScript side calls the public static methods. Results return
 * asynchronously through Utils.callCocos2dxJavascript, which invokes JKManager handlers guarded by
 * existence checks. All state lives in static fields. The instance created by init supplies the
 * activity, the layouts and the ad flags, so init must run before initAd, the show/hide methods,
 * getFirebaseRemoteConfig and googlePlayBuy. initGooglePlayBilling must run before any billing
 * query. Every purchase found, restored or bought goes through handlePurchase, which acknowledges
 * it if needed and then consumes it, retrying after reTryDelayTime.
 */
package elleMex.social;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;
import com.android.billingclient.api.p;
import com.android.billingclient.api.q;
import com.android.billingclient.api.r;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.j;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;
import com.tendcloud.tenddata.TalkingDataGender;
import com.tendcloud.tenddata.TalkingDataProfile;
import com.tendcloud.tenddata.TalkingDataProfileType;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import elleMex.utils.Utils;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.service.SDKClass;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object plugged into the Cocos2d-x SDKClass lifecycle. Of its lifecycle overrides, only init,
 * onPause, onResume and the super-forwarding ones do any work; the rest are intentionally empty
 * bodies. Everything else is static so JavaScript can reach it without holding a reference.
 */
public class SocialManager extends SDKClass 
{
    /* class*/
	private static final String TAG = "SocialManager";

	/* public var*/

	/* private var*/
    private static Context mContext;
    /**
     * Set by init. Every static entry point and ad listener dereferences it, so any of them throws
     * NullPointerException if called before init.
     */
    private static SocialManager instance = null;
    /**
     * The same object as mContext, cast to AppActivity in init. Used for runOnUiThread and as the
     * activity argument to IronSource and billing calls.
     */
    private AppActivity mActivity;
    private FrameLayout mFrameLayout;
    /**
     * Container added once to the game's frame layout in init and never removed. Banners come and
     * go inside it, so the game view hierarchy keeps a stable slot.
     */
    private FrameLayout mIsBannerParentLayout;
    /**
     * Null after a banner load failure or hideBanner. showBanner checks for null and builds a new
     * banner, so callers never need to recreate it themselves.
     */
    private IronSourceBannerLayout mIsBannerLayout;
    /**
     * Set only by the log listener in initAd when a matching SDK log line appears. Cleared when a
     * video starts, when an interstitial shows, and after either show-failure callback has read
     * it. While true, a show failure is reported to JavaScript as Finished instead of UnFinished.
     */
    private boolean mIsUnityAdTimeOut;
    /**
     * Holds the placement from the last reward callback until the rewarded ad closes. Non-null at
     * close means the reward arrived and JavaScript is told Finished. The close handler resets it
     * to null for the next video.
     */
    private Placement mRewardedVideoPlacement;
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Whatever j.d() returns, stored by initFirebaseRemoteConfig. getFirebaseRemoteConfig reads it
     * without a null check, so the init call must come first.
     */
    private static j mFirebaseRemoteConfig;
    /**
     * Built in initGooglePlayBilling. Every billing method, and the retries posted through
     * mHandler, dereference it directly.
     */
    private static c_2 mBillingClient;
    private static TalkingDataProfile mTalkingDataProfile;
    /**
     * Guards only the local-path branch of saveImg. While one local save thread runs, later local
     * saves return at once without doing anything.
     */
    private static boolean isDownloadingUrl;
    /**
     * Created when the class loads. A no-argument Handler binds to the Looper of the thread that
     * first loads this class, and all delayed billing retries run there.
     */
    private static Handler mHandler = new Handler();
    /**
     * Delay in milliseconds for every retry posted through mHandler: acknowledge, consume and the
     * query retries. 5000 means each retry waits five seconds.
     */
    private static int reTryDelayTime = 5000;
    /**
     * Counts empty history responses in one googlePlayQueryPurchaseHistoryAsync call; the method
     * resets it to 0. It reaches 2 only when both the subs and the inapp history come back empty,
     * which triggers a single NONE to JavaScript. Example: subs empty (1) and inapp has one record
     * (stays 1), so no NONE is sent.
     */
    private static int onPurchaseHistoryResponseCnt;
    /**
     * Same scheme as onPurchaseHistoryResponseCnt, but for googlePlayQueryPurchasesAsync. A failed
     * response does not increment it, so NONE is never sent if either query fails.
     */
    private static int onQueryPurchasesResponseCnt;

	/* public function*/
    /**
     * 初始化应用
     */
	public static void initWithApplication(Context context) 
    {
        Log.d(TAG, "init");

        // Needs only the passed context and no instance, so it can run before the activity exists,
        // unlike the other initializers.
        initTalkingData(context);
    }

    /**
     * 初始化
     */
    @Override
	public void init(Context context) 
    {
        super.init(context);
        Log.d(TAG, String.format("init"));

        // Assigned first because the Firebase initializers and later static calls read instance
        // and mContext set here.
        instance = this;
        mContext = context;
        // The context must be an AppActivity; any other Context throws ClassCastException here.
        // mFrameLayout is taken from that activity and must already exist.
        mActivity = (AppActivity)context;
        mFrameLayout = mActivity.mFrameLayout;

        // initFirebaseAnalytics ignores its argument and reads mContext, so it must follow the
        // assignment of mContext above.
        initFirebaseAnalytics(mActivity);
        initFirebaseRemoteConfig();

        // A full-width, wrap-content holder for banners. One LayoutParams object is passed to both
        // addView calls below. The BOTTOM gravity set after the first call is therefore on the
        // object the holder was added with too.
        mIsBannerParentLayout = new FrameLayout(mActivity);
        // Created here only so initAd can attach the banner listener. The banner is not loaded
        // until showBanner calls loadBanner.
        mIsBannerLayout = IronSource.createBanner(mActivity, ISBannerSize.SMART);

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFrameLayout.addView(mIsBannerParentLayout, frameLayoutParams);

        frameLayoutParams.gravity = Gravity.BOTTOM;
        // Index 0 puts the banner first among the holder's children.
        mIsBannerParentLayout.addView(mIsBannerLayout, 0, frameLayoutParams);
    }

    @Override
    public void onBackPressed() 
    {
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, String.format("onActivityResult requestCode = %s resultCode = %s data = %s", requestCode, resultCode, data));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
    {
    }

	@Override
	public void onDestroy() 
    {
        super.onDestroy();
    }

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) 
    {
	}

	@Override
	public void onNewIntent(Intent intent) 
    {
	}

	/**
	 * Forwards pause to IronSource after the base class. It is paired with onResume below, and
	 * both use mActivity, so they assume init has run.
	 */
	@Override
	public void onPause() 
    {
        Log.d(TAG, String.format("onPause"));

        super.onPause();

        IronSource.onPause(mActivity);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) 
    {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d(TAG, String.format("onRequestPermissionsResult requestCode = %s permissions = %s grantResults = %s", requestCode, permissions, grantResults));
	}

	@Override
	public void onRestart() 
    {
    }

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
    {
	}

	@Override
	public void onResume() 
    {
        Log.d(TAG, String.format("onResume"));

        super.onResume();

        IronSource.onResume(mActivity);
    }

	@Override
	public void onSaveInstanceState(Bundle outState) 
    {
	}

	@Override
	public void onStart() 
    {
	}

	@Override
	public void onStop() 
    {
	}

	@Override
	public void setGLSurfaceView(GLSurfaceView sglSurfaceView) 
    {
		super.setGLSurfaceView(sglSurfaceView);
	}

    /**
     * 初始化广告
     */
    public static void initAd()
    {
        Log.d(TAG, String.format("initIsAd"));

        // Every SDK log line passes through here. When the message contains both marker substrings
        // and the level argument equals 3, the timeout flag is raised for the next show-failure
        // callback to read.
        IronSource.setLogListener(new LogListener()
        {
            @Override
            public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String s, int i) 
            {
                Log.d(TAG, String.format("initIsAd onLog ironSourceTag = %s s = %s i = %s", ironSourceTag, s, i));

                if (s.indexOf("onUnityAdsShowFailure") >= 0 && s.indexOf("errorCode:6") >= 0 && i == 3)
                {
                    instance.mIsUnityAdTimeOut = true;
                }
            }
        });

        /* video*/
        IronSource.setRewardedVideoListener(new RewardedVideoListener()
        {
            /**
             * 触发于视频可播放状态变化时
             * @param available 如果值为 true，则表示视频可供播放，如果值为 false，则表示视频不可播放。
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) 
            {
                Log.d(TAG, String.format("initIsAd onRewardedVideoAvailabilityChanged available = %s", available));
            }

            /**
             * 触发于广告开始播放时
             */
            @Override
            public void onRewardedVideoAdOpened() 
            {
                Log.d(TAG, String.format("initIsAd onRewardedVideoAdOpened"));
            }

        	/**
            * 触发于广告关闭时
            */
            @Override
            public void onRewardedVideoAdClosed() 
            {
                Log.d(TAG, String.format("initIsAd onRewardedVideoAdClosed"));

                // 获得奖励为Reward回调后赋值mRewardedVideoPlacement closed回调时 mRewardedVideoPlacement非空 视频完整播放
                if (instance.mRewardedVideoPlacement == null)
                {
                    // Format strings use backticks so the %s value reaches JavaScript as a
                    // template-literal string argument.
                    Utils.callCocos2dxJavascript("JKManager && JKManager.onVideoAdFinished && JKManager.onVideoAdFinished(`%s`)", "UnFinished");
                }
                else
                {
                    Utils.callCocos2dxJavascript("JKManager && JKManager.onVideoAdFinished && JKManager.onVideoAdFinished(`%s`)", "Finished");
                }
                
                // 重置mRewardedVideoPlacement = null
                instance.mRewardedVideoPlacement = null;
            }

            /**
             * 触发于视频开始播放时
             */
            @Override
            public void onRewardedVideoAdStarted() 
            {
                Log.d(TAG, String.format("initIsAd onRewardedVideoAdStarted"));

                // adStarted回调 重置mIsUnityAdTimeOut = false
                instance.mIsUnityAdTimeOut = false;
            }

            /**
             * 触发于视频播放结束时
             */
            @Override
            public void onRewardedVideoAdEnded() 
            {
                Log.d(TAG, String.format("initIsAd onRewardedVideoAdEnded"));
            }

            /**
             * 触发于用户成功播放完视频时
             * @param placement 调用时的广告位名字和奖励数量
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) 
            {
                Log.d(TAG, String.format("initIsAd onRewardedVideoAdRewarded placement = %s", placement));

                // Reward name and amount are read but not passed on. JavaScript learns only
                // Finished or UnFinished when the ad closes.
                String rewardName = placement.getRewardName();
                int rewardAmount = placement.getRewardAmount();

                // Stored here and read by onRewardedVideoAdClosed. A reward followed by a close
                // yields Finished; a close with no reward before it yields UnFinished.
                instance.mRewardedVideoPlacement = placement;
            }

            /**
             * 触发于视频播放发生错误
             * @param error 播放错误的原因
             */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) 
            {
                Log.d(TAG, String.format("initIsAd onRewardedVideoAdShowFailed error = %s", error));
             
                // mIsUnityAdTimeOut = true 时按播放完成处理
                if (instance.mIsUnityAdTimeOut)
                {
                    // Example: the log listener saw the marker line, then this failure arrives.
                    // JavaScript gets Finished, and the flag is cleared so the next show starts
                    // clean.
                    Utils.callCocos2dxJavascript("JKManager && JKManager.onVideoAdFinished && JKManager.onVideoAdFinished(`%s`)", "Finished");
                }
                else
                {
                    Utils.callCocos2dxJavascript("JKManager && JKManager.onVideoAdFinished && JKManager.onVideoAdFinished(`%s`)", "UnFinished");
                }

                // 重置mIsUnityAdTimeOut = false
                instance.mIsUnityAdTimeOut = false;
            }

            /**
             * 触发于广告播放时被点击
             */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) 
            {
                Log.d(TAG, String.format("initIsAd onRewardedVideoAdClicked placement = %s", placement));
            }
        });

        /* inter*/
        IronSource.setInterstitialListener(new InterstitialListener()
        {
            /**
             * 触发于向服务器请求广告成功时
             */
            @Override
            public void onInterstitialAdReady() 
            {
                Log.d(TAG, String.format("initIsAd onInterstitialAdReady"));
            }

            /**
             * 触发于当向服务器请求广告失败时
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) 
            {
                Log.d(TAG, String.format("initIsAd onInterstitialAdLoadFailed error = %s", error));
              
                // 缓存inter
                IronSource.loadInterstitial();
            }

            /**
             * 触发于插页打开时
             */
            @Override
            public void onInterstitialAdOpened() 
            {
                Log.d(TAG, String.format("initIsAd onInterstitialAdOpened"));
            }

            /**
             * 触发于插页关闭时
             */
            @Override
            public void onInterstitialAdClosed() 
            {
                Log.d(TAG, String.format("initIsAd onInterstitialAdClosed"));
             
                // A closed interstitial is always reported as Finished. Reloading right after
                // keeps showInter's readiness check true for the next call.
                Utils.callCocos2dxJavascript("JKManager && JKManager.onInterAdFinished && JKManager.onInterAdFinished(`%s`)", "Finished");

                // 缓存inter
                IronSource.loadInterstitial();
            }

            /**
             * 触发于显示广告成功时
             */
            @Override
            public void onInterstitialAdShowSucceeded() 
            {
                Log.d(TAG, String.format("initIsAd onInterstitialAdShowSucceeded"));
               
                // 重置mIsUnityAdTimeOut = false
                instance.mIsUnityAdTimeOut = false;
            }

            /**
             * 触发于广告显示失败时
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) 
            {
                Log.d(TAG, String.format("initIsAd onInterstitialAdShowFailed error%s", error));
               
                // mIsUnityAdTimeOut = true 时按播放完成处理
                if (instance.mIsUnityAdTimeOut)
                {
                    Utils.callCocos2dxJavascript("JKManager && JKManager.onInterAdFinished && JKManager.onInterAdFinished(`%s`)", "Finished");
                }
                else
                {
                    Utils.callCocos2dxJavascript("JKManager && JKManager.onInterAdFinished && JKManager.onInterAdFinished(`%s`)", "UnFinished");
                }

                // 重置mIsUnityAdTimeOut = false
                instance.mIsUnityAdTimeOut = false;
            }

            /**
             * 触发于插页被点击时
             */
            @Override
            public void onInterstitialAdClicked() 
            {
                Log.d(TAG, String.format("initIsAd onInterstitialAdClicked"));
            }
        });

        /* Banner*/
        instance.mIsBannerLayout.setBannerListener(new BannerListener()
        {
            /**
             * 触发于向服务器请求广告成功时
             */
            @Override
            public void onBannerAdLoaded() 
            {
                Log.d(TAG, String.format("initIsAd onBannerAdLoaded"));
            }

            /**
             * 触发于当向服务器请求广告失败时
             */
            @Override
            public void onBannerAdLoadFailed(IronSourceError error) 
            {
                Log.d(TAG, String.format("initIsAd onBannerAdLoadFailed error = %s", error));
                
                // View removal and banner destruction are posted to the UI thread because listener
                // callbacks may arrive elsewhere. Nulling mIsBannerLayout makes the next
                // showBanner build a fresh banner.
                instance.mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Utils.callCocos2dxJavascript("JKManager && JKManager.onBannerAdFinished && JKManager.onBannerAdFinished(`%s`)", "NotReady");
                        instance.mIsBannerParentLayout.removeAllViews();
                        IronSource.destroyBanner(instance.mIsBannerLayout);
                        instance.mIsBannerLayout = null;
                    }
                });
            }

            /**
             * 触发于广告被点击时
             */
            @Override
            public void onBannerAdClicked() 
            {
                Log.d(TAG, String.format("initIsAd onBannerAdClicked"));
            }

            /**
             * 触发于用户点击Banner广告而离开游戏时
             */
            @Override
            public void onBannerAdLeftApplication() 
            {
                Log.d(TAG, String.format("initIsAd onBannerAdLeftApplication"));
            }

            @Override
            public void onBannerAdScreenPresented() 
            {
                Log.d(TAG, String.format("initIsAd onBannerAdScreenPresented"));
            }

            @Override
            public void onBannerAdScreenDismissed() 
            {
                Log.d(TAG, String.format("initIsAd onBannerAdScreenDismissed"));
            }
        });

        // The advertiser id fetched from IronSource is reused as IronSource's user id before init
        // runs.
        String advertiserId = IronSource.getAdvertiserId(instance.mActivity);
        Log.d(TAG, String.format("initIsAd advertiserId = %s", advertiserId));

        IronSource.setUserId(advertiserId);
        // Must run after init. This method already dereferenced instance, and it called
        // setBannerListener on mIsBannerLayout, which is null if hideBanner or a load failure ran
        // before initAd.
        IronSource.init(instance.mActivity, SocialConfig.IronSourceAppKey);
        IronSource.shouldTrackNetworkState(instance.mActivity, true);

        // 缓存inter
        IronSource.loadInterstitial();
    }

    /**
     * 初始化firebaseAnalytics
     */
    @SuppressLint("MissingPermission")
    public static void initFirebaseAnalytics(Context context)
    {
        Log.d(TAG, "initFirebaseAnalytics");

        // Uses mContext rather than the context parameter, so init must have set it; calling this
        // from initWithApplication would pass a null context.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    /**
     * 初始化FirebaseRemoteConfig
     */
    public static void initFirebaseRemoteConfig()
    {
        Log.d(TAG, String.format("initFirebaseRemoteConfig"));

        // The settings object is built from a builder given 3600L and applied to the config object
        // before any fetch is made by getFirebaseRemoteConfig.
        mFirebaseRemoteConfig = j.d();

        com.google.firebase.remoteconfig.o.b_2 configSettings = new com.google.firebase.remoteconfig.o.b_2();
        configSettings.d(3600L);

        mFirebaseRemoteConfig.q(configSettings.c());
    }

    /** 
     * 获取FirebaseRemoteConfig
     * @param keysJson 从服务器获取的参数
     */
    public static void getFirebaseRemoteConfig(final String keysJson)
    {
        Log.d(TAG, String.format("getFirebaseRemoteConfig keysJson = %s", keysJson));

        // The listener is registered with the activity overload of addOnCompleteListener, tying
        // the callback to that activity. JavaScript is always called, with an empty list when the
        // task fails.
        mFirebaseRemoteConfig.c().addOnCompleteListener(instance.mActivity, new OnCompleteListener<Boolean>()
        {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) 
            {
                List<String> resultValues = new ArrayList<>();

                if (task.isSuccessful()) 
                {
                    Log.d(TAG, String.format("fetchAndActivate success"));
                    
                    // keysJson must be a JSON array of strings; the values come back in the same
                    // order as the keys. Example: ["a","b"] yields a two-element list holding
                    // f("a") then f("b").
                    List<String> keys = new Gson().fromJson(keysJson, ArrayList.class);

                    for (String key : keys)
                    {
                        resultValues.add(mFirebaseRemoteConfig.f(key));
                    }
                } 
                else
                {
                    Log.e(TAG, String.format("fetchAndActivate failed"));
                }

                // The list is inserted with %s, so JavaScript receives the list's toString text as
                // its argument expression, for example [] on failure.
                Utils.callCocos2dxJavascript("JKManager && JKManager.onGetFirebaseRemoteConfig && JKManager.onGetFirebaseRemoteConfig(%s)", resultValues);
            }
        });
    }

    /**
     * 初始化TalkingData
     */
    public static void initTalkingData(Context context)
    {
        Log.d(TAG, "initTalkingData");

        try 
        {
            // Exceptions from TalkingData setup are caught below and only logged, so a failure
            // here does not stop activity startup.
            TalkingDataSDK.init(context, SocialConfig.TalkingDataAppId, SocialConfig.TalkingDataChannelId, null);
            TalkingDataSDK.setReportUncaughtExceptions(true);

            TalkingDataSDK.setReportUncaughtExceptions(true);
            // Every device gets the same profile: a name from SocialConfig, anonymous type, male,
            // age 18.
            TalkingDataProfile profile = TalkingDataProfile.createProfile();

            /* 设置用户属性*/
            profile.setName(SocialConfig.TalkingDataGameService);
            profile.setType(TalkingDataProfileType.ANONYMOUS);
            profile.setGender(TalkingDataGender.MALE);
            profile.setAge(18);

            /* deviceId首次获取后缓存在SharedPreferences中*/
            String device;

            // The device id is cached in private SharedPreferences under SocialConfig.TDDeviceKey,
            // with an empty string as the default when nothing is stored.
            SharedPreferences mSharedPreferences = context.getSharedPreferences(SocialConfig.SharePreferenceKey, Context.MODE_PRIVATE);
            device = mSharedPreferences.getString(SocialConfig.TDDeviceKey, "");
            if (device == "")
            {
                // This branch fetches the id from TalkingData, stores it with apply(), which
                // writes asynchronously, and calls onRegister. onLogin below runs on every call,
                // whichever branch was taken.
                device = TalkingDataSDK.getDeviceId(context);

                SharedPreferences.Editor editor = mSharedPreferences.edit();        
                editor.putString(SocialConfig.TDDeviceKey, device);           
                editor.apply();
                
                TalkingDataSDK.onRegister(device, profile, "register123");
            }

            TalkingDataSDK.onLogin(device, profile);
        }
        catch(Exception e)
        {
            Log.e(TAG, "", e);
        }
    }

    /**
     * 初始化GooglePlayBilling
     */
    public static void initGooglePlayBilling()
    {
        Log.d(TAG, String.format("initGooglePlayBilling"));

        // All purchase-flow outcomes, including cancels and errors, arrive through this listener
        // and go to the static onPurchasesUpdated, which always answers JavaScript.
        com.android.billingclient.api.o purchasesUpdatedListener = new com.android.billingclient.api.o()
        {
            @Override
            public void onPurchasesUpdated(g billingResult, List<Purchase> purchases) 
            {
                Log.d(TAG, String.format("onPurchasesUpdated"));
                SocialManager.onPurchasesUpdated(billingResult, purchases);
            }
        };

        // The client is built from mContext, so init must have run. The purchases listener is
        // attached before the client is built, so results of googlePlayBuy have somewhere to go.
        c_2.a_2 builder = c_2.d(SocialManager.mContext);
        builder.c(purchasesUpdatedListener);
        builder.b();

        mBillingClient = builder.a();
        // Setup is asynchronous. Only when the stored response code is 0 are pending inapp and
        // subs purchases queried and handled. A disconnect is only logged; this code does not
        // reconnect.
        mBillingClient.h(new e_2()
        {
            @Override
            public void onBillingSetupFinished(g billingResult)
            {
                int responseCode = billingResult.b();

                if (responseCode == 0)
                {
                    Log.d(TAG, String.format("onBillingSetupFinished success"));

                    SocialManager.queryAndConsumePurchase("inapp");
                    SocialManager.queryAndConsumePurchase("subs");
                }
                else
                {
                    Log.e(TAG, String.format("onBillingSetupFinished failed responseCode = %d failed", responseCode));
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                Log.d(TAG, String.format("onBillingServiceDisconnected"));
            }
        });
    }

    /**
     * 广告Banner显示
     */
    public static void showBanner()
    {
        Log.d(TAG, String.format("showIsBanner"));

        instance.mActivity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run()
            {
                // Null means the previous banner was destroyed by hideBanner or by a load failure.
                // A new one is built with the same SMART size and bottom gravity as in init.
                if (instance.mIsBannerLayout == null)
                {
                    instance.mIsBannerLayout = IronSource.createBanner(instance.mActivity, ISBannerSize.SMART);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.BOTTOM;

                    instance.mIsBannerParentLayout.addView(instance.mIsBannerLayout, 0, layoutParams);
                }

                // Called on every showBanner, so repeated calls reload the existing banner. A
                // failed load reaches onBannerAdLoadFailed, which tells JavaScript NotReady.
                IronSource.loadBanner(instance.mIsBannerLayout);
            }
        });
    }

    /**
     * 广告Banner隐藏
     */
    public static void hideBanner()
    {
        Log.d(TAG, String.format("hideIsBanner"));

        instance.mActivity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run()
            {
                // destroyBanner runs before the null check. The view is then detached and the
                // field cleared so showBanner rebuilds next time.
                IronSource.destroyBanner(instance.mIsBannerLayout);

                if (instance.mIsBannerLayout != null)
                {
                    instance.mIsBannerParentLayout.removeView(instance.mIsBannerLayout);
                    instance.mIsBannerLayout = null;
                }
            }
        });
    }

    /**
     * 广告输出
     */
    public static void showInter() 
    {
        Log.d(TAG, String.format("showIsInter"));

        instance.mActivity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run()
            {
                // If no interstitial is cached, JavaScript hears NotReady at once. Otherwise the
                // result comes later from onInterstitialAdClosed or onInterstitialAdShowFailed.
                if (IronSource.isInterstitialReady())
                {
                    IronSource.showInterstitial();
                }
                else
                {
                    Utils.callCocos2dxJavascript("JKManager && JKManager.onInterAdFinished && JKManager.onInterAdFinished(`%s`)", "NotReady");
                }
            }
        });
    }

    /**
     * 广告视频播放
     */
    public static void showVideo() 
    {
        Log.d(TAG, String.format("showIsVideo"));

        instance.mActivity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run()
            {
                // If no video is available, JavaScript gets NotReady at once. Otherwise the
                // outcome comes later from the close or show-failure callback of the rewarded
                // listener.
                if (IronSource.isRewardedVideoAvailable())
                {
                    IronSource.showRewardedVideo();
                }
                else
                {
                    Utils.callCocos2dxJavascript("JKManager && JKManager.onVideoAdFinished && JKManager.onVideoAdFinished(`%s`)", "NotReady");
                }
            }
        });
    }

    /* mail*/
    /**
     * 发送邮件
     * @param desAddress 目标地址
     * @param subject 主题
     * @param uuid 用户uuid
     */
    public static void sendEmail(String desAddress, String subject, String uuid) 
    {
		Log.d(TAG, String.format("sendEmail desAddress = %s subject = %s uuid = %s", desAddress, subject, uuid));
        
        try 
        {
			String mobileName = Build.BRAND;
			// SDK level as a string, for example "33", placed in the body JSON next to the brand.
			String sysVersion = "" + Build.VERSION.SDK_INT;

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { desAddress });
			// A wildcard type on ACTION_SEND. The chooser below narrows it to mail apps when any
			// are found.
			emailIntent.setType("*/*");

			if (!TextUtils.isEmpty(subject)) 
            {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			}

			JSONObject jsonObj = new JSONObject();
			try 
            {
				jsonObj.put("mobileName", mobileName);
				jsonObj.put("uuid", uuid);
				jsonObj.put("sysVersion", sysVersion);

				// The body is the JSON text, for example
				// {"mobileName":"<brand>","uuid":"<uuid>","sysVersion":"33"}. If building it
				// throws, the intent is sent without a body.
				emailIntent.putExtra(Intent.EXTRA_TEXT, jsonObj.toString());
			} 
            catch (Exception e) 
            {
                Log.e("BaseUtil", "邮件参数数据");
			}

			// mContext is the activity set in init, so the chooser starts without a NEW_TASK flag.
			// Any exception in this method is only logged.
			safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mContext, createEmailOnlyChooserIntent(emailIntent, desAddress, "请选择邮件类应用"));
		} 
        catch (Exception e) 
        {
            Log.e("sendEmail", e.toString());
		}
	}

    private static Intent createEmailOnlyChooserIntent(Intent source, String mailTo, String chooseTitle) 
    {
        Log.d(TAG, String.format("createEmailOnlyChooserIntent receiver = %s chooserTitle = %s", mailTo, chooseTitle));
       
		// Collects one copy of the source intent per mail app. The first copy becomes the
		// chooser's main target and the rest are extra choices.
		Stack<Intent> intents = new Stack<Intent>();
		Intent shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailTo));

		// Finds apps that handle a mailto: link for the address. Only those packages are offered,
		// so non-mail ACTION_SEND handlers stay out of the list.
		List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);
		if (!resInfo.isEmpty()) 
        {
			for (ResolveInfo info : resInfo) 
            {
				Intent targetedShare = new Intent(source);
				targetedShare.setPackage(info.activityInfo.packageName);
				intents.add(targetedShare);
			}

			// remove(0) takes the first element (Stack is a Vector). Example: three mail apps give
			// a chooser for the first plus two initial intents.
			Intent result = Intent.createChooser(intents.remove(0), chooseTitle);
			result.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[] {}));
			return result;
		}
		// Fallback when no app handles mailto:. The chooser then covers every app accepting the
		// wildcard-typed ACTION_SEND.
		return Intent.createChooser(source, chooseTitle);
	}

    /**
     * googlePlay查询商品详情
     * @param productIdsJson JSON字符串 转换成List<GoogeProductData>
     */
    public static void queryProductDetailsAsync(String productIdsJson) 
    {
		Log.d(TAG, String.format("queryProductDetailsAsync productIdsJson = %s", productIdsJson));

        List<p.b_2> productList = new ArrayList<p.b_2>();

        Gson gson = new Gson();
        // The array's elements must themselves be JSON strings, each holding a serialized
        // GoogeProductData. Example: ["{\"productId\":\"x\",\"productType\":\"inapp\"}"]. Object
        // elements would not parse as String in the loop below.
        List<String> productKeyJsonList = gson.fromJson(productIdsJson, List.class);
        for (String productKeyJson : productKeyJsonList)
        {
            // 转换json
            GoogeProductData googeProductData = gson.fromJson(productKeyJson, GoogeProductData.class);
            p.b_2.a_2 productBuilder = p.b_2.a();
            productBuilder.b(googeProductData.productId);
            productBuilder.c(googeProductData.productType);

            productList.add(productBuilder.a());
        }

        p.a_2 queryParams = p.a();
        queryParams.b(productList);
        
        // Queries the billing client asynchronously with one entry per product. JavaScript hears
        // nothing if the stored response code is non-zero.
        mBillingClient.e(queryParams.a(), new l()
        {
            @Override
            public void onProductDetailsResponse(@NonNull g billingResult, @NonNull List<k> productDetailsList)
            {
                int responseCode = billingResult.b();

                if (responseCode == 0)
                {
                    Log.d(TAG, String.format("queryProductDetailsAsync onProductDetailsResponse success productDetailsList.size() = %s", productDetailsList.size()));

                    List<ProductDetailsData> resultList = new ArrayList<ProductDetailsData>();

                    for (k productDetails : productDetailsList)
                    {
                        ProductDetailsData dataInfo = new ProductDetailsData();
                        dataInfo.productId = productDetails.d();
                        dataInfo.productType = productDetails.e();
                        dataInfo.name = productDetails.b();
                        dataInfo.title = productDetails.g();
                        dataInfo.description = productDetails.a();

                        // Only one offer field is filled per entry: subscriptions get the Gson
                        // text of f(), all other types the Gson text of c().
                        if (dataInfo.productType.equals("subs"))
                        {
                            dataInfo.subscriptionOfferDetails = gson.toJson(productDetails.f());
                        }
                        else
                        {
                            dataInfo.oneTimePurchaseOfferDetails = gson.toJson(productDetails.c());
                        }

                        resultList.add(dataInfo);
                    }

                    // Inserted with %s, so JavaScript receives the list's toString text, built
                    // from each ProductDetailsData element's toString.
                    Utils.callCocos2dxJavascript("JKManager && JKManager.onGetProductDetailsAsync && JKManager.onGetProductDetailsAsync(%s)", resultList);
                }
                else
                {
                    Log.e(TAG, String.format("queryProductDetailsAsync onProductDetailsResponse failed responseCode = %d failed", responseCode));
                }
            }
        });
	}

    /**
     * googlePlay购买商品
     * @param productId 商品Id
     * @param productType 商品类型
     */
    public static void googlePlayBuy(final String productId, final String productType)
    {
        // Runs on the UI thread because launching the billing flow needs the activity. The product
        // is queried again so the flow gets fresh details.
        instance.mActivity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run()
            {
                Log.d(TAG, String.format("googlePlayBuy productId = %s productType = %s", productId, productType));

                List<p.b_2> productList = new ArrayList<p.b_2>();
                p.b_2.a_2 productBuilder = p.b_2.a();
                productBuilder.b(productId);
                productBuilder.c(productType);

                productList.add(productBuilder.a());

                p.a_2 queryParams = p.a();
                queryParams.b(productList);
                
                mBillingClient.e(queryParams.a(), new l()
                {
                    @Override
                    public void onProductDetailsResponse(@NonNull g billingResult, @NonNull List<k> productDetailsList)
                    {
                        if (billingResult.b() == 0)
                        {
                            Log.d(TAG, String.format("googlePlayBuy onProductDetailsResponse success productDetailsList.size() = %s", productDetailsList.size()));

                            try
                            {
                                // An empty result makes get(0) throw. The catch below only logs
                                // it, and JavaScript is not told.
                                k savedProductDetails = productDetailsList.get(0);

                                List<com.android.billingclient.api.f.b_2> productDetailsParamsList = new ArrayList<com.android.billingclient.api.f.b_2>();
                                if (savedProductDetails.e().equals("subs"))
                                {
                                    List<k.d_2> subscriptionOfferDetailsList = savedProductDetails.f();
                                    Log.d(TAG, String.format("googlePlayBuy onProductDetailsResponse success subscriptionOfferDetailsList.size() = %s", subscriptionOfferDetailsList.size()));

                                    com.android.billingclient.api.f.b_2.a_2 productDetailsParamsBuilder = com.android.billingclient.api.f.b_2.a();
                                    productDetailsParamsBuilder.c(savedProductDetails);
                                    // Subscriptions use the a() value of the first offer in f().
                                    // Other offers are ignored, and an empty list throws into the
                                    // same catch.
                                    productDetailsParamsBuilder.b(subscriptionOfferDetailsList.get(0).a());

                                    productDetailsParamsList.add(productDetailsParamsBuilder.a());
                                }
                                else 
                                {
                                    com.android.billingclient.api.f.b_2.a_2 productDetailsParamsBuilder = com.android.billingclient.api.f.b_2.a();
                                    productDetailsParamsBuilder.c(savedProductDetails);

                                    productDetailsParamsList.add(productDetailsParamsBuilder.a());
                                }

                                com.android.billingclient.api.f.a_2 billingFlowBuilder = com.android.billingclient.api.f.a();
                                billingFlowBuilder.b(productDetailsParamsList);

                                com.android.billingclient.api.f billingFlowParams = billingFlowBuilder.a();

                                // Only the launch's own code is checked here. The purchase outcome
                                // arrives later through the purchases listener and
                                // onPurchasesUpdated.
                                int launchBillingFlowResponseCode = mBillingClient.c(SocialManager.instance.mActivity, billingFlowParams).b();
                                if (launchBillingFlowResponseCode == 0)
                                {
                                    Log.d(TAG, String.format("googlePlayBuy launchBillingFlow success"));
                                }
                                else
                                {
                                    Log.e(TAG, String.format("googlePlayBuy launchBillingFlow failed responseCode = %s", launchBillingFlowResponseCode));
                                }
                            }
                            catch (Exception e)
                            {
                                Log.e(TAG, String.format("googlePlayBuy launchBillingFlow success %s", e));
                            }
                        }
                        else
                        {
                            Log.e(TAG, String.format("googlePlayBuy onProductDetailsResponse failed"));
                        }
                    }
                });
            }
        });
    }

    /**
     * googlePlay查询购买历史记录
     */
    public static void googlePlayQueryPurchaseHistoryAsync()
    {
        Log.d(TAG, String.format("googlePlayQueryPurchaseHistoryAsync"));

        // Reset before both queries start. The two async responses then share the counter so NONE
        // is sent at most once, and only when both are empty.
        onPurchaseHistoryResponseCnt = 0;

        q.a_2 builder = q.a();
        builder.b("subs");

        mBillingClient.f(builder.a(), new m()
        {
            @Override
            public void onPurchaseHistoryResponse(@NonNull g billingResult, @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList)
            {
                if (billingResult.b() == 0)
                {
                    Log.d(TAG, String.format("googlePlayQueryPurchaseHistoryAsync SUBS onPurchaseHistoryResponse success purchaseHistoryRecordList.size() = %s", purchaseHistoryRecordList.size()));
                    for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList)
                    {
                        try
                        {
                            Purchase purchase = new Purchase(purchaseHistoryRecord.a(), purchaseHistoryRecord.c());

                            // Each history record is rebuilt as a Purchase from its a() and c()
                            // values, and the a() text is inserted unquoted into the JavaScript
                            // call, one call per record.
                            Utils.callCocos2dxJavascript("JKManager && JKManager.onGetPurchaseHistoryAsync && JKManager.onGetPurchaseHistoryAsync(%s)", purchase.a());
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if (purchaseHistoryRecordList.size() == 0)
                    {
                        onPurchaseHistoryResponseCnt++;
                        if (onPurchaseHistoryResponseCnt == 2)
                        {
                            Utils.callCocos2dxJavascript("JKManager && JKManager.onGetPurchaseHistoryAsync && JKManager.onGetPurchaseHistoryAsync(`%s`)", "NONE");
                        }
                    }
                }
                else
                {
                    Log.e(TAG, String.format("googlePlayQueryPurchaseHistoryAsync SUBS onQueryPurchasesResponse failed"));

                    // A failed history query does not retry this method. It schedules
                    // queryAndConsumePurchase for the same type after reTryDelayTime, which
                    // handles purchases but sends no history to JavaScript.
                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SocialManager.queryAndConsumePurchase("subs");
                        }
                    }, reTryDelayTime);
                }
            }
        });

        q.a_2 builder2 = q.a();
        builder2.b("inapp");

        // Runs in parallel with the subs query above. Either may answer first; the shared counter
        // makes the order irrelevant for the NONE message.
        mBillingClient.f(builder2.a(), new m()
        {
            @Override
            public void onPurchaseHistoryResponse(@NonNull g billingResult, @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList)
            {
                if (billingResult.b() == 0)
                {
                    Log.d(TAG, String.format("googlePlayQueryPurchaseHistoryAsync SUBS onPurchaseHistoryResponse success purchaseHistoryRecordList.size() = %s", purchaseHistoryRecordList.size()));

                    for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList)
                    {
                        try
                        {
                            Purchase purchase = new Purchase(purchaseHistoryRecord.a(), purchaseHistoryRecord.c());

                            Utils.callCocos2dxJavascript("JKManager && JKManager.onGetPurchaseHistoryAsync && JKManager.onGetPurchaseHistoryAsync(%s)", purchase.a());
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if (purchaseHistoryRecordList.size() == 0)
                    {
                        onPurchaseHistoryResponseCnt++;
                        if (onPurchaseHistoryResponseCnt == 2)
                        {
                            Utils.callCocos2dxJavascript("JKManager && JKManager.onGetPurchaseHistoryAsync && JKManager.onGetPurchaseHistoryAsync(`%s`)", "NONE");
                        }
                    }
                }
                else
                {
                    Log.e(TAG, String.format("googlePlayQueryPurchaseHistoryAsync SUBS onQueryPurchasesResponse failed"));

                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SocialManager.queryAndConsumePurchase("inapp");
                        }
                    }, reTryDelayTime);
                }
            }
        });
    }

    /**
     * 查询订阅交易
     */
    public static void googlePlayQueryPurchasesAsync()
    {
        Log.d(TAG, String.format("googlePlayQueryPurchasesAsync"));

        // Reset before both queries so the NONE result below fires at most once per call, and only
        // when both product types return empty lists.
        onQueryPurchasesResponseCnt = 0;

        r.a_2 builder = r.a();
        builder.b("subs");
        mBillingClient.g(builder.a(), new n()
        {
            @Override
            public void onQueryPurchasesResponse(@NonNull g billingResult, @NonNull List<Purchase> purchaseList)
            {
                if (billingResult.b() == 0)
                {
                    Log.d(TAG, String.format("googlePlayQueryPurchasesAsync SUBS onQueryPurchasesResponse1 success purchaseList.size() = %s", purchaseList.size()));

                    for (Purchase purchase : purchaseList)
                    {
                        // Each purchase is acknowledged or consumed before it is reported. The
                        // report does not wait for those async steps to finish.
                        handlePurchase(purchase);

                        Gson gson = new Gson();
                        JsonObject obj = gson.fromJson(purchase.a(), JsonObject.class);

                        GooglePlayBuyResult result = new GooglePlayBuyResult();
                        // -1 marks a result from this query, unlike onPurchasesUpdated, which
                        // passes the flow's own response code. productId is read from the
                        // "productId" field of the purchase's a() JSON text.
                        result.responseCode = -1;
                        result.productId = obj.get("productId").getAsString();

                        Utils.callCocos2dxJavascript("JKManager && JKManager.onGetProduct && JKManager.onGetProduct(%s)", result);
                    }

                    if (purchaseList.size() == 0)
                    {
                        onQueryPurchasesResponseCnt++;
                        if (onQueryPurchasesResponseCnt == 2)
                        {
                            // Sent only when both types came back empty. Example: subs empty
                            // raises the counter to 1 and inapp empty raises it to 2, so one
                            // result with productId NONE goes to JavaScript.
                            GooglePlayBuyResult result = new GooglePlayBuyResult();
                            result.responseCode = -1;
                            result.productId = "NONE";

                            Utils.callCocos2dxJavascript("JKManager && JKManager.onGetProduct && JKManager.onGetProduct(%s)", result);
                        }
                    }
                }
                else
                {
                    Log.e(TAG, String.format("googlePlayQueryPurchasesAsync SUBS onQueryPurchasesResponse1 failed"));
                }
            }
        });

        r.a_2 builder2 = r.a();
        builder2.b("inapp");
        // The inapp twin of the subs query above. It uses the same counter and the same -1
        // response code in its results.
        mBillingClient.g(builder2.a(), new n()
        {
            @Override
            public void onQueryPurchasesResponse(@NonNull g billingResult, @NonNull List<Purchase> purchaseList)
            {
                if (billingResult.b() == 0)
                {
                    Log.d(TAG, String.format("googlePlayQueryPurchasesAsync SUBS onQueryPurchasesResponse2 success purchaseList.size() = %s", purchaseList.size()));

                    for (Purchase purchase : purchaseList)
                    {
                        handlePurchase(purchase);

                        Gson gson = new Gson();
                        JsonObject obj = gson.fromJson(purchase.a(), JsonObject.class);

                        GooglePlayBuyResult result = new GooglePlayBuyResult();
                        result.responseCode = -1;
                        result.productId = obj.get("productId").getAsString();

                        Utils.callCocos2dxJavascript("JKManager && JKManager.onGetProduct && JKManager.onGetProduct(%s)", result);
                    }

                    if (purchaseList.size() == 0)
                    {
                        onQueryPurchasesResponseCnt++;
                        if (onQueryPurchasesResponseCnt == 2)
                        {
                            GooglePlayBuyResult result = new GooglePlayBuyResult();
                            result.responseCode = -1;
                            result.productId = "NONE";

                            Utils.callCocos2dxJavascript("JKManager && JKManager.onGetProduct && JKManager.onGetProduct(%s)", result);
                        }
                    }
                }
                else
                {
                    Log.e(TAG, String.format("googlePlayQueryPurchasesAsync SUBS onQueryPurchasesResponse2 failed"));
                }
            }
        });
    }

    /**
     * 购买结果回调
     */
    private static void onPurchasesUpdated(g billingResult, List<Purchase> purchases)
    {
        Log.d(TAG, String.format("onPurchasesUpdated"));

        int responseCode = billingResult.b();
        GooglePlayBuyResult result = new GooglePlayBuyResult();

        // Only the first purchase in the list is reported and handled; any others in the same
        // update are ignored here.
        if (responseCode == 0 && purchases != null)
        {
            Log.d(TAG, String.format("onPurchasesUpdated success"));

            Purchase purchase = purchases.get(0);

            Gson gson = new Gson();
            JsonObject obj = gson.fromJson(purchase.a(), JsonObject.class);

            result.responseCode = responseCode;
            // productId comes from the "productId" field of the JSON in a(). A missing field makes
            // get return null and getAsString throw, and JavaScript is then not called.
            result.productId = obj.get("productId").getAsString();

            handlePurchase(purchase);
        }
        else if (billingResult.b() == 1)
        {
            // 用户取消
            Log.d(TAG, String.format("onPurchasesUpdated user cancel"));

            // On a cancel or an error, only the code is set and productId keeps its default.
            // JavaScript still receives a result on every path.
            result.responseCode = responseCode;
        }
        else
        {
            Log.e(TAG, String.format("onPurchasesUpdated failed responseCode = %s", responseCode));

            result.responseCode = responseCode;
        }

        Utils.callCocos2dxJavascript("JKManager && JKManager.onGetProduct && JKManager.onGetProduct(%s)", result);
    }

    /**
     * 查询并处理未完成的交易
     * @param productType 商品类型
     */
    public static void queryAndConsumePurchase(String productType)
    {
        Log.d(TAG, String.format("queryAndConsumePurchase productType = %s", productType));

        r.a_2 purchasesBuilder = r.a();
        purchasesBuilder.b(productType);
        // Two independent async queries for the same type run here. Current purchases are handled
        // and reported to JavaScript. History records are only handled, so one purchase may reach
        // handlePurchase twice.
        mBillingClient.g(purchasesBuilder.a(), new n()
        {
            @Override
            public void onQueryPurchasesResponse(@NonNull g billingResult, @NonNull List<Purchase> purchaseList)
            {
                if (billingResult.b() == 0)
                {
                    Log.d(TAG, String.format("queryAndConsumePurchase SUBS onQueryPurchasesResponse success purchaseList.size() = %s", purchaseList.size()));

                    for (Purchase purchase : purchaseList)
                    {
                        handlePurchase(purchase);

                        Gson gson = new Gson();
                        JsonObject obj = gson.fromJson(purchase.a(), JsonObject.class);

                        GooglePlayBuyResult result = new GooglePlayBuyResult();
                        result.responseCode = -1;
                        result.productId = obj.get("productId").getAsString();

                        // Same -1 marker as googlePlayQueryPurchasesAsync. This path is reached
                        // after billing setup and through the history retries.
                        Utils.callCocos2dxJavascript("JKManager && JKManager.onGetProduct && JKManager.onGetProduct(%s)", result);
                    }
                }
                else
                {
                    Log.e(TAG, String.format("queryAndConsumePurchase SUBS onQueryPurchasesResponse failed"));
                }
            }
        });

        q.a_2 historyBuilder = q.a();
        historyBuilder.b(productType);
        mBillingClient.f(historyBuilder.a(), new m()
        {
            @Override
            public void onPurchaseHistoryResponse(@NonNull g billingResult, @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList)
            {
                if (billingResult.b() == 0)
                {
                    Log.d(TAG, String.format("onPurchaseHistoryResponse SUBS onPurchaseHistoryResponse success purchaseHistoryRecordList.size() = %s", purchaseHistoryRecordList.size()));

                    for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList)
                    {
                        try
                        {
                            // Records are rebuilt as Purchase objects so they can share
                            // handlePurchase. A record whose data fails to parse is skipped with a
                            // stack trace.
                            handlePurchase(new Purchase(purchaseHistoryRecord.a(), purchaseHistoryRecord.c()));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    Log.e(TAG, String.format("queryAndConsumePurchase SUBS onQueryPurchasesResponse failed"));
                }
            }
        });
    }

    private static void consumeAsync(Purchase purchase)
    {
        Log.d(TAG, String.format("consumeAsync"));

        // The consume parameters carry the purchase's c() value, the same value handlePurchase
        // uses for acknowledging.
        h.a_2 builder = h.b();
        builder.b(purchase.c());
        h consumeParams = builder.a();
        
        i listener = new i()
        {
            @Override
            public void onConsumeResponse(g billingResult, String purchaseToken)
            {
                if (billingResult.b() == 0)
                {
                    Log.d(TAG, String.format("consumeAsync onConsumeResponse success"));
                }
                else
                {
                    Log.d(TAG, String.format("consumeAsync onConsumeResponse failed"));

                    // 服务器错误 稍后重试
                    if (billingResult.a().contains("Server error, please try again"))
                    {
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                consumeAsync(purchase);
                            }
                        }, reTryDelayTime);
                    }
                }
            }
        };

        mBillingClient.b(consumeParams, listener);
    }

    /**
     * Called from every query path and from onPurchasesUpdated. Purchases whose b() is not 1 are
     * ignored. An unacknowledged purchase is acknowledged first and then consumed; an acknowledged
     * one is consumed directly.
     */
    private static void handlePurchase(final Purchase purchase)
    {
        // 1 为已购买状态
        if (purchase.b() == 1)
        {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.e())
            {
                a_2.a_3 builder = a_2.b();
                builder.b(purchase.c());
                a_2 acknowledgePurchaseParams = builder.a();

                b_2 acknowledgePurchaseResponseListener = new b_2()
                {
                    @Override
                    public void onAcknowledgePurchaseResponse(g billingResult)
                    {
                        if (billingResult.b() == 0)
                        {
                            Log.d(TAG, String.format("handlePurchase onAcknowledgePurchaseResponse success"));
                            
                            consumeAsync(purchase);
                        }
                        else
                        {
                            Log.e(TAG, String.format("handlePurchase onAcknowledgePurchaseResponse failed responseCode = %s errorMsg = %s", billingResult.b(), billingResult.a()));

                            // A failed acknowledge reruns all of handlePurchase after
                            // reTryDelayTime, with no limit. The purchase object captured here is
                            // the same one, so its e() state does not change between tries.
                            mHandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    handlePurchase(purchase);
                                }
                            }, reTryDelayTime);
                        }
                    }
                };

                mBillingClient.a(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
            else
            {
                SocialManager.consumeAsync(purchase);
            }
        }
    }

    /**
     * 保存图片到相册
     * @param imgUrl 图片路径
     */
    public static void saveImg(final String imgUrl) 
    {
        Log.d(TAG, String.format("saveImg imgUrl = %s", imgUrl));
       
        // 远程路径
		if (imgUrl.startsWith("http")) 
        {
            // Network I/O and file writes run on a new thread, one per call, so the caller's
            // thread is not blocked.
            new Thread(new Runnable() 
            {
                @Override
                public void run() 
                {
                    try 
                    {
                        // 首先下载图片
                        URL url = new URL(imgUrl);

                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Only a 10000 ms connect timeout is set on the connection.
                        conn.setConnectTimeout(10000);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);

                        Bitmap bitmap;
                        try (InputStream is = conn.getInputStream())
                        {
                            // decodeStream returns null for data that is not an image. compress
                            // below then throws, and the outer catch only logs it.
                            bitmap = BitmapFactory.decodeStream(is);
                        }
                        finally
                        {
                            conn.disconnect();
                        }

                        // 保存图片
                        File appDir = new File(mContext.getCacheDir().toString());
                        if (!appDir.exists()) 
                        {
                            appDir.mkdirs();
                        }
                        // Named by the current time in milliseconds, for example <millis>.png, so
                        // repeated saves get separate files in the cache directory.
                        String fileName = System.currentTimeMillis() + ".png";
                        File file = new File(appDir.toString());
                        String path = file.toString() + "/" + fileName;

                        try (FileOutputStream fos = new FileOutputStream(path))
                        {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        }

                        // Copies the cached PNG into the shared image collection, then broadcasts
                        // a media scan of the cache path.
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), path, file.getName(), null);
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    } 
                    catch (Exception e) 
                    {
                        Log.e(TAG, e.toString());
                    }
                }
            }).start();
        }
        // 本地路径
        else 
        {
            new Thread(new Runnable() 
            {
                @Override
                public void run() 
                {
                    // Only one local save runs at a time; a second call made while the flag is set
                    // does nothing.
                    if (isDownloadingUrl) 
                    {
                        return;
                    }
                    isDownloadingUrl = true;
                    try 
                    {
                        /* 将图片保存 源路径转换*/
                        String pathStrs[] = imgUrl.split("/");
                        String[] name = pathStrs[pathStrs.length - 1].split("\\.");
                        // An exception anywhere in this block is caught and logged, and the flag
                        // is then cleared.
                        File file = new File(MediaStore.Images.Media.getContentUri(name[0]).toString());
                        
                        /* 保存图片*/
                        MediaStore.Images.Media.getContentUri(name[0]);
                        if (file.exists()) 
                        {
                            return;
                        }
                        File img = new File(imgUrl);
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), imgUrl, img.getName(), null);
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgUrl)));
                    } 
                    catch (Exception e) 
                    {
                        Log.e(TAG, e.toString());
                    }
                    isDownloadingUrl = false;
                }
            }).start();
        }
	}

    /* share*/
    /**
     * 分享App
     * @param shareMsg 分享信息
     */
    public static void shareApp(String shareMsg)
    {
        Log.d(TAG, String.format("shareApp shareMsg = %s", shareMsg));

        Intent crunchifyIntent = new Intent(android.content.Intent.ACTION_SEND);
        crunchifyIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMsg);
        // NEW_TASK is added here, unlike in sendEmail, so the share does not depend on the context
        // being an activity.
        crunchifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        crunchifyIntent.setType("text/plain");
        
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mContext, Intent.createChooser(crunchifyIntent, "Share App"));
    }

    /**
     * 分享资源
     * @param resUrl url路径 url有值进入shareLocalRes或shareRemoteRes 为空只弹短信
     * @param shareMsg 分享信息
     */
    public static void shareRes(String resUrl, String shareMsg)
    {
        Log.d(TAG, String.format("shareRes resUrl = %s", resUrl));

        // With no resource, the share is a text-only ACTION_SEND with no MIME type, carrying the
        // message in the sms_body extra and an empty address.
        if (TextUtils.isEmpty(resUrl))
        {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra("address", "");
            sendIntent.putExtra("sms_body", shareMsg);

            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mContext, sendIntent);
        }
        else 
        {
            // Any URL starting with "http", including https, is downloaded first. Everything else
            // is treated as a local file path.
            if (resUrl.startsWith("http"))
            {
                shareRemoteRes(resUrl, shareMsg);
            }
            else 
            {
                // The empty appId sends shareLocalRes down its chooser path.
                shareLocalRes(resUrl, shareMsg, "");
            }
        }
    }

    // 本地分享
    private static void shareLocalRes(String resUrl, String msg, final String appId)
    {
        Log.d(TAG, String.format("shareLocalRes resUrl = %s msg = %s appId = %s", resUrl, msg, appId));

        Utils.checkFileUriExposure();

        File file = new File(resUrl);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".JKProvider", file);
            // Placing the URI in ClipData lets the read and write grant flags added below apply to
            // it when the intent is sent.
            intent.setClipData(ClipData.newRawUri("output", uri));
        }
        else 
        {
            uri = Uri.fromFile(file);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        if (uri != null)
        {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, msg);
        intent.putExtra(Intent.EXTRA_TEXT, msg);

        intent.setType("*/*");
        // Grants the receiving app access to the content URI. The type stays a wildcard, so any
        // share target may be offered.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // appId is an empty string from every caller in this class, so the chooser in the else
        // branch is what runs.
        if (appId != null && appId != "" && appId.length() > 0 && Utils.isInstallApp(mContext, appId))
        {
            if (false == Utils.isInstallApp(mContext, appId))
            {
                Utils.jumpToAppStore(mContext, appId);
            }
            
            intent.setPackage(appId);
        }
        else
        {
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mContext, Intent.createChooser(intent, "Share Local"));
        }
    }

    // 远端分享
    private static void shareRemoteRes(final String resUrl, final String shareMsg)
    {
        Log.d(TAG, String.format("shareRemoteRes resUrl = %s shareMsg = %s", resUrl, shareMsg));
        
        // Runs the same download, cache and gallery steps as the remote branch of saveImg, then
        // shares the cached file. Failures are only logged and no share happens.
        new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
                try 
                {
                    // 首先下载图片
                    URL url = new URL(resUrl);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);

                    Bitmap bitmap;
                    try (InputStream is = conn.getInputStream())
                    {
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                    finally
                    {
                        conn.disconnect();
                    }

                    // 保存图片
                    File appDir = new File(mContext.getCacheDir().toString());
                    if (!appDir.exists()) 
                    {
                        appDir.mkdirs();
                    }
                    String fileName = System.currentTimeMillis() + ".png";
                    File file = new File(appDir.toString());
                    String path = file.toString() + "/" + fileName;

                    try (FileOutputStream fos = new FileOutputStream(path))
                    {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }

                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), path, file.getName(), null);
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
               
                    // shareLocalRes需要文件路径
                    shareLocalRes(path, shareMsg, "");
                } 
                catch (Exception e) 
                {
                    Log.e(TAG, e.toString());
                }
            }
        }).start();
    }

    /**
     * 上报事件
     * @param eventId 事件ID
     * @param json 事件参数JSON字符串
     */
    public static void reportEvent(String eventId, String json) 
    {
        Log.d(TAG, String.format("reportEvent eventId = %s json = %s", eventId, json));

        Gson gson = new Gson();
        // json must be a flat JSON object. Each value is turned into a string, so {"level":3}
        // becomes the bundle entry level = "3". A nested object value throws from getAsString.
        JsonObject obj = gson.fromJson(json, JsonObject.class);

        Bundle bundle = new Bundle();
        for (Map.Entry entry : obj.entrySet())
        {
            bundle.putString(entry.getKey().toString(), obj.get(entry.getKey().toString()).getAsString());
        }

        // The event id and the all-string bundle go to a() on the analytics object set by
        // initFirebaseAnalytics. A null mFirebaseAnalytics throws here.
        mFirebaseAnalytics.a(eventId, bundle);
    }

    /**
     * Every activity start in this class goes through this method. A null intent is ignored, and
     * detectAdClick runs with the intent before startActivity.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
        {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        context.startActivity(intent);
    }
}
