/*
 * Coordinates a list of ad adapters for one activity. initAd reads stored flags and the locale,
 * passes the adapters to the config request, then initializes each adapter and starts loading
 * every ad format. Banner, box, float and native requests are not shown at once: each starts a
 * one-second Timer whose task posts a message to a handler, and the handler calls the matching
 * tryShow method, which sorts the adapters and shows the first ready one. Interstitials and videos
 * are shown in the same call, with interstitials gated by a per-placement count or random-rate
 * rule. Nothing is shown until initAd has run, and the host activity must forward its lifecycle
 * and key events.
 */
package elleMex.social.ad;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import elleMex.social.ad.adapter.AdBaseAdapter;
import elleMex.social.ad.config.AdConfig;
import elleMex.utils.Utils;

import org.json.JSONObject;

/**
 * 广告管理类
 * 在主Activity的onCreate中调用initAd初始化，并在onDestroy/onPause/onResume/onKeyDown中转发对应事件
 */
@SuppressWarnings("FieldCanBeLocal")
public class AdManager {

	/**
	 * 插屏展示条件
	 * AWInterShowConditionTypeCount 每xx次可显示 
	 * AWInterShowConditionTypeRate  概率显示
	 */
	public enum XAdInterShowConditionType {
		/**
		 * Chosen by the config's Type field minus one, so Type 1 selects this counting rule and
		 * Type 2 selects the rate rule.
		 */
		AWInterShowConditionTypeCount,
		AWInterShowConditionTypeRate
	}
	
    /**
     * 广告回调接口
     */
    public interface AdCallBack {
        /**
         * The manager never calls these itself; it only stores the callback and hands it to the
         * adapter that shows the ad.
         */
        void onStart(JSONObject jsonObject);
        void onFinish(JSONObject jsonObject);
        void onClick(JSONObject jsonObject);
    }
	
	// 静态变量
    private static final String TOP_TAG = "AdManager";
    
	/**
	 * Storage keys read through Utils: AD_REMOVE holds the saved remove-ads flag, and
	 * AD_FIRST_INIT records that an earlier launch already finished initAd.
	 */
	private static final String AD_REMOVE = "AD_REMOVE";
	private static final String AD_FIRST_INIT = "AD_FIRST_INIT";
	/**
	 * Fallback placement, used when a caller passes a null or empty placement, and as the config
	 * key when a placement has no condition of its own.
	 */
	private static final String XADPlacementDefault = "XADPlacementDefault";
	
	/**
	 * Message codes posted by the polling timers, which StaticHandler maps to the matching tryShow
	 * method.
	 */
	private static final int MSG_AD_SHOW_BANNER = 0x0070;
	private static final int MSG_AD_SHOW_NATIVE = 0x0071;
	private static final int MSG_AD_SHOW_FLOAT = 0x0072;
	private static final int MSG_AD_SHOW_BOX = 0x0073;
	
	// 单例模式
	private static AdManager _ins;
	/**
	 * Creates the single instance and its adapter list on first use, so addAdapter can be called
	 * before initAd.
	 */
	public static AdManager ins() {
		if (_ins == null) {
			_ins = new AdManager();
			_ins.mAdapters = new ArrayList<>();
		}
		return _ins;
	}
	
	// 广告适配器列表
	private List<AdBaseAdapter> mAdapters;
	
	/**
	 * Set in initAd from the default locale; when true, every sort places adapters whose isOut is
	 * false ahead of those where it is true.
	 */
	private boolean is_zh_Hans; // 是否中文简体用户
    /**
     * While true, polling ticks return without doing anything but keep their timers, so retries
     * continue after onResume.
     */
    private boolean isPause = false; // 是否触发onPause
    private boolean isInit = false; // 是否完成初始化
    private boolean isDebug = false; // 是否调试模式
	private boolean isRemoveAds = false; // 是否去广告版本
	/**
	 * False only on the first launch that reaches initAd; splash ads are loaded only when it is
	 * already true at startup.
	 */
	private boolean hasFirstInit = false; // 是否已完成过首次初始化
	
	// 动态变量
	private Activity mActivity;
	/**
	 * Created in initAd; timer tasks run on each Timer's own thread and post here, so the tryShow
	 * methods run on the thread that called initAd.
	 */
	private StaticHandler mHandler;
	
	// 展示位置的ViewGroup
	private ViewGroup mBoxView;
	/**
	 * A non-null container marks an active request for that slot; the show methods refuse a second
	 * request until the hide methods clear it.
	 */
	private ViewGroup mFloatView;
	private ViewGroup mNativeView;
	
	// 控制展示广告的定时器
	private Timer mBoxTimer;
	/**
	 * One polling timer per slot; each is cancelled and nulled by its stopTryShow method.
	 */
	private Timer mFloatTimer;
	private Timer mNativeTimer;
	private Timer mBannerTimer;
	
	/**
	 * True from a show request until the ad is shown or polling is stopped.
	 */
	private boolean isTryShowBox = false;
	private boolean isTryShowFloat = false;
	private boolean isTryShowNative = false;
	private boolean isTryShowBanner = false;
	
	/**
	 * Set once an adapter shows the ad, and blocks further show requests until the matching hide
	 * method resets it.
	 */
	private boolean hasShowBox = false;
	private boolean hasShowFloat = false;
	private boolean hasShowNative = false;
	private boolean hasShowBanner = false;
	
	// 广告回调
	private AdCallBack adBoxCallback;
	private AdCallBack adFloatCallback;
	private AdCallBack adNativeCallback;
	private AdCallBack adBannerCallback;
	
	// 广告计数
	private Map<String, Integer> interCacheCount = new HashMap<>();
	
	// 开屏记录
	public boolean splashShowed = false;
	
	// 静态handler
	private static class StaticHandler extends Handler {
		/**
		 * A weak reference, so queued messages do not keep the manager alive; messages that arrive
		 * after it is collected are dropped.
		 */
		private final WeakReference<AdManager> weakReference;
		public StaticHandler(AdManager mManager) {
			this.weakReference = new WeakReference<>(mManager);
		}
		
		@Override
		public void handleMessage(Message msg) {
			AdManager mThis = weakReference.get();
			super.handleMessage(msg);
			if (mThis != null) {
				switch (msg.what) {
				case MSG_AD_SHOW_BANNER:
					mThis.tryShowBanner();
					break;
				case MSG_AD_SHOW_BOX:
					mThis.tryShowBox();
					break;
				case MSG_AD_SHOW_FLOAT:
					mThis.tryShowFloat();
					break;
				case MSG_AD_SHOW_NATIVE:
					mThis.tryShowNative();
					break;
				}
			}
		}
	}
	
	/**
	 * 内部使用
	 */
	private void initAllAds() {
		if (mAdapters == null) {
			return;
		}
		
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.setDebug(isDebug);
			mAdapter.setRemoveAds(isRemoveAds);
			mAdapter.initAd(mActivity);
			// Splash ads load only on launches after the first, because hasFirstInit is saved as
			// true only at the end of the first initAd.
			if (hasFirstInit) {
				mAdapter.loadSplashAds();
			}
		}
		
		// isInit must be set before the load calls, because each of them returns early while it is
		// false.
		isInit = true;
		loadBannerAds();
		loadInterAds();
		loadRewardAds();
		loadNativeAds();
		loadFloatAds();
		loadBoxAds();
	}
	
	/**
	 * 内部使用
	 */
	private void loadBannerAds() {
		if (isDebug) {
			Log.i(TOP_TAG, "loadBannerAds");
		}
		if (!isInit) {
			return;
		}
		// Each load method asks every adapter to load that format, in the current list order.
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.loadBannerAds();
		}
		if (isTryShowBanner) {
			showBanner(adBannerCallback);
		}
	}
	
	/**
	 * 内部使用
	 */
	private void loadBoxAds() {
		if (isDebug) {
			Log.i(TOP_TAG, "loadBoxAds");
		}
		if (!isInit) {
			return;
		}
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.loadBoxAds();
		}
		if (isTryShowBox && mBoxView != null) {
			showBox(mBoxView, adBoxCallback);
		}
	}
	
	/**
	 * 内部使用
	 */
	private void loadFloatAds() {
		if (isDebug) {
			Log.i(TOP_TAG, "loadFloatAds");
		}
		if (!isInit) {
			return;
		}
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.loadFloatAds();
		}
		if (isTryShowFloat && mFloatView != null) {
			showFloat(mFloatView, adFloatCallback);
		}
	}
	
	/**
	 * 内部使用
	 */
	private void loadInterAds() {
		if (isDebug) {
			Log.i(TOP_TAG, "loadInterAds");
		}
		if (!isInit) {
			return;
		}
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.loadInterAds();
		}
	}
	
	/**
	 * 内部使用
	 */
	private void loadNativeAds() {
		if (isDebug) {
			Log.i(TOP_TAG, "loadNativeAds");
		}
		if (!isInit) {
			return;
		}
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.loadNativeAds();
		}
		if (isTryShowNative && mNativeView != null) {
			showNative(mNativeView, adNativeCallback);
		}
	}
	
	/**
	 * 内部使用
	 */
	private void loadRewardAds() {
		if (isDebug) {
			Log.i(TOP_TAG, "loadRewardAds");
		}
		if (!isInit) {
			return;
		}
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.loadRewardAds();
		}
	}
	
	/**
	 * 内部使用
	 */
	private void stopTryShowBanner() {
		if (isDebug) {
			Log.i(TOP_TAG, "stopTryShowBanner");
		}
		// Clearing the flag first matters: Timer.cancel does not recall a message already posted,
		// and that message then reaches tryShowBanner, sees the flag off, and only calls stop
		// again.
		isTryShowBanner = false;
		if (mBannerTimer != null) {
			mBannerTimer.cancel();
			mBannerTimer = null;
		}
	}
	
	/**
	 * 内部使用
	 */
	private void stopTryShowBox() {
		if (isDebug) {
			Log.i(TOP_TAG, "stopTryShowBox");
		}
		isTryShowBox = false;
		if (mBoxTimer != null) {
			mBoxTimer.cancel();
			mBoxTimer = null;
		}
	}
	
	/**
	 * 内部使用
	 */
	private void stopTryShowFloat() {
		if (isDebug) {
			Log.i(TOP_TAG, "stopTryShowFloat");
		}
		isTryShowFloat = false;
		if (mFloatTimer != null) {
			mFloatTimer.cancel();
			mFloatTimer = null;
		}
	}
	
	/**
	 * 内部使用
	 */
	private void stopTryShowNative() {
		if (isDebug) {
			Log.i(TOP_TAG, "stopTryShowNative");
		}
		isTryShowNative = false;
		if (mNativeTimer != null) {
			mNativeTimer.cancel();
			mNativeTimer = null;
		}
	}
	
	/**
	 * 内部使用
	 */
	private void tryShowBanner() {
		// Paused ticks return before the state check, so the timer keeps running and the request
		// survives the pause.
		if (isPause) {
			return;
		}
		
		if (isDebug) {
			Log.i(TOP_TAG, "tryShowBanner");
		}
		
		// A withdrawn or already fulfilled request stops its own timer here.
		if (!isTryShowBanner || hasShowBanner) {
            stopTryShowBanner();
			return;
		} 
        
        // Example: for a zh_Hans user, adapter A with isOut false and priority 5 sorts before B
        // with isOut true and priority 1; for other users B sorts first because 1 is lower than 5.
        // The sort reorders the shared list, which changes the order used by every other loop.
        Collections.sort(mAdapters, new Comparator<AdBaseAdapter>() {
            @Override
            public int compare(AdBaseAdapter o1, AdBaseAdapter o2) {
                if (is_zh_Hans) {
                    int res1 = o1.isOut() ? 1 : 0;
                    int res2 = o2.isOut() ? 1 : 0;
                    if (res1 != res2) {
                        return res1 - res2;
                    }
                }
                return o1.mConfigValue.bannerPriority - o2.mConfigValue.bannerPriority;
            }
        });
        
        // The first ready adapter in sorted order wins; if none is ready, nothing changes and the
        // next tick retries one second later.
        for (AdBaseAdapter mAdapter : mAdapters) {
            if (mAdapter.isBannerReady()) {
				hasShowBanner = true;
				stopTryShowBanner();
				mAdapter.showBanner(adBannerCallback);
                break;
            }
        }
	}
	
	/**
	 * 内部使用
	 */
	private void tryShowBox() {
		if (isPause) {
			return;
		}
		
		if (isDebug) {
			Log.i(TOP_TAG, "tryShowBox");
		}
		
		// Box polling also stops once its container has been cleared by hideBox.
		if (!isTryShowBox || mBoxView == null || hasShowBox) {
            stopTryShowBox();
		} else {
			Collections.sort(mAdapters, new Comparator<AdBaseAdapter>() {
				@Override
				public int compare(AdBaseAdapter o1, AdBaseAdapter o2) {
					if (is_zh_Hans) {
						int res1 = o1.isOut() ? 1 : 0;
						int res2 = o2.isOut() ? 1 : 0;
						if (res1 != res2) {
							return res1 - res2;
						}
					}
					return o1.mConfigValue.boxPriority - o2.mConfigValue.boxPriority;
				}
			});
			
			for (AdBaseAdapter mAdapter : mAdapters) {
				if (mAdapter.isBoxReady()) {
					hasShowBox = true;
					stopTryShowBox();
					mAdapter.showBox(mBoxView, adBoxCallback);
					break;
				}
			}
		}
	}
	
	/**
	 * 内部使用
	 */
	private void tryShowFloat() {
		if (isPause) {
			return;
		}
		
		if (isDebug) {
			Log.i(TOP_TAG, "tryShowFloat");
		}
		
		if (!isTryShowFloat || mFloatView == null || hasShowFloat) {
			stopTryShowFloat();
		} else {
			Collections.sort(mAdapters, new Comparator<AdBaseAdapter>() {
				@Override
				public int compare(AdBaseAdapter o1, AdBaseAdapter o2) {
					if (is_zh_Hans) {
						int res1 = o1.isOut() ? 1 : 0;
						int res2 = o2.isOut() ? 1 : 0;
						if (res1 != res2) {
							return res1 - res2;
						}
					}
					return o1.mConfigValue.floatPriority - o2.mConfigValue.floatPriority;
				}
			});
			
			for (AdBaseAdapter mAdapter : mAdapters) {
				if (mAdapter.isFloatReady()) {
					hasShowFloat = true;
					stopTryShowFloat();
					mAdapter.showFloat(mFloatView, adFloatCallback);
					break;
				}
			}
		}
	}
	
	/**
	 * 内部使用
	 */
	private void tryShowNative() {
		if (isPause) {
			return;
		}
		
		if (isDebug) {
			Log.i(TOP_TAG, "tryShowNative");
		}
		
		if (!isTryShowNative || mNativeView == null || hasShowNative) {
			stopTryShowNative();
		} else {
			Collections.sort(mAdapters, new Comparator<AdBaseAdapter>() {
				@Override
				public int compare(AdBaseAdapter o1, AdBaseAdapter o2) {
					if (is_zh_Hans) {
						int res1 = o1.isOut() ? 1 : 0;
						int res2 = o2.isOut() ? 1 : 0;
						if (res1 != res2) {
							return res1 - res2;
						}
					}
					return o1.mConfigValue.nativePriority - o2.mConfigValue.nativePriority;
				}
			});
			
			for (AdBaseAdapter mAdapter : mAdapters) {
				if (mAdapter.isNativeReady()) {
					hasShowNative = true;
					stopTryShowNative();
					mAdapter.showNative(mNativeView, adNativeCallback);
					break;
				}
			}
		}
	}
	
	/**
	 * 内部使用
	 */
	public void addAdapter(AdBaseAdapter adapter) {
		// Adapters are appended; the order only matters until the first sort reorders the list.
		mAdapters.add(adapter);
	}
	
	public void hideBanner() {
		if (isDebug) {
			Log.i(TOP_TAG, "hideBanner");
		}
		
		// Polling stops even before init, but the shown flag and the adapters are reset only after
		// init.
		stopTryShowBanner();
		
		if (!isInit) {
			return;
		}
		
		hasShowBanner = false;
		
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.hideBanner();
		}
	}
	
	public void hideBox() {
		if (isDebug) {
			Log.i(TOP_TAG, "hideBox");
		}
		
		// Clearing the container is what lets a later showBox accept a new one.
		mBoxView = null;
		
		stopTryShowBox();
		
		if (!isInit) {
			return;
		}
		
		hasShowBox = false;
		
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.hideBox();
		}
	}
	
	public void hideFloat() {
		if (isDebug) {
			Log.i(TOP_TAG, "hideFloat");
		}
		
		mFloatView = null;
		
		stopTryShowFloat();
		
		if (!isInit) {
			return;
		}
		
		hasShowFloat = false;
		
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.hideFloat();
		}
	}
	
	public void hideNative() {
		if (isDebug) {
			Log.i(TOP_TAG, "hideNative");
		}
		
		mNativeView = null;
		
		stopTryShowNative();
		
		if (!isInit) {
			return;
		}
		
		hasShowNative = false;
		
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.hideNative();
		}
	}
	
	/**
	 * 初始化广告
	 * 建议在主Activity的onCreate中调用
	 * @param sAppKey 广告配置Key
	 */
	public void initAd(Activity activity, String sAppKey) {
		if (isDebug) {
			Log.i(TOP_TAG, "initAd : " + sAppKey);
		}
		
		// Repeat calls after a successful init are ignored, and a null or empty key aborts without
		// initializing anything.
		if (isInit || sAppKey == null || sAppKey.isEmpty()) {
			return;
		}
		
		mActivity = activity;
		// The debug flag is replaced by the app's debuggable flag, overriding any earlier setDebug
		// call.
		isDebug = (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		// Boolean.parseBoolean gives true only for the text "true" ignoring case, so a missing or
		// null stored value means false.
		isRemoveAds = Boolean.parseBoolean(Utils.loadDataforKey(mActivity, AD_REMOVE));
		hasFirstInit = Boolean.parseBoolean(Utils.loadDataforKey(mActivity, AD_FIRST_INIT));
		
		String sLocal = Locale.getDefault().toString();
		// Locale.toString gives, for example, "zh_CN" or "zh_CN_#Hans", which match, while "zh_TW"
		// does not.
		is_zh_Hans = sLocal.contains("zh_CN") || sLocal.contains("Hans");
		
		mHandler = new StaticHandler(this);

		AdConfig.getIns().requestConfig(mActivity, sAppKey, mAdapters);
		
		initAllAds();
		
		if (isDebug) {
			Log.i(TOP_TAG, "initAd Finish - HasFirstInit:" + hasFirstInit + " RemoveAds:" + isRemoveAds);
		}
		
		// The first launch is recorded only after initialization, so splash loading starts from
		// the next launch.
		if (!hasFirstInit) {
			hasFirstInit = true;
			Utils.saveDataforKey(mActivity, AD_FIRST_INIT, "" + hasFirstInit);
		}
	}
	
	public boolean isBannerReady() {
		if (isDebug) {
			Log.i(TOP_TAG, "isBannerReady");
		}
		
		if (!isInit) {
			return false;
		}
        
		// Reports whether any adapter is ready, without sorting; the same pattern holds for the
		// interstitial and video checks.
		for (AdBaseAdapter mAdapter : mAdapters) {
			if (mAdapter.isBannerReady()) {
				return true;
			}
		}
		
		return false;
	}

	public boolean isInterReady() {
		if (isDebug) {
			Log.i(TOP_TAG, "isInterReady");
		}
		
		if (!isInit) {
			return false;
		}
		
		for (AdBaseAdapter mAdapter : mAdapters) {
			if (mAdapter.isInterReady()) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isVideoReady() {
		if (isDebug) {
			Log.i(TOP_TAG, "isVideoReady");
		}
		
		if (!isInit) {
			return false;
		}
		
		for (AdBaseAdapter mAdapter : mAdapters) {
			if (mAdapter.isVideoReady()) {
				return true;
			}
		}
		
		return false;
	}
	
	public void onDestroy() {
		if (isDebug) {
			Log.i(TOP_TAG, "onDestroy");
		}
		
		// Adapters are told first, then all four polls stop; isInit stays true, so a later initAd
		// on this instance is ignored.
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.onDestroy();
		}
		
		stopTryShowBanner();
		stopTryShowBox();
		stopTryShowFloat();
		stopTryShowNative();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isDebug) {
			Log.i(TOP_TAG, "onKeyDown : " + keyCode);
		}
		
		// The |= operator does not short-circuit, so every adapter sees the key, and the result is
		// true if any adapter consumed it.
		boolean bReturned = false;
		for (AdBaseAdapter mAdapter : mAdapters) {
			bReturned |= mAdapter.onKeyDown(keyCode, event);
		}
		return bReturned;
	}

	public void onPause() {
		if (isDebug) {
			Log.i(TOP_TAG, "onPause");
		}
		
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.onPause();
		}
		
        // The pause flag is set after the adapters are notified, and is cleared the same way in
        // onResume.
        isPause = true;
	}

	public void onResume() {
		if (isDebug) {
			Log.i(TOP_TAG, "onResume");
		}
		
		for (AdBaseAdapter mAdapter : mAdapters) {
			mAdapter.onResume();
		}
		
        isPause = false;
	}
	
	/**
	 * This takes effect only after initAd, because initAd overwrites the flag.
	 */
	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public void showBanner(AdCallBack callBack) {
		if (isDebug) {
			Log.i(TOP_TAG, "showBanner");
		}
		
		// Ignored while a banner request is already polling or a banner is showing.
		if (!isInit || isTryShowBanner || hasShowBanner) {
			return;
		}
		
		stopTryShowBanner();
		
		isTryShowBanner = true;
		adBannerCallback = callBack;
		// Delay 0 and period 1000 ms give a first tick at once, then one each second until an
		// adapter is ready or polling stops.
		mBannerTimer = new Timer();
		mBannerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message tAdMessage = Message.obtain();
				tAdMessage.what = MSG_AD_SHOW_BANNER;
				mHandler.sendMessage(tAdMessage);
			}
		}, 0, 1 * 1000);
	}
	
	public void showBox(ViewGroup vgBoxRoot, AdCallBack callBack) {
		if (isDebug) {
			Log.i(TOP_TAG, "showBox");
		}
		
		// A non-null box container doubles as the in-progress guard for this slot.
		if (!isInit || mBoxView != null || hasShowBox) {
			return;
		}
		
		stopTryShowBox();
		
		isTryShowBox = true;
		mBoxView = vgBoxRoot;
		adBoxCallback = callBack;
		mBoxTimer = new Timer();
		mBoxTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message tAdMessage = Message.obtain();
				tAdMessage.what = MSG_AD_SHOW_BOX;
				mHandler.sendMessage(tAdMessage);
			}
		}, 0, 1 * 1000);
	}
	
	public void showFloat(ViewGroup vgFloatRoot, AdCallBack callBack) {
		if (isDebug) {
			Log.i(TOP_TAG, "showFloat");
		}
		
		if (!isInit || mFloatView != null || hasShowFloat) {
			return;
		}
		
		stopTryShowFloat();
		
		isTryShowFloat = true;
		mFloatView = vgFloatRoot;
		adFloatCallback = callBack;
		mFloatTimer = new Timer();
		mFloatTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message tAdMessage = Message.obtain();
				tAdMessage.what = MSG_AD_SHOW_FLOAT;
				mHandler.sendMessage(tAdMessage);
			}
		}, 0, 1 * 1000);
	}
	
	/**
	 * 展示插屏（按展示条件判断，按优先级选择已就绪的广告；位置为splash时优先尝试开屏广告）
	 * @param stPlacement 广告配置名称 插屏默认为XADPlacementDefault
	 * @param callBack 广告回调
	 */
	public void showInter(String stPlacement, AdCallBack callBack) {
		if (stPlacement == null || stPlacement.isEmpty()) {
			stPlacement = XADPlacementDefault;
		}

		// The match is case-insensitive, so "Splash" also tries splash ads first.
		boolean isSplash = stPlacement.equalsIgnoreCase("splash");

		if (isDebug) {
			Log.i(TOP_TAG, "showInter:" + stPlacement);
		}

		if (!isInit) {
			return; 
		}
			
		boolean bCanShow = true;
		String stConfigKey = stPlacement;
		
		try {
			// 读取该位置的展示条件，未配置时使用默认位置的配置
			JSONObject oJSONObject = AdConfig.getIns().interParams.optJSONObject(stPlacement);
			if (oJSONObject == null) {
				stConfigKey = XADPlacementDefault;
				oJSONObject = AdConfig.getIns().interParams.optJSONObject(stConfigKey);
			}
			
			XAdInterShowConditionType eXAdInterShowConditionType = XAdInterShowConditionType.AWInterShowConditionTypeCount;
			// With no config at all, the counting rule with Param 1 lets every call show.
			int iParam = 1;
			if (oJSONObject != null) {
				// A missing Type gives optInt 0, so index -1 throws; the catch below then allows
				// the ad. A missing Param defaults to 2.
				eXAdInterShowConditionType = XAdInterShowConditionType.values()[oJSONObject.optInt("Type") - 1];
				iParam = oJSONObject.optInt("Param", 2);
			}
			
			int iCount = 0;
			if (eXAdInterShowConditionType == XAdInterShowConditionType.AWInterShowConditionTypeCount) { // 计数广告
				// Example with Param 3: the first call stores 1 and the second stores 2, with no
				// ad shown; the third reaches 3, which is at least 3, so it shows and stores 0.
				int iInterCacheCount = 0;
				if (interCacheCount.containsKey(stConfigKey)) {
					iInterCacheCount = interCacheCount.get(stConfigKey);
				}
				iInterCacheCount++;
				bCanShow = iInterCacheCount >= iParam;
				if (!bCanShow) {
					iCount = iInterCacheCount;
				}
				// The counter is reset to 0 whenever the rule allows a show, even if no adapter
				// turns out to be ready.
				interCacheCount.put(stConfigKey, iCount);
			} else if (eXAdInterShowConditionType == XAdInterShowConditionType.AWInterShowConditionTypeRate) { // 概率广告
				Random oRandom = new Random();
				// nextInt(100) yields 0..99, so Param 30 shows for 30 of 100 draws, Param 0 never
				// shows, and Param 100 or more always shows.
				iCount = oRandom.nextInt(100);
				bCanShow = iCount < iParam;
			}

			if (isDebug) {
				Log.i(TOP_TAG, "showInter:" + stConfigKey + " Type:" + eXAdInterShowConditionType + " Param:" + iParam + " Count:" + iCount + " CanShow:" + bCanShow);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading the condition falls back to showing the ad.
			bCanShow = true;
			if (isDebug) {
				Log.i(TOP_TAG, "showInter exception error:" + stConfigKey + " CanShow: true");
			}
		}
		
		if (bCanShow) {
			Collections.sort(mAdapters, new Comparator<AdBaseAdapter>() {
				@Override
				public int compare(AdBaseAdapter o1, AdBaseAdapter o2) {
					if (is_zh_Hans) {
						int res1 = o1.isOut() ? 1 : 0;
						int res2 = o2.isOut() ? 1 : 0;
						if (res1 != res2) {
							return res1 - res2;
						}
					}
					return o1.mConfigValue.interPriority - o2.mConfigValue.interPriority;
				}
			});

			// If no adapter has a splash ready, the call falls through to the interstitial loop.
			if (isSplash) { // 尝试开屏
				for (AdBaseAdapter mAdapter : mAdapters) {
					if (mAdapter.isSplashReady()) {
						mAdapter.showSplash(callBack);
						return;
					}
				}
			}

			// If no adapter is ready, the call returns silently and the callback is never used.
			for (AdBaseAdapter mAdapter : mAdapters) {
				if (mAdapter.isInterReady()) {
					mAdapter.showInter(callBack);
					return;
				}
			}
		}
	}
	
	public void showNative(ViewGroup vgNativeRoot, AdCallBack callBack) {
		if (isDebug) {
			Log.i(TOP_TAG, "showNative");
		}
		
		if (!isInit || mNativeView != null || hasShowNative) {
			return;
		}
		
		stopTryShowNative();
		
		isTryShowNative = true;
		mNativeView = vgNativeRoot;
		adNativeCallback = callBack;
		mNativeTimer = new Timer();
		mNativeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message tAdMessage = Message.obtain();
				tAdMessage.what = MSG_AD_SHOW_NATIVE;
				mHandler.sendMessage(tAdMessage);
			}
		}, 0, 1 * 1000);
	}
	
	/**
	 * 展示视频广告（按优先级选择已就绪的广告）
	 * @param stPlacement 广告位置名称
	 * @param callBack 广告回调
	 */
	public void showVideo(String stPlacement, AdCallBack callBack) {
		if (stPlacement == null || stPlacement.isEmpty()) {
			stPlacement = XADPlacementDefault;
		}

		if (isDebug) {
			Log.i(TOP_TAG, "showVideo:" + stPlacement);
		}
		
		if (!isInit) {
			return; 
		}
			
		// Videos have no show condition; the placement is used only in the log line.
		Collections.sort(mAdapters, new Comparator<AdBaseAdapter>() {
			@Override
			public int compare(AdBaseAdapter o1, AdBaseAdapter o2) {
				if (is_zh_Hans) {
					int res1 = o1.isOut() ? 1 : 0;
					int res2 = o2.isOut() ? 1 : 0;
					if (res1 != res2) {
						return res1 - res2;
					}
				}
				return o1.mConfigValue.videoPriority - o2.mConfigValue.videoPriority;
			}
		});
		
		// The first ready adapter in video priority order shows the ad, and any other adapters are
		// left untouched.
		for (AdBaseAdapter mAdapter : mAdapters) {
			if (mAdapter.isVideoReady()) {
				mAdapter.showVideo(callBack);
				return;
			}
		}
	}

}
