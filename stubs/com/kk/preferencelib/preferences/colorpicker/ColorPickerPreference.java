package com.kk.preferencelib.preferences.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for the maker's in-house colour picker (com.kk.preferencelib), which can't be had. Its dialog mixes a
 * colour from red, green and blue sliders, with an alpha slider and a hex field when enabled; OK hands the colour,
 * an Integer, to the preference's change listener and keeps it.
 */
public class ColorPickerPreference extends Preference {
    private boolean mAlphaSlider;
    private boolean mHexValue;
    private int mColor = Color.BLACK;

    public ColorPickerPreference(Context context) {
        super(context);
    }

    /** Shows the alpha slider. */
    public void setAlphaSliderEnabled(boolean enabled) {
        mAlphaSlider = enabled;
    }

    /** Shows the hex field. */
    public void setHexValueEnabled(boolean enabled) {
        mHexValue = enabled;
    }

    /** The colour the dialog starts from. */
    public void setColor(int color) {
        mColor = color;
    }

    /** Shows the colour dialog. */
    public void showDialog() {
        final Context context = getContext();
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final View preview = new View(context);
        content.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        final EditText hex = new EditText(context);
        final SeekBar[] bars = new SeekBar[4];
        final int[] shifts = {24, 16, 8, 0};
        final boolean[] editing = new boolean[1];
        for (int i = 0; i < 4; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress((mColor >>> shifts[i]) & 0xFF);
            if (i > 0 || mAlphaSlider) {
                content.addView(bars[i]);
            }
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mColor = Color.argb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(),
                            bars[3].getProgress());
                    preview.setBackgroundColor(mColor);
                    if (!editing[0]) {
                        hex.setText(String.format("#%08X", mColor));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        preview.setBackgroundColor(mColor);
        hex.setText(String.format("#%08X", mColor));
        hex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int color = Color.parseColor(s.toString().trim());
                    editing[0] = true;
                    for (int i = 0; i < 4; i++) {
                        bars[i].setProgress((color >>> shifts[i]) & 0xFF);
                    }
                    editing[0] = false;
                } catch (IllegalArgumentException notAColourYet) {
                    editing[0] = false;
                }
            }
        });
        if (mHexValue) {
            content.addView(hex);
        }
        new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (callChangeListener(mColor)) {
                        persistInt(mColor);
                    }
                })
                .show();
    }
}
