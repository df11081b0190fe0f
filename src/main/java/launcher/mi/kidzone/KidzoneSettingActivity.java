/*
 * Hosts the Kid Zone settings as two embedded activities, the app list and the config screen,
 * shown as pages of a ViewPager with a text tab for each. The tabs and the pager share the same
 * indexes, 0 for the app list and 1 for config, and currentPage records which one is shown. Tab
 * clicks go through TabClickListener and swipes go through onPageSelected, and both end in
 * updateTabSelection.
 */
package launcher.mi.kidzone;

import android.app.ActionBar;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welrovan.theme.store.ViewListPagerAdapter;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;

import java.util.ArrayList;

public class KidzoneSettingActivity extends ActivityGroup implements ViewPager.OnPageChangeListener {
    private TextView configTab;
    private TextView appListTab;
    ViewPager viewPager;
    int currentPage;

    public KidzoneSettingActivity() {
        // Passing false turns off ActivityGroup's single-activity mode, so more than one embedded
        // activity may be resumed at once.
        super(false);
    }

    /**
     * Starts the child through LocalActivityManager under the given id and returns its window's
     * decor view for use as a pager page. Before that, fillIn with FILL_IN_DATA copies the host
     * intent's data onto the child intent.
     */
    private View startTabActivity(String name, Intent intent) {
        intent.fillIn(getIntent(), Intent.FILL_IN_DATA);
        final LocalActivityManager localActivityManager = getLocalActivityManager();
        final View decorView =
            localActivityManager.startActivity(name, intent).getDecorView();
        return decorView;
    }

    private TextView getTabView(int page) {
        switch (page) {
            case 0:
                return appListTab;
            case 1:
                return configTab;
        }
        return null;
    }

    /**
     * Restyles the two tabs only when both indexes map to a tab, but always records selectedPage.
     * Example: (1, 0) deselects the app list tab and gives it the muted color, then selects and
     * highlights the config tab.
     */
    void updateTabSelection(int selectedPage, int previousPage) {
        TextView previousTab = getTabView(previousPage);
        TextView selectedTab = getTabView(selectedPage);

        if (previousTab != null && selectedTab != null) {
            previousTab.setSelected(false);
            previousTab.setTextColor(0xffadacb4);
            selectedTab.setSelected(true);
            selectedTab.setTextColor(0xff5291ff);
        }

        currentPage = selectedPage;
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, KidzoneSettingActivity.class);
        context.startActivity(intent);
    }
    public void Back(View v){
    	finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	Log.i("kids", "settingappactivity -- onActivityResult");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kids_zone_setting);
        // Sets the status bar to a fully transparent color. On Android M and later, the
        // light-status-bar flag asks for dark status icons so they stay readable.
        Utilities.setStatusColor(this, Color.parseColor("#00000000"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window mWindow = this.getWindow();
            View mContentView = mWindow.getDecorView();
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // hide the action bar
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
            actionBar.setDisplayShowHomeEnabled(false);
        }
        configTab = (TextView) findViewById(R.id.configTab);
        appListTab = (TextView) findViewById(R.id.appListTab);

        configTab.setOnClickListener(new TabClickListener(this, 1));
        appListTab.setOnClickListener(new TabClickListener(this, 0));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The page order here must match getTabView and the TabClickListener indexes set above.
        ArrayList<View> views = new ArrayList<View>();
        views.add(startTabActivity("applist", new Intent(this, KidzoneAppSelectActivity.class)));
        views.add(startTabActivity("config", new Intent(this, KidzoneConfigActivity.class)));
        currentPage = 0;
        viewPager.setAdapter(new ViewListPagerAdapter(views));
        viewPager.setCurrentItem(currentPage);
        appListTab.setSelected(true);
        // The listener is attached after the initial setCurrentItem, so selecting page 0 at
        // startup does not reach onPageSelected.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // When a tab click has already set currentPage before moving the pager, this check skips a
        // second update.
        if (currentPage != position) {
            updateTabSelection(position, currentPage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.d.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.d.b(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
