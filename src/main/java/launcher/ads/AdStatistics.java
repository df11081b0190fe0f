/*
 * Sends ad show and click events as GET requests to a statistics server. It also keeps request
 * counters and a focus-ad timestamp in the pref_astatis preferences. reportShow and reportClick
 * build an AdEventInfo from an AdBean and pass it to sendStatistic. sendStatistic applies the
 * remote switch and per-user sampling, adds device fields, and hands a StatisticsRequest to
 * AsynHttpRequest.doRunnableAsyncTask. The two static Facebook counters cache stored values, where
 * -1 means not yet loaded.
 */
package launcher.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.charging.util.GaidUtils;
import com.lib.ch.ChargingVersionService;
import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.asynchttp.AsynHttpRequest;
import com.teltenia.launcher.asynchttp.MobclickAgentEvent;
import com.teltenia.launcher.util.Slog;

import java.util.Random;

public final class AdStatistics {
	/**
	 * Stays -1 until loadFbDailyRequestCount or incrementCounter fills it from the stored value.
	 */
	public static int fbDailyRequestCount = -1;
	public static int fbDailyAllRequestCount = -1;

	public static void loadFbDailyRequestCount(Context context) {
		fbDailyRequestCount = context.getSharedPreferences(PREF_ASTATIS, 0).getInt(KEY_FB_DAILY_REQUEST_COUNT, 0);
	}

	public static void loadFbDailyAllRequestCount(Context context) {
		fbDailyAllRequestCount = context.getSharedPreferences(PREF_ASTATIS, 0).getInt(KEY_FB_DAILY_ALL_REQUEST_COUNT, 0);
	}

	/**
	 * Reads one int counter through getSharedPreferences and writes value+1 through PrefHelper
	 * under the same file name. Only the two Facebook request keys also update the static caches;
	 * other keys, such as the click and show counters, are only stored.
	 */
	public static void incrementCounter(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREF_ASTATIS, 0);
		int value = sp.getInt(key, 0);
		value += 1;
		if (TextUtils.equals(key, KEY_FB_DAILY_REQUEST_COUNT)) {
			fbDailyRequestCount = value;
		} else if (TextUtils.equals(key, KEY_FB_DAILY_ALL_REQUEST_COUNT)) {
			fbDailyAllRequestCount = value;
		}
		PrefHelper.getInstance(context).putInt(PREF_ASTATIS, key, value);
	}

	private static final String PREF_ASTATIS = "pref_astatis";
	private static final String KEY_FB_DAILY_REQUEST_COUNT = "newad_fb_daily_request_para";
	private static final String KEY_FB_DAILY_ALL_REQUEST_COUNT = "newad_fb_daily_all_request_para";


	public static void sendStatistic(final Context context, AdEventInfo aei) {
		if (ChargingVersionService.isSendAdStatistic(context)) {
			if (context == null) {
				return;
			}
			boolean sendOurStatisticSample = TextUtils.equals(ChargingVersionService.getOurStatisticsFullOrSample(context), SAMPLE);
			String url = URL_STATISTIC;
			// In sample mode each user is chosen once. About one in twenty (nextInt(20) == 0) is
			// stored as a sampled sender and posts to the sampling path; the rest are stored as
			// non-senders and send nothing from then on. Full mode skips this and uses the full
			// path.
			if (sendOurStatisticSample) {
				SharedPreferences sp = context.getSharedPreferences(PREF_ASTATIS, 0);
				if (sp.contains(SAMPLE_SEND_USER)) {
					// A stored decision wins over a new draw, so a user's sample status holds
					// across calls.
					boolean sendUser = sp.getBoolean(SAMPLE_SEND_USER, true);
					if (!sendUser) {
						return;
					} else {
						url = URL_STATISTIC_SAMLPE;
					}
				} else {
					if (new Random().nextInt(20) == 0) {
						url = URL_STATISTIC_SAMLPE;
						PrefHelper.getInstance(context).putBoolean(PREF_ASTATIS, SAMPLE_SEND_USER, true);
					} else {
						PrefHelper.getInstance(context).putBoolean(PREF_ASTATIS, SAMPLE_SEND_USER, false);
						return;
					}
				}
			}

			Bundle bundle = new Bundle();
			bundle.putString("gaid", GaidUtils.getGaid(context));
			bundle.putString("country_mobile", CountryUtils.getCountryCode(context));
			// product_version is the fixed 3.1 for every event.
			bundle.putString("product_version", NEWEST_PRODUCT_VERSION);

			if (aei.productName != null) {
				bundle.putString("product_name", aei.productName);
			}
			if (aei.adSource != null) {
				bundle.putString("ad_source", aei.adSource);
			}
			if (aei.placement != null) {
				bundle.putString("ad_placement", aei.placement);
			}
			if (aei.adType != null) {
				bundle.putString("ad_type", aei.adType);
			}
			if (aei.action != null) {
				bundle.putString("ad_action", aei.action);
			}
			Slog.i("AStatisHelper", "广告统计:" + bundle.toString());
			// The server base comes from statistics_server in pref_astatis, with the built-in
			// default when unset, and the chosen path is appended. For example, a sampled user
			// posts to base + /offer_statistical/get_sampling_offer_statistical_data.php.
			AsynHttpRequest.doRunnableAsyncTask(new StatisticsRequest(
					context.getSharedPreferences(PREF_ASTATIS, 0).getString(KEY_SERVER, "http://127.0.0.1:8010") + url, bundle));
		}
	}

	private static final String SAMPLE_SEND_USER = "sample_send_user";
	// the statistics server, this machine unless set
	private static final String KEY_SERVER = "statistics_server";
	private final static String URL_STATISTIC_SAMLPE = "/offer_statistical/get_sampling_offer_statistical_data.php";
	private final static String URL_STATISTIC = "/offer_statistical/get_offer_statistical_data.php";
	private static final String SAMPLE = "sample";
	private static final String NEWEST_PRODUCT_VERSION = "3.1";

	public static void reportShow(Context context, AdBean adBean) {

		AdEventInfo aei = new AdEventInfo();
		aei.adType = adBean.getType();
		aei.placement = adBean.placement;
		aei.adSource = adBean.source;
		aei.action = ACTION_SHOW;
		aei.productName = PRODUCT_NAME_PIE;

		// 按安装后经过的分钟数统计 Facebook 广告展示
		if (aei.adSource.equals("fb")) {
			long show = System.currentTimeMillis();
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				try {
					// Looks up the package by its fixed name; if that lookup throws, the bucket
					// event is skipped but the statistic below is still sent.
					PackageInfo pi = pm.getPackageInfo("com.teltenia.launcher", 0);
					if (pi != null) {
						// Minutes since install pick one bucket event, with the placement as its
						// value. For example, 45 minutes lands in fbad_popup_30m_1h_para, exactly
						// 10 lands in fbad_popup_10m_30m_para, and 1500 lands in
						// fbad_popup_24h_48h_para.
						int time = (int) ((show - pi.firstInstallTime) / 60000);
						String cl;
						if (time < 10) {
							cl = "fbad_popup_0_10m_para";
						} else if (time <= 30) {
							cl = "fbad_popup_10m_30m_para";
						} else if (time <= 60) {
							cl = "fbad_popup_30m_1h_para";
						} else if (time <= 120) {
							cl = "fbad_popup_1h_2h_para";
						} else if (time <= 1440) {
							cl = "fbad_popup_2h_24h_para";
						} else if (time <= 2880) {
							cl = "fbad_popup_24h_48h_para";
						} else if (time <= 4320) {
							cl = "fbad_popup_48h_72h_para";
						} else {
							cl = "fbad_popup_72h_above_para";
						}
						MobclickAgentEvent.onEvent(context, cl, aei.placement);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		// Sent for every source, not only fb.
		sendStatistic(context, aei);
	}

	public static void reportClick(Context context, AdBean adBean) {
		AdEventInfo aei = new AdEventInfo();
		aei.adType = adBean.getType();
		aei.placement = adBean.placement;
		aei.adSource = adBean.source;
		aei.action = ACTION_CLICK;
		aei.productName = PRODUCT_NAME_PIE;

		sendStatistic(context, aei);
	}

	private static final String PRODUCT_NAME_PIE = "pef_pie";
	// 上一次全日志展示广告的时间
	private static final String KEY_LAUNCHER_FOCUS_SHOW_AD = "launcher_focus_show_ad";
	private static final String ACTION_SHOW = "show";
	private static final String ACTION_CLICK = "click";

	public static boolean shouldShowFocusAd(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_ASTATIS, 0);
		long lastShowTime = sp.getLong(KEY_LAUNCHER_FOCUS_SHOW_AD, -1);
		long currentTime =System.currentTimeMillis();
		// With no stored time, lastShowTime is -1, so the difference is roughly the current epoch
		// in ms and the first show is allowed. For example, with an interval of 60, the next show
		// is allowed once more than 3,600,000 ms have passed since markFocusAdShown.
		return (currentTime-lastShowTime) > ChargingVersionService.getLauncherFocusShowAdInterval(context)*60*1000;
	}

	/**
	 * Must be called after a focus ad is shown; otherwise shouldShowFocusAd keeps returning true.
	 */
	public static void markFocusAdShown(Context context) {
         PrefHelper.getInstance(context).putLong(PREF_ASTATIS, KEY_LAUNCHER_FOCUS_SHOW_AD, System.currentTimeMillis());
	}
}
