/*
 * Replaces the platform checkbox in a preference row with a material Switch and keeps the two in
 * step. onBindView pushes the preference's state into the switch, picks the summary text, and
 * styles one specific row as a warning. Toggles of the switch come back through a
 * CheckedChangeListener. A tap on the row goes through onClick, which asks the change listener
 * first and then drives the switch, setting mPreferenceClick so the switch callback does not ask
 * again.
 */
package com.teltenia.launcher.setting.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenia.launcher.R;
import com.rey.material.widget.Switch;

public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    /**
     * The switch from the row bound most recently; onClick drives it, so a row must have been
     * bound before a click.
     */
    private Switch mCheckboxView;
    private Switch.OnCheckedChangeListener mOnCheckedListener;
    /**
     * True from an approved row tap until the switch callback runs; it is package-visible so
     * CheckedChangeListener can read and clear it.
     */
    boolean mPreferenceClick;

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mOnCheckedListener = new CheckedChangeListener(this);
        setWidgetLayoutResource(R.layout.switch_preference_widget);
    }

    @Override
    protected void onBindView(View view) {
        final Switch checkboxView =
                (Switch) view.findViewById(android.R.id.checkbox);
        // A recycled row's switch still tells the preference it was bound to; it must not hear
        // this one's state.
        if (checkboxView != null) {
            checkboxView.setOnCheckedChangeListener(null);
        }
        super.onBindView(view);

        if (checkboxView != null) {
            // The state is set without animation, and the listener is attached only after, so
            // restoring state on a bind is not reported as a toggle.
            checkboxView.setCheckedImmediately(isChecked());
            mCheckboxView = checkboxView;
            mCheckboxView.setOnCheckedChangeListener(mOnCheckedListener);
        }

        final TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            // Stays true while no text has been chosen, and true at the end hides the summary. For
            // example, checked with an empty summaryOn and a summary "Wi-Fi" shows "Wi-Fi"; all
            // three empty gives GONE.
            boolean isSummaryVisible = true;
            final boolean isChecked = isChecked();
            final CharSequence summaryOn = getSummaryOn();
            final CharSequence summaryOff = getSummaryOff();
            if (isChecked && !TextUtils.isEmpty(summaryOn)) {
                summaryView.setText(summaryOn);
                isSummaryVisible = false;
            } else if (!isChecked && !TextUtils.isEmpty(summaryOff)) {
                summaryView.setText(summaryOff);
                isSummaryVisible = false;
            }
            if (isSummaryVisible) {
                final CharSequence summary = getSummary();
                if (!TextUtils.isEmpty(summary)) {
                    summaryView.setText(summary);
                    isSummaryVisible = false;
                }
            }
            final int newVisibility = isSummaryVisible ? View.GONE : View.VISIBLE;
            if (newVisibility != summaryView.getVisibility()) {
                summaryView.setVisibility(newVisibility);
            }

            String key = getKey();
            // The text compared here is the one chosen just above.
            if (TextUtils.equals(key,"pref_set_default_launcher")){
                String summary_text = summaryView.getText().toString();
                String summary_not = getContext().getResources().getString(R.string.gc_current_default_home_summary_not);
                ImageView imageView = (ImageView) view.findViewById(R.id.default_launcher_warning);
                // Matching text gets the theme's secondary text color and a hidden icon that still
                // takes space; any other text shows the icon and turns red.
                if (TextUtils.equals(summary_not, summary_text)) {
                    TypedValue typedValue = new TypedValue();
                    int[] attribute = new int[]{android.R.attr.textColorSecondary};
                    TypedArray a = getContext()
                            .obtainStyledAttributes(typedValue.resourceId, attribute);
                    int color = a.getColor(0, 0);
                    summaryView.setTextColor(color);
                    imageView.setVisibility(View.INVISIBLE);
                    a.recycle();
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    summaryView.setTextColor(Color.RED);
                }
            }
        }
    }

    /** Open to CheckedChangeListener, which asks on a toggle of the switch itself. */
    @Override
    protected boolean callChangeListener(Object newValue) {
        return super.callChangeListener(newValue);
    }

    @Override
    protected void onClick() {
        // For example, unchecked gives true.
        final boolean newChecked = !isChecked();
        mPreferenceClick = true;
        if (callChangeListener(newChecked)) {
            // When the switch toggles, CheckedChangeListener stores the value and clears the flag;
            // with no Handler the switch is not attached to a window, so the value is stored here
            // directly.
            mCheckboxView.setChecked(newChecked);
            if (mCheckboxView.getHandler() == null)
                setChecked(newChecked);
        } else {
            // Rejected, so no switch callback follows to clear the flag.
            mPreferenceClick = false;
        }
    }
}
