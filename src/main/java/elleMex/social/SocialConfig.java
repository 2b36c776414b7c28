/*
 * Static configuration strings for analytics, ad mediation and preference keys. The fields are
 * public and non-final, so any code can reassign them while the app runs.
 */
package elleMex.social;

public class SocialConfig {
    /**
     * TalkingData app id, channel label and game service label.
     */
    public static String TalkingDataAppId = "YOUR_TALKINGDATA_APP_ID";
    public static String TalkingDataChannelId = "GooglePlay";
    public static String TalkingDataGameService = "xiaoxi";

    public static String SharePreferenceKey = "SharePreferenceKey";
    public static String TDDeviceKey = "TDDeviceKey";

    public static String IronSourceAppKey = "YOUR_IRONSOURCE_APP_KEY";

    /**
     * One AppLovin ad unit key for each ad format.
     */
    public static String AppLovinSplashKey = "";
    public static String AppLovinBannerKey = "";
    public static String AppLovinVideoKey = "";
    public static String AppLovinInterKey = "";
    public static String AppLovinNativeKey = "";
    public static String AppLovinBoxKey = "";
    public static String AppLovinFloatKey = "";

    public static String AppLovinAppKey = "YOUR_APPLOVIN_SDK_KEY";
    public static String AppLovinAppId = "YOUR_ADMOB_APP_ID";
}
