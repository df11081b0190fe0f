/*
 * Shows a badge settings screen with one sample app row, a preview of the stored badge position,
 * size and colour, and links to the badge setting screen and the system notification-listener
 * settings. onCreate builds the list from the launcher model's all-apps list and wires the click
 * handlers. onResume rereads the badge settings each time the screen returns, so changes made
 * elsewhere show up. For users who are not prime, onCreate also creates a BillingManager whose
 * listener records a prime purchase. It registers a receiver that shows a failure dialog for a
 * purchase-fail broadcast, and onDestroy unregisters it.
 */
package com.teltenia.launcher.badge.badgesetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.analytics.report.ActivityStatsTracker;
import com.teltenia.launcher.AppInfo;
import com.teltenia.launcher.LauncherAppState;
import com.teltenia.launcher.LauncherModel;
import com.teltenia.launcher.R;
import com.teltenia.launcher.billing.BillingManager;
import com.teltenia.launcher.billing.PrimeController;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.util.AppUtil;
import com.teltenia.launcher.util.Slog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DefaultBadgeAppsActivity extends AppCompatActivity{
    private RecyclerView mDefaultBadgeList;
    private BadgeAppListAdapter mBadgeAppListAdapter;
    /**
     * Stays null for prime users, which is why onDestroy checks it before unregistering.
     */
    private PrimeDialogReceiver mPrimeDialogReceiver;
    /**
     * Set only in the same non-prime branch that registers the receiver, so the receiver always
     * finds it assigned.
     */
    protected BillingManager mBillingManager;
    Context mContext;

    /**
     * Indexed by the stored badge size, so that size must be 0, 1 or 2 or onResume throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] mBadgeSizeRes = {R.drawable.badge_small, R.drawable.badge_normal,
            R.drawable.badge_large};

    /**
     * Uses a plain explicit intent; unlike the more-apps screen's starter, it adds no new-task
     * flag.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, DefaultBadgeAppsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_badge_apps);

        // setStatusBarColor only takes effect once the translucent-status flag is cleared and the
        // window draws its own system bar backgrounds, so both flag calls must come first.
        Window mWindow = getWindow();
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWindow.setStatusBarColor(getResources().getColor(
                R.color.status_bar_color));

        mContext = getApplicationContext();
        mDefaultBadgeList = (RecyclerView) findViewById(R.id.default_badge_list);
        mDefaultBadgeList.setLayoutManager(new LinearLayoutManager(mContext));

        // Ends up holding zero or one app, depending on the search below.
        ArrayList<AppInfo> default_apps = new ArrayList<>();

        // Gmail is listed as the default badge app
        LauncherAppState mAppState = LauncherAppState.getInstance(mContext);
        LauncherModel mLauncherModel = mAppState.getModel();

        // With no model the list stays empty and the adapter shows no rows.
        if (mLauncherModel != null) {
            ArrayList<AppInfo> apps = mLauncherModel.mBgAllAppsList.data;
            for (int i=0;i<apps.size();i++) {
                AppInfo app = apps.get(i);
                // Entries without a component are skipped, and the break keeps only the first
                // match, so duplicate entries for the package still give one row.
                if ((app.componentName != null)
                        && (TextUtils.equals("com.google.android.gm",app.componentName.getPackageName()))) {
                    default_apps.add(app);
                    break;
                }
            }
        }

        // Passes false as the second argument, where the more-apps screen passes true.
        mBadgeAppListAdapter = new BadgeAppListAdapter(this, false, default_apps);
        mDefaultBadgeList.setAdapter(mBadgeAppListAdapter);

        // This bottom layout and the badge display background both open the same setting screen.
        findViewById(R.id.list_bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BadgeSettingActivity.startActivity(DefaultBadgeAppsActivity.this);
            }

        });
        findViewById(R.id.badge_display_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BadgeSettingActivity.startActivity(DefaultBadgeAppsActivity.this);
            }
        });
        // The toast is shown before the launch attempt, so it still appears if the launch fails.
        findViewById(R.id.badge_notification_listener).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, R.string.bubble_turn_on_notification_listener, Toast.LENGTH_LONG).show();
                // Any launch failure, such as no activity handling the action, is printed and
                // swallowed, leaving the user on this screen.
                try {
                    Intent mIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // prime association
        if (!AppUtil.isPrimeUser(this)) {
            // The listener holds only a weak reference to this activity.
            mBillingManager = new BillingManager(this, new BillingUpdateListener(this));

            if (mPrimeDialogReceiver == null) {
                mPrimeDialogReceiver = new PrimeDialogReceiver();
                // The action is the class name joined to a fixed suffix; a sender must build the
                // identical string for this receiver to fire.
                final IntentFilter filter = new IntentFilter(DefaultBadgeAppsActivity.class.getName() + "com.teltenia.launcher.SEND_PURCHASE_FAIL_INTENT");
                registerReceiver(mPrimeDialogReceiver, filter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPrimeDialogReceiver != null) {
            // Exceptions from unregistering are ignored, so teardown never fails here.
            try {
                unregisterReceiver(mPrimeDialogReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the tracker call at the end of onResume.
        ActivityStatsTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so returning from
        // BadgeSettingActivity refreshes the preview.
        int nPosition = SettingsProvider.getBadgePosition(this);
        int nColor = SettingsProvider.getBadgeColor(this);
        int nSize = SettingsProvider.getBadgeSize(this);
        ImageView topRightImg = (ImageView) findViewById(R.id.top_right_image);
        ImageView topLeftImg = (ImageView) findViewById(R.id.top_left_image);
        ImageView bottomLeftImg = (ImageView) findViewById(R.id.bottom_left_img);
        ImageView bottomRightImg = (ImageView) findViewById(R.id.bottom_right_img);
        // Positions 0 to 3 map to top-left, top-right, bottom-left and bottom-right, as
        // BadgeSettingActivity stores them and the icons show them. Exactly one
        // preview image is left visible. Any other value leaves all four as they were last shown.
        switch (nPosition) {
            case 1:
                topRightImg.setVisibility(View.VISIBLE);
                topLeftImg.setVisibility(View.GONE);
                bottomLeftImg.setVisibility(View.GONE);
                bottomRightImg.setVisibility(View.GONE);
                topRightImg.setImageResource(mBadgeSizeRes[nSize]);
                // ImageView.setColorFilter(int) tints the badge drawable with the stored colour
                // using SRC_ATOP.
                topRightImg.setColorFilter(nColor);
                break;
            case 0:
                topRightImg.setVisibility(View.GONE);
                topLeftImg.setVisibility(View.VISIBLE);
                bottomLeftImg.setVisibility(View.GONE);
                bottomRightImg.setVisibility(View.GONE);
                topLeftImg.setImageResource(mBadgeSizeRes[nSize]);
                topLeftImg.setColorFilter(nColor);
                break;
            case 2:
                topRightImg.setVisibility(View.GONE);
                topLeftImg.setVisibility(View.GONE);
                bottomLeftImg.setVisibility(View.VISIBLE);
                bottomRightImg.setVisibility(View.GONE);
                bottomLeftImg.setImageResource(mBadgeSizeRes[nSize]);
                bottomLeftImg.setColorFilter(nColor);
                break;
            case 3:
                topRightImg.setVisibility(View.GONE);
                topLeftImg.setVisibility(View.GONE);
                bottomLeftImg.setVisibility(View.GONE);
                bottomRightImg.setVisibility(View.VISIBLE);
                bottomRightImg.setImageResource(mBadgeSizeRes[nSize]);
                bottomRightImg.setColorFilter(nColor);
                break;
        }
        ActivityStatsTracker.onResume(this);
    }

    /**
     * Static, so it keeps no strong link to the activity; billing callbacks arriving after the
     * activity is collected find a null reference and are ignored.
     */
    static final class BillingUpdateListener implements BillingManager.BillingUpdatesListener {
        WeakReference<DefaultBadgeAppsActivity> mWeakReference;

        BillingUpdateListener(DefaultBadgeAppsActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public final void onBillingClientSetupFinished() {
            Slog.i("DefaultBadgeAppsActivity", "onBillingClientSetupFinished");
        }

        @Override
        public final void onPurchasesUpdated(List<Purchase> purchases) {
            Slog.i("DefaultBadgeAppsActivity", "onPurchasesUpdated");
            DefaultBadgeAppsActivity activity = mWeakReference.get();
            // A null purchase list or a collected activity means nothing is recorded.
            if (activity != null && purchases != null) {
                for (int i = 0; i < purchases.size(); i++) {
                    // Every purchase is checked without breaking, so several matching purchases
                    // call setPruchased once each.
                    if (TextUtils.equals(purchases.get(i).getSku(), "mix_launcher_prime")) {
                        PrimeController.setPruchased(activity);
                    }
                }
            }
        }
    }

    /**
     * Inner class, so it reads the outer activity's billing manager at the moment the broadcast
     * arrives.
     */
    final class PrimeDialogReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            BillingManager billingManager = mBillingManager;
            // The action is checked again even though the filter already matches only this action.
            if (TextUtils.equals(intent.getAction(), DefaultBadgeAppsActivity.class.getName() + "com.teltenia.launcher.SEND_PURCHASE_FAIL_INTENT")) {
                PrimeController.showFailDialog((Activity) context, billingManager);
            }
        }
    }
}
