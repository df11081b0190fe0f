/*
 * Handles the tap that dismisses the hold-background guide cling and chains to the next guide
 * step. It calls Launcher.clearHoldBackgroundCling, records the first-run flag, hides the cling,
 * then scans every shortcut and widget container of the workspace for the launcher-settings
 * shortcut. The result is stored in Launcher.mSettingView, and the home-setting cling is shown
 * against it only when one was found.
 */
package com.teltenia.launcher;

import android.text.TextUtils;
import android.view.View;

import com.teltenia.launcher.desktopguide.Cling;
import com.teltenia.launcher.setting.data.SettingData;

import java.util.Iterator;

final class HoldBackgroundClingClickListener implements View.OnClickListener {
    final Launcher mLauncher;
    final Cling mCling;

    HoldBackgroundClingClickListener(final Launcher launcher, final Cling cling) {
        this.mLauncher = launcher;
        this.mCling = cling;
    }

    @Override
    public final void onClick(final View view) {
        Launcher.clearHoldBackgroundCling();
        // Records that this cling has been seen, then hides it.
        SettingData.setIsFirstRunShowHoldBackgroundCling(this.mLauncher);
        this.mCling.setVisibility(View.GONE);
        // The search runs on every tap, so a settings shortcut moved since the last tap is found
        // again in its new place.
        final Iterator<ShortcutAndWidgetContainer> iterator = this.mLauncher.mWorkspace.getAllShortcutAndWidgetContainers().iterator();
        // Stays null when no page holds the settings shortcut, and then showHomeSettingCling is never
        // called.
        BubbleTextView settingView = null;
        // look for the launcher settings shortcut among the workspace items
        search:
        while (iterator.hasNext()) {
            final ShortcutAndWidgetContainer shortcutAndWidgetContainer = iterator.next();
            final int childCount = shortcutAndWidgetContainer.getChildCount();
            for (int n = 0; n < childCount; n++) {
                final View child = shortcutAndWidgetContainer.getChildAt(n);
                // Only BubbleTextViews tagged with a ShortcutInfo are checked. Every other child
                // is skipped.
                if (child instanceof BubbleTextView && child.getTag() != null && child.getTag() instanceof ShortcutInfo) {
                    final ShortcutInfo shortcutInfo = (ShortcutInfo) child.getTag();
                    // Matches on the intent data host. Intents with no data never match.
                    if (shortcutInfo.intent != null && shortcutInfo.intent.getData() != null && TextUtils.equals(shortcutInfo.intent.getData().getHost(), "shortcut_launcher_setting")) {
                        settingView = (BubbleTextView) child;
                        // The labelled break exits both loops, so only the first match found is
                        // kept.
                        break search;
                    }
                }
            }
        }
        // The field is assigned even when settingView is null, so a view found on an earlier tap
        // is dropped if the shortcut is gone now.
        this.mLauncher.mSettingView = settingView;
        if (this.mLauncher.mSettingView != null) {
            Launcher.showHomeSettingCling(this.mLauncher, this.mLauncher.mSettingView);
        }
    }
}
