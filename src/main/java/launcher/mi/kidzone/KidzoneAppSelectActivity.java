/*
 * Lets a parent choose which apps the kid zone shows, hosting an AppListView in pick mode that
 * fills its container. The chooser started from that view returns its result here, where it is
 * written to key_applist_selected in the Kids_Zone preferences. onResume, which the platform calls
 * after onActivityResult, then refreshes the grid from the saved value.
 */
package launcher.mi.kidzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.analytics.report.ActivityStatsTracker;

public class KidzoneAppSelectActivity extends Activity {

    private LinearLayout container;
    private AppListView appList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 70 is handled, and a cancelled chooser leaves the stored selection
        // unchanged. commit() writes synchronously, so the refresh in the following onResume
        // already reads the new selection.
        if (requestCode == 70) {
            if (resultCode == RESULT_OK) {
                final String selectedApps = data.getStringExtra("intent_key_apps");
                SharedPreferences prefs = getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS);
                prefs.edit().putString("key_applist_selected", selectedApps).commit();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kidzone_app_select);
        container = (LinearLayout) findViewById(R.id.container);
        appList = new AppListView(this, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(appList, params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStatsTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("kids", "onResume");
        if (appList != null) {
            appList.refresh();
        }
        ActivityStatsTracker.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("kids", "onStart");
    }
}
