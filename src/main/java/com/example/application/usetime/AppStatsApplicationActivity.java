/*
 * Main screen that shows today's per-app usage as a ring chart, plus a count read from shared
 * preferences. On each start it inflates the layout and creates empty lists. loadUsageStats then
 * copies the store's day-0 records into parallel lists of uid, duration and package name for the
 * ring. Tapping the ring opens the per-day detail screen. On create, if usage access is not
 * granted, a dialog that can't be cancelled offers to open the permission helper.
 */
package com.example.application.usetime;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.application.usetime.View.AnnularView;
import com.example.application.usetime.data.UsageRecord;
import com.example.application.usetime.data.UsageStatsStore;
import com.example.application.usetime.utils.DayKeys;

import java.util.ArrayList;

public class AppStatsApplicationActivity extends BaseActivity implements View.OnClickListener {

    private UsageStatsStore usageStore;
    private AnnularView annularView;

    /**
     * These are parallel lists: index i of uids, durations and packageNames describes the same
     * record. The ring view keeps references to them.
     */
    private ArrayList<Integer> uids;
    private ArrayList<Long> durations;
    private ArrayList<String> packageNames;
    ArrayList<UsageRecord> records;

    private TextView countText;
    private SharedPreferences prefs;

    /**
     * Needs the three lists to exist first, as onStart arranges. It appends to them and never
     * clears them.
     */
    private void loadUsageStats() {
        usageStore = UsageStatsStore.getInstance(this.getApplicationContext());
        usageStore.loadDay(0);
        records = usageStore.getRecords();
        for (UsageRecord rec : records) {
            uids.add(rec.getUid());
            durations.add(rec.getDuration());
            packageNames.add(rec.getPackageName());
        }
        // Passing true asks the ring to start its animation thread.
        annularView.setData(uids, durations, packageNames, true);
        annularView.showAllSlices();

        annularView.setOnClickListener(this);

        prefs = this.getApplicationContext().getSharedPreferences("unlock_preferences", Context.MODE_PRIVATE);
        // The count is read under the string form of the second element of DayKeys.getKeys(), and
        // is 0 when that key is absent.
        countText.setText(prefs.getInt("" + DayKeys.getKeys()[1], 0) + "");
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(AppStatsApplicationActivity.this, AppsDetailActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked on every create. setCancelable(false) stops back or outside taps from dismissing
        // the dialog, so its button, which launches the helper, is the way out.
        if (! PermissionHelperActivity.hasUsageAccess(this)) {
            new AlertDialog.Builder(this, R.style.PermissionDialog)
                    .setMessage(R.string.permission_dialog_text)
                    .setCancelable(false)
                    .setPositiveButton(R.string.permission_dialog_button, new OpenPermissionClickListener(this))
                    .show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MainActivity1", "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The layout and lists are rebuilt on every start, so returning to this screen gives a new
        // ring view and does not append to the previous start's lists.
        setContentView(R.layout.activity_app_stats);
        this.annularView = (AnnularView) findViewById(R.id.annular_view);
        this.countText = (TextView) findViewById(R.id.count_text);

        durations = new ArrayList<>();
        uids = new ArrayList<>();
        packageNames = new ArrayList<>();

        loadUsageStats();
        Log.d("MainActivity1", "onStart");
    }
}
