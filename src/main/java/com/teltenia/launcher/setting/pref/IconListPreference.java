/*
 * Adds nothing to ListPreference: its entries, values and key come from the XML attributes it is
 * inflated with.
 */
package com.teltenia.launcher.setting.pref;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A choice from a list, such as the icon shape or the page transition.
 */
public class IconListPreference extends ListPreference {

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
