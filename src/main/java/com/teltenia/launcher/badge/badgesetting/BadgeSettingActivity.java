/*
 * Shows and edits the badge look: corner position, color, size and style. Each is read from
 * SettingsProvider when the screen opens and written back as soon as the user picks a new value.
 * Four radio buttons are kept exclusive by hand, each with a preview image in its corner; only the
 * chosen corner's image is visible, drawn with the size drawable picked by mSize and tinted with
 * mColor. onCreate loads the saved values before replaying a click on the saved corner, so onClick
 * finds mSize set when it draws the preview. Color, size and style change through dialogs whose
 * callbacks update the label, the previews and the stored value together.
 */
package com.teltenia.launcher.badge.badgesetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.analytics.report.ActivityStatsTracker;
import com.kk.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.kk.preferencelib.preferences.colorpicker.ui.ColorCircleDrawable;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.setting.SettingsProvider;

public class BadgeSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private RadioButton mTopLeft;
    private RadioButton mTopRight;
    private RadioButton mBottomLeft;
    private RadioButton mBottomRight;
    ImageView mTopLeftImage;
    ImageView mTopRightImage;
    ImageView mBottomLeftImage;
    ImageView mBottomRightImage;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the screen can be started from a context that is not an
     * Activity.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BadgeSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Preview drawables indexed by the size value 0 to 2, the same index used for the labels in
     * R.array.badge_size_value.
     */
    int[] mBadgeSizeRes = new int[]{R.drawable.badge_small, R.drawable.badge_normal, R.drawable.badge_large};
    ImageView mBadgeColor;
    TextView mBadgeSize;
    private TextView mBadgeStyle;
    /**
     * Corner code: 0 top left, 1 top right, 2 bottom left, 3 bottom right, matching the values
     * onClick stores.
     */
    int mPosition;
    int mColor;
    /**
     * Used as an index into mBadgeSizeRes and the size labels, so it has to stay within 0 to 2.
     */
    int mSize;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pos_left_top:
                // The four buttons are not in a shared group, so each case sets all four checked
                // states itself.
                mTopLeft.setChecked(true);
                mTopRight.setChecked(false);
                mBottomLeft.setChecked(false);
                mBottomRight.setChecked(false);

                // Only the chosen corner's preview gets the size drawable. The others are hidden
                // and get theirs when their corner is clicked.
                mTopLeftImage.setImageResource(mBadgeSizeRes[mSize]);
                mTopLeftImage.setVisibility(View.VISIBLE);
                mTopRightImage.setVisibility(View.GONE);
                mBottomLeftImage.setVisibility(View.GONE);
                mBottomRightImage.setVisibility(View.GONE);

                // Stored at once, so replaying this click from onCreate rewrites the same saved
                // value.
                SettingsProvider.setBadgePosition(this, 0);
                break;
            case R.id.pos_right_top:
                mTopLeft.setChecked(false);
                mTopRight.setChecked(true);
                mBottomLeft.setChecked(false);
                mBottomRight.setChecked(false);

                mTopRightImage.setImageResource(mBadgeSizeRes[mSize]);
                mTopLeftImage.setVisibility(View.GONE);
                mTopRightImage.setVisibility(View.VISIBLE);
                mBottomLeftImage.setVisibility(View.GONE);
                mBottomRightImage.setVisibility(View.GONE);

                SettingsProvider.setBadgePosition(this, 1);
                break;
            case R.id.pos_left_bottom:
                mTopLeft.setChecked(false);
                mTopRight.setChecked(false);
                mBottomLeft.setChecked(true);
                mBottomRight.setChecked(false);

                mBottomLeftImage.setImageResource(mBadgeSizeRes[mSize]);
                mTopLeftImage.setVisibility(View.GONE);
                mTopRightImage.setVisibility(View.GONE);
                mBottomLeftImage.setVisibility(View.VISIBLE);
                mBottomRightImage.setVisibility(View.GONE);

                SettingsProvider.setBadgePosition(this, 2);
                break;
            case R.id.pos_right_bottom:
                mTopLeft.setChecked(false);
                mTopRight.setChecked(false);
                mBottomLeft.setChecked(false);
                mBottomRight.setChecked(true);

                mBottomRightImage.setImageResource(mBadgeSizeRes[mSize]);
                mTopLeftImage.setVisibility(View.GONE);
                mTopRightImage.setVisibility(View.GONE);
                mBottomLeftImage.setVisibility(View.GONE);
                mBottomRightImage.setVisibility(View.VISIBLE);


                SettingsProvider.setBadgePosition(this, 3);
                break;
            case R.id.badge_color_layout:
                // The preference is built only to borrow its color dialog and is never added to a
                // preference screen. Its key names the value being edited.
                ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this);
                colorPickerPreference.setKey("pref_badge_color");
                colorPickerPreference.setHexValueEnabled(false);
                colorPickerPreference.setAlphaSliderEnabled(false);
                colorPickerPreference.setColor(SettingsProvider.getBadgeColor(this));
                colorPickerPreference.showDialog();
                // The listener is attached after showDialog yet still runs. It only fires when the
                // user confirms a color, which happens after this method has returned.
                colorPickerPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object value) {
                        // The picker passes the color as an Integer. It then updates the swatch,
                        // tints every corner preview, and is saved.
                        mColor = (Integer) value;
                        ColorCircleDrawable mBubbleCircle = new ColorCircleDrawable(getResources(), mColor);
                        mBadgeColor.setImageDrawable(mBubbleCircle);

                        setImageColorFilter();

                        SettingsProvider.setBadgeColor(getApplicationContext(), mColor);
                        return true;
                    }
                });

                break;
            case R.id.badge_size_layout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // The stored size marks the preselected item. which is the tapped index; for
                // example, 2 selects mBadgeSizeRes[2] and the third label.
                builder.setSingleChoiceItems(R.array.badge_size_value, SettingsProvider.getBadgeSize(getApplicationContext()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] groupTxt = getResources().getStringArray(R.array.badge_size_value);
                        mBadgeSize.setText(groupTxt[which]);
                        mSize = which;

                        // Position is re-read from settings rather than taken from mPosition,
                        // which is set in onCreate and not updated by corner clicks.
                        mPosition = SettingsProvider.getBadgePosition(getApplicationContext());

                        // Only the visible corner's preview is swapped; the others pick up mSize
                        // when their corner is next clicked.
                        switch (mPosition) {
                            case 0:
                                mTopLeftImage.setImageResource(mBadgeSizeRes[mSize]);
                                break;
                            case 1:
                                mTopRightImage.setImageResource(mBadgeSizeRes[mSize]);
                                break;
                            case 2:
                                mBottomLeftImage.setImageResource(mBadgeSizeRes[mSize]);
                                break;
                            case 3:
                                mBottomRightImage.setImageResource(mBadgeSizeRes[mSize]);
                                break;
                        }

                        SettingsProvider.setBadgeSize(getApplicationContext(), which);

                        dialog.dismiss();
                    }
                });

                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();

                break;
            case R.id.badge_style_layout:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                // Stored values and shown labels share indices: 0 dots, 1 number.
                String[] values = {"badge_dots", "badge_num"};
                String[] items = {getResources().getString(R.string.badge_style_dots), getResources().getString(R.string.badge_style_num)};
                // The preselection comes from the label text. It is 0 only when the label equals
                // the dots string; any other text selects 1.
                builder1.setSingleChoiceItems(items, TextUtils.equals(items[0], mBadgeStyle.getText()) ? 0 : 1, (dialogInterface, i) -> {
                    mBadgeStyle.setText(items[i]);
                    // Writes the raw value string for the chosen index rather than a boolean.
                    SettingsProvider.putString(getApplicationContext(), "pref_badge_only_dots", values[i]);
                    dialogInterface.dismiss();
                });

                builder1.setCancelable(true);
                AlertDialog dialog1 = builder1.create();
                dialog1.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_badge_settings);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // On KitKat the status bar is colored through Utilities. From Lollipop the window must
        // draw system bar backgrounds and drop the translucent flag for setStatusBarColor to take
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Utilities.setStatusColor(this, ContextCompat.getColor(this, R.color.status_bar_color));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }
        // All three values are read before the views are wired, because the corner click replayed
        // below draws with mSize.
        mPosition = SettingsProvider.getBadgePosition(this);
        mColor = SettingsProvider.getBadgeColor(this);
        mSize = SettingsProvider.getBadgeSize(this);
        mTopLeft = (RadioButton) findViewById(R.id.pos_left_top);
        mTopRight = (RadioButton) findViewById(R.id.pos_right_top);
        mBottomLeft = (RadioButton) findViewById(R.id.pos_left_bottom);
        mBottomRight = (RadioButton) findViewById(R.id.pos_right_bottom);
        mTopLeftImage = (ImageView) findViewById(R.id.pos_left_top_image);
        mTopRightImage = (ImageView) findViewById(R.id.pos_right_top_image);
        mBottomLeftImage = (ImageView) findViewById(R.id.pos_left_bottom_image);
        mBottomRightImage = (ImageView) findViewById(R.id.pos_right_bottom_image);


        View badgeColorLayout = findViewById(R.id.badge_color_layout);

        View badgeSizeLayout = findViewById(R.id.badge_size_layout);

        mTopLeft.setOnClickListener(this);

        mTopRight.setOnClickListener(this);

        mBottomLeft.setOnClickListener(this);

        mBottomRight.setOnClickListener(this);

        badgeColorLayout.setOnClickListener(this);

        badgeSizeLayout.setOnClickListener(this);

        mBadgeColor = (ImageView) findViewById(R.id.badge_color_imageview);
        mBadgeSize = (TextView) findViewById(R.id.badge_size_textview);
        mBadgeStyle = (TextView) findViewById(R.id.badge_style_textview);

        // The style label is set before its row becomes clickable, since the style dialog takes
        // its preselection from this text.
        if (SettingsProvider.isBadgeStyleDot(this)) {
            mBadgeStyle.setText(R.string.badge_style_dots);
        } else {
            mBadgeStyle.setText(R.string.badge_style_num);
        }
        findViewById(R.id.badge_style_layout).setOnClickListener(this);

        // Replaying the click on the saved corner checks it, shows its preview and saves the same
        // value again. A value outside 0 to 3 leaves no corner selected.
        switch (mPosition) {
            case 0:
                mTopLeft.performClick();
                break;
            case 1:
                mTopRight.performClick();
                break;
            case 2:
                mBottomLeft.performClick();
                break;
            case 3:
                mBottomRight.performClick();
                break;
        }

        // The swatch and tints are applied after the corner click, so the visible preview also
        // gets the saved color.
        ColorCircleDrawable mBubbleCircle = new ColorCircleDrawable(getResources(), mColor);
        mBadgeColor.setImageDrawable(mBubbleCircle);
        setImageColorFilter();


        String[] groupTxt = getResources().getStringArray(R.array.badge_size_value);
        // mSize picks the label directly; for example, 1 shows the second entry.
        mBadgeSize.setText(groupTxt[mSize]);
    }

    /**
     * Tints all four previews, hidden ones too, so a corner shown later already has the current
     * color.
     */
    final void setImageColorFilter() {
        mTopLeftImage.setColorFilter(mColor);
        mTopRightImage.setColorFilter(mColor);
        mBottomLeftImage.setColorFilter(mColor);
        mBottomRightImage.setColorFilter(mColor);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts as back; the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is reported to the stats tracker, paired with the resume report in onResume.
        ActivityStatsTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStatsTracker.onResume(this);
    }
}
