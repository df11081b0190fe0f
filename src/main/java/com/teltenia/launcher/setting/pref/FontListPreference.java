/*
 * resetArrayList fills the entries with display names and the values with paths in matching order,
 * starting with the system default. The constructor calls it so the list is ready once inflated;
 * calling it again picks up a newer scan.
 */
package com.teltenia.launcher.setting.pref;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.teltenia.launcher.R;
import com.teltenia.launcher.fontdata.UserFonts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The font of the home screen's labels: the system's default one (value "") or one of the fonts that the font scan
 * kept (its path). Shows the choice.
 */
public class FontListPreference extends ListPreference {

    public FontListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetArrayList();
    }

    /** Lists the fonts kept by the last scan after the system's default one. */
    public void resetArrayList() {
        List<String> names = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        names.add(getContext().getString(R.string.font_system_default));
        // The empty path stands for the default and stays at index 0, beside its name.
        paths.add("");
        for (File font : UserFonts.getFonts(getContext())) {
            // Only the last extension is dropped: "Roboto-Bold.ttf" becomes "Roboto-Bold",
            // "a.b.ttf" becomes "a.b", and a name with no dot stays whole.
            names.add(font.getName().replaceFirst("\\.[^.]*$", ""));
            paths.add(font.getPath());
        }
        setEntries(names.toArray(new CharSequence[0]));
        setEntryValues(paths.toArray(new CharSequence[0]));
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        // getEntry is null when the stored path is no longer among the values, for example a font
        // gone after a rescan; the summary is then empty.
        return getEntry();
    }
}
