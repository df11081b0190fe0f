/*
 * Shows the kid zone's selected apps in a grid and reacts to taps on them. refresh() reads the
 * ";"-separated component list stored under key_applist_selected in the Kids_Zone preferences,
 * refills the apps list handed to the adapter, and notifies the adapter. In pick mode, as used by
 * KidzoneAppSelectActivity, a tap on the cell after the last app opens the chooser with the
 * current selection. Otherwise a tap launches the app and announces it by broadcast, but only
 * while the static KidZoneActivity.timerActive flag is set.
 */
package launcher.mi.kidzone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.ChoseAppsActivity;
import com.teltenia.launcher.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class AppListView extends LinearLayout implements AdapterView.OnItemClickListener {

    private Context context;
    private GridView gridView;
    private AppListAdapter adapter;
    /**
     * Created once in init and passed to the adapter; refresh() clears and refills this same
     * object rather than assigning a new list.
     */
    private List<AppInfo2> apps;
    private String selectedApps;
    /**
     * Holds every non-empty stored entry, including those whose package could not be loaded; this
     * is what the chooser receives as the current selection.
     */
    private ArrayList<ComponentName> selectedComponents;
    private boolean pickMode;
    PrefHelper launcherHelper;
    String configKey;

    /**
     * pickMode has to be assigned before init() because init passes it to the adapter; the
     * XML-inflated constructors leave it false.
     */
    public AppListView(Context context, boolean pickMode) {
        super(context);
        this.pickMode = pickMode;
        init(context);
    }

    public AppListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        launcherHelper = PrefHelper.getInstance(this.context);
        configKey = PrefHelper.getPrefsName(this.context);
        LayoutInflater mInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.kidzone_app_grid, this);
        gridView = (GridView) findViewById(R.id.app_grid);
        apps = new ArrayList<AppInfo2>();
        adapter = new AppListAdapter(this.context, apps, pickMode);
        if (gridView != null) {
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }
    }

    /**
     * Returns null when the package lookup or label and icon loading throws, for example for an
     * uninstalled package; refresh() then leaves that app out of the grid.
     */
    private AppInfo2 loadAppInfo(String pkgName) {
        AppInfo2 app = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
            CharSequence labelSeq = info.loadLabel(context.getPackageManager());
            Drawable icon = info.loadIcon(context.getPackageManager());
            app = new AppInfo2(labelSeq.toString(), "", pkgName,
                    "", icon);
        } catch (Exception e) {
        }
        return app;
    }

    public final void refresh() {
        if (apps == null) {
            apps = new ArrayList<AppInfo2>();
        } else {
            apps.clear();
        }
        selectedApps = context.getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS)
                .getString("key_applist_selected", null);
        if (selectedComponents != null) {
            selectedComponents.clear();
        } else {
            selectedComponents = new ArrayList<ComponentName>();
        }
        if (selectedApps != null) {
            // Example: "com.a/.Main;;com.b/.Play;" splits into three pieces (String.split drops
            // the trailing empty one), and the empty middle piece is skipped, leaving two apps.
            String[] split = selectedApps.split(";");
            for (int i = 0; i < split.length; i++) {
                if (!split[i].equals("")) {
                    ComponentName cn = ComponentName.unflattenFromString(split[i]);
                    selectedComponents.add(cn);
                    AppInfo2 info = loadAppInfo(cn.getPackageName());
                    if (info != null) {
                        apps.add(info);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (pickMode) {
            // Only the position equal to apps.size(), one past the last app, opens the chooser;
            // taps on app cells do nothing in pick mode. The context has to be an Activity for the
            // cast and the result.
            if (position == apps.size()) {
                ChoseAppsActivity.startActivityForComponentNameResult(
                        (Activity) context, selectedComponents, context.getString(R.string.kidzone_select_apps_title));
            }
        } else {
            // Apps can only be launched while the countdown runs. gameLaunched marks the launch,
            // and KidZoneActivity.onResume clears it when the screen returns.
            if (KidZoneActivity.timerActive) {
                KidZoneActivity.gameLaunched = true;
                AppInfo2 info = apps.get(position);
                AppUtil.openPackage(context, info.className);
                context.sendBroadcast(new Intent("com.teltenia.launcher.kidszone.ACTION_GAME_BEGINE")
                        .putExtra("extra_game_package", info.className));
            } else {
                Toast.makeText(context, "Please start", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
