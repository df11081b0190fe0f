/*
 * Drives the settings screen for the full screen display feature: a main on/off switch, two
 * switches for the overlay and accessibility permissions it needs, and an entry that opens the
 * guide. The main switch is accepted only when both permission flags stored in SettingData are
 * set. Turning it on creates the full screen view, starts FullScreenService and locks both
 * permission switches. The permission switches send the user to system settings through dialogs,
 * and turning either one off tears the display down. onResume brings the checkboxes and stored
 * flags back in line with the real system state each time the screen returns from those settings
 * pages.
 */
package com.teltenia.launcher.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.charging.b.i;
import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.fullscreendisplay.FullScreenManager;
import com.teltenia.launcher.fullscreendisplay.FullScreenService;
import com.teltenia.launcher.fullscreendisplay.guide.FullScreenDisplayGuide;
import com.teltenia.launcher.quickball.accessibility.QuickBallAccessibilityServiceOpenHelper;
import com.teltenia.launcher.quickball.accessibility.Util.QuickBallAccessibilityUtil;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.data.SettingData;
import com.teltenia.launcher.setting.dialog.NaviGesturesMaterialDialog;
import com.teltenia.launcher.setting.pref.CheckBoxPreference;

/**
 * The listeners set up in onCreate read the preference fields, so onCreate must run before any of
 * them fire. A field stays null when findPreference finds no preference with that key.
 */
public class FullScreenDisplayFragment extends SettingPreFragment {
    CheckBoxPreference pref_full_screen_display_switch;
    CheckBoxPreference pref_full_screen_display_open_overlay_switch;
    CheckBoxPreference pref_full_screen_display_open_accessibility_switch;
    Preference pref_turn_on_full_screen_display_show_guide;
    //check whether it's first time to create full screen view
    SharedPreferences sharedPreferences;
    private boolean dismissCheck = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.full_screen_display_pref);
        pref_full_screen_display_switch = (CheckBoxPreference) findPreference("pref_full_screen_display_switch");
        if (pref_full_screen_display_switch != null)
            pref_full_screen_display_switch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = true;
                    // newValue is the state the checkbox is about to take. Returning false from
                    // this listener rejects the change, so the checkbox stays unchecked.
                    if ((Boolean) newValue) {
                        //open full screen display
                        i.a(LauncherApplication.getContext(), "full_screen_display_turn_on");
                        // Both flags are the stored SettingData copies, which onResume refreshes
                        // from Settings.canDrawOverlays and the accessibility check. For example,
                        // overlay granted but accessibility off gives false here, so the failure
                        // dialog is shown and the change is rejected.
                        if (SettingData.getFullScreenDisplayAccessibilitySwitch(LauncherApplication.getContext()) && SettingData.getFullScreenDisplayOverlaySwitch(LauncherApplication.getContext())) {
                            //create full screen view
                            sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName() + "_preferences", Context.MODE_PRIVATE);
                            // Defaults to true when the key has never been written, so the first
                            // enable after install gets the guide dialog.
                            boolean FirstOpenFullScreenDisplay = sharedPreferences.getBoolean("first_open_full_screen_display", true);
                            //if it's first time to open full screen display, show guide dialog
                            if (FirstOpenFullScreenDisplay) {
                                // OK starts the guide activity from the application context, which
                                // needs FLAG_ACTIVITY_NEW_TASK. Skip closes this dialog and opens
                                // a one-button confirmation dialog in its place.
                                final NaviGesturesMaterialDialog dialog = new NaviGesturesMaterialDialog(getActivity());
                                dialog.setMessage(R.string.full_screen_display_dialog_message_turnon)
                                        .setPositiveButton("OK", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent tutorialIntent = new Intent(LauncherApplication.getContext(), FullScreenDisplayGuide.class);
                                                tutorialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                LauncherApplication.getContext().startActivity(tutorialIntent);
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("Skip", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                final NaviGesturesMaterialDialog confirmDialog = new NaviGesturesMaterialDialog(getActivity());
                                                confirmDialog.setMessage(R.string.full_screen_display_skip_dialog)
                                                        .setPositiveButton("OK", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                confirmDialog.dismiss();
                                                            }
                                                        })
                                                        .show();
                                            }
                                        })
                                        .show();

                                // Here the user first meets the strips: the guide shows over them.
                                FullScreenManager.getInstance().createFullScreenDragGuideView(LauncherApplication.getContext());
                                // Cleared right after the dialog is shown, not in a button
                                // handler, so leaving the dialog by any route still counts as the
                                // first run.
                                PrefHelper.getInstance(getActivity()).putBoolean(getActivity().getPackageName() + "_preferences", "first_open_full_screen_display", false);
                            }
                            // The dialog does not block, so the view is created whatever the user
                            // picks in the guide dialog. The switch is stored only after this
                            // listener returns, so the service, which reads it on each tick, puts
                            // the strips up.
                            FullScreenManager.getInstance().createFullScreenView(LauncherApplication.getContext());
                            // ContextCompat calls startService below API 26 and
                            // startForegroundService from 26 on. From 26 on, the service must then
                            // enter the foreground promptly.
                            ContextCompat.startForegroundService(LauncherApplication.getContext(), new Intent(LauncherApplication.getContext(), FullScreenService.class));
                            // The permission switches are locked while the display is on, so
                            // neither can be turned off under a running display. The turn-off
                            // branch below unlocks them again.
                            pref_full_screen_display_open_overlay_switch.setEnabled(false);
                            pref_full_screen_display_open_accessibility_switch.setEnabled(false);
                        } else {
                            //accessibility or overlay permission is not enabled
                            result = false;

                            final NaviGesturesMaterialDialog dialog = new NaviGesturesMaterialDialog(getActivity());
                            dialog.setMessage(R.string.full_screen_display_fail_dialog_message)
                                    .setPositiveButton("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        //close full screen display
                        i.a(LauncherApplication.getContext(), "full_screen_display_turn_off");
                        // Turning off needs no permission check, so this branch always leaves
                        // result true and the change is accepted.
                        FullScreenManager.getInstance().removeFullScreenView(LauncherApplication.getContext());
                        pref_full_screen_display_open_overlay_switch.setEnabled(true);
                        pref_full_screen_display_open_accessibility_switch.setEnabled(true);
                    }
                    return result;
                }

            });
        pref_full_screen_display_open_overlay_switch = (CheckBoxPreference) findPreference("pref_full_screen_display_open_overlay_switch");
        if (pref_full_screen_display_open_overlay_switch != null) {
            pref_full_screen_display_open_overlay_switch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((Boolean) newValue) {
                        // Below API 23 the overlay permission needs no runtime grant, so turning
                        // the switch on does nothing more. From 23 on, a dialog appears only if
                        // the permission is still missing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(LauncherApplication.getContext())) {
                            SpannableString textToSpan = new SpannableString(getResources().getString(R.string.com_go_ex_over));
                            // Colors the fixed character range 51 to 57 of the resource text red.
                            // setSpan rejects indices past the end of the text, so every
                            // translation of this string must be at least 57 characters long.
                            textToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 51, 57, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            final NaviGesturesMaterialDialog dialog = new NaviGesturesMaterialDialog(getActivity());
                            dialog.setMessage(textToSpan)
                                    .setPositiveButton("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // The enclosing branch already requires API 23 or
                                            // higher, so the repeated check always builds the
                                            // intent on this path.
                                            Intent intent = null;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                        Uri.parse("package:" + LauncherApplication.getContext().getPackageName()));
                                            FullScreenDisplayFragment.this.startActivity(intent);

                                        }
                                    })
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // The listener already returned true, so the box shows
                                            // checked. If the user dismisses the dialog without
                                            // granting the permission, the box is unchecked again
                                            // here.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(LauncherApplication.getContext())) {
                                                Utilities.setCheckBoxPreferenceCheck(pref_full_screen_display_open_overlay_switch, false);
                                            }
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        //set overlay to false
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The overlay permission page is opened so the user can revoke the
                            // permission there. The display is turned off right away, without
                            // waiting for the user's choice on that page.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + LauncherApplication.getContext().getPackageName()));
                            FullScreenDisplayFragment.this.startActivity(intent);
                        }
                        //close Fullscreen Display
                        FullScreenManager.getInstance().removeFullScreenView(LauncherApplication.getContext());
                        // Both the stored flag and the main checkbox are cleared, so the main
                        // switch cannot stay on once its overlay switch is off.
                        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())) {
                            SettingData.setFullScreenDisplaySwitch(LauncherApplication.getContext(), false);
                        }
                        Utilities.setCheckBoxPreferenceCheck(pref_full_screen_display_switch, false);
                    }
                    return true;
                }
            });
        }
        pref_full_screen_display_open_accessibility_switch = (CheckBoxPreference) findPreference("pref_full_screen_display_open_accessibility_switch");
        if (pref_full_screen_display_open_accessibility_switch != null) {
            pref_full_screen_display_open_accessibility_switch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((Boolean) newValue) {
                        SpannableString textToSpan = new SpannableString(getResources().getString(R.string.full_screen_display_accessibility_turn_on_dialog_message));
                        // Colors the fixed range 68 to 74 of this resource text red. As with the
                        // overlay message, every translation must be long enough to contain that
                        // range, or setSpan rejects it.
                        textToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 68, 74, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        final NaviGesturesMaterialDialog dialog = new NaviGesturesMaterialDialog(getActivity());
                        dialog.setMessage(textToSpan)
                                .setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // The "action_start_accessibility_setting" extra is handed
                                        // to QuickBallAccessibilityServiceOpenHelper, and the
                                        // activity is started in a new task.
                                        Intent intent = new Intent(LauncherApplication.getContext(), QuickBallAccessibilityServiceOpenHelper.class);
                                        intent.putExtra("action", "action_start_accessibility_setting");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        FullScreenDisplayFragment.this.startActivity(intent);
                                    }
                                })
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Runs when the dialog closes. The returned true has
                                        // already checked the box, so it is reverted here if the
                                        // service is not running; onResume checks again when the
                                        // user returns from settings.
                                        boolean Enable = QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext());
                                        //uncheck the switch if the accessibility service is still off
                                        if (!Enable) {
                                            Utilities.setCheckBoxPreferenceCheck(pref_full_screen_display_open_accessibility_switch, false);
                                        }
                                    }
                                })
                                .show();
                    } else {
                        final NaviGesturesMaterialDialog dialog = new NaviGesturesMaterialDialog(getActivity());
                        dialog.setMessage(R.string.full_screen_display_accessibility_turn_off_dialog_message)
                                .setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // The display is turned off as soon as OK is pressed,
                                        // before the user has changed anything on the
                                        // accessibility page. If the service stays on, the
                                        // permission switch is rechecked by the dismiss listener
                                        // and by onResume, but the main switch stays off.
                                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                        FullScreenDisplayFragment.this.startActivity(intent);
                                        //close Fullscreen Display
                                        FullScreenManager.getInstance().removeFullScreenView(LauncherApplication.getContext());
                                        SettingData.setFullScreenDisplaySwitch(LauncherApplication.getContext(), false);
                                        Utilities.setCheckBoxPreferenceCheck(pref_full_screen_display_switch, false);
                                    }
                                })
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Checks the real service state, not the box the user just
                                        // unchecked. For example, backing out of the dialog with
                                        // the service still running restores the check.
                                        boolean Enable = QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext());
                                        //keep the switch checked if the accessibility service is still on
                                        if (Enable) {
                                            Utilities.setCheckBoxPreferenceCheck(pref_full_screen_display_open_accessibility_switch, true);
                                        }
                                    }
                                })
                                .show();
                    }
                    return true;
                }
            });
        }

        pref_turn_on_full_screen_display_show_guide = findPreference("pref_turn_on_full_screen_display_show_guide");
        if (pref_turn_on_full_screen_display_show_guide != null) {
            pref_turn_on_full_screen_display_show_guide.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the same guide as the first-run dialog, but at any time and regardless
                    // of the first-run flag. FLAG_ACTIVITY_NEW_TASK is needed because the
                    // application context has no task of its own.
                    Intent tutorialIntent = new Intent(LauncherApplication.getContext(), FullScreenDisplayGuide.class);
                    tutorialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LauncherApplication.getContext().startActivity(tutorialIntent);
                    return true;
                }
            });
        }
    }

    /**
     * The checks run in a fixed order, and each one reads the stored flags after earlier steps may
     * have written them. Of each pair of sync blocks below, at most one acts on a given resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The main checkbox follows the stored flag only toward off. A stored true leaves the
        // checkbox as it is and just locks both permission switches in the next block.
        if (pref_full_screen_display_switch != null && !SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())) {
            Utilities.setCheckBoxPreferenceCheck(pref_full_screen_display_switch, false);
        }
        if (pref_full_screen_display_switch != null && SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())) {
            pref_full_screen_display_open_overlay_switch.setEnabled(false);
            pref_full_screen_display_open_accessibility_switch.setEnabled(false);
        }
        final Activity activity = getActivity();
        if (activity instanceof SettingsActivity) {
            // When the activity reports isCharge() as false, the main switch is passed to
            // SettingsActivity.setupPrimePreferenceClick on every resume.
            if (!((SettingsActivity) activity).isCharge() && pref_full_screen_display_switch != null) {
                SettingsActivity.setupPrimePreferenceClick(activity, pref_full_screen_display_switch);
            }
        }
        //accessibility service was turned off, sync the stored state and the switch
        if (pref_full_screen_display_open_accessibility_switch != null && SettingData.getFullScreenDisplayAccessibilitySwitch(LauncherApplication.getContext()) && !QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
            // Clearing the stored flag here makes the next block's condition false, and it makes
            // the unlock check further down true while the display is on.
            Utilities.setCheckBoxPreferenceCheck(pref_full_screen_display_open_accessibility_switch, false);
            SettingData.setFullScreenDisplayAccessibilitySwitch(LauncherApplication.getContext(), false);
        }
        //if turn back from accessibility service setting
        if (pref_full_screen_display_open_accessibility_switch != null && !SettingData.getFullScreenDisplayAccessibilitySwitch(LauncherApplication.getContext()) && QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
            Utilities.setCheckBoxPreferenceCheck(pref_full_screen_display_open_accessibility_switch, true);
            SettingData.setFullScreenDisplayAccessibilitySwitch(LauncherApplication.getContext(), true);
        }
        // While the display is on, the accessibility switch is unlocked only when both the stored
        // flag and the service are off. Example: the service was turned off in system settings,
        // the earlier block cleared the flag, so this condition holds and the user can turn it
        // back on.
        if (pref_full_screen_display_open_accessibility_switch != null && SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext()) && !SettingData.getFullScreenDisplayAccessibilitySwitch(LauncherApplication.getContext()) && !QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
            pref_full_screen_display_open_accessibility_switch.setEnabled(true);
        }
        // After the earlier sync, a running service always has its flag set. So this relocks the
        // switch whenever the display is on and the service is running.
        if (pref_full_screen_display_open_accessibility_switch != null && SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext()) && SettingData.getFullScreenDisplayAccessibilitySwitch(LauncherApplication.getContext()) && QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
            pref_full_screen_display_open_accessibility_switch.setEnabled(false);
        }
        // A stored overlay flag without the system grant is cleared, from API 23 on only.
        if (pref_full_screen_display_open_overlay_switch != null && SettingData.getFullScreenDisplayOverlaySwitch(LauncherApplication.getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(LauncherApplication.getContext())) {
            Utilities.setCheckBoxPreferenceCheck(pref_full_screen_display_open_overlay_switch, false);
            SettingData.setFullScreenDisplayOverlaySwitch(LauncherApplication.getContext(), false);
        }
        // Sets the overlay checkbox and flag whenever the grant exists. Below API 23 this
        // condition holds on each resume, so there the overlay switch is always shown checked.
        if (pref_full_screen_display_open_overlay_switch != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(LauncherApplication.getContext()))) {
            Utilities.setCheckBoxPreferenceCheck(pref_full_screen_display_open_overlay_switch, true);
            SettingData.setFullScreenDisplayOverlaySwitch(LauncherApplication.getContext(), true);
        }
    }
}
