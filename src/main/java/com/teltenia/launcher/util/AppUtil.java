/*
 * Static helpers for a launcher: building and starting intents for apps, store pages and system
 * settings, reading package version data and premium-status preferences, setting a wallpaper from
 * a resource, gating a promotional ad popup, and a one-time package-name check. The version name
 * and code, the test-premium result and the check counter live in static fields shared by every
 * caller for the life of the process. Lookups repeat only until a usable value is cached.
 * setCurrentVersion relies on getVersionCode, and isPrimeUser on isTestPrime.
 */
package com.teltenia.launcher.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.charging.analytics.EventLogger;
import com.welrovan.theme.store.util.WallpaperUtil;
import com.lib.ch.ChargingVersionService;
import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import launcher.ads.AdManager;
import launcher.ads.AdPopupDialog;

public final class AppUtil {
	/**
	 * Cached version name; the sentinel "unknown" makes getVersionName read the package again.
	 */
	private static String sVersionName = "unknown";
	private static int sVersionCode = 0;
	/**
	 * Three-state cache for isTestPrime: -1 not yet checked, 0 no, 1 yes.
	 */
	private static int TEST_PRIME = -1;
	/**
	 * Counts calls to verifyLauncherPackage; the check only runs from the third call on.
	 */
	static int S_COUNT = 0;
	/**
	 * Cleared once the package check has run, so the check runs at most once while this stays
	 * false.
	 */
	public static boolean abxFlag = true;

	/**
	 * Starts the intent, retrying once with FLAG_ACTIVITY_NEW_TASK if the first attempt throws
	 * anything, as a non-activity context does when starting an activity without that flag. The
	 * inner catch also takes ActivityNotFoundException, so only the retry's failure reaches the
	 * outer catch and yields false; other exceptions from the retry propagate to the caller.
	 */
	private static boolean MyStartActivity(Context context, Intent intent) {
		boolean result=false;
		try { 
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			result = true; 
		} catch (ActivityNotFoundException ex) { 
			result = false; 
		}
		return result;
	}

	public static String getAllAppsIntentURI(String type, String appPackageName) {
		String intentURI=null;
        if (type != null) {
            try {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(type);
                stringBuffer.append("://");
                stringBuffer.append(appPackageName);
                stringBuffer.append("/");
                Intent intent =  Intent.parseUri(stringBuffer.toString(), 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intentURI = intent.toUri(0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        return intentURI;
    }

	/**
	 * Splits a semicolon-separated list of flattened component names and skips empty tokens, so
	 * "a/.B;;c/.D" yields two entries. unflattenFromString returns null for a token without a
	 * slash, and such a null is added to the list as is.
	 */
	public static ArrayList<ComponentName> getComponentNameList(String string) {
		ArrayList<ComponentName> cn = new ArrayList<>();
		if (!string.equals("")) {
			String[] objects = string == null ? null : string.split(";");
			for (int i = 0; i < objects.length; i++) {
				if (!objects[i].equals("") && !objects[i].equals(";")) {
					cn.add(ComponentName.unflattenFromString(objects[i]));
				}
			}
		}
		return cn;
	}

	/**
	 * Explicit launcher intent for one activity, started in a new task that is reset if needed.
	 */
	public static Intent getIntent(String pkg, String cls) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		ComponentName comp = new ComponentName(pkg, cls);
		mainIntent.setComponent(comp);
		return mainIntent;
	}

	public static Intent getIntentURI(String type, String appPackageName) {
		Intent intent;
		if (type == null || appPackageName == null) {
			intent = null;
		} else {
			try {
				StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(type);
                stringBuffer.append("://");
                stringBuffer.append(appPackageName);
                stringBuffer.append("/");
				intent = Intent.parseUri(stringBuffer.toString(), 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				intent = null;
			}
		}
		return intent;
	}

	/**
	 * Returns the cached code while it is positive. The field starts at 0, so the first call reads
	 * the code from the package; a failed lookup leaves 0 and is retried on the next call.
	 */
	private static int getVersionCode(Context ctx) {
		if (sVersionCode > 0) return sVersionCode;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                sVersionCode = info.versionCode;
            }
        } catch (Throwable ignore) {
        }
        return sVersionCode;
	}

	/**
	 * Caches the name the way getVersionCode caches the code, but retries while the cache is null
	 * or "unknown". A null versionName is stored as "unknown", so callers never get null.
	 */
	public static String getVersionName(Context ctx) {
		if (sVersionName == null || sVersionName.equals("unknown")) {
            try {
                PackageManager pm = ctx.getPackageManager();
                PackageInfo info = pm.getPackageInfo(ctx.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    sVersionName = info.versionName;
                }
            } catch (Throwable ignore) {
            }

            if (sVersionName == null) {
                sVersionName = "unknown";
            }
        }
        return sVersionName;
	}

	public static void gotoGooglePlay(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + packageName));
		intent.setPackage("com.android.vending");
		if (!MyStartActivity(context, intent)) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			intent.setPackage(null);
			if (!MyStartActivity(context, intent)) {
				Toast.makeText(context, context.getString(R.string.device_not_support_google_store),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Any lookup failure, typically NameNotFoundException, counts as not installed.
	 */
	public static boolean isInstalledPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True only for a stored version code from 1 to 27; the default -1 and a stored 0 both give
	 * false.
	 */
	public static boolean isOldUser(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		int ver = prefs.getInt("key_primary_version", -1);
		return ver <= 27 && ver > 0;
	}

	/**
	 * The purchase flag comes from default shared preferences; isTestPrime is consulted only when
	 * that flag is false.
	 */
	public static boolean isPrimeUser(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		boolean primeUser = prefs.getBoolean("is_purchased", false);
		return primeUser || isTestPrime(ctx);
	}

	/**
	 * Premium is granted when the fixed test package is installed and signed with the same
	 * certificate as this app. The answer is cached in TEST_PRIME, so installing or removing that
	 * package takes effect only in a new process.
	 */
	private static boolean isTestPrime(Context context) {
		if (TEST_PRIME >= 0) {
			return TEST_PRIME > 0;
		}
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo("launcher" + ".prime" + ".test", PackageManager.GET_ACTIVITIES);
			if (pm.checkSignatures(context.getPackageName(), "launcher" + ".prime" + ".test")
					!= PackageManager.SIGNATURE_MATCH) {
				TEST_PRIME = 0;
				return false;
			}
			TEST_PRIME = 1;
		} catch (Exception e) {
			e.printStackTrace();
			TEST_PRIME = 0;
			return false;
		}
		return true;
	}

	/**
	 * Does nothing when the package has no launch intent; the start call itself is not guarded.
	 */
	public static void openPackage(Context context, String packageName) {
		final PackageManager manager = context.getPackageManager();
        final Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
        	launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        	launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        }
	}

    public static void openPackageAndClassname(Context context, String pkgName, String cls) {
        Intent intent = getIntent(pkgName, cls);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the current version code and the current time in one commit, so both keys are written
     * together. If the code lookup fails, the stored version is 0.
     */
    public static void setCurrentVersion(Context ctx) {
		int currentVersion = getVersionCode(ctx);
		PrefHelper.getInstance(ctx)
			.putInt(PrefHelper.getPrefsName(ctx), "key_primary_version", currentVersion)
			.putLong(PrefHelper.getPrefsName(ctx), "key_update_version_install_time", System.currentTimeMillis())
			.commit(PrefHelper.getPrefsName(ctx));
	}

	/**
	 * An id of 0 or an undecodable resource skips everything. Otherwise the bitmap is scaled to
	 * the default wallpaper size before being set, and the change is announced. Errors while
	 * scaling or setting are printed and swallowed.
	 */
	public static void setWallpaperByResId(Context context, Resources res, int setWallpaperId) {
		if (setWallpaperId != 0) {
			Bitmap b = null;
			try {
				b = BitmapFactory.decodeResource(res, setWallpaperId);
			} catch (Exception ignored) {
			}
			if (b != null) {
    			try {
    				res = context.getResources();
                    WindowManager wm = (WindowManager) context
							.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    				PointF size = WallpaperUtil.getDefaultWallpaperSize(wm);
        			b = WallpaperUtil.createScaledBitmap(b, size, null);
					WallpaperUtil.setWallpaper(context, b, size);
					WallpaperUtil.onWallpaperChanged(context.getApplicationContext());
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true only when the ad popup is actually shown. That requires any orientation but
	 * landscape, a non-premium user, the enable string containing the right token, the remote gate
	 * allowing it, and an ad-control string that is not "0" and contains "fb".
	 */
	public static boolean showPremiumDialog(Context context, String from) {
		boolean isShowAd = false;
		if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
				&& !AppUtil.isPrimeUser(context)) {
			Context c = LauncherApplication.getContext();
			String infoString = ChargingVersionService.getPopupWhichEnable(c);
			// The token checked depends on from: "setting" and "drawemenu" look for themselves,
			// "edit_mode" looks for "setting", and any other caller, for example "sidebar", looks
			// for "pro".
			if (((TextUtils.equals(from, "setting") || TextUtils.equals(from, "drawemenu"))
					? infoString.contains(from) : (TextUtils.equals(from, "edit_mode") ? infoString.contains("setting") : infoString.contains("pro")))
					&& ChargingVersionService.shouldShowProPopupAd(context)) {
				String adCtrStr = ChargingVersionService.getPopupAdCtr(context);
				if (!TextUtils.equals(adCtrStr, "0")) {
					String show_style = "setting";
					AdManager mAdManager = AdManager.getInstance(context);
					// Only "edit_mode" has its own ad slot; every other caller uses the
					// availability of the "setting" slot.
					boolean hasAd = TextUtils.equals(from, "edit_mode") 
							? mAdManager.isAdAvailable("edit_mode") : mAdManager.isAdAvailable("setting");
					// "yeah" in the control string passes this test without an ad, but nothing is
					// shown or logged unless hasAd is true.
					if ((hasAd || adCtrStr.contains("yeah"))
							&& adCtrStr.contains("fb")) {
						if (hasAd) {
							// Only "edit_mode" and "sidebar" keep their own style name; other
							// callers show and log the "setting" style.
							if (TextUtils.equals(from, "edit_mode")
									|| TextUtils.equals(from, "sidebar")) {
								show_style = from;
							}
							isShowAd = true;
							AdPopupDialog.showPopupDialog(context,
									show_style);
						}

						if (hasAd && !TextUtils.isEmpty(show_style)) {
							EventLogger.logEvent(context, "ad_popup", show_style);
						}
					}
				}
			}
		}
		return isShowAd;
	}

	/**
	 * On devices of the checked brand, targets the settings component directly when it resolves.
	 * Otherwise it falls back to the standard all-applications settings screen used on every other
	 * device. Launch failures are ignored.
	 */
	public static void startApplicationManagerActivity(Context context) {
        Intent intent = null;
        if (TextUtils.equals("Xiaomi", Build.BRAND)) {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.applications.ManageApplicationsActivity"));
            boolean isAvailable = false;
            PackageManager manager = context.getPackageManager();
            List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent, 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                isAvailable = true;
            }
            if (!isAvailable) {
                intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
            }
        } else {
            intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
        }
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
	
	/**
	 * Runs its check once, on the third or later call, then clears abxFlag. The package name has
	 * its dots removed, is reversed and, if longer than five characters, loses its first five;
	 * "com.example.app" gives "ppaelpmaxemoc" and then "pmaxemoc". If the result starts with
	 * neither fixed prefix, the name is logged, a broadcast is sent, and the activity is finished
	 * unless it is a Launcher.
	 */
	public static void verifyLauncherPackage(Activity activity) {
		S_COUNT += 1;
		if(S_COUNT > 2 && abxFlag) {
			String apkPkgPath = activity.getPackageName();
			String str = apkPkgPath.replace(".", "");
			StringBuffer sb = new StringBuffer(str);
			String reverse = sb.reverse().toString();
			if(reverse.length() > 5) {
				reverse = reverse.substring(5);
			}
			if(!reverse.startsWith("ualeiprehcnual") && !reverse.startsWith("ualimrehcnual")) {
				EventLogger.logEvent(activity,"launcher_apk_name_para", apkPkgPath);
				activity.sendBroadcast(new Intent("com.teltenia.launcher.broadcast.action_b_launcher"));
				if(!(activity instanceof Launcher)) {
					activity.finish();
				}
			}
			abxFlag = false;
		}
	}
}
