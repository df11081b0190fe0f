/*
 * Applies toggles of a preference's Switch to the preference: direct toggles are checked with the
 * change listener and reverted if refused, while toggles from an already approved row tap are
 * stored as they are.
 */
package com.teltenia.launcher.setting.pref;

import com.rey.material.widget.Switch;

final class CheckedChangeListener implements Switch.OnCheckedChangeListener {
    final CheckBoxPreference preference;

    CheckedChangeListener(CheckBoxPreference checkBoxPreference) {
        this.preference = checkBoxPreference;
    }

    @Override
    public final void onCheckedChanged(Switch switchView, boolean isChecked) {
        boolean revertTo = true;
        boolean checked = !this.preference.isChecked();
        if (!this.preference.mPreferenceClick && !this.preference.callChangeListener(checked)) {
            // Change rejected by the listener: revert the switch
            if (isChecked) {
                revertTo = false;
            }
            switchView.setChecked(revertTo);
        } else {
            this.preference.setChecked(isChecked);
        }
        // Cleared in both branches, so the next direct toggle is asked again.
        this.preference.mPreferenceClick = false;
    }
}
