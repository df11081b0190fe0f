package com.kk.preferencelib.preferences;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * Stand-in for the maker's in-house preference library (com.kk.preferencelib), which can't be had: an on/off
 * setting with a switch, the platform's.
 */
public class SwitchCompatPreference extends SwitchPreference {

    public SwitchCompatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
