/*
 * Lets the user choose which apps show badges, listing every app in the launcher model. Apps
 * already chosen are placed first. getListData reads the stored semicolon-separated package list
 * into mSelectedPkgs and sorts a private copy of the model's app list. The sort puts selected
 * packages first, then orders by locale-aware trimmed title, with component name as the
 * tie-breaker. onCreate supplies that sorted copy to the adapter, and the toolbar's up button acts
 * as back.
 */
package com.teltenia.launcher.badge.badgesetting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.analytics.report.ActivityStatsTracker;
import com.teltenia.launcher.AppInfo;
import com.teltenia.launcher.LauncherAppState;
import com.teltenia.launcher.LauncherModel;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.setting.SettingsProvider;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SetMoreAppsShowBadgeActivity extends AppCompatActivity {
    private RecyclerView mMoreAppsList;
    private BadgeAppListAdapter mAdapter;
    private Context mContext;
    private LauncherModel mModel;
    private ArrayList<AppInfo> mApps;
    /**
     * Filled by getListData and never cleared, so that method is meant to run once per activity.
     */
    ArrayList<String> mSelectedPkgs = new ArrayList<String>();

    private ArrayList<AppInfo> getListData() {
        String showBadgePkg = SettingsProvider.getShowBadgeApps(mContext);
        if (!TextUtils.isEmpty(showBadgePkg)) {
            // For example "a;b" becomes two entries; String.split drops trailing empty strings, so
            // "a;b;" also gives two.
            String[] pkgs = showBadgePkg.split(";");
            for (int i=0; i< pkgs.length; ++i) {
                mSelectedPkgs.add(pkgs[i]);
            }
        }

        // Uses the default locale, so title order follows the device language rather than raw
        // character codes.
        final Collator collator = Collator.getInstance();

        // selected apps first, then by title, then by component
        Collections.sort(mApps, new Comparator<AppInfo>() {
            @Override
            public int compare(final AppInfo lhs, final AppInfo rhs) {

                int lSelectedIndex = 0;
                int rSelectedIndex = 0;
                if (mSelectedPkgs != null && !mSelectedPkgs.isEmpty()) {
                    // Reduces each side to 1 when selected and 0 otherwise; componentName must be
                    // non-null here, since it is dereferenced directly.
                    lSelectedIndex = mSelectedPkgs.indexOf(lhs.componentName.getPackageName()) >= 0 ? 1 : 0;
                    rSelectedIndex = mSelectedPkgs.indexOf(rhs.componentName.getPackageName()) >= 0 ? 1 : 0;
                }
                // Example: selected "b" against unselected "a" returns -1, so "b" sorts first; two
                // selected or two unselected apps fall through to the title comparison.
                if (lSelectedIndex != 0 && rSelectedIndex == 0) {
                    return -1;
                } else if (rSelectedIndex != 0 && lSelectedIndex == 0){
                    return 1;
                } else {
                    // A null title compares as an empty string, sorting ahead of named apps within
                    // its group.
                    final String clabel = lhs.title != null ? lhs.title.toString().trim() : "";
                    final String ccomLabel = (clabel.length() == 0) ? "" : clabel;
                    final String plabel = rhs.title != null ? rhs.title.toString().trim() : "";
                    final String ccompLabel = (plabel.length() == 0) ? "" : plabel;
                    int ret = collator.compare(ccomLabel, ccompLabel);
                    if (ret == 0) {
                        // Equal titles are ordered by component name so the order is total and
                        // repeatable.
                        return lhs.componentName.compareTo(rhs.componentName);
                    }
                    return ret;
                }
            }
        });
        return mApps;
    }

    /**
     * The new-task flag allows a start from a non-Activity context.
     */
    public static void startMoreAppsActivity(Context context) {
        Intent mIntent = new Intent(context, SetMoreAppsShowBadgeActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_more_apps_badge);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // On KitKat only the shared utility colours the status bar; from Lollipop on the window
        // flags below are used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Utilities.setStatusColor(this, ContextCompat.getColor(this, R.color.status_bar_color));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window mWindow = getWindow();
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(getResources().getColor(
                    R.color.status_bar_color));
        }

        mContext = getApplicationContext();
        // The model must be non-null here; unlike the default-apps screen, there is no check.
        mModel = LauncherAppState.getInstance(this).getModel();
        // A shallow clone: sorting reorders only this copy, while the AppInfo objects stay shared
        // with the model.
        mApps = (ArrayList<AppInfo>) mModel.mBgAllAppsList.data.clone();
        // Must run after mApps is assigned, because getListData sorts it.
        mAdapter = new BadgeAppListAdapter(mContext, true, getListData());
        mMoreAppsList = (RecyclerView) findViewById(R.id.select_apps_list);
        mMoreAppsList.setLayoutManager(new LinearLayoutManager(mContext));
        mMoreAppsList.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        int id = item.getItemId();
        // After going back, the item is still passed to the superclass, whose result is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the tracker call in onResume.
        ActivityStatsTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStatsTracker.onResume(this);
    }

}
