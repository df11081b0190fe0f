/*
 * Hosts the settings pages as fragments in R.id.settings_content. onCreate adds the first page, a
 * preference entry that names a fragment replaces the current page on the back stack, and
 * showTitle sets the title from the page on top after each change. For users who haven't bought
 * prime it sets up a BillingManager and a receiver for failed purchases; a purchase of the prime
 * SKU recreates the screen. Static helpers swap prime-only entries for offers, check and choose
 * the default home app, and open the settings from elsewhere.
 */
package com.teltenia.launcher.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;

import com.android.billingclient.api.Purchase;
import com.teltenia.launcher.R;
import com.teltenia.launcher.billing.BillingManager;
import com.teltenia.launcher.billing.PrimeController;
import com.teltenia.launcher.setting.fragment.LauncherSettingFragment;
import com.teltenia.launcher.setting.fragment.SettingPreFragment;
import com.teltenia.launcher.util.AppUtil;

import java.util.List;

/**
 * The launcher's settings. It shows the launcher page, or the page named by EXTRA_PAGE, and opens the page of an
 * entry that names one. What is for prime users only stays closed to the others: such an entry offers prime
 * instead, bought through the billing that this screen sets up for them.
 */
public class SettingsActivity extends BaseCompatActivity implements PreferenceFragment.OnPreferenceStartFragmentCallback {

    /** Class name of the page to show instead of the launcher page. */
    public static final String EXTRA_PAGE = "settings_page";

    /** Whether the settings have the focus, so that no ad pops up over them. */
    public static boolean S_HasFocus;

    /**
     * Set only when the user wasn't prime at creation; otherwise null, and the prime dialogs
     * receive null.
     */
    private BillingManager mBillingManager;
    private BroadcastReceiver mPrimeDialogReceiver;

    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    public static void startLauncherSetting(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the settings for the entry with the key. The settings have no page of their own for such an entry
     * (unread_gmail) yet, so the launcher page opens.
     */
    public static void startLauncherSetting(Context context, String key) {
        startLauncherSetting(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the title in step when the back stack returns to an earlier page.
        getFragmentManager().addOnBackStackChangedListener(this::showTitle);
        // After recreation the fragment manager restores the pages on its own, so adding the first
        // page again would stack a duplicate.
        if (savedInstanceState == null) {
            String page = getIntent().getStringExtra(EXTRA_PAGE);
            // EXTRA_PAGE must name a Fragment class; without it the launcher page is shown.
            Fragment fragment = Fragment.instantiate(this,
                    page != null ? page : LauncherSettingFragment.class.getName());
            // commitNow, unlike commit, attaches the page before showTitle runs on the next line.
            getFragmentManager().beginTransaction().add(R.id.settings_content, fragment).commitNow();
        }
        showTitle();
        if (!isCharge()) {
            mBillingManager = new BillingManager(this, new PrimeUpdatesListener());
            mPrimeDialogReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PrimeController.showFailDialog(SettingsActivity.this, mBillingManager);
                }
            };
            // The action is this class's name plus PURCHASE_FAIL_SUFFIX; a matching broadcast
            // shows the fail dialog with this screen's billing manager.
            registerReceiver(mPrimeDialogReceiver,
                    new IntentFilter(SettingsActivity.class.getName() + BillingManager.PURCHASE_FAIL_SUFFIX));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null for prime users, who never registered the receiver.
        if (mPrimeDialogReceiver != null) {
            unregisterReceiver(mPrimeDialogReceiver);
        }
    }

    private void showTitle() {
        Fragment page = getFragmentManager().findFragmentById(R.id.settings_content);
        // A page that isn't a SettingPreFragment, or has no title, leaves the current title
        // unchanged.
        if (page instanceof SettingPreFragment && ((SettingPreFragment) page).getTitle() != null) {
            setTitle(((SettingPreFragment) page).getTitle());
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        // The new page gets a copy of the entry's extras plus the entry's title under ARG_TITLE.
        Bundle args = new Bundle(pref.getExtras());
        args.putString(SettingPreFragment.ARG_TITLE, String.valueOf(pref.getTitle()));
        // Replacing on the back stack lets Back return to the calling page; returning true tells
        // the caller the entry was handled.
        getFragmentManager().beginTransaction()
                .replace(R.id.settings_content, Fragment.instantiate(this, pref.getFragment(), args))
                .addToBackStack(null)
                .commit();
        return true;
    }

    /** The pattern screens answer this activity, which started them; their page takes the answer. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment page = getFragmentManager().findFragmentById(R.id.settings_content);
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Static, so it holds the focus of whichever settings window changed last.
        S_HasFocus = hasFocus;
    }

    /** Whether the user has paid for prime. */
    public boolean isCharge() {
        return AppUtil.isPrimeUser(this);
    }

    public static boolean isDefaultLauncher(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
        // With MATCH_DEFAULT_ONLY and no default chosen, resolveActivity returns the system
        // chooser, whose package differs, so the result is false.
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * Lets the user choose the home app. While HomeReset, a second home screen of this app, is on, the system
     * forgets the chosen home app, so HOME asks which one to use.
     */
    public static void makeDefaultLauncherPre(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName reset = new ComponentName(context, HomeReset.class);
        // DONT_KILL_APP keeps this app running through both component state changes.
        pm.setComponentEnabledSetting(reset, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pm.setComponentEnabledSetting(reset, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /** The label of a home app's activity, or of the app. */
    public static String getDefaultLauncherTitle(Context context, String appPkg, String appClassName,
            String activityPkg, String activityName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Falls back to the package name passed as appPkg when the activity isn't found.
            return pm.getActivityInfo(new ComponentName(activityPkg, activityName), 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return appPkg;
        }
    }

    /** Puts an entry that offers prime in the place of a prime-only one. */
    public static void replacePrimePreference(final Activity activity, Preference preference) {
        Preference prime = new Preference(activity);
        // Copying the key, order, title, summary and icon puts the offer in the same place with
        // the same look; it is not persistent, so it stores no value.
        prime.setKey(preference.getKey());
        prime.setPersistent(false);
        prime.setTitle(preference.getTitle());
        prime.setSummary(preference.getSummary());
        prime.setIcon(preference.getIcon());
        prime.setOrder(preference.getOrder());
        prime.setWidgetLayoutResource(R.layout.preference_prime_mark);
        prime.setOnPreferenceClickListener(clicked -> {
            showPrimeDialog(activity);
            return true;
        });
        PreferenceGroup parent = preference.getParent();
        // The original entry leaves its group, so its own listeners no longer apply.
        parent.removePreference(preference);
        parent.addPreference(prime);
    }

    /** Unless the user has paid, a click on the entry offers prime, and a switch doesn't change. */
    public static void setupPrimePreferenceClick(final Context context, Preference preference) {
        if (preference == null || AppUtil.isPrimeUser(context)) {
            return;
        }
        if (preference instanceof TwoStatePreference) {
            preference.setOnPreferenceChangeListener((changed, value) -> {
                // Returning false rejects the new value, so the switch keeps its state; the
                // context must be an Activity, since it is cast to one.
                showPrimeDialog((Activity) context);
                return false;
            });
        } else {
            preference.setOnPreferenceClickListener(clicked -> {
                showPrimeDialog((Activity) context);
                // Returning true marks the click as handled, so the entry's own fragment or intent
                // is not opened.
                return true;
            });
        }
    }

    private static void showPrimeDialog(Activity activity) {
        // Only a SettingsActivity can supply a billing manager; other activities pass null.
        PrimeController.showPrimeDialog(activity, activity instanceof SettingsActivity
                ? ((SettingsActivity) activity).getBillingManager() : null);
    }

    /** A bought prime opens what was closed. */
    private final class PrimeUpdatesListener implements BillingManager.BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished() {
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            for (Purchase purchase : purchases) {
                // Only the prime SKU counts; setPruchased records it, and recreate rebuilds the
                // screen so that onCreate checks isCharge again.
                if (PrimeController.SKU_PRIME.equals(purchase.getSku())) {
                    PrimeController.setPruchased(SettingsActivity.this);
                    recreate();
                    return;
                }
            }
        }
    }
}
