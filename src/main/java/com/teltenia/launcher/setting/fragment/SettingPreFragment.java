/*
 * A preference page that keeps the context it is attached to in mContext and reads its title from
 * its arguments; a subclass overrides getTitle to name its own.
 */
package com.teltenia.launcher.setting.fragment;

import android.content.Context;
import android.preference.PreferenceFragment;

/**
 * A page of the settings. Its title is the one of the entry that opened it, which SettingsActivity hands on as the
 * argument "title"; a page can name its own.
 */
public class SettingPreFragment extends PreferenceFragment {
    public static final String ARG_TITLE = "title";

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext stays null until onAttach.
        mContext = context;
    }

    public String getTitle() {
        // Null when the page was made without arguments or without a "title" argument.
        return getArguments() == null ? null : getArguments().getString(ARG_TITLE);
    }
}
