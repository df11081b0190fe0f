/*
 * Chooses and applies the launcher's icon theme. getThemePackageName resolves the current theme
 * name once per process from default shared preferences, saving a build-dependent default when
 * none is stored. setThemePackage maps a theme name to a resource package and an appfilter
 * resource name. It then builds a skin context for that package and loads icon rules, first from
 * drawables or an appfilter and then from the XML icon config. It works on the ThemeUtil fields it
 * inherits.
 */
package com.teltenia.launcher.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.welrovan.theme.ThemeUtil;
import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.util.AppUtil;
import com.teltenia.launcher.Utilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public final class LauncherThemeUtil extends ThemeUtil {

	/**
	 * Process-wide cache of the theme name; an empty value means it has not been resolved yet, so
	 * after the first successful lookup preferences are not read again.
	 */
	private static String S_THEME_PKG = "";

	public LauncherThemeUtil() {
		super(true);
	}

	public static String getThemePackageName(Context context) {
		if (TextUtils.isEmpty(S_THEME_PKG)) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String defValue;
			// Example: on a Pie build with nothing stored, the default is AndroidP, which is saved
			// and returned.
			if (Utilities.IS_PIE_LAUNCHER) {
				defValue = "com.teltenia.launcher.AndroidP";
			} else {
				defValue = "com.teltenia.launcher.Mi10";
			}
			// The empty default lets an unset key and an explicitly empty value both fall through
			// to the build-specific default below.
			S_THEME_PKG = prefs.getString("pref_theme_package_name", "");
			if (TextUtils.isEmpty(S_THEME_PKG)) {
				// The default is written back so later reads, including those that skip this
				// cache, see the same theme.
				PrefHelper.getInstance(context).putString(PrefHelper.getPrefsName(context), "pref_theme_package_name", defValue);
				S_THEME_PKG = defValue;
			}
		}
		return S_THEME_PKG;
	}

	/** CN: 应用主题 */
	@Override
	public final void setThemePackage(Context context, String pkg) throws PackageManager.NameNotFoundException, IOException, SAXException {
		mContext = context;
		// Calling again with the current name does nothing beyond updating mContext, so
		// already-loaded icon data is kept.
		if (!TextUtils.equals(mCurrentPkg, pkg)) {
			mCurrentPkg = pkg;
			// These resets run on every theme switch so a previous zip theme or filter choice does
			// not carry over to branches that leave them untouched.
			mAppFilter = "appfilter";
			mIsZipTheme = false;
			// Built-in names and installed packages skip this branch; every other name gets
			// this app's own resources with the android_l filter as a zip theme. The
			// com.oro.launcher.* names are not excluded here, so they reach their own branches
			// only when such a package is installed.
			if (!AppUtil.isInstalledPackage(context, pkg) && !TextUtils.equals(pkg, "com.teltenia.launcher.Native")
					&& !TextUtils.equals(pkg, "com.teltenia.launcher.AndroidP")
					&& !TextUtils.equals(pkg, "com.teltenia.launcher.Android_ROUND")
					&& !TextUtils.equals(pkg, "com.teltenia.launcher.Mi10")
					&& !TextUtils.equals(pkg, "com.teltenia.launcher.Mi10_UNBOUNDED")
					&& !TextUtils.equals(pkg, "com.teltenia.launcher.Android_SQUARE")
					&& !TextUtils.equals(pkg, "com.teltenia.launcher.Android_SQUIRCLE")
					&& !TextUtils.equals(pkg, "com.teltenia.launcher.Android_TEARDROP")) {
				mPackageName = context.getPackageName();
				mAppFilter = "appfilter_android_l";
				mIsZipTheme = true;
			} else if (TextUtils.equals(pkg, "com.teltenia.launcher.Android_SQUARE")) {
				mPackageName = context.getPackageName();
				mAppFilter = "appfilter_android_square";
			} else if (TextUtils.equals(pkg, "com.teltenia.launcher.Android_SQUIRCLE")) {
				mPackageName = context.getPackageName();
				mAppFilter = "appfilter_android_squircle";
			} else if (TextUtils.equals(pkg, "com.teltenia.launcher.Android_TEARDROP")) {
				mPackageName = context.getPackageName();
				mAppFilter = "appfilter_android_teardrop";
			} else if (TextUtils.equals(pkg, "com.teltenia.launcher.Mi10")) {
				mPackageName = context.getPackageName();
				mAppFilter = "appfilter_android_mi10";
			} else if (TextUtils.equals(pkg, "com.teltenia.launcher.Mi10_UNBOUNDED")) {
				mPackageName = context.getPackageName();
				mAppFilter = "appfilter_android_m10_unbounded";
			} else if (TextUtils.equals(pkg, "com.teltenia.launcher.Native")) {
				mPackageName = context.getPackageName();
				mAppFilter = "appfilter_android_l";
			} else if (TextUtils.equals(pkg, "com.oro.launcher.o")
					|| TextUtils.equals(pkg, "com.teltenia.launcher.Android_ROUND")
					|| TextUtils.equals(pkg, "com.teltenia.launcher.AndroidP")) {
				mPackageName = context.getPackageName();
				mAppFilter = "appfilter_android_o_round";
			} else if (TextUtils.equals(pkg, "com.oro.launcher.o.teardrop")) {
				mPackageName = context.getPackageName();
				mAppFilter = "appfilter_android_teardrop";
			} else if (TextUtils.equals(pkg, "com.oro.launcher.o.s8")
					|| TextUtils.equals(pkg, "com.oro.launcher.o.s8_no_unity")) {
				mPackageName = context.getPackageName();
				mAppFilter = "appfilter_android_s8";
			} else if (TextUtils.equals(pkg, "com.oro.launcher.o.ios")) {
				mPackageName = context.getPackageName();
				mAppFilter = "appfilter_android_ios";
			} else {
				// An installed third-party package supplies its own resources and keeps the plain
				// appfilter name set above.
				mPackageName = pkg;
			}
			// A name that matches no installed package throws NameNotFoundException to the caller
			// after mCurrentPkg has already changed.
			mSkinContext = context.createPackageContext(mPackageName, Context.CONTEXT_IGNORE_SECURITY);
			if (mSkinContext == null) {
				mSkinContext = context;
			}
			if (!mApplyTheme) {
				// CN: 优先使用drawable目录下的图标渲染
				initByDrawable();
				// An empty drawable list counts the same as a missing one, so the appfilter is
				// used as a fallback.
				if (mDrawableList == null || mDrawableList.size() == 0) {
					// CN: 使用drawable目录下没有图标渲染，则使用appfilter渲染
					initByAppfilter(mAppFilter);
				}
			} else {
				// CN: 使用appfilter渲染
				initByAppfilter(mAppFilter);
			}
			// A failure while parsing the icon config is only printed, so the theme stays applied
			// with whatever icon rules loaded above.
			try {
				parseIconCfgFromXML();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
