package com.kk.preferencelib.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * Stand-in for the maker's in-house preference library (com.kk.preferencelib), which can't be had: a list whose
 * summary is the chosen entry, unless a summary has been given.
 */
public class SummaryListPreference extends ListPreference {

    public SummaryListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        return summary != null ? summary : getEntry();
    }
}
