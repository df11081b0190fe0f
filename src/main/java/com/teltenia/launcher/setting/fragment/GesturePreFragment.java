/*
 * Shows a settings screen of nine gesture preferences loaded from an XML resource, where tapping
 * any of them opens an app chooser for that preference's key. Each preference's summary comes from
 * a stored integer action. Action 7 shows a chosen app's label unless that package is in the
 * hidden-apps list, action 8 shows a stored shortcut name, and any other value indexes the
 * gesture_actions string array. Summaries are rebuilt in onCreate and again in every onResume, so
 * a choice made in the chooser shows up when the user comes back. If the host is a
 * SettingsActivity whose isCharge() returns false, seven gestures (every one except swipe up and
 * swipe down) are also passed to setupPrimePreferenceClick after their click listeners are set.
 */
package com.teltenia.launcher.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.teltenia.launcher.R;
import com.teltenia.launcher.gesture.AppChooserActivity;
import com.teltenia.launcher.gesture.GestureActionUtil;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.SettingsProvider;

import java.net.URISyntaxException;

public class GesturePreFragment extends SettingPreFragment{
    /**
     * Each field is null if the XML has no preference with its key; the listener and summary code
     * checks for null before use.
     */
    private Preference pref_gesture_swipe_down;
    private Preference pref_gesture_swipe_up;
    private Preference pref_gesture_pinch_in;
    private Preference pref_gesture_pinch_out;
    private Preference pref_gesture_desktop_double_tap;
    private Preference pref_gesture_two_fingers_up;
    private Preference pref_gesture_two_fingers_down;
    private Preference pref_gesture_two_fingers_rotate_ccw;
    private Preference pref_gesture_two_fingers_rotate_cw;


    public GesturePreFragment() {
    }

    /**
     * For each preference that exists, reads its stored action and sets the summary. If
     * setGestureSummary throws, it retries with action 0. For example, a stored 42 with a shorter
     * array makes array[42] throw, so the summary becomes array[0].
     */
    private void setAllGestureSummary(){
        // Loaded once and shared by all nine calls; its index positions must match the stored
        // action numbers.
        String[] actionStrings = getResources().getStringArray(R.array.gesture_actions);
        if(pref_gesture_swipe_down != null){
            int mGestureAction = SettingsProvider.getGestureSwipeDown(getActivity());
            try {
                setGestureSummary(getActivity(), mGestureAction, "pref_gesture_swipe_down_string", pref_gesture_swipe_down, actionStrings);
            } catch (Exception e) {
                // Fallback to action 0, which goes through the default branch and shows array[0].
                setGestureSummary(getActivity(), 0, "pref_gesture_swipe_down_string", pref_gesture_swipe_down, actionStrings);
            }
        }

        if(pref_gesture_swipe_up != null){
            int mGestureAction = SettingsProvider.getGestureSwipeUp(getActivity());
            try {
                setGestureSummary(getActivity(), mGestureAction, "pref_gesture_swipe_up_string", pref_gesture_swipe_up, actionStrings);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_swipe_up_string", pref_gesture_swipe_up, actionStrings);
            }
        }

        if(pref_gesture_pinch_in != null){
            int mGestureAction = SettingsProvider.getGesturePinchIn(getActivity());
            try {
                setGestureSummary(getActivity(), mGestureAction, "pref_gesture_pinch_in_string", pref_gesture_pinch_in, actionStrings);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_pinch_in_string", pref_gesture_pinch_in, actionStrings);
            }
        }

        if(pref_gesture_pinch_out != null){
            int mGestureAction = SettingsProvider.getGesturePinchOut(getActivity());
            try {
                setGestureSummary(getActivity(), mGestureAction, "pref_gesture_pinch_out_string", pref_gesture_pinch_out, actionStrings);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_pinch_out_string", pref_gesture_pinch_out, actionStrings);
            }
        }
        if(pref_gesture_desktop_double_tap != null){
            int mGestureAction = SettingsProvider.getGestureDesktopDoubleTap(getActivity());
            try {
                setGestureSummary(getActivity(), mGestureAction, "pref_gesture_desktop_double_tap_string", pref_gesture_desktop_double_tap, actionStrings);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_desktop_double_tap_string", pref_gesture_desktop_double_tap, actionStrings);
            }
        }
        if(pref_gesture_two_fingers_up != null){
            int mGestureAction = SettingsProvider.getGestureTwoFingersUp(getActivity());
            try {
                setGestureSummary(getActivity(), mGestureAction, "pref_gesture_two_fingers_up_string", pref_gesture_two_fingers_up, actionStrings);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_up_string", pref_gesture_two_fingers_up, actionStrings);
            }
        }

        if(pref_gesture_two_fingers_down != null){
            int mGestureAction = SettingsProvider.getGestureTwoFingersDown(getActivity());
            try {
                setGestureSummary(getActivity(), mGestureAction, "pref_gesture_two_fingers_down_string", pref_gesture_two_fingers_down, actionStrings);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_down_string", pref_gesture_two_fingers_down, actionStrings);
            }
        }

        if(pref_gesture_two_fingers_rotate_ccw != null){
            int mGestureAction = SettingsProvider.getGestureTwoFingersRotateCCW(getActivity());
            try {
                setGestureSummary(getActivity(), mGestureAction, "pref_gesture_two_fingers_rotate_ccw_string", pref_gesture_two_fingers_rotate_ccw, actionStrings);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_rotate_ccw_string", pref_gesture_two_fingers_rotate_ccw, actionStrings);
            }
        }

        if(pref_gesture_two_fingers_rotate_cw != null){
            int mGestureAction = SettingsProvider.getGestureTwoFingersRotateCW(getActivity());
            try {
                setGestureSummary(getActivity(), mGestureAction, "pref_gesture_two_fingers_rotate_cw_string", pref_gesture_two_fingers_rotate_cw, actionStrings);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_rotate_cw_string", pref_gesture_two_fingers_rotate_cw, actionStrings);
            }
        }
    }

    /**
     * The key argument is used only by the app branch (case 7), and callers pass the preference
     * key with "_string" appended. The shortcut branch (case 8) looks up by preference.getKey()
     * instead. An exception from the default or shortcut branch reaches the caller, which retries
     * with 0.
     */
    private static void setGestureSummary(Context context, int what, String key, Preference preference, String[] array){

        String hideApp = SettingsProvider.getHideAppsPkg(context);
        // A stored value such as "a;b" becomes ["a", "b"]; each entry is compared with the chosen
        // app's entry at index 0.
        String[] HIDEAPPS = hideApp.split(";");

        String shortcutIntent;

        switch(what) {
            // gesture opens a chosen app; hidden apps fall back to the first action label
            case 7:
                // Looks up by the "_string" key, not the bare preference key.
                String gesture_apps = SettingsProvider.getGestureAppsPkg(context, key);
                String[] actionStrings = GestureActionUtil.initStringData(gesture_apps);
                // Any exception here, such as a parsed array shorter than three entries, is
                // swallowed; the summary keeps its previous text and the switch breaks.
                try {
                    // A null result leaves the summary unchanged.
                    if (actionStrings != null) {
                        for (int i = 0; i < HIDEAPPS.length; i++) {
                            if (TextUtils.equals(HIDEAPPS[i], actionStrings[0])) {
                                preference.setSummary(array[0]);
                                // Returning here has the same effect as break, since nothing
                                // follows the switch.
                                return;
                            }
                        }
                        // Index 2 of the parsed data is the text shown for a visible app.
                        preference.setSummary(actionStrings[2]);
                    }
                } catch (Exception e1){
                }
                break;
            // gesture opens a shortcut; show its stored name if there is one
            case 8:
                // The stored intent is looked up by the bare preference key, unlike the app
                // branch.
                shortcutIntent = SettingsProvider.getShortcutIntent(context, preference.getKey());
                String shortcutName;
                try {
                    // Flags 0 parses the string as a plain intent URI; the name is read from the
                    // "shortcut_extra_name" extra.
                    Intent intent = Intent.parseUri(shortcutIntent, 0);
                    String _name = intent.getStringExtra("shortcut_extra_name");
                    if (_name != null) {
                        shortcutName = _name;
                    } else {
                        // array[8] is the generic label for the shortcut action, so the array
                        // needs at least nine entries or this throws back to the caller.
                        shortcutName = array[what];
                    }
                } catch (URISyntaxException e) {
                    // An unparsable URI falls back to the same generic label.
                    shortcutName = array[what];
                }
                preference.setSummary(shortcutName);
                break;
            default:
                // A negative or too-large action throws ArrayIndexOutOfBoundsException, which the
                // caller catches and retries with 0.
                preference.setSummary(array[what]);
                break;
        }
    }

    /**
     * Passes only the key, so the chooser can tell which gesture the choice belongs to.
     */
    public static void showAppChooserAcivity(Activity activity, Preference preference){
        AppChooserActivity.showAppChooserAcivity(activity, preference.getKey());
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Must run before the findPreference calls, or they all return null.
        addPreferencesFromResource(R.xml.pref_gesture);

        pref_gesture_swipe_down = findPreference("pref_gesture_swipe_down");
        if(pref_gesture_swipe_down != null) {
            pref_gesture_swipe_down.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    // Returning false tells the framework the click was not handled, so the
                    // preference's default click behavior still runs after the chooser is
                    // launched.
                    return false;
                }
            });
        }

        pref_gesture_swipe_up = findPreference("pref_gesture_swipe_up");
        if(pref_gesture_swipe_up != null) {
            pref_gesture_swipe_up.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_pinch_in = findPreference("pref_gesture_pinch_in");
        if(pref_gesture_pinch_in != null) {
            pref_gesture_pinch_in.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_pinch_out = findPreference("pref_gesture_pinch_out");
        if(pref_gesture_pinch_out != null) {
            pref_gesture_pinch_out.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_desktop_double_tap = findPreference("pref_gesture_desktop_double_tap");
        if (pref_gesture_desktop_double_tap != null) {
            pref_gesture_desktop_double_tap.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }
        pref_gesture_two_fingers_up = findPreference("pref_gesture_two_fingers_up");
        if (pref_gesture_two_fingers_up != null) {
            pref_gesture_two_fingers_up.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }
        pref_gesture_two_fingers_down = findPreference("pref_gesture_two_fingers_down");
        if (pref_gesture_two_fingers_down != null) {
            pref_gesture_two_fingers_down.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }
        pref_gesture_two_fingers_rotate_ccw = findPreference("pref_gesture_two_fingers_rotate_ccw");
        if (pref_gesture_two_fingers_rotate_ccw != null) {
            pref_gesture_two_fingers_rotate_ccw.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }
        pref_gesture_two_fingers_rotate_cw = findPreference("pref_gesture_two_fingers_rotate_cw");
        if (pref_gesture_two_fingers_rotate_cw != null) {
            pref_gesture_two_fingers_rotate_cw.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }
        // Runs after all fields are assigned, because setAllGestureSummary reads them and skips
        // any that are still null.
        setAllGestureSummary();

        Activity activity = getActivity();
        // The instanceof check guards the cast. Swipe up and down are left out of the list below,
        // so only these seven get the extra click setup.
        if ((activity instanceof SettingsActivity) && !((SettingsActivity) activity).isCharge()) {
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_pinch_in);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_pinch_out);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_desktop_double_tap);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_up);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_down);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_rotate_ccw);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_rotate_cw);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Rebuilds summaries so a selection made in the chooser, or a change to the hidden-apps
        // list, shows up after returning to this screen.
        setAllGestureSummary();
    }
}
