/*
 * Builds the quick ball settings screen from three checkboxes and keeps them in step with stored
 * settings, the system overlay permission and the accessibility service. onCreate loads the
 * preference XML, builds one service Intent and attaches a change listener to each checkbox. The
 * listeners show dialogs, open system settings screens, and create or remove the quick ball views
 * through QuickBallManager. onResume rereads SettingData and the live system state, then checks or
 * unchecks the boxes and enables or disables the two permission boxes. Turning the ball on needs
 * both stored permission flags, and turning either permission off also tears the ball down.
 */
package com.teltenia.launcher.setting.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.charging.b.i;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.quickball.QuickBallManager;
import com.teltenia.launcher.quickball.accessibility.QuickBallAccessibilityService;
import com.teltenia.launcher.quickball.accessibility.QuickBallAccessibilityServiceOpenHelper;
import com.teltenia.launcher.quickball.accessibility.Util.QuickBallAccessibilityUtil;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.data.SettingData;
import com.teltenia.launcher.setting.dialog.NaviGesturesMaterialDialog;
import com.teltenia.launcher.setting.pref.CheckBoxPreference;

/**
 * Each listener returns true or false to accept or reject the checkbox change. Most state is
 * written back through SettingData so that onResume can rebuild the screen after the user returns
 * from a system settings page.
 */
public class QuickBallFragment extends SettingPreFragment {
    CheckBoxPreference pref_quick_ball_switch;
    CheckBoxPreference pref_open_overlay_switch;
    CheckBoxPreference pref_open_accessibility_switch;
    /**
     * Built once in onCreate and reused by every startService and stopService call, so each path
     * targets the same QuickBallAccessibilityService component.
     */
    Intent QuickBallAccessibilityServiceIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_quickball);
        // The Intent uses the application context, so it does not depend on the hosting activity.
        QuickBallAccessibilityServiceIntent = new Intent(LauncherApplication.getContext(), QuickBallAccessibilityService.class);

        pref_quick_ball_switch = (CheckBoxPreference) findPreference("pref_quick_ball_switch");

        // If QuickBallManager reports no window showing, the screen opens with the ball switched
        // off. The stored flag is cleared and the service is stopped, so a stale "on" value cannot
        // outlive the view it stood for.
        if (pref_quick_ball_switch != null) {
            if (!QuickBallManager.getInstance().isWindowShowing()) {
                SettingData.setQuickBallSwitch(LauncherApplication.getContext(), false);
                LauncherApplication.getContext().stopService(QuickBallAccessibilityServiceIntent);
                pref_quick_ball_switch.setChecked(false);
            }
            // The listener reads pref_open_overlay_switch and pref_open_accessibility_switch.
            // These are looked up further down in onCreate, and the listener only runs on a user
            // click after onCreate has returned.
            pref_quick_ball_switch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Holds the answer to the checkbox: false rejects the change and leaves the
                    // box as it was. In the "off" branch it is set to true only to accept the
                    // uncheck, not to mean the ball is on.
                    boolean turnToON = false;
                    if ((Boolean) newValue) {
                        i.a(LauncherApplication.getContext(), "quick_ball_turn_on");
                        // Turning on is allowed only when both stored flags are true. With overlay
                        // true and accessibility false, the dialog is shown and false is returned,
                        // so the box stays unchecked.
                        if (SettingData.getAccessibilitySwitch(LauncherApplication.getContext()) && SettingData.getOverlaySwitch(LauncherApplication.getContext())) {
                            LauncherApplication.getContext().startService(QuickBallAccessibilityServiceIntent);
                            QuickBallManager.getInstance().createHomeView(LauncherApplication.getContext());
                            QuickBallManager.getInstance().setHideViewImage(R.drawable.quick_ball_setting_view);
                            turnToON = true;
                            // While the ball runs, both permission boxes are disabled so neither
                            // can be toggled underneath it. The "off" branch and onResume enable
                            // them again.
                            pref_open_overlay_switch.setEnabled(false);
                            pref_open_accessibility_switch.setEnabled(false);
                        } else {
                            turnToON = false;
                            NaviGesturesMaterialDialog dialog = new NaviGesturesMaterialDialog(getActivity());
                            dialog.setMessage(R.string.quickball_des)
                                    .setPositiveButton("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        i.a(LauncherApplication.getContext(), "quick_ball_turn_off");
                        turnToON = true;
                        // The off path removes both views before stopping the service, the same
                        // teardown used by the permission "off" paths below.
                        QuickBallManager.getInstance().removeHomeView(LauncherApplication.getContext());
                        QuickBallManager.getInstance().removeHomeHideView(LauncherApplication.getContext());
                        LauncherApplication.getContext().stopService(QuickBallAccessibilityServiceIntent);
                        pref_open_overlay_switch.setEnabled(true);
                        pref_open_accessibility_switch.setEnabled(true);
                    }
                    return turnToON;
                }
            });
        }
        pref_open_overlay_switch = (CheckBoxPreference) findPreference("pref_open_overlay_switch");
        if (pref_open_overlay_switch != null) {
            pref_open_overlay_switch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((Boolean) newValue) {
                        // Below API 23 no runtime overlay check is made, so checking the box is
                        // simply accepted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // 如果是android 6，需要applayview就检查一下悬浮窗功能有没有开启
                            if (!Settings.canDrawOverlays(LauncherApplication.getContext())) {

                                String prompt = getResources().getString(R.string.quickball_permission);
                                SpannableString sp = new SpannableString(prompt);
                                // Colors characters 51 to 57 of the prompt red. The indices are
                                // fixed, so they must stay within the length of
                                // R.string.quickball_permission in every translation.
                                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 51, 57, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                                NaviGesturesMaterialDialog dialog = new NaviGesturesMaterialDialog(getActivity());
                                dialog.setMessage(sp)
                                        .setPositiveButton("OK", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                Intent intent = null;
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // Opens the system overlay permission screen for
                                                    // this package through its "package:" URI.
                                                    intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + LauncherApplication.getContext().getPackageName()));
                                                }
                                                startActivity(intent);
                                            }
                                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                // If the permission is still missing when the dialog
                                                // goes away, the box is unchecked. If the user
                                                // grants it later, onResume checks the box again.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    if (!Settings.canDrawOverlays(LauncherApplication.getContext())) {
                                                        Utilities.setCheckBoxPreferenceCheck(pref_open_overlay_switch, false);
                                                    }
                                                }
                                            }
                                        })
                                        .show();
                            }
                        }
                    } else {
                        // Unchecking leads the user to the system overlay screen, where the
                        // permission itself is switched off. The code below then tears the ball
                        // down whatever the user chooses there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + LauncherApplication.getContext().getPackageName()));
                            startActivity(intent);
                        }
                        QuickBallManager.getInstance().removeHomeView(LauncherApplication.getContext());
                        QuickBallManager.getInstance().removeHomeHideView(LauncherApplication.getContext());
                        // The ball cannot run without the overlay, so its stored switch and its
                        // checkbox are both cleared and the service is stopped.
                        if (SettingData.getQuickBallSwitch(LauncherApplication.getContext())) {
                            SettingData.setQuickBallSwitch(LauncherApplication.getContext(), false);
                        }
                        Utilities.setCheckBoxPreferenceCheck(pref_quick_ball_switch, false);
                        LauncherApplication.getContext().stopService(QuickBallAccessibilityServiceIntent);
                    }
                    // Both branches accept the change. Any rollback of the box happens later in
                    // the dismiss listener or in onResume.
                    return true;
                }
            });
        }
        pref_open_accessibility_switch = (CheckBoxPreference) findPreference("pref_open_accessibility_switch");
        if (pref_open_accessibility_switch != null) {
            pref_open_accessibility_switch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((Boolean) newValue) {
                        String prompt = getResources().getString(R.string.quickball_des2);
                        SpannableString sp = new SpannableString(prompt);
                        // Colors characters 68 to 74 of R.string.quickball_des2 red. As above,
                        // these fixed indices depend on the string's length.
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 68, 74, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        NaviGesturesMaterialDialog dialog = new NaviGesturesMaterialDialog(getActivity());
                        dialog.setMessage(sp)
                                .setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Here the local i is an Intent, not the class i called
                                        // elsewhere in this file. The helper activity receives the
                                        // "action_start_accessibility_setting" extra and is
                                        // started in a new task.
                                        Intent i = new Intent(LauncherApplication.getContext(), QuickBallAccessibilityServiceOpenHelper.class);
                                        i.putExtra("action", "action_start_accessibility_setting");
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                    }
                                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // The box stays checked only if the accessibility service
                                        // is already enabled when the dialog closes. Otherwise
                                        // onResume picks up a later change.
                                        if (!QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
                                            Utilities.setCheckBoxPreferenceCheck(pref_open_accessibility_switch, false);
                                        }
                                    }
                                })
                                .show();
                        // The check is accepted at once, and the dismiss listener may undo it.
                        return true;
                    } else {
                        // Unchecking cannot disable the service directly. The user is sent to the
                        // system accessibility settings instead, and the quick ball is torn down
                        // as soon as OK is pressed.
                        NaviGesturesMaterialDialog dialog = new NaviGesturesMaterialDialog(getActivity());
                        dialog.setMessage(R.string.quickball_des3)
                                .setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        Intent accessibleIntent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                        startActivity(accessibleIntent);
                                        QuickBallManager.getInstance().removeHomeView(LauncherApplication.getContext());
                                        QuickBallManager.getInstance().removeHomeHideView(LauncherApplication.getContext());
                                        SettingData.setQuickBallSwitch(LauncherApplication.getContext(), false);
                                        Utilities.setCheckBoxPreferenceCheck(pref_quick_ball_switch, false);
                                        LauncherApplication.getContext().stopService(QuickBallAccessibilityServiceIntent);
                                    }
                                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // If the service is still enabled when the dialog closes,
                                        // the box is put back to checked, because the system state
                                        // wins over the click.
                                        if (QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
                                            Utilities.setCheckBoxPreferenceCheck(pref_open_accessibility_switch, true);
                                        }
                                    }
                                })
                                .show();
                        // Accepts the uncheck. The dismiss listener and onResume correct it to
                        // match the system.
                        return true;
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored quick ball switch of false forces the box off, for example after the overlay or
        // accessibility "off" paths above.
        if (pref_quick_ball_switch != null){
            if (!SettingData.getQuickBallSwitch(LauncherApplication.getContext())){
                Utilities.setCheckBoxPreferenceCheck(pref_quick_ball_switch, false);
                pref_quick_ball_switch.setChecked(false);
            }
        }
        if (pref_quick_ball_switch != null) {
            // While the ball is stored as on, both permission boxes stay disabled. This mirrors
            // the "on" branch of the quick ball listener.
            if (SettingData.getQuickBallSwitch(LauncherApplication.getContext())) {
                pref_open_overlay_switch.setEnabled(false);
                pref_open_accessibility_switch.setEnabled(false);
            }
        }
        Activity activity = getActivity();
        // When the host is a SettingsActivity whose isCharge() returns false, the quick ball
        // preference is passed to SettingsActivity.setupPrimePreferenceClick.
        if ((activity instanceof SettingsActivity) && !((SettingsActivity) activity).isCharge() && pref_quick_ball_switch != null) {
            SettingsActivity.setupPrimePreferenceClick(activity,pref_quick_ball_switch);
        }
        // These two blocks make the stored accessibility flag equal to the live service state. For
        // example, stored true with the service off leads to stored false and the box unchecked.
        if (pref_open_accessibility_switch != null && SettingData.getAccessibilitySwitch(LauncherApplication.getContext()) && (!QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext()))) {
            Utilities.setCheckBoxPreferenceCheck(pref_open_accessibility_switch, false);
            pref_open_accessibility_switch.setChecked(false);
            SettingData.setAccessibilitySwitch(LauncherApplication.getContext(), false);
        }
        if (pref_open_accessibility_switch != null && (!SettingData.getAccessibilitySwitch(LauncherApplication.getContext())) && (QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext()))) {
            Utilities.setCheckBoxPreferenceCheck(pref_open_accessibility_switch, true);
            pref_open_accessibility_switch.setChecked(true);
            SettingData.setAccessibilitySwitch(LauncherApplication.getContext(), true);
        }
        // After that sync the stored flag equals the live state, so this test reduces to "ball on,
        // service off". The accessibility box is then enabled so the user can turn the service
        // back on.
        if (pref_open_accessibility_switch != null && SettingData.getQuickBallSwitch(LauncherApplication.getContext()) && (!SettingData.getAccessibilitySwitch(LauncherApplication.getContext())) && (!QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext()))) {
            pref_open_accessibility_switch.setEnabled(true);
        }
        // Ball on with the service on: the box is locked, matching the disabled state set when the
        // ball started.
        if (pref_open_accessibility_switch != null && SettingData.getQuickBallSwitch(LauncherApplication.getContext()) && SettingData.getAccessibilitySwitch(LauncherApplication.getContext()) && (QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext()))) {
            pref_open_accessibility_switch.setEnabled(false);
        }
        // A stored overlay flag whose permission has since been revoked is cleared, and its box is
        // unchecked.
        if(pref_open_overlay_switch != null && SettingData.getOverlaySwitch(LauncherApplication.getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(LauncherApplication.getContext())){
            Utilities.setCheckBoxPreferenceCheck(pref_open_overlay_switch, false);
            pref_open_overlay_switch.setChecked(false);
            SettingData.setOverlaySwitch(LauncherApplication.getContext(), false);
        }
        // Runs regardless of the stored flag. Below API 23, or whenever the permission is granted,
        // the overlay box is forced on, which is also how a permission granted from the system
        // screen becomes checked.
        if(pref_open_overlay_switch != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(LauncherApplication.getContext()))){
            Utilities.setCheckBoxPreferenceCheck(pref_open_overlay_switch, true);
            pref_open_overlay_switch.setChecked(true);
            SettingData.setOverlaySwitch(LauncherApplication.getContext(), true);
        }
    }

}
