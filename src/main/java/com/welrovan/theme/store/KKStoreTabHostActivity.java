/*
 * Hosts one store tab view and passes its own lifecycle on to it. The tab is created and set as
 * the content in onCreate. On each onStart it is told the applied theme package and then started.
 * It is destroyed along with the activity.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltenia.launcher.R;
import com.teltenia.launcher.theme.MineThemeTabView;
import com.welrovan.theme.ThemeConfig;

/**
 * The theme store: it hosts the store's tabs and hands them its lifecycle. The themes of the
 * device ("MINE") are its only tab here, so both the "THEME" and the "MINE" entry show it.
 */
public class KKStoreTabHostActivity extends Activity {
    private TabView mTab;

    public static void startActivity(Activity activity, String tab, int index) {
        Intent intent = new Intent(activity, KKStoreTabHostActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.theme_store_title);
        mTab = new MineThemeTabView(this);
        setContentView(mTab);
        // The tab's onCreate runs only after it is the content view, so it is already attached
        // when it sets itself up.
        mTab.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The applied theme is read again on every start, so a theme applied elsewhere while the
        // store was hidden is marked when the store returns.
        mTab.setApply(ThemeConfig.getThemePackageName(this));
        mTab.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTab.onDestroy();
    }
}
