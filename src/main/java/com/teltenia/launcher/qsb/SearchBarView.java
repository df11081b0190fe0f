/*
 * Shows the desktop search bar in whichever of two layouts the stored shape asks for, and restyles
 * it through update, which reads the shape, colour and logo from the settings. update runs each
 * time the window becomes visible and whenever a search-bar setting changes while the view is
 * attached. The views must already be found by onFinishInflate before update runs. A click
 * anywhere on the view starts the launcher's search.
 */
package com.teltenia.launcher.qsb;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.setting.SettingsProvider;

import java.util.Calendar;

/**
 * The desktop's search bar, in the style that the search bar settings (SearchStyleActivity) keep: shapes 0-2 are a
 * SearchDrawable bar with the logo and the voice icon, 3 and 4 a logo box beside today's date, 5 the logo and the
 * voice icon over an outline. A tap opens the search.
 */
public class SearchBarView extends FrameLayout implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener {

    /**
     * Looked up from the inflated layout in onFinishInflate; update assumes all six are present.
     */
    private View mBar;
    private ImageView mLogo;
    private ImageView mVoice;
    private View mDateBar;
    private View mLogoBox;
    private TextView mDate;

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBar = findViewById(R.id.search_bar);
        mLogo = (ImageView) findViewById(R.id.search_logo);
        mVoice = (ImageView) findViewById(R.id.search_voice);
        mDateBar = findViewById(R.id.search_date_bar);
        mLogoBox = findViewById(R.id.search_logo_box);
        mDate = (TextView) findViewById(R.id.search_date);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening only while attached keeps the preferences from calling a detached view.
        Utilities.getPrefs(getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Utilities.getPrefs(getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    /** Each time the desktop shows, the date is today's. */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Keeps the shown date current when the desktop returns after the day has changed.
        if (visibility == VISIBLE) {
            update();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // All search bar settings share this prefix; any of them triggers a full restyle.
        if (key != null && key.startsWith("ui_desktop_search_bar_")) {
            update();
        }
    }

    @Override
    public void onClick(View v) {
        Launcher.getLauncher(getContext()).startSearch(null, false, null, true);
    }

    private void update() {
        Context context = getContext();
        // Defaults when unset: shape 1, logo 0 and the dc_border_color colour.
        int shape = SettingsProvider.getIntCustomDefault(context, "ui_desktop_search_bar_background", 1);
        int color = SettingsProvider.getIntCustomDefault(context, "ui_desktop_search_bar_color",
                ContextCompat.getColor(context, R.color.dc_border_color));
        int logo = SettingsProvider.getIntCustomDefault(context, "ui_desktop_search_bar_logo", 0);
        // Shapes 3 and 4 hide the bar and show the date layout; all others use the bar.
        boolean date = shape == 3 || shape == 4;
        mBar.setVisibility(date ? GONE : VISIBLE);
        mDateBar.setVisibility(date ? VISIBLE : GONE);
        if (date) {
            // As in the settings' preview, the box widens for logos 2-5 on shape 3.
            mLogoBox.getLayoutParams().width = Utilities.pxFromDp(shape == 3 && logo >= 2 && logo <= 5 ? 100 : 80,
                    getResources().getDisplayMetrics());
            mLogoBox.setBackground(new SearchDrawable(context, shape, color, logo));
            mDate.setText(getDate(shape == 3));
            // The date layout needs no logo or voice icons, so the rest is skipped.
            return;
        }
        // Both arrays hold drawable resource ids indexed by the logo setting, so each logo has a
        // voice icon at the same index; they are recycled once read.
        TypedArray logos = getResources().obtainTypedArray(R.array.pref_search_logo_entryvalues);
        TypedArray voices = getResources().obtainTypedArray(R.array.pref_search_voice_entryvalues);
        // Logo 6 takes taplaunch_search on the bar shapes; mutate gives each drawable its own
        // state, so the tints below don't alter other uses of the same resource.
        Drawable logoIcon = ContextCompat.getDrawable(context,
                logo == 6 && shape != 5 ? R.drawable.taplaunch_search : logos.getResourceId(logo, 0)).mutate();
        Drawable voice = ContextCompat.getDrawable(context, voices.getResourceId(logo, 0)).mutate();
        logos.recycle();
        voices.recycle();
        // Logos 0, 2 and 4 keep their own colours; the others are grey on a bar and take the colour without one.
        boolean ownColours = logo == 0 || logo == 2 || logo == 4;
        if (!ownColours) {
            logoIcon.setTint(shape == 5 ? color : 0xffbdbdbd);
            voice.setTint(shape == 5 ? color : 0xffbdbdbd);
        }
        Drawable background;
        if (shape == 5) {
            // Shape 5 draws an outline: the shadowed one, untinted, for logos with their own
            // colours, else the plain one tinted with the chosen colour.
            background = ContextCompat.getDrawable(context, ownColours ? R.drawable.box_nobg_shadow
                    : R.drawable.box_nobg).mutate();
            if (!ownColours) {
                background.setTint(color);
            }
        } else {
            // Shapes other than 3, 4 and 5 draw the bar with SearchDrawable, passing the logo as
            // well.
            background = new SearchDrawable(context, shape, color, logo);
        }
        mBar.setBackground(background);
        mLogo.setImageDrawable(logoIcon);
        mVoice.setImageDrawable(voice);
    }

    /** Today as the settings' preview writes it: full names for shape 3, short ones for shape 4. */
    private String getDate(boolean fullNames) {
        Calendar c = Calendar.getInstance();
        Resources res = getResources();
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar counts weekdays from 1 for Sunday, so subtracting 1 indexes the arrays from 0
        // with Sunday first; MONTH already starts at 0.
        int week = c.get(Calendar.DAY_OF_WEEK) - 1;
        int year = c.get(Calendar.YEAR);
        if (fullNames) {
            // Two lines: the month name and day, then the weekday and year.
            return res.getString(R.string.google_date_format2, res.getStringArray(R.array.month)[month], day) + "\n"
                    + res.getString(R.string.google_date_format_year, res.getStringArray(R.array.weekday)[week], year);
        }
        // The short form: short weekday and day, then year and short month.
        return res.getString(R.string.start_date_format, res.getStringArray(R.array.short_weekday)[week], day) + "\n"
                + res.getString(R.string.start_date_format_none_weekday, year,
                res.getStringArray(R.array.short_month)[month]);
    }
}
