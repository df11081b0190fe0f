/*
 * Builds the desktop settings screen from an XML preference resource and wires listeners that keep
 * related preferences in step and store choices through SettingsProvider, PrefHelper, ThemeConfig
 * and SettingData. onCreate seeds a grid value, inflates the preferences, then attaches change and
 * click handlers one by one. The "add icon to home" option is tied to whether this app is the
 * default launcher. Turning it on while not default opens a dialog instead of accepting the
 * change. The dialog's positive button sets ClickOK, and onResume uses that flag to turn the
 * option on once the launcher has become default, or forces it off otherwise.
 */
package com.teltenia.launcher.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.kk.preferencelib.preferences.SummaryListPreference;
import com.kk.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.welrovan.theme.ThemeConfig;
import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.setting.SearchStyleActivity;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.setting.data.SettingData;
import com.teltenia.launcher.setting.dock.DockBgSettingActivity;
import com.teltenia.launcher.setting.pref.CheckBoxPreference;
import com.teltenia.launcher.setting.pref.IconListPreference;

public class DesktopPreFragment extends SettingPreFragment {
    /**
     * Set only by the notice dialog's positive button; onResume reads it and clears it once the
     * launcher is default.
     */
    boolean ClickOK = false;
    /**
     * Checkbox for the pref_add_icon_to_home key; null when the inflated XML has no such key.
     */
    CheckBoxPreference pref_add_icon_for_new_apps;
    /**
     * helper and pref are the store and prefs name that every write of pref_add_icon_to_home in
     * this class goes through.
     */
    PrefHelper helper;
    String pref;

    /**
     * Set when the notice dialog opens and cleared only in its dismiss listener while still not
     * default. While it is true, the change listener stores the new value directly instead of
     * opening another dialog.
     */
    boolean isShowingDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These must be set before any listener below runs, since the add-icon listener, onResume
        // and the dialog all write through them.
        helper = PrefHelper.getInstance(getContext());
        pref = PrefHelper.getPrefsName(getContext());

        // Writes the six-inch grid value only when nothing is stored yet and the device counts as
        // a six-inch phone; otherwise nothing is written. It runs before the XML is inflated.
        if (TextUtils.isEmpty(SettingsProvider.getStringCustomDefault(getActivity(), "ui_desktop_grid_layout", null))) {
            if (Utilities.isSixInChPhone(getActivity())){
                SettingsProvider.putString(getActivity(), "ui_desktop_grid_layout", getResources().getString(R.string.desktop_row_column_6));
            }
        }
        addPreferencesFromResource(R.xml.settings_desktop);

        pref_add_icon_for_new_apps = (CheckBoxPreference) findPreference("pref_add_icon_to_home");

        Launcher.mNeedRestart = false;
        Preference searchBarStyle = findPreference("pref_search_bar_style");
        if (searchBarStyle != null) {
            searchBarStyle.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        // A failed launch is printed and swallowed so the settings screen stays
                        // up; returning false leaves the click otherwise unhandled.
                        SearchStyleActivity.startActivity(getActivity());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
        }

        pref_add_icon_for_new_apps = (CheckBoxPreference) findPreference("pref_add_icon_to_home");
        // Below Oreo the option is shown disabled and unchecked with an explanatory summary; the
        // change listener below is still attached.
        if (!Utilities.ATLEAST_OREO) {
            if (pref_add_icon_for_new_apps != null) {
                pref_add_icon_for_new_apps.setSummary(R.string.desktop_add_icon_summary_3);
                pref_add_icon_for_new_apps.setEnabled(false);
                pref_add_icon_for_new_apps.setChecked(false);
            }
        }

        if (pref_add_icon_for_new_apps != null) {
            pref_add_icon_for_new_apps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = true;
                    // Enabling requires being the default launcher, so ask first
                    if (!SettingsActivity.isDefaultLauncher(getActivity()) && (boolean) newValue && !isShowingDialog) {
                        showNoticeDefaultLauncherOnDialog(getContext());
                        result = false;
                    } else {
                        if ((boolean) newValue) {
                            helper.putBoolean(pref, "pref_add_icon_to_home", true);
                        } else {
                            helper.putBoolean(pref, "pref_add_icon_to_home", false);
                        }
                    }
                    return result;
                }
            });
        }

        IconListPreference pref_override_icon_shape = (IconListPreference) findPreference("pref_override_icon_shape");
        if (pref_override_icon_shape != null) {
            pref_override_icon_shape.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Maps the shape label to a theme package name. "Use system default" sets a
                    // package only when IS_PIE_LAUNCHER or IS_MI_LAUNCHER is set, and an unmatched
                    // label sets nothing. Every value is still accepted by returning true.
                    if(TextUtils.equals("Use system default", (CharSequence) newValue)){
                        if(Utilities.IS_PIE_LAUNCHER){
                            ThemeConfig.setThemePackageName(LauncherApplication.getContext(),"com.teltenia.launcher.AndroidP");
                        }else if(Utilities.IS_MI_LAUNCHER){
                            ThemeConfig.setThemePackageName(LauncherApplication.getContext(),"com.teltenia.launcher.Mi10");
                        }
                    }else if (TextUtils.equals("Square", (CharSequence) newValue)) {
                        ThemeConfig.setThemePackageName(LauncherApplication.getContext(), "com.teltenia.launcher.Android_SQUARE");
                    } else if (TextUtils.equals("Circle", (CharSequence) newValue)) {
                        ThemeConfig.setThemePackageName(LauncherApplication.getContext(), "com.teltenia.launcher.Android_ROUND");
                    } else if (TextUtils.equals("Squircle", (CharSequence) newValue)) {
                        ThemeConfig.setThemePackageName(LauncherApplication.getContext(), "com.teltenia.launcher.Android_SQUIRCLE");
                    } else if (TextUtils.equals("Teardrop", (CharSequence) newValue)) {
                        ThemeConfig.setThemePackageName(LauncherApplication.getContext(), "com.teltenia.launcher.Android_TEARDROP");
                    }
                    return true;
                }
            });
            // When the activity reports isCharge() false, the preference is passed to
            // replacePrimePreference after its listener has been set.
            Activity context = getActivity();
            if (context instanceof SettingsActivity) {
                boolean isCharge = ((SettingsActivity) context).isCharge();
                if (!isCharge) {
                    SettingsActivity.replacePrimePreference(context, pref_override_icon_shape);
                }
            }
        }

        SummaryListPreference drawerBgColorStyle = (SummaryListPreference) findPreference("pref_drawer_bg_color_style");
        final SummaryListPreference drawerGrid = (SummaryListPreference) findPreference("ui_drawer_portrait_grid");
        final SummaryListPreference drawerColumn = (SummaryListPreference) findPreference("ui_vertical_drawer_column");

        // The stored drawer style, defaulting to "vertical", decides which control is usable: the
        // pager style enables the grid and disables the column count, and any other style does the
        // reverse. Only the disabled control gets a summary here, while the change listener below
        // sets both.
        String drawerStyle = SettingsProvider.getStringCustomDefault(getActivity(), "ui_drawer_style", "vertical");
        if (drawerGrid != null)
            if (TextUtils.equals(drawerStyle, getString(R.string.pager))) {
                drawerGrid.setEnabled(true);
            } else {
                drawerGrid.setEnabled(false);
                drawerGrid.setSummary(R.string.desktop_unavailable_desc);
            }
        if (drawerColumn != null)
            if (TextUtils.equals(drawerStyle, getString(R.string.pager))) {
                drawerColumn.setEnabled(false);
                drawerColumn.setSummary(R.string.desktop_unavailable_desc_2);
            } else {
                drawerColumn.setEnabled(true);
            }
        SummaryListPreference stylePref = (SummaryListPreference) findPreference("ui_drawer_style");
        if (stylePref != null) {
            stylePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Both drawer preferences must exist; if either is missing, the style change
                    // is rejected by returning false.
                    if (drawerGrid != null && drawerColumn != null) {
                        if (TextUtils.equals((String) newValue, getString(R.string.pager))) {
                            drawerGrid.setEnabled(true);
                            drawerGrid.setSummary(R.string.desktop_enabled_desc);
                            drawerColumn.setEnabled(false);
                            drawerColumn.setSummary(R.string.desktop_unavailable_desc_2);
                        } else {
                            drawerColumn.setEnabled(true);
                            drawerColumn.setSummary(R.string.desktop_enabled_desc);
                            drawerGrid.setEnabled(false);
                            drawerGrid.setSummary(R.string.desktop_unavailable_desc);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        IconListPreference transition = (IconListPreference) findPreference("pref_transition_effect");
        if (transition != null) {
            transition.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The chosen effect is not used here; a change is accepted only when both
                    // drawer preferences were found.
                    if (drawerGrid != null && drawerColumn != null) {
                        return true;
                    }
                    return false;
                }
            });
            Activity context = getActivity();
            if (context instanceof SettingsActivity) {
                boolean isCharge = ((SettingsActivity) context).isCharge();
                if (!isCharge) {
                    SettingsActivity.replacePrimePreference(context, transition);
                }
            }
        }

        SummaryListPreference folderPreview = (SummaryListPreference) findPreference("pref_folder_preview");
        if (folderPreview != null) {
            folderPreview.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Copies "Circle" or "Square" into SettingsProvider under the same key; any
                    // other value is accepted but not copied here.
                    if (TextUtils.equals("Circle", (CharSequence) newValue)) {
                        SettingsProvider.putString(getActivity(), "pref_folder_preview", "Circle");
                    } else if (TextUtils.equals("Square", (CharSequence) newValue)) {
                        SettingsProvider.putString(getActivity(), "pref_folder_preview", "Square");
                    }
                    return true;
                }
            });
        }

        if (drawerBgColorStyle != null) {
            drawerBgColorStyle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // "Light" stores the #DF000000 color and "Dark", "Black", "Transparent" and
                    // "Blur wallpaper" all store #DFffffff in ui_drawer_color. Every value is
                    // accepted by returning true.
                    if (TextUtils.equals("Light", (CharSequence) newValue)) {
                        SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DF000000"));
                    } else if (TextUtils.equals("Dark", (CharSequence) newValue)) {
                        SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                    } else if (TextUtils.equals("Black", (CharSequence) newValue)) {
                        SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                    } else {
                        if (TextUtils.equals("Transparent", (CharSequence) newValue)) {
                            SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                        } else if (TextUtils.equals("Blur wallpaper", (CharSequence) newValue)) {
                            SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                        } else {
                            // Custom color: show a color picker for the drawer background
                            ColorPickerPreference color = new ColorPickerPreference(getActivity());
                            color.setKey("pref_drawer_bg_color");
                            color.setAlphaSliderEnabled(true);
                            color.setHexValueEnabled(true);
                            color.setColor(SettingData.getDrawerCustomBgColor(getActivity()));
                            color.showDialog();
                            color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                                @Override
                                public boolean onPreferenceChange(Preference preference, Object newValue) {
                                    SettingData.setDrawerIconBgColor(getActivity(), ((Integer) newValue).intValue());
                                    return true;
                                }
                            });
                        }
                    }
                    return true;
                }
            });
        }

        CheckBoxPreference pref = (CheckBoxPreference) findPreference("pref_enable_recent_apps_section");
        if (pref != null) {
            // The recent-apps checkbox gets its click handling from setupPrimePreferenceClick
            // rather than a listener here.
            SettingsActivity.setupPrimePreferenceClick(getContext(), pref);
        }

        Preference dockBg = this.findPreference("pref_dock_bg");
        if (dockBg != null) {
            // Same pattern as the search bar style: the launch failure is printed and false is
            // returned.
            dockBg.setOnPreferenceClickListener(clicked-> {
                    try {
                        DockBgSettingActivity.startActivity(getActivity());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Boxed value, unboxed by each condition below; checked on every resume, so it reflects a
        // change of default launcher made while this screen was away.
        Boolean isDefaultLauncher = SettingsActivity.isDefaultLauncher(getActivity());

        // ClickOK is set only by the dialog's positive button. The first resume while this
        // launcher is default turns the option on and clears it, so a later choice stays.
        if (ClickOK && isDefaultLauncher) {
            ClickOK = false;
            helper.putBoolean(pref, "pref_add_icon_to_home", true);
            pref_add_icon_for_new_apps.setChecked(true);
        }
        // Whenever this app is not the default launcher, the option is forced off both in storage
        // and on screen.
        if (!isDefaultLauncher) {
            helper.putBoolean(pref, "pref_add_icon_to_home", false);
            pref_add_icon_for_new_apps.setChecked(false);
        }

        // Unlike the two blocks above, this one checks for a null checkbox before turning off a
        // ticked box on a non-default launcher.
        if (pref_add_icon_for_new_apps != null && pref_add_icon_for_new_apps.isChecked()) {
            if (!isDefaultLauncher) {
                helper.putBoolean(pref, "pref_add_icon_to_home", false);
                pref_add_icon_for_new_apps.setChecked(false);
            }
        }

    }

    /**
     * Called from the add-icon change listener; the dialog text is chosen by an exact Build.BRAND
     * match for three brands, with a generic message otherwise.
     */
    public final void showNoticeDefaultLauncherOnDialog(Context context) {

        isShowingDialog = true;

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.desktop_turn_on_add_to_home_screen);
            if (Build.BRAND.equals("Xiaomi")) {
                builder.setMessage(R.string.desktop_add_icon_description_3);
            } else if (Build.BRAND.equals("Meizu")) {
                builder.setMessage(R.string.desktop_add_icon_description_4);
            } else if (Build.BRAND.equals("HONOR")) {
                builder.setMessage(R.string.desktop_add_icon_description_6);
            } else {
                builder.setMessage(R.string.desktop_add_icon_description_2);
            }
            builder.setPositiveButton(R.string.desktop_turn_on_add_to_home_screen, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Set before dismiss() because dismissing runs the dismiss listener, which
                    // stores false while not yet default. onResume later stores true if the
                    // launcher became default.
                    ClickOK = true;
                    dialog.dismiss();
                    // On a brand matching "oppo" in any case, only an information dialog is shown
                    // and no attempt is made to change the default launcher.
                    if (Build.BRAND.equalsIgnoreCase("oppo")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.no_reset_applaunch_title);
                        builder.setMessage(R.string.no_reset_applaunch_info);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        try {
                            // If this throws, only a brand matching "vivo" gets an explanatory
                            // dialog; on other brands the failure is silent.
                            SettingsActivity.makeDefaultLauncherPre(getActivity());
                        } catch (Exception e) {
                            if (Build.BRAND.equalsIgnoreCase("vivo")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.v_home_manager_title);
                                builder.setMessage(R.string.v_home_manager_summary);
                                builder.setPositiveButton(R.string.set_launcher, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    }
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on any dismissal, including after the positive button. When the
                    // launcher is still not default, the option is stored false and the flag is
                    // released; when it is default, isShowingDialog stays true.
                    if (!SettingsActivity.isDefaultLauncher(getActivity())) {
                        helper.putBoolean(pref, "pref_add_icon_to_home", false);
                        isShowingDialog = false;
                    }
                }
            }).show();

    }



}
