/*
 * Builds the app drawer settings screen from the drawer preference XML and attaches change
 * listeners that turn list choices into stored values. Folder preview choices are copied to
 * SettingsProvider, while each drawer background style maps to a fixed color; any other style
 * opens a color picker whose result goes through SettingData. The recent apps checkbox gets its
 * click handling from SettingsActivity. Each time the screen resumes, the style list is reset from
 * default shared preferences.
 */
package com.teltenia.launcher.setting.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.kk.preferencelib.preferences.SummaryListPreference;
import com.kk.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.setting.data.SettingData;
import com.teltenia.launcher.setting.pref.CheckBoxPreference;

/**
 * The background style field is set in onCreate and read again in onResume, so onCreate must run
 * first for the resume step to do anything.
 */
public class DrawerPreFragment extends SettingPreFragment {

    private static final String TAG = DrawerPreFragment.class.getName();
    SummaryListPreference pref_drawer_bg_color_style;
    SummaryListPreference pref_folder_preview;
    private CheckBoxPreference pref_enable_recent_apps_section;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be inflated before any findPreference call, or every lookup returns null
        // and each block below is skipped.
        addPreferencesFromResource(R.xml.pref_drawer);
        pref_folder_preview = (SummaryListPreference) findPreference("pref_folder_preview");
        // When the XML has no item with this key, no listener is attached.
        if (pref_folder_preview != null) {
            pref_folder_preview.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Only "Circle" and "Square" are written to SettingsProvider; any other value
                    // writes nothing there, though returning true still lets the list accept it.
                    if (TextUtils.equals("Circle", (CharSequence) newValue)) {
                        SettingsProvider.putString(getActivity(), "pref_folder_preview", "Circle");
                    } else if (TextUtils.equals("Square", (CharSequence) newValue)) {
                        SettingsProvider.putString(getActivity(), "pref_folder_preview", "Square");
                    }
                    return true;
                }
            });
        }

        pref_drawer_bg_color_style = (SummaryListPreference) findPreference("pref_drawer_bg_color_style");
        if (pref_drawer_bg_color_style != null) {
            SettingData.getDrawerBgColor(getActivity());
            pref_drawer_bg_color_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Each of the four named styles stores a fixed ARGB color under
                    // "ui_drawer_color"; any value matching none of them takes the custom branch.
                    if (TextUtils.equals("Light", (CharSequence) newValue)) {
                        SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DF000000"));
                    } else if (TextUtils.equals("Dark", (CharSequence) newValue)) {
                        SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                    } else if (TextUtils.equals("Transparent", (CharSequence) newValue)) {
                        SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color
                                .parseColor("#DFffffff"));
                    } else if (TextUtils.equals("Blur wallpaper", (CharSequence) newValue)) {
                        SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor
                                ("#DFffffff"));
                    } else {
                        // Custom color: open a color picker for the drawer background
                        ColorPickerPreference colorPref = new ColorPickerPreference(
                                getActivity());
                        // The picker is built on demand, seeded with the current custom color and
                        // shown at once; its own listener stores the chosen color.
                        colorPref.setKey("pref_drawer_bg_color");
                        colorPref.setAlphaSliderEnabled(true);
                        colorPref.setHexValueEnabled(true);
                        colorPref.setColor(SettingData.getDrawerCustomBgColor(getActivity()));
                        colorPref.showDialog();
                        colorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                // The picker reports the color as a boxed integer, which the cast
                                // unboxes.
                                SettingData.setDrawerIconBgColor(getActivity(), (int) newValue);
                                return true;
                            }
                        });
                    }
                    // Returning true accepts the new style even in the custom branch, where the
                    // only action is opening the dialog.
                    return true;
                }
            });
        }

        pref_enable_recent_apps_section = (CheckBoxPreference) findPreference("pref_enable_recent_apps_section");
        if (pref_enable_recent_apps_section != null) {
            // Click handling for this checkbox is delegated to SettingsActivity.
            SettingsActivity.setupPrimePreferenceClick(getContext(), pref_enable_recent_apps_section);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (pref_drawer_bg_color_style != null) {
            // "Dark" is used when the key was never stored, so the list always shows a selection
            // after each resume.
            String value = PreferenceManager.getDefaultSharedPreferences(LauncherApplication.getContext()).getString("pref_drawer_bg_color_style", "Dark");
            pref_drawer_bg_color_style.setValue(value);
        }
    }
}
