/*
 * Keeps notification counts per app and user in a static map; the listener service fills it, and
 * the launcher's icons and pop-up read it through static methods. Each posted or removed
 * notification goes through update, which recounts the app and returns its key only when the sum
 * changed. updateLauncher then asks the launcher, if it still exists, to redraw those icons.
 * Connecting rebuilds the map from the active notifications and starts watching the badge
 * settings; disconnecting clears the map and stops watching.
 */
package com.teltenia.launcher.notification;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.teltenia.launcher.FolderInfo;
import com.teltenia.launcher.ItemInfo;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.ShortcutInfo;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.util.PackageUserKey;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Sees the notifications of every app once the user has let the launcher read them, and counts them for each app
 * and user: a notification counts its number when it sets one, else one; an ongoing one and a group's summary, which
 * stands for the others of its group, count nothing. The launcher's icons show the counts of the apps chosen in the
 * badge settings (RedPointDrawable); a change of a count, or of a badge setting, updates the icons it concerns.
 */
public class NotificationListener extends NotificationListenerService {

    /** The counted notifications of each app and user: their count by notification key. */
    private static final HashMap<PackageUserKey, HashMap<String, Integer>> sNotifications = new HashMap<>();
    /**
     * Held weakly so the service never keeps a closed launcher in memory; updateLauncher does
     * nothing once it is gone.
     */
    private static WeakReference<Launcher> sLauncher = new WeakReference<>(null);

    /** Every badge setting's key begins with pref_badge. */
    private final SharedPreferences.OnSharedPreferenceChangeListener mBadgeSettingsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (key != null && key.startsWith("pref_badge")) {
                        // Every counted app is refreshed, since any of them may just have been
                        // chosen or unchosen; apps with no count show no badge either way.
                        updateLauncher(new HashSet<>(sNotifications.keySet()));
                    }
                }
            };

    /** The launcher whose icons show the badges. */
    public static void setLauncher(Launcher launcher) {
        sLauncher = new WeakReference<>(launcher);
    }

    /** The apps that have notifications counted. */
    public static Set<PackageUserKey> getCountedApps() {
        return new HashSet<>(sNotifications.keySet());
    }

    /**
     * Sums the counts of the app's notifications; an app with none, or an unknown key, gives 0.
     * For counts 3 and 1 the result is 4.
     */
    public static int getCount(PackageUserKey key) {
        int count = 0;
        HashMap<String, Integer> notifications = sNotifications.get(key);
        if (notifications != null) {
            for (int number : notifications.values()) {
                count += number;
            }
        }
        return count;
    }

    /** An icon's badge: its app's count if the app is chosen in the badge settings; a folder's, its apps' sum. */
    public static int getBadgeCount(Context context, ItemInfo info) {
        if (info instanceof FolderInfo) {
            int count = 0;
            // Each app inside the folder adds its own badge, so an app not chosen in the settings
            // adds 0.
            for (ShortcutInfo item : ((FolderInfo) info).contents) {
                count += getBadgeCount(context, item);
            }
            return count;
        }
        PackageUserKey key = new PackageUserKey(null, null);
        // The package must equal one whole entry of the semicolon-separated setting; an item for
        // which updateFromItemInfo fails gets no badge.
        if (!key.updateFromItemInfo(info)
                || !Arrays.asList(SettingsProvider.getShowBadgeApps(context).split(";")).contains(key.mPackageName)) {
            return 0;
        }
        return getCount(key);
    }

    /** Counts anew from the notifications that are showing. */
    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Keys counted before the rebuild are kept, so apps whose notifications went away while
        // disconnected also get their badges cleared.
        HashSet<PackageUserKey> changed = new HashSet<>(sNotifications.keySet());
        sNotifications.clear();
        StatusBarNotification[] active = getActiveNotifications();
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                update(sbn, true);
            }
        }
        changed.addAll(sNotifications.keySet());
        // SharedPreferences keeps its listeners only weakly, so the listener lives in a field of
        // this service; onListenerDisconnected unregisters the same object.
        Utilities.getPrefs(this).registerOnSharedPreferenceChangeListener(mBadgeSettingsListener);
        updateLauncher(changed);
    }

    /** Without access to the notifications, no icon shows a badge. */
    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Utilities.getPrefs(this).unregisterOnSharedPreferenceChangeListener(mBadgeSettingsListener);
        HashSet<PackageUserKey> changed = new HashSet<>(sNotifications.keySet());
        sNotifications.clear();
        updateLauncher(changed);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        PackageUserKey key = update(sbn, true);
        if (key != null) {
            updateLauncher(Collections.singleton(key));
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        PackageUserKey key = update(sbn, false);
        if (key != null) {
            updateLauncher(Collections.singleton(key));
        }
    }

    /**
     * Counts a notification that was posted, or updated, or stops counting it; the key of its app if the app's
     * count has changed, else null.
     */
    private static PackageUserKey update(StatusBarNotification sbn, boolean posted) {
        PackageUserKey key = new PackageUserKey(sbn.getPackageName(), sbn.getUser());
        int before = getCount(key);
        Notification notification = sbn.getNotification();
        HashMap<String, Integer> notifications = sNotifications.get(key);
        // An ongoing notification or a group summary falls into the removal branch even when
        // posted, so an update that turns a counted notification ongoing drops it from the count.
        if (posted && (notification.flags
                & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_GROUP_SUMMARY)) == 0) {
            if (notifications == null) {
                notifications = new HashMap<>();
                sNotifications.put(key, notifications);
            }
            // The notification key makes a repost replace its earlier count; a number of 0 or less
            // counts as 1.
            notifications.put(sbn.getKey(), Math.max(1, notification.number));
        } else if (notifications != null) {
            notifications.remove(sbn.getKey());
            // Emptied apps leave the map, so getCountedApps lists only apps with a count above
            // zero.
            if (notifications.isEmpty()) {
                sNotifications.remove(key);
            }
        }
        // Comparing sums means a repost with the same number, such as 2 replaced by 2, returns
        // null and triggers no icon refresh.
        return getCount(key) != before ? key : null;
    }

    private static void updateLauncher(Set<PackageUserKey> changed) {
        Launcher launcher = sLauncher.get();
        if (launcher != null && !changed.isEmpty()) {
            launcher.updateIconBadges(changed);
        }
    }
}
