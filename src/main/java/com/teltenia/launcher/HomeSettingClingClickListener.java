package com.teltenia.launcher;

import android.os.Process;
import android.view.View;

import com.analytics.report.ActivityStatsTracker;
import com.teltenia.launcher.desktopguide.Cling;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.welcomeguide.ThemeShapeSelectView;

final class HomeSettingClingClickListener implements View.OnClickListener {
    final Cling val$cling;
    final Launcher this$0;

    HomeSettingClingClickListener(final Launcher this$0, final Cling val$cling) {
        this.this$0 = this$0;
        this.val$cling = val$cling;
    }

    @Override
    public final void onClick(final View view) {
        this.val$cling.setVisibility(8);
        // 4 is View.INVISIBLE. The discovery bounce plays only while all apps is hidden that way.
        if (this.this$0.mAppsView.getVisibility() == 4) {
            this.this$0.mAllAppsController.showDiscoveryBounce();
        }
        // The default-launcher dialog appears only when this app is not already the default.
        if (!SettingsActivity.isDefaultLauncher(this.this$0)) {
            this.this$0.showDefaultLauncherDialog(this.this$0);
        }
        // After a theme shape change, stats are reset and the process is killed, so nothing after
        // this runs.
        if (ThemeShapeSelectView.isChange) {
            ActivityStatsTracker.resetData(LauncherApplication.getContext());
            Process.killProcess(Process.myPid());
        }
    }
}
