/*
 * Shows the hidden apps in SimpleHideAppsView and lets the user change the list through
 * ChoseAppsActivity. The list lives only in SettingsProvider, as package names joined by
 * semicolons. showApps reads it, works out the page count from one cell layout's capacity and asks
 * the view to rebuild its pages. An answer from the chooser rewrites the setting and shows the
 * apps again.
 */
package com.teltenia.launcher.hideapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teltenia.launcher.ChoseAppsActivity;
import com.teltenia.launcher.R;
import com.teltenia.launcher.setting.SettingsProvider;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The hidden apps, in pages over the wallpaper; a tap starts one. Which apps are hidden is chosen from here, in
 * the app chooser, and kept as their packages (SettingsProvider.getHideAppsPkg).
 */
public class HideAppsShowActivity extends Activity {

    /** The app chooser's request that answers with packages. */
    static final int REQUEST_CHOOSE_HIDDEN_APPS = 33;

    private SimpleHideAppsView mAppsView;

    /** Opens the hidden apps; where they are locked, the caller has had the pattern drawn. */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HideAppsShowActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_apps_show);
        mAppsView = (SimpleHideAppsView) findViewById(R.id.hide_apps_view);
        findViewById(R.id.hide_apps_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is given the packages stored now, and its answer comes back in
                // onActivityResult.
                ChoseAppsActivity.startActivityForPackageResult(HideAppsShowActivity.this,
                        SettingsProvider.getHideAppsPkg(HideAppsShowActivity.this), getString(R.string.hide_apps_choose));
            }
        });
        mAppsView.setDataIsReady();
        showApps();
    }

    /** Fills the pages again: as many as the hidden apps need. */
    private void showApps() {
        resetInitApps();
        // A throwaway cell layout is made only to tell how many apps fit on one page.
        int perPage = new SimpleHideCellLayout(this, mAppsView).getCellCount();
        // The division rounds up: 13 apps with 12 per page give (13 + 11) / 12 = 2 pages, and no
        // apps give 0 pages.
        mAppsView.mPages = (mAppsView.mShowApps.size() + perPage - 1) / perPage;
        // The rebuild is posted to run on a later turn of the main thread's queue, after the page
        // count has been set.
        mAppsView.post(new SimpleHideAppsView.InvalidatePagesRunnable(mAppsView));
    }

    /** The grid's apps: the installed apps of the hidden packages. */
    void resetInitApps() {
        // split drops trailing empty strings, so "a;b;" gives [a, b]; copying into an ArrayList
        // gives a list that can be changed.
        mAppsView.initShowAppsFromPkgs(new ArrayList<>(Arrays.asList(SettingsProvider.getHideAppsPkg(this).split(";"))));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_HIDDEN_APPS && resultCode == RESULT_OK && data != null) {
            StringBuilder packages = new StringBuilder();
            // Each package is followed by a semicolon, so [a, b] becomes "a;b;", which is the form
            // resetInitApps splits.
            for (String pkg : data.getStringArrayListExtra("intent_key_apps")) {
                packages.append(pkg).append(';');
            }
            // The chooser's answer replaces the whole setting, so any package left unchosen is no
            // longer hidden.
            SettingsProvider.setHideAppsPkg(this, packages.toString());
            showApps();
        }
    }
}
