/*
 * Builds the launcher settings screen from R.xml.pref_launcher and wires each entry to a small
 * listener class that holds a reference back to this fragment. The default-launcher checkbox and
 * its summary are driven by the shared flag isUpdataDefaultLauncherSummarry, which the change
 * listener, confirm handler and dismiss listener set or clear and onResume reads. onCreate also
 * registers a secure-settings observer for notification dots, which onDestroy removes, and counts
 * visits to decide when to show a rating dialog. Pattern setup and unlock both start with request
 * code 1102, which onActivityResult answers by opening the security preferences.
 */
package com.teltenia.launcher.setting.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.locker.ChooseLockPattern;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.pref.CheckBoxPreference;

public final class LauncherSettingFragment extends SettingPreFragment {

    /**
     * True means the default-launcher summary must be recomputed at the next onResume or dialog
     * dismissal; setDefaultLauncherSummary and a successful confirm clear it.
     */
    boolean isUpdataDefaultLauncherSummarry = true;
	/**
	 * Package-private so the listeners can read it; null if the XML lacks the key, in which case
	 * setDefaultLauncherSummary returns early and the change listener is never attached.
	 */
	CheckBoxPreference pref_set_default_launcher;
    private IconBadgingObserver mIconBadgingObserver;
	private SharedPreferences sharedPreferences;
	
    public LauncherSettingFragment() {
    }

    @Override
    public final String getTitle() {
        return getResources().getString(R.string.launchersetting);
    }
    /**
     * Finds which activity handles the HOME intent and maps it to a label. It checks the box and
     * sets the summary to this app's label only when that label matches; otherwise it unchecks the
     * box and uses a have_default_launcher summary.
     */
    final void setDefaultLauncherSummary(){
        if(pref_set_default_launcher==null) return;
        String summary;
        String launcherAppliactionLabel = null;
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo info = mContext.getPackageManager().resolveActivity(intent, 0);
        if (info.activityInfo != null) {
            // The system package resolving HOME means the chooser would appear, i.e. no default
            // launcher is set.
            if (info.activityInfo.packageName.equals("android")){
                launcherAppliactionLabel = getString(R.string.default_launcher_none);
            }
            else if (TextUtils.equals("com.teltenia.launcher", info.activityInfo.packageName)) {
                launcherAppliactionLabel = getResources().getString(R.string.this_application);
            }
            else{
                launcherAppliactionLabel = SettingsActivity.getDefaultLauncherTitle(mContext,info.activityInfo.applicationInfo.packageName,info.activityInfo.applicationInfo.className,info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        final String thisAppliactionLabel = getResources().getString(R.string.this_application);
        if(TextUtils.equals(thisAppliactionLabel, launcherAppliactionLabel)){
            summary = thisAppliactionLabel;
            Utilities.setCheckBoxPreferenceCheck(pref_set_default_launcher, true);
        }else{
            summary = getResources().getString(R.string.have_default_launcher,thisAppliactionLabel);
            Utilities.setCheckBoxPreferenceCheck(pref_set_default_launcher, false);
        }
        pref_set_default_launcher.setSummary(summary);
        isUpdataDefaultLauncherSummarry = false;
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_launcher);
        final Activity context = getActivity();
        pref_set_default_launcher = (CheckBoxPreference)findPreference("pref_set_default_launcher");
        if(pref_set_default_launcher!=null){
            pref_set_default_launcher.setOnPreferenceChangeListener(new DefaultLauncherChangeListener(this));
        }

        // The notification-dots entry follows the system setting.
        ContentResolver resolver = getActivity().getContentResolver();
        Preference iconBadging = findPreference("pref_icon_badging");
        if (iconBadging != null) {
            mIconBadgingObserver = new IconBadgingObserver(iconBadging, resolver);
            resolver.registerContentObserver(Settings.Secure.getUriFor("notification_badging"), false,
                    mIconBadgingObserver);
            // Called once by hand so the summary shows the current value before any change
            // arrives.
            mIconBadgingObserver.onChange(true);
        }
		final Preference pref_rate = findPreference("pref_rate");
		if(pref_rate!=null){
            pref_rate.setOnPreferenceClickListener(new RateClickListener(this));
        }
        Preference numberIndicatorCount = findPreference("counter");
        if (numberIndicatorCount != null) {
            numberIndicatorCount
                    .setOnPreferenceClickListener(new BadgeAppsClickListener(this));
            // When isCharge is false the counter row gets a single-menu layout, and the three
            // entries below are handed to replacePrimePreference.
            if (context instanceof SettingsActivity) {
                if (!((SettingsActivity) context).isCharge()) {
                    numberIndicatorCount
                            .setLayoutResource(R.layout.preference_menu_single);
                }
            }
        }
        if (context instanceof SettingsActivity) {
            if (!((SettingsActivity) context).isCharge()) {
                Preference quickball = findPreference("quickball");
                if (quickball != null) {
                    SettingsActivity.replacePrimePreference(context,
                            quickball);
                }
                Preference fullscreendisplay = findPreference("fullscreendisplay");
                if (fullscreendisplay != null) {
                    SettingsActivity.replacePrimePreference(context,
                            fullscreendisplay);
                }
                Preference gesture = findPreference("gesture");
                if (gesture != null) {
                    SettingsActivity.replacePrimePreference(context,
                            gesture);
                }
            }
        }

        final Preference sideBar = findPreference("side_bar");
		if(sideBar!=null){
            sideBar.setOnPreferenceClickListener(new SideBarClickListener(this));
		}

        final Preference pref_common_security_and_privacy = findPreference("pref_common_security_and_privacy");
        if (pref_common_security_and_privacy != null) {
            pref_common_security_and_privacy.setOnPreferenceClickListener(new PatternClickListener(this));
        }

        // Package name plus "_preferences" is the file getDefaultSharedPreferences uses, so this
        // count and the rated flag below come from the same store.
        sharedPreferences = getActivity().getSharedPreferences((getActivity().getPackageName()+"_preferences"), Context.MODE_PRIVATE);

        // Ask for a rating every 10 visits until the user has rated
        int count = sharedPreferences.getInt("count",0);
        Boolean isAlreadyRate = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("key_already_rate",false);
        if(!isAlreadyRate){
            // Trace: the first visit reads 0 and stores 1, so the eleventh visit reads 10, shows
            // the dialog and stores 1; after a rating the count just keeps rising.
            if (count >=10){
                count = 0;
                LauncherRating.showRateDialog(getActivity());
            }
        }
        // The write goes through PrefHelper into the same named file; ++count stores the
        // incremented value even right after a reset to 0.
        PrefHelper.getInstance(getContext()).putInt(getActivity().getPackageName()+"_preferences","count",++count);
    }

    /**
     * 1102 is the request code that onActivityResult matches.
     */
    public static void setPattern(Context context) {
        ChooseLockPattern.startChooseLockActivity(context, 1102);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // Only a RESULT_OK from the pattern screens opens the security preferences; other
            // codes or results do nothing beyond the superclass call.
            case 1102:
                CommonSecurityAndPrivacyPreferences.startPrefActivity(getActivity());
                break;
            }
        }
    }
    @Override
    public final void onResume(){
        super.onResume();
        // Refreshes when a listener asked for it, or whenever this app is the default, so the box
        // and summary match the current launcher.
        if(isUpdataDefaultLauncherSummarry || SettingsActivity.isDefaultLauncher(getContext())){
            setDefaultLauncherSummary();
        }
    }
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        ListView lvParent = (ListView)view.findViewById(android.R.id.list);
        // Hides list dividers by painting them transparent.
        lvParent.setDivider(new ColorDrawable(Color.TRANSPARENT));
	}

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Guarded because the observer exists only when the badging entry was found; nulling it
        // keeps a repeat call from unregistering twice.
        if (mIconBadgingObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(
                    mIconBadgingObserver);
            mIconBadgingObserver = null;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
    
}
