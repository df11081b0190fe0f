/*
 * Handles the tap that closes the home-setting guide cling and runs the follow-up steps in a fixed
 * order. It hides the cling, bounces all apps if they are hidden, and offers the default-launcher
 * dialog if needed. Last, if the theme shape was changed, it resets the stats data and kills the
 * process. The kill comes last, so each earlier step has been called first.
 */
package com.teltenia.launcher;

import android.os.Process;
import android.view.View;

import com.analytics.report.ActivityStatsTracker;
import com.teltenia.launcher.desktopguide.Cling;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.welcomeguide.ThemeShapeSelectView;

final class HomeSettingClingClickListener implements View.OnClickListener {
    final Cling mCling;
    final Launcher mLauncher;

    HomeSettingClingClickListener(final Launcher launcher, final Cling cling) {
        this.mLauncher = launcher;
        this.mCling = cling;
    }

    @Override
    public final void onClick(final View view) {
        this.mCling.setVisibility(View.GONE);
        // The discovery bounce plays only while all apps is INVISIBLE.
        if (this.mLauncher.mAppsView.getVisibility() == View.INVISIBLE) {
            this.mLauncher.mAllAppsController.showDiscoveryBounce();
        }
        // The default-launcher dialog appears only when this app is not already the default.
        if (!SettingsActivity.isDefaultLauncher(this.mLauncher)) {
            this.mLauncher.showDefaultLauncherDialog(this.mLauncher);
        }
        // After a theme shape change, stats are reset and the process is killed, so nothing after
        // this runs.
        if (ThemeShapeSelectView.isChange) {
            ActivityStatsTracker.resetData(LauncherApplication.getContext());
            Process.killProcess(Process.myPid());
        }
    }
}
