package com.lib.ch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's in-house remote-config library (com.lib.ch), which can't be had. The real one fetches
 * these values from the maker's server; here they are kept in the preferences file "charging_version_name" (the
 * file the ad beans also keep their load times in) under the keys below, and a missing key gives the default that
 * its callers fall back to, or else the one that shows no ads and sends nothing.
 */
public final class ChargingVersionService {
    /** The order of ad sources that the popup uses when it has none with an underscore. */
    private static final String DEFAULT_AD_ORDER = "admob_mopub_mobvista_yeah_our_bat";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
    }

    /** The ad configuration JSON that AdManager reads; none configures no ads. */
    public static String getAdMixConfig(Context context) {
        return prefs(context).getString("ad_mix_config", "");
    }

    public static String getAdMobAppid(Context context) {
        return prefs(context).getString("admob_appid", "");
    }

    public static String getBoostAdCtr(Context context) {
        return prefs(context).getString("boost_ad_ctr", DEFAULT_AD_ORDER);
    }

    public static String getPopupAdCtr(Context context) {
        return prefs(context).getString("popup_ad_ctr", DEFAULT_AD_ORDER);
    }

    /** The places ("setting", "drawemenu", "pro") whose ad popup is enabled, joined in one string. */
    public static String getPopupWhichEnable(Context context) {
        return prefs(context).getString("popup_which_enable", "");
    }

    /** Minutes before a loaded ad is stale. */
    public static int getFBAdIntermit(Context context) {
        return prefs(context).getInt("fb_ad_intermit", 30);
    }

    /** Minutes between two focus ads. */
    public static int getLauncherFocusShowAdInterval(Context context) {
        return prefs(context).getInt("launcher_focus_show_ad_interval", 30);
    }

    /** "sample" sends the ad statistics of a sample of users only, anything else those of all. */
    public static String getOurStatisticsFullOrSample(Context context) {
        return prefs(context).getString("our_statistics_full_or_sample", "full");
    }

    public static boolean isSendAdStatistic(Context context) {
        return prefs(context).getBoolean("send_ad_statistic", false);
    }

    /** Whether in-house offers may fill an ad slot. */
    public static boolean isChargingAllowKKAd(Context context) {
        return prefs(context).getBoolean("allow_kk_ad", true);
    }

    public static boolean isPopupClickBlankNotClose(Context context) {
        return prefs(context).getBoolean("popup_click_blank_not_close", false);
    }

    public static boolean isPopupShowUpper(Context context) {
        return prefs(context).getBoolean("popup_show_upper", false);
    }

    /** True when this app is the one that the ad service is configured for (by default, itself). */
    public static boolean isMatchServicePkg(Context context) {
        return context.getPackageName().equals(prefs(context).getString("service_pkg", context.getPackageName()));
    }

    /** True once the popup interval (minutes) has passed since the last popup that showed an ad. */
    public static boolean shouldShowProPopupAd(Context context) {
        long last = prefs(context).getLong("popup_ad_show_time", 0);
        return System.currentTimeMillis() - last >= prefs(context).getInt("popup_ad_interval", 30) * 60000L;
    }

    public static void savePopupAdShow(Context context) {
        prefs(context).edit().putLong("popup_ad_show_time", System.currentTimeMillis()).apply();
    }

    public static void savePopupAdClick(Context context) {
        prefs(context).edit().putLong("popup_ad_click_time", System.currentTimeMillis()).apply();
    }

    public static void saveLastShowChargingTime(Context context) {
        prefs(context).edit().putLong("last_show_charging_time", System.currentTimeMillis()).apply();
    }

    /** Whether the unlock popup waits for the launcher to have focus. */
    public static boolean isPopupEnterWhenFocus(Context context) {
        return prefs(context).getBoolean("popup_enter_when_focus", true);
    }

    /** True once a day has passed since the configuration was last fetched. */
    public static boolean isLoadVersionData(Context context) {
        return System.currentTimeMillis() - prefs(context).getLong("version_data_time", 0) >= 86400000L;
    }

    /** Fetches the configuration; with no server here the values kept stay, and the fetch time is noted. */
    public static void startService(Context context) {
        prefs(context).edit().putLong("version_data_time", System.currentTimeMillis()).apply();
    }
}
