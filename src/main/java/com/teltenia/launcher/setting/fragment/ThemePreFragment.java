/*
 * Builds the launcher's theme settings screen from the pref_theme XML and wires behaviour onto
 * each preference it finds there. onCreate looks up each preference by key, skips any that is
 * absent, and attaches listeners that write drawer colors and styles to SettingsProvider or
 * PrefHelper, switch the icon shape through ThemeConfig, open store, dock or search-style screens,
 * or run a font scan dialog. The drawer grid and column lists are kept in opposite enabled states,
 * first from the stored style and then on every style change. The rotation checkbox calls setStat,
 * which writes the system rotation settings, and only after the write-settings permission check
 * passes on Android M and later. A content observer on the auto-rotate setting is registered in
 * onCreate and released in onDestroy.
 */
package com.teltenia.launcher.setting.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.charging.dialog.ConfirmDialogBuilder;
import com.kk.preferencelib.preferences.SummaryListPreference;
import com.kk.preferencelib.preferences.SwitchCompatPreference;
import com.welrovan.theme.ThemeConfig;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.dynamicui.ExtractionUtils;
import com.teltenia.launcher.fontdata.UserFonts;
import com.teltenia.launcher.setting.SearchStyleActivity;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.setting.data.SettingData;
import com.teltenia.launcher.setting.dock.DockBgSettingActivity;
import com.teltenia.launcher.setting.pref.CheckBoxPreference;
import com.teltenia.launcher.setting.pref.FontListPreference;
import com.teltenia.launcher.setting.pref.IconListPreference;
import com.teltenia.launcher.util.UIUtils;

public class ThemePreFragment extends SettingPreFragment {
    private static final String TAG = ThemePreFragment.class.getName();
    /**
     * These hold the preferences found in onCreate; any of them stays null when its key is missing
     * from the XML, and later listeners read pref_drawer_grid, pref_drawer_column,
     * pref_select_font and rotationPref through these fields.
     */
    SummaryListPreference pref_drawer_bg_color_style;
    IconListPreference pref_transition_effect;
    SummaryListPreference pref_drawer_style;
    SummaryListPreference pref_drawer_grid;
    SummaryListPreference pref_drawer_column;
    CheckBoxPreference auto_Change_Background_Color_Pref;
    CheckBoxPreference rotationPref;
    Preference pref_theme;
    Preference pref_icon_pack;
    Preference pref_scan_font;
    FontListPreference pref_select_font;
    SwitchCompatPreference pref_enable_font_shadow;
    IconListPreference pref_override_icon_shape;

    /**
     * setStat only compares against LOCK_OFF: LOCK_OFF turns auto-rotation on, and every other
     * value, LOCK_ON included, turns it off.
     */
    private final int LOCK_ON = 0;
    private final int LOCK_OFF = 1;
    /**
     * Checked and reset to false in onResume.
     */
    private boolean isWaitForResume;
    /**
     * Watches the system auto-rotate setting; it is registered in onCreate and unregistered and
     * nulled in onDestroy, and its onChange only defers to the base class.
     */
    private ContentObserver autoRotateObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated before any findPreference call below, otherwise every
        // lookup would return null and all listeners would be skipped.
        addPreferencesFromResource(R.xml.pref_theme);

        // Passing true for notifyForDescendants also delivers changes to URIs beneath the
        // accelerometer-rotation setting URI.
        getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, autoRotateObserver);

        // Clears the launcher's static restart flag each time this screen is created.
        com.teltenia.launcher.Launcher.mNeedRestart = false;
        // Captured as final so the anonymous listeners below, such as the auto background color
        // one, can use it.
        final Context context = getContext();
        getActivity().getContentResolver();

        // Each lookup in this method is null-checked because the inflated XML may lack that key; a
        // missing preference simply gets no listener.
        pref_override_icon_shape = (IconListPreference) findPreference("pref_override_icon_shape");
        if (pref_override_icon_shape != null) {
            pref_override_icon_shape.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Maps the chosen shape label to a theme package name through ThemeConfig. For
                    // "Use system default" the package depends on the build flags, checked pie
                    // first and then MI; if neither is set nothing is written. A label matching
                    // none of the five also writes nothing, yet returning true still lets the list
                    // store it.
                    if (TextUtils.equals("Use system default", (CharSequence)newValue)){
                        if (Utilities.IS_PIE_LAUNCHER)
                            ThemeConfig.setThemePackageName(LauncherApplication.getContext(), "com.teltenia.launcher.AndroidP");
                        else if (Utilities.IS_MI_LAUNCHER)
                            ThemeConfig.setThemePackageName(LauncherApplication.getContext(), "com.teltenia.launcher.Mi10");
                    }else if (TextUtils.equals("Square", (CharSequence)newValue)){
                        ThemeConfig.setThemePackageName(LauncherApplication.getContext(), "com.teltenia.launcher.Android_SQUARE");
                    }else if (TextUtils.equals("Circle", (CharSequence)newValue)){
                        ThemeConfig.setThemePackageName(LauncherApplication.getContext(), "com.teltenia.launcher.Android_ROUND");
                    }else if (TextUtils.equals("Squircle", (CharSequence)newValue)){
                        ThemeConfig.setThemePackageName(LauncherApplication.getContext(), "com.teltenia.launcher.Android_SQUIRCLE");
                    }else if (TextUtils.equals("Teardrop", (CharSequence)newValue)){
                        ThemeConfig.setThemePackageName(LauncherApplication.getContext(), "com.teltenia.launcher.Android_TEARDROP");
                    }
                    return true;
                }
            });
            // Only when the host is a SettingsActivity whose isCharge() is false is the preference
            // passed to replacePrimePreference; any other host leaves it as inflated.
            final Activity activity = getActivity();
            if(activity instanceof SettingsActivity) {
                if(!((SettingsActivity) activity).isCharge())
                    SettingsActivity.replacePrimePreference(activity,pref_override_icon_shape);
            }
        }


        // bg_drawer_color
        pref_drawer_bg_color_style = (SummaryListPreference) findPreference("pref_drawer_bg_color_style");
        if (pref_drawer_bg_color_style != null) {
            SettingData.getDrawerBgColor(getActivity());
            pref_drawer_bg_color_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Each of the five named styles writes a fixed color to ui_drawer_color:
                    // "Light" stores "#6d6e71" and the other four store "#DFffffff". Any other
                    // value, such as a custom entry, falls to the color picker branch.
                    if (TextUtils.equals("Light", (CharSequence)newValue)){
                        SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#6d6e71"));
                    }else if (TextUtils.equals("Dark", (CharSequence)newValue)){
                        SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                    }else if (TextUtils.equals("Transparent", (CharSequence)newValue)){
                        SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                    }else if (TextUtils.equals("Blur wallpaper", (CharSequence)newValue)){
                        SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                    }else if (TextUtils.equals("Black", (CharSequence)newValue)){
                        SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                    }else{
                        // The picker preference is built on the fly and never added to the screen;
                        // it is seeded with the stored custom drawer color and its dialog is
                        // opened at once.
                        com.kk.preferencelib.preferences.colorpicker.ColorPickerPreference colorPreference = new com.kk.preferencelib.preferences.colorpicker.ColorPickerPreference(getActivity());
                        colorPreference.setKey("pref_drawer_bg_color");
                        colorPreference.setAlphaSliderEnabled(true);
                        colorPreference.setHexValueEnabled(true);
                        colorPreference.setColor(SettingData.getDrawerCustomBgColor(getActivity()));
                        colorPreference.showDialog();
                        colorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                // The picked color arrives as an int and is saved through
                                // SettingData.setDrawerIconBgColor.
                                SettingData.setDrawerIconBgColor(getActivity(), (int)newValue);
                                return true;
                            }
                        });
                    }
                    // Every branch returns true, so the list always stores the chosen entry,
                    // including the custom one that opened the picker.
                    return true;
                }
            });
        }

        auto_Change_Background_Color_Pref = (CheckBoxPreference) findPreference("pref_auto_change_background_color");
        if (auto_Change_Background_Color_Pref != null) {
            auto_Change_Background_Color_Pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Only a change to checked does any work; unchecking returns true without
                    // touching the drawer style or color.
                    boolean isChenge = (boolean) newValue;
                    if (isChenge) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit();
                        // The wallpaper palette decides which style and color pair is written: a
                        // super-light palette selects "Light" and returns early, and every other
                        // outcome, a null palette or a super-dark one included, falls through to
                        // "Dark". Example: a null palette skips both checks and writes "Dark" with
                        // "#DFffffff".
                        Palette wallpaperPalette = UIUtils.getWallpaperPalette();
                        if (wallpaperPalette != null) {
                            if (ExtractionUtils.isSuperLight(wallpaperPalette)) {
                                PrefHelper prefHelper = PrefHelper.getInstance(context);
                                // The style is written straight to PrefHelper together with the
                                // matching ui_drawer_color, so both stay paired the same way the
                                // list listener pairs them.
                                prefHelper.putString(PrefHelper.getPrefsName(context), "pref_drawer_bg_color_style", "Light");
                                SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#6d6e71"));
                                return true;
                            }
                            if (ExtractionUtils.isSuperDark(wallpaperPalette)) {

                            }
                        }
                        // Fallback pair, matching what the drawer color list writes for "Dark".
                        PrefHelper prefHelper = PrefHelper.getInstance(context);
                        prefHelper.putString(PrefHelper.getPrefsName(context), "pref_drawer_bg_color_style", "Dark");
                        SettingsProvider.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                    }
                    return true;
                }
            });
        }

        //icon theme
        pref_theme = findPreference("pref_icon_theme");
        if (pref_theme != null) {
            pref_theme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the store activity on its "THEME" tab with -1 as the third argument;
                    // the icon pack entry below uses the "MINE" tab with 1.
                    KKStoreTabHostActivity.startActivity(getActivity(), "THEME", -1);
                    return true;
                }
            });
        }

        //icon pack
        pref_icon_pack = findPreference("pref_icon_packs");
        if (pref_icon_pack != null) {
            pref_icon_pack.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    KKStoreTabHostActivity.startActivity(getActivity(), "MINE", 1);
                    return true;
                }
            });
        }

        //App drawer Style
        String style = SettingsProvider.getStringCustomDefault(getActivity(), "ui_drawer_style",
                "vertical");
        // The stored drawer style, defaulting to "vertical", sets the initial state: in grid style
        // the grid-size list is enabled and the column list disabled, otherwise the reverse. This
        // must agree with what the ui_drawer_style listener sets on later changes.
        pref_drawer_grid = (SummaryListPreference)findPreference("ui_drawer_portrait_grid");
        if (pref_drawer_grid != null) {
            if (TextUtils.equals(style,
                    getString(R.string.drawer_display_style_grid))) {
                pref_drawer_grid.setEnabled(true);
            }else{
                pref_drawer_grid.setEnabled(false);
                // A disabled list shows an explanatory summary in place of its value; the enabled
                // branch here keeps whatever summary it already has.
                pref_drawer_grid.setSummary(R.string.app_drawer_grid_summary_disabled);
            }
        }
        pref_drawer_column = (SummaryListPreference)findPreference("ui_vertical_drawer_column");
        if (pref_drawer_column != null){
            if (TextUtils.equals(style,
                    getString(R.string.drawer_display_style_grid))) {
                pref_drawer_column.setEnabled(false);
                pref_drawer_column.setSummary(R.string.app_drawer_column_summary_disabled);
            }
            else {
                pref_drawer_column.setEnabled(true);
            }
        }

        //App drawer Style
        pref_drawer_style = (SummaryListPreference)findPreference("ui_drawer_style");
        if (pref_drawer_style != null) {
            pref_drawer_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference,
                                                  Object newValue) {
                    // Returns false, so the new style is rejected and not stored, whenever either
                    // dependent list is missing, which keeps the stored style and the two lists'
                    // enabled states from drifting apart.
                    if(pref_drawer_grid == null || pref_drawer_column == null) {
                        return false;
                    }else if (TextUtils.equals((String)newValue, getString(R.string.drawer_display_style_grid))) {
                        pref_drawer_grid.setEnabled(true);
                        pref_drawer_grid.setSummary(R.string.summary_chosen);
                        pref_drawer_column.setEnabled(false);
                        pref_drawer_column.setSummary(R.string.app_drawer_column_summary_disabled);
                    } else {
                        pref_drawer_column.setEnabled(true);
                        pref_drawer_column.setSummary(R.string.summary_chosen);
                        pref_drawer_grid.setEnabled(false);
                        pref_drawer_grid.setSummary(R.string.app_drawer_grid_summary_disabled);
                    }
                    return true;
                }
            });
        }

        // dock bg
        Preference pref = findPreference("pref_dock_bg");
        if (pref != null) {
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        // Any exception from starting the dock background screen is caught and
                        // printed so the settings screen survives; returning false reports the
                        // click as not consumed.
                        DockBgSettingActivity.startActivity(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }

        // search bar style
        pref = findPreference("pref_search_bar_style");
        if (pref != null) {
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        // Same pattern as the dock entry: a failed launch of the search style
                        // screen is only printed, and the click is reported as not consumed.
                        SearchStyleActivity.startActivity(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }



        //Select Launcher transition effect
        pref_transition_effect = (IconListPreference)findPreference("pref_transition_effect");
        if (pref_transition_effect != null) {
            pref_transition_effect.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Accepts the new effect only when both drawer lists were found on this
                    // screen; otherwise it returns false and the chosen effect is not stored.
                    boolean isSucess = true;
                    if(pref_drawer_grid == null || pref_drawer_column == null) {
                        isSucess = false;
                    }
                    return isSucess;
                }
            });
            // Same host check as for the icon shape preference: a SettingsActivity with isCharge()
            // false gets replacePrimePreference applied to the transition list.
            final Activity activity = getActivity();
            if(activity instanceof SettingsActivity) {
                if(!((SettingsActivity) activity).isCharge())
                    SettingsActivity.replacePrimePreference(activity,pref_transition_effect);
            }
        }


        //scan font
        pref_scan_font = findPreference("pref_theme_scan_font");
        pref_select_font = (FontListPreference)findPreference("pref_theme_select_font");
        pref_enable_font_shadow = (SwitchCompatPreference)findPreference("pref_theme_enable_font_shadows");
        if (pref_scan_font != null) {
            // The summary is formatted from the scan_font_from string with "launcher_mi" as its
            // argument.
            String strApp = getResources().getString(R.string.scan_font_from, "launcher_mi");
            pref_scan_font.setSummary(strApp);
            pref_scan_font.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Log.d("MyonPreferenceClick", "ClickPreference");
                    // The dialog view has one line for the package being scanned and one for the
                    // running count, which starts at zero.
                    View scanFontDialogView = getActivity().getLayoutInflater().inflate(R.layout.scan_font_dialog, null);
                    final TextView pkgNameTextView = (TextView) scanFontDialogView.findViewById(R.id.pkgname);
                    final TextView countTextView = (TextView) scanFontDialogView.findViewById(R.id.counttext);
                    countTextView.setText(getString(R.string.scan_font_found, 0));


                    // UserFonts is a shared instance, and dismissing the dialog by any route calls
                    // stopScanning on it, so no scan outlives its dialog.
                    final UserFonts userFonts = UserFonts.getInstance();
                    final ConfirmDialogBuilder scanDialog = new ConfirmDialogBuilder(getActivity());
                    scanDialog.setTitle(R.string.scan_font)
                            .setView(scanFontDialogView)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    userFonts.stopScanning();
                                    dialog.dismiss();
                                }
                            })
                            .show();


                    // The Handler is created on the thread running the click listener, so
                    // handleMessage runs there too and may update the dialog's text views
                    // directly.
                    userFonts.scanAvailablePackages(getActivity(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // msg.obj is cast to WorkerArgs for every message before arg1 is
                            // looked at.
                            UserFonts.WorkerArgs args = (UserFonts.WorkerArgs)msg.obj;
                            // arg1: 1 = package found, 2 = package count, 3 = finished
                            switch (msg.arg1) {
                                case 1:
                                    pkgNameTextView.setText(args.pkgName);
                                    break;
                                case 2:
                                    // getString needs the fragment to be attached, hence the
                                    // isAdded guard; the package name case needs no guard because
                                    // it only touches the captured view.
                                    if (isAdded())
                                        countTextView.setText(getString(R.string.scan_font_found, args.pkgCount));
                                    break;
                                case 3:
                                    // On finish with isSave true, the font list is reloaded and
                                    // the dialog dismissed, which also stops the scan through the
                                    // dismiss listener; with isSave false the dialog stays open.
                                    if (args.isSave) {
                                        if (pref_select_font != null)
                                            pref_select_font.resetArrayList();
                                        scanDialog.dismiss();
                                    }
                                    break;
                                default:

                                    break;
                            }
                        }
                    });


                    // Returning false reports the click as not consumed, even though the dialog is
                    // now shown.
                    return false;
                }
            });
        }

        //Allow rotation
        rotationPref = (CheckBoxPreference)findPreference("pref_allowRotation");
        if(rotationPref != null) {
            rotationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                                                           @Override
                                                           public boolean onPreferenceChange(Preference preference,
                                                                                             Object newValue) {
                                                               // success starts false and becomes true only when
                                                               // system settings can be written: always below M,
                                                               // and on M and later only when canWrite passes.
                                                               // Otherwise a dialog offers the system permission
                                                               // screen and false is returned, so the checkbox
                                                               // keeps its old state and must be toggled again
                                                               // after the permission is granted.
                                                               boolean success = false;
                                                               Activity activity = getActivity();
                                                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                   if (Settings.System.canWrite(activity)) {
                                                                       success = true;
                                                                   } else {
                                                                       AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                                                       builder.setMessage(R.string.lockauto);
                                                                       builder.setPositiveButton("Allow",new DialogInterface.OnClickListener() {
                                                                                   @Override
                                                                                   public void onClick(DialogInterface dialog,int which) {
                                                                                       Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                                                                       // The package URI opens this app's own entry in the
                                                                                       // write-settings screen; any exception from starting
                                                                                       // that activity is swallowed.
                                                                                       intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                                                                       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                       try {
                                                                                           activity.startActivity(intent);
                                                                                       } catch (Exception ignored) {}
                                                                                   }
                                                                               })
                                                                               .setNegativeButton("Cancel", null)
                                                                               .show();
                                                                   }
                                                               } else {
                                                                   success = true;
                                                               }
                                                               if (success) {
                                                                   // Comparing newValue with the current checked state
                                                                   // means setStat runs only on a real change. Example:
                                                                   // the box is unchecked and the user checks it, so
                                                                   // newValue is true and isChecked() is false,
                                                                   // setStat(LOCK_OFF) runs and ACCELEROMETER_ROTATION
                                                                   // becomes 1.
                                                                   boolean isAllow = (boolean) newValue;
                                                                   if (isAllow) {
                                                                       if (!rotationPref.isChecked()) {
                                                                           setStat(LOCK_OFF);
                                                                       }
                                                                   } else {
                                                                       if (rotationPref.isChecked()) {
                                                                           setStat(LOCK_ON);
                                                                       }
                                                                   }
                                                               }
                                                               // The checkbox stores newValue only when true is
                                                               // returned, so a refused permission leaves it
                                                               // unchanged.
                                                               return success;
                                                           }
                                                       }
            );


        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check plus nulling the field means a repeated onDestroy does not try to
        // unregister the observer again.
        if (autoRotateObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(autoRotateObserver);
            autoRotateObserver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the flag on the first resume after it was set.
        if(isWaitForResume) {
            isWaitForResume = false;

        }
    }

    /**
     * For LOCK_OFF it first copies the current display rotation into USER_ROTATION and then sets
     * ACCELEROMETER_ROTATION to 1; any other status sets it to 0 without touching USER_ROTATION.
     * On M and later these writes need the write-settings permission, which the rotation listener
     * checks before calling here.
     */
    public final void setStat(int status) {
        if (status == LOCK_OFF && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // getRotation returns one of the Surface.ROTATION_ constants, the same kind of value
            // USER_ROTATION holds.
            int rotation = windowManager.getDefaultDisplay().getRotation();
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.USER_ROTATION, rotation);
        }
        if (status == LOCK_OFF) {
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        } else {
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        }
    }
}
