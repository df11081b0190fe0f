/*
 * Click listener that checks whether any apps have been chosen for Kid Zone by reading the
 * key_applist_selected string from the Kids_Zone preferences.
 */
package launcher.mi.kidzone;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.teltenia.launcher.R;

final class AppSelectClickListener implements View.OnClickListener {
    final KidZoneActivity activity;

    AppSelectClickListener(KidZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences preferences = this.activity.getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS);
        String pkgs = preferences.getString("key_applist_selected", "");
        // An empty or missing list shows the select-apps toast; a non-empty one leads to no action
        // here.
        if (pkgs.equals("")) {
            Toast.makeText(this.activity, R.string.kidzone_select_apps, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
