/*
 * Handles the launcher's internal broadcasts and a few system ones. These cover theme choice,
 * shortcut edits, unlock and drawer ads, wallpaper changes, focus-gated ad popups, kid-zone mode,
 * unread badges and adding toolbox and other shortcuts. Most branches only set static flags on
 * Launcher or fields of the launcher instance, which other launcher code acts on later. Only the
 * wallpaper branch moves work off the receiver thread; every other branch finishes inside
 * onReceive.
 */
package com.teltenia.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.charging.model.MobiOfferService;
import com.charging.analytics.EventLogger;
import com.welrovan.theme.ThemeConfig;
import com.welrovan.theme.store.util.WallpaperUtil;
import com.lib.ch.ChargingVersionService;
import com.lib.executor.TaskExecutor;
import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.dynamicui.ExtractionUtils;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.util.AppUtil;
import com.teltenia.launcher.util.Slog;
import com.teltenia.launcher.util.UIUtils;
import com.teltenia.launcher.wallpaperchange.WallpaperChangeWidget;

import java.util.ArrayList;

import launcher.ads.AdManager;
import launcher.ads.AdPopupDialog;

/**
 * Launcher-wide receiver that dispatches on the intent action; each branch handles one action.
 */
final class LauncherHubReceiver extends BroadcastReceiver {
    /**
     * The activity that every branch reads and changes; the receiver holds it strongly.
     */
    final Launcher launcher;

    LauncherHubReceiver(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The branches are tried in order and the first match wins, so at most one branch runs per
        // broadcast.
        String action = intent.getAction();
        // Applying a theme only records its settings and flags a restart. Nothing is reloaded in
        // this branch.
        if (TextUtils.equals(action, "com.teltenia.launcher.ACTION_APPLY_THEME")) { // 收到应用主题的广播
            // getStringExtra returns null for a missing extra, and that null is passed on to
            // ThemeConfig as is.
            String themePackageName = intent.getStringExtra("EXTRA_THEME_PKG");
            String themeName = intent.getStringExtra("EXTRA_THEME_NAME");
            String fileName = intent.getStringExtra("EXTRA_THEME_FILE_NAME");
            // Only this theme package forces circular icons. Every other theme resets the shape to
            // the system default, so a shape left by an earlier theme does not stay.
            if (TextUtils.equals(themePackageName, "com.teltenia.launcher.Android_ROUND")) {
                SettingsProvider.putString(LauncherApplication.getContext(),
                        "pref_override_icon_shape", "Circle");
            } else {
                SettingsProvider.putString(LauncherApplication.getContext(),
                        "pref_override_icon_shape", "Use system default");
            }
            ThemeConfig.setThemePackageName(launcher, themePackageName);
            ThemeConfig.setThemeFileName(context, fileName);
            ThemeConfig.setThemeAppName(launcher, themeName);
            // The static flag is left for Launcher code to act on; nothing in this receiver clears
            // it.
            Launcher.mNeedRestart = true;
        } else if (action.equals("com.teltenia.launcher_editinfo_action")) {
            // The whole intent is passed on; this branch reads none of its extras itself.
            launcher.refreshBubbleTextView(intent);
        } else if (action.equals(launcher.getPackageName()
                + ".SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION")) {
            // The unlock ad is shown only in portrait phone layouts and only to non-prime users.
            if (!launcher.useVerticalBarLayout() && !AppUtil.isPrimeUser(launcher)
                    && !launcher.getDeviceProfile().isLandscape) {
                // If the popup needs focus and the launcher lacks it, log "no" and show nothing.
                if ((!launcher.mHasFocus) && ChargingVersionService
                        .isPopupEnterWhenFocus(launcher)) {
                    // The same event name is used as for a shown popup, with "no" instead of
                    // "yes". The return skips the timestamp, the dialog and the later log.
                    EventLogger.logEvent(launcher, "total_unlock_get_focus_p", "no");
                    return;
                }
                // The timestamp is recorded before the dialog is shown.
                Launcher.sChargingTimes = System.currentTimeMillis();
                // Reached only when all three layout and prime checks pass, so a landscape layout,
                // a vertical bar layout or a prime user never sees this dialog.
                AdPopupDialog.showUnlockScreenDialog(launcher);
                // "yes" is logged only after the dialog call has returned.
                EventLogger.logEvent(launcher,
                        "total_unlock_get_focus_p", "yes");
            }
        } else if (action.equals(launcher.getPackageName() + ".UPDATE_DESKTOP_DRAWER_AD.ACTION")) {

            // Each loader has its own try block, so a failure in one still lets the next ones run.
            // Errors are dropped on purpose.
            if (MobiOfferService.shouldLoadOffers(launcher.getApplicationContext())) {
                // Runs only when MobiOfferService allows it for the application context; the offer
                // config is read through the launcher.
                try {
                    MobiOfferService.loadOffers(launcher.getApplicationContext(),
                            MobiOfferService.getOfferConfig(launcher));
                } catch (Exception ignored) {
                }
            }

            // The version service starts only when isLoadVersionData agrees for the receiver's
            // context.
            if (ChargingVersionService.isLoadVersionData(context)) {
                try {
                    ChargingVersionService.startService(context);
                } catch (Exception ignored) {
                }
            }

            // Ads are loaded only for non-prime users.
            if (!AppUtil.isPrimeUser(launcher.getApplicationContext())) {
                // This call has no try block, so an exception from loadAll propagates out of
                // onReceive.
                AdManager.getInstance(context).loadAll(context);
            }
        } else if (action.equals("android.intent.action.WALLPAPER_CHANGED")) {
            // These static flags are set at once, before the palette work is queued.
            Launcher.hasChangedWallpaper = true;
            // The second flag is set only when the change was started by a click in the launcher;
            // otherwise it keeps whatever value it had.
            if (Launcher.flagClickChangeWallpaper) {
                Launcher.flagClickChangeWallpaperAndHasChanged = true;
            }
            // Palette extraction and preference writes run on the executor, not the receiver
            // thread.
            TaskExecutor.execute(new Runnable() {
                // The task captures the receiver's context and the launcher, so it can still use
                // them after onReceive has returned.
                @Override
                public void run() {
                    try {
                        // The default comes from the boolean resource when the preference was
                        // never set. When the preference is off, only the wallpaper hook at the
                        // end of the task runs.
                        if (SettingsProvider.getBoolean(context, "pref_auto_change_background_color",
                                R.bool.auto_change_background_color)) {
                            // The palette must be set before it is read. It can still be null,
                            // which the else branch handles.
                            UIUtils.setWallpaperPalette(launcher);
                            Palette palette = UIUtils.getWallpaperPalette();
                            if (palette != null) {
                                // On a very light wallpaper the desktop text turns dark grey. On
                                // dark or mid-tone wallpapers it turns white. The drawer colour is
                                // changed only when the drawer style is "Transparent" ("Dark" if
                                // unset).
                                if (ExtractionUtils
                                        .isSuperLight(palette)) {
                                    // The drawer style is read from the default shared preferences
                                    // of the application context, once in each palette branch.
                                    if ("Transparent"
                                            .equals(PreferenceManager.getDefaultSharedPreferences(LauncherApplication.getContext())
                                            .getString("pref_drawer_bg_color_style", "Dark"))) {
                                        SettingsProvider.putInt(launcher, "ui_drawer_color",
                                                Color.parseColor("#6d6e71"));
                                    }
                                    // The text colour key is written in every palette branch,
                                    // while the drawer colour depends on the style.
                                    SettingsProvider.putInt(launcher,
                                            "ui_desktop_text_color_dark", 0xFF565656);
                                } else if (ExtractionUtils
                                        .isSuperDark(palette)) {
                                    if ("Transparent"
                                            .equals(PreferenceManager.getDefaultSharedPreferences(LauncherApplication.getContext())
                                            .getString("pref_drawer_bg_color_style", "Dark"))) {
                                        SettingsProvider.putInt(launcher, "ui_drawer_color",
                                                Color.parseColor("#DFffffff"));
                                    }
                                    SettingsProvider.putInt(launcher,
                                            "ui_desktop_text_color_dark", 0xFFFFFFFF);
                                } else {
                                    // A palette that is neither very light nor very dark gets
                                    // exactly the same two values as a very dark one.
                                    if ("Transparent"
                                            .equals(PreferenceManager.getDefaultSharedPreferences(LauncherApplication.getContext())
                                            .getString("pref_drawer_bg_color_style", "Dark"))) {
                                        SettingsProvider.putInt(launcher, "ui_drawer_color",
                                                Color.parseColor("#DFffffff"));
                                    }
                                    SettingsProvider.putInt(launcher,
                                            "ui_desktop_text_color_dark", 0xFFFFFFFF);
                                }
                            } else {
                                // With no palette, the drawer style is forced to "Dark" and the
                                // text to white.
                                PrefHelper.getInstance(context)
                                        .putString(PrefHelper.getPrefsName(context), "pref_drawer_bg_color_style",
                                                "Dark");
                                // Here the drawer colour is written without checking the style,
                                // because the style has just been forced.
                                SettingsProvider.putInt(launcher, "ui_drawer_color",
                                        Color.parseColor("#DFffffff"));
                                SettingsProvider.putInt(launcher, "ui_desktop_text_color_dark",
                                        0xFFFFFFFF);
                            }
                        }
                        // Runs whenever no exception was thrown, even when auto colour is off.
                        WallpaperUtil.onWallpaperChanged(LauncherApplication.getContext());
                    } catch (Exception e) {
                        // The stack trace is prefixed with "ljh_". Once an exception is thrown,
                        // the wallpaper hook at the end of the try block does not run for this
                        // change.
                        com.b.a.d.a(LauncherApplication.getContext(), "ljh_" + Log.getStackTraceString(e));
                    }
                }
            });

        } else if (TextUtils.equals(action, "com.teltenia.launcher_admanager_show_ad_DIRECT_ACTION")) {// 收到显示广告弹窗的广播
            // -1 means the extra is missing. The focus check blocks the popup only when a load
            // time is present, while prime users are always skipped.
            long adLoadFlag = intent.getLongExtra("ad_load_time", -1);
            // Both outcomes are logged under one event name, with this value telling them apart.
            String paraString;
            // Example: for a non-prime user with the launcher, the settings screen and the theme
            // all unfocused, an ad_load_time of 5000 blocks the popup. The same intent without
            // ad_load_time goes on to the placement check. A prime user is blocked either way and
            // is still logged as "nofoucs".
            if (AppUtil.isPrimeUser(launcher) || (
                    (!launcher.mHasFocus
                    && !SettingsActivity.S_HasFocus
                    && !launcher.mThemeHasFocus) && adLoadFlag != -1)) {
                paraString = "nofoucs";
                EventLogger.logEvent(context, "newad_fb_allpid_when_show_focus_or_not_para", paraString);
                return;
            }

            // Only the "edit_mode" and "setting" places show a popup. Any other value, or none, is
            // ignored without logging.
            String where = intent.getStringExtra("ad_place");
            if (TextUtils.equals(where, "edit_mode")
                    || TextUtils.equals(where, "setting")) {
                // The launcher is the context that a device hands its receiver (Robolectric hands its base).
                AdPopupDialog.showPopupDialog(launcher, where);
                // A shown popup logs its placement, then the focus result, and for the settings
                // placement with sShowFocusCP on, one extra event.
                EventLogger.logEvent(context, "ad_popup", where);
                paraString = "foucs";
                EventLogger.logEvent(context, "newad_fb_allpid_when_show_focus_or_not_para", paraString);
                // The extra event is logged only for the settings placement when the flag is on.
                if (Launcher.sShowFocusCP && "setting".equals(where)) {
                    EventLogger.logSimpleEvent(context, "newad_fb_addition_pop_show");
                }
            }
        } else if (TextUtils.equals(action, "_ACTION_FOCUS_STATE")) {
            // The stored value feeds the focus check in the ad popup branch above. It is false if
            // the extra is missing.
            launcher.mThemeHasFocus = intent.getBooleanExtra("has_focus", false);
            // Logs the focus value just stored.
            Slog.i("Launcher", "主题获取到焦点 " + launcher.mThemeHasFocus);
        } else if (action.equals("pie.launcher.mi.CHANGE_WALLPAPER_ACTION")) {
            // nothing to do for this action
        } else if (action.equals("pie.launcher.mi.CHANGE_WALLPAPER_FAILED_ACTION")) {
            // A plain failure only shows the toast; unlike the network failure below, it leaves
            // the widget flag and any download alone.
            Toast.makeText(launcher,
                    R.string.change_wallpaper_failed,
                    Toast.LENGTH_SHORT).show();
        } else if (action.equals("pie.launcher.mi.CHANGE_WALLPAPER_FAILED_NETWORK")) {
            // A network failure shows its own message and also clears the widget's animation flag.
            Toast.makeText(launcher,
                    R.string.wallpaper_load_failed_text,
                    Toast.LENGTH_SHORT).show();
            // Glide 3 cancels no request by tag: the launcher clears its own wallpaper download.
            launcher.cancelLoadAndChangeWallpaper();
            // Static flag on the widget class; in this receiver it is cleared only here.
            WallpaperChangeWidget.isAnimate = false;
        } else if (action.equals("com.teltenia.launcher.ACTION_KIDZONE_ACTIVITY")) {
            // commit() writes the flag synchronously, so it is saved before the field changes. The
            // saved flag outlives the process and the field does not.
            launcher.getSharedPrefs().edit().putBoolean("com.teltenia.launcher.KID_ACTIVITY", true).commit();
            // After this branch, both the saved flag and the field read true.
            launcher.isKidzoneActivity = true;
        } else if (action.equals("com.teltenia.launcher.ACTION_KIDZONE_FINISH")) {
            launcher.getSharedPrefs().edit().putBoolean("com.teltenia.launcher.KID_ACTIVITY", false).commit();
            // Only INVISIBLE is undone. A layer set to GONE stays hidden.
            if (launcher.mDragLayer.getVisibility() == View.INVISIBLE) {
                // Undoes an INVISIBLE drag layer before the field is cleared, so the desktop is
                // visible again when kid-zone mode ends.
                launcher.mDragLayer.setVisibility(View.VISIBLE);
            }
            launcher.isKidzoneActivity = false;
        } else if (action.equals("com.cool.kidszone.ACTION_TIMES_UP")) {
            if (launcher.getSharedPrefs().getBoolean("com.teltenia.launcher.KID_ACTIVITY", false)) {
            }
        } else if (action.equals("com.teltenia.launcher.ACTION_UNREAD_UPDATE_APP")) {
            // The provider may not exist yet, so the update is skipped.
            if (launcher.mPopupDataProvider != null) {
                // Badges refresh in place; the action carries no extras that this branch reads.
                launcher.mPopupDataProvider.updateUnreadBadges();
            }
        } else if (TextUtils.equals(action, "intent_add_shoutcut")) {
            // The extra picks which shortcut or folder to add. Unknown or missing values add
            // nothing.
            String shortcut = intent.getStringExtra("intent_add_shoutcut");
            // The resources supply the drawables and titles of every shortcut built below.
            Resources resources = launcher.getResources();
            if (TextUtils.equals(shortcut, "Tool box")) {
                // The list is replaced on every request. The toolbox folder always gets these
                // seven entries in this order, each aimed at the launcher's own package.
                launcher.mToolBoxAppsList = new ArrayList<>();
                // Each entry follows one pattern: an icon bitmap made from a drawable, a localized
                // title, and an intent from AppUtil.getIntentURI built from the launcher's package
                // and a key.
                ShortcutInfo info = new ShortcutInfo();
                info.iconBitmap = Utilities
                        .createIconBitmap(resources.getDrawable(R.drawable.ic_tool_apps_manager),
                                launcher);
                info.title = resources.getString(R.string.shortcut_apps_manager);
                info.intent = AppUtil.getIntentURI(launcher.getPackageName(), "apps_manager");
                launcher.mToolBoxAppsList.add(info);

                info = new ShortcutInfo();
                info.iconBitmap = Utilities
                        .createIconBitmap(resources.getDrawable(R.drawable.ic_tool_battery), launcher);
                info.title = resources.getString(R.string.shortcut_item_battery);
                info.intent = AppUtil.getIntentURI(launcher.getPackageName(), "battery");
                launcher.mToolBoxAppsList.add(info);

                info = new ShortcutInfo();
                info.iconBitmap = Utilities.createIconBitmap(
                        resources.getDrawable(R.drawable.ic_tool_hideapps), launcher);
                info.title = resources.getString(R.string.shortcut_item_private);
                info.intent = AppUtil.getIntentURI(launcher.getPackageName(), "hide_apps");
                launcher.mToolBoxAppsList.add(info);

                info = new ShortcutInfo();
                info.iconBitmap = Utilities.createIconBitmap(
                        resources.getDrawable(R.drawable.u_app_stats_drawer_shortcut), launcher);
                info.title = resources.getString(R.string.shortcut_item_apps_stats);
                info.intent = AppUtil.getIntentURI(launcher.getPackageName(), "app_stats");
                launcher.mToolBoxAppsList.add(info);

                info = new ShortcutInfo();
                info.iconBitmap = Utilities
                        .createIconBitmap(resources.getDrawable(R.drawable.ic_tool_feedback), launcher);
                info.title = resources.getString(R.string.shortcut_item_feedback);
                info.intent = AppUtil.getIntentURI(launcher.getPackageName(), "feedback");
                launcher.mToolBoxAppsList.add(info);

                info = new ShortcutInfo();
                info.iconBitmap = Utilities
                        .createIconBitmap(resources.getDrawable(R.drawable.ic_tool_round), launcher);
                info.title = resources.getString(R.string.round_corner);
                info.intent = AppUtil.getIntentURI(launcher.getPackageName(), "round_corner");
                launcher.mToolBoxAppsList.add(info);

                info = new ShortcutInfo();
                info.iconBitmap = Utilities
                        .createIconBitmap(resources.getDrawable(R.drawable.ic_tool_kidzone), launcher);
                info.title = resources.getString(R.string.kid_zone);
                info.intent = AppUtil.getIntentURI(launcher.getPackageName(), "kid_zone");
                launcher.mToolBoxAppsList.add(info);

                // The finished list is handed to the launcher and also stays on its
                // mToolBoxAppsList field until the next toolbox request replaces it.
                launcher.addToolboxFolder(launcher.mToolBoxAppsList);
            } else if (TextUtils.equals(shortcut, "Pie setting")) {
                ShortcutInfo info = new ShortcutInfo();
                info.iconBitmap = Utilities
                        .createIconBitmap(resources.getDrawable(R.drawable.popup_setting),
                                launcher);
                info.title = resources.getString(R.string.settings_notification);
                // This key matches the settings shortcut that LauncherModel places on a fresh
                // workspace.
                info.intent = AppUtil.getIntentURI(launcher.getPackageName(), "shortcut_launcher_setting");
                // addItem takes a single shortcut, and the launcher decides where it lands.
                launcher.addItem(info);
            } else if (TextUtils.equals(shortcut, "Theme")) {
                ShortcutInfo info = new ShortcutInfo();
                info.iconBitmap = Utilities
                        .createIconBitmap(resources.getDrawable(R.drawable.dock_folder_theme),
                                launcher);
                info.title = resources.getString(R.string.theme_market);
                // Built like the other single shortcuts, with its own drawable, title and key.
                info.intent = AppUtil.getIntentURI(launcher.getPackageName(), "shortcut_theme");
                launcher.addItem(info);
            } else if (TextUtils.equals(shortcut, "System folder")) {
                // The system folder is built by the launcher itself, not here.
                launcher.addSystemFolder();
            } else if (TextUtils.equals(shortcut, "All apps")) {
                ShortcutInfo info = new ShortcutInfo();
                info.iconBitmap = Utilities
                        .createIconBitmap(resources.getDrawable(R.drawable.popup_drawer),
                                launcher);
                info.title = resources.getString(R.string.title_all_apps);
                // This key matches the dock button that LauncherModel puts in the middle of the
                // dock on a fresh database.
                info.intent = AppUtil.getIntentURI(launcher.getPackageName(), "launcher_all_apps");
                launcher.addItem(info);
            }
        }
    }
}
