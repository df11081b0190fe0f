/*
 * Shows a row of preview app icons and lets the user adjust icon scale and label color, size,
 * shadow, single-line mode and visibility, either for the desktop or for the app drawer. onCreate
 * picks the mode from the intent, binds the views and fills the previews from the first loaded
 * apps. It then calls one setup method per setting. Each setup method reads the stored value under
 * the key for the current mode, applies it to every preview icon and to its control, and installs
 * a listener. That listener writes changes back through SettingsProvider and reapplies them to the
 * previews. mLayoutType and mIcons are shared by all setup methods, so both must be ready before
 * those calls.
 */
package com.teltenia.launcher.setting;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kk.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.kk.preferencelib.preferences.colorpicker.ui.ColorPickerSwatch;
import com.teltenia.launcher.AllAppsList;
import com.teltenia.launcher.BubbleTextView;
import com.teltenia.launcher.DeviceProfile;
import com.teltenia.launcher.LauncherAppState;
import com.teltenia.launcher.R;
import com.teltenia.launcher.setting.data.SettingData;
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.List;

public class IconLayoutActivity extends AppCompatActivity {

    /**
     * Keys come in desktop/drawer pairs; each setup method picks one of a pair from mLayoutType,
     * so desktop and drawer settings are stored independently.
     */
    private static final String TYPE_DESKTOP_ICON_SCALE = "ui_desktop_icon_scale";
    private static final String TYPE_APPDRAWER_ICON_SCALE = "ui_drawer_icon_scale";
    private static final String TYPE_DESKTOP_TEXT_VISIBLE = "ui_desktop_text_visible";
    private static final String TYPE_APPDRAWER_TEXT_VISIBLE = "ui_drawer_text_visible";
    private static final String TYPE_DESKTOP_TEXT_COLOR = "ui_desktop_text_color_dark";
    private static final String TYPE_APPDRAWER_TEXT_COLOR = "ui_drawer_color";
    private static final String TYPE_DESKTOP_TEXT_SIZE = "ui_desktop_text_size";
    private static final String TYPE_APPDRAWER_TEXT_SIZE = "ui_drawer_text_size";
    private static final String TYPE_DESKTOP_TEXT_SHADOW = "ui_desktop_text_shadow";
    private static final String TYPE_APPDRAWER_TEXT_SHADOW = "ui_drawer_text_shadow";
    private static final String TYPE_DESKTOP_TEXT_SINGLE_LINE = "ui_desktop_text_single_lines";
    private static final String TYPE_APPDRAWER_TEXT_SINGLE_LINE = "ui_drawer_text_single_lines";
    Context mContext;
    DeviceProfile mDeviceProfile;
    TextView mIconSizeTextView;
    ColorPickerSwatch mLabelColorSwatch;
    AppCompatCheckedTextView mLabelShadowCheckBox;
    AppCompatCheckedTextView mLabelSingleLineCheckBox;
    /**
     * 1 selects the desktop keys and defaults, 0 the drawer ones; onCreate overwrites this from
     * the intent before any setup method reads it.
     */
    int mLayoutType = 1;
    private Toolbar mToolbar;
    private ViewGroup mcontainerView;
    private LinearLayout mPreviewIconParent;
    private AppCompatSeekBar mIconSizeSeekBar;
    private AppCompatSeekBar mLabelSizeSeekBar;
    private Switch mIconSizeSwitch;
    private Switch mLabelVisibleSwitch;
    private View mLabelSingleContainer;
    private View mLabelShadowContainer;
    private AllAppsList mAppsList;

    private float mDensityDpi = 0.0f;
    /**
     * Preview icons that every setup method and listener updates together; filled once in onCreate
     * from the children of the icons layout.
     */
    List<BubbleTextView> mIcons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations suppresses the enter transition; onPause does the same for
        // the exit.
        overridePendingTransition(0, 0);
        setContentView(R.layout.layout_icon_layout);
        mContext = getApplicationContext();
        LauncherAppState app =
                LauncherAppState.getInstance(mContext);
        mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(mContext);

        mDensityDpi = getResources().getDisplayMetrics().density;

        // Only the exact string "desktop" selects desktop mode; any other value, including a null
        // string, falls through to drawer mode.
        String type = getIntent().getExtras().getString("AppearanceType");
        if (TextUtils.equals("desktop", type)) {
            mLayoutType = 1;
        } else {
            mLayoutType = 0;
        }

        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        mcontainerView = (ViewGroup) findViewById(R.id.container);
        mPreviewIconParent = (LinearLayout) findViewById(R.id.icons);

        // Every child of the preview container is cast to BubbleTextView, so the layout must hold
        // only BubbleTextViews there.
        for (int i = 0; i < mPreviewIconParent.getChildCount(); i++) {
            BubbleTextView tv = (BubbleTextView) mPreviewIconParent.getChildAt(i);
            mIcons.add(tv);
        }
        // In drawer mode the stored drawer background color is painted only when the style is one
        // of the four named ones; any other style leaves the layout's own background.
        if (mLayoutType == 0) {
            String bgColorStyle = SettingData.getDrawerBgColorStyle(this);
            int bgColorCustom = SettingData.getDrawerBgColor(this);
            boolean isStyleBg = TextUtils.equals(bgColorStyle, "Dark")
                    || TextUtils.equals(bgColorStyle, "Transparent")
                    || TextUtils.equals(bgColorStyle, "Light")
                    || TextUtils.equals(bgColorStyle, "Custom");
            if (isStyleBg) {
                mcontainerView.setBackgroundColor(bgColorCustom);
            }
        }
        mIconSizeSeekBar = (AppCompatSeekBar) findViewById(R.id.icon_size_seekbar);
        mIconSizeSwitch = (Switch) findViewById(R.id.icon_size_switch);
        mIconSizeTextView = (TextView) findViewById(R.id.icon_size_progress);

        //Labels
        mLabelVisibleSwitch = (Switch) findViewById(R.id.label_enable_switch);
        mLabelSizeSeekBar = (AppCompatSeekBar) findViewById(R.id.label_size_seekbar);
        mLabelSingleContainer = findViewById(R.id.label_single_line_container);
        mLabelShadowContainer = findViewById(R.id.label_shadow_container);
        mLabelShadowCheckBox = (AppCompatCheckedTextView) findViewById(R.id.label_shadow_checkbox);
        mLabelSingleLineCheckBox = (AppCompatCheckedTextView) findViewById(R.id.label_single_line_checkbox);
        mLabelColorSwatch = (ColorPickerSwatch) findViewById(R.id.label_color_swatch);

        mToolbar.setTitle(mLayoutType == 1 ? getResources().getString(R.string.app_name_desktop) : getResources().getString(R.string.app_name_drawer));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mAppsList = app.getModel().mBgAllAppsList;
        // Copies apps into previews pairwise up to the shorter list: with 10 apps and 3 preview
        // icons, apps 0 to 2 are shown. An empty list leaves the previews as inflated.
        if (mAppsList.data.size() > 0) {
            for (int i = 0; i < mAppsList.data.size() && i < mIcons.size(); i++) {
                mIcons.get(i).applyFromApplicationInfo(mAppsList.data.get(i));
            }
        }
        // These calls must follow the mIcons fill and the mLayoutType choice above, since each one
        // reads both.
        setupIconSize();
        setupLabelColor();
        setupLabelTextSize();
        setupLabelShadow();
        setupLabelSingleLine();
        setupLabelVisible();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupIconSize() {
        final String TYPE_ICON_SCALE = mLayoutType == 1 ?
                TYPE_DESKTOP_ICON_SCALE : TYPE_APPDRAWER_ICON_SCALE;
        float mScale = SettingsProvider.getScale(mContext,
                TYPE_ICON_SCALE);
        // set mini layout
        for (BubbleTextView icon : mIcons) {
            icon.updateIconScale(mScale);
        }
        // Maps scale to seekbar progress as 100 times scale minus 90, rounded: scale 1.0 gives
        // progress 10 and the label "100 %", scale 0.9 gives 0. The listener is attached after
        // this setProgress, so the initial value is not written back.
        int intProCur = Math.round(100 * mScale - 90);
        mIconSizeSeekBar.setProgress(intProCur);
        mIconSizeTextView.setText((90 + intProCur) + " %");

        mIconSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mIconSizeTextView.setText((90 + progress) + " %");
                // Inverse of the mapping above: progress 25 gives scale 1.15. The value is stored
                // and applied on every progress change, not only when tracking stops.
                float iconScaleSize = (float) ((progress + 90) * 0.01);
                SettingsProvider.putFloat(mContext, TYPE_ICON_SCALE, iconScaleSize);
                for (BubbleTextView icon : mIcons) {
                    icon.updateIconScale(iconScaleSize);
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

    private void setupLabelColor() {
        final String TYPE_TEXT_COLOR = mLayoutType == 1 ? TYPE_DESKTOP_TEXT_COLOR : TYPE_APPDRAWER_TEXT_COLOR;
        // Falls back to a different color resource per mode when no color has been stored for the
        // current key.
        int color = SettingsProvider.getIntCustomDefault(mContext, TYPE_TEXT_COLOR, mLayoutType == 1 ? 
        		ContextCompat.getColor(mContext, R.color.text_default_bold_color) :
                ContextCompat.getColor(mContext, R.color.folder_title_hint_text_color_holo)
        		);
        for (BubbleTextView icon : mIcons) {
            icon.setTextColor(color);
        }
        mLabelColorSwatch.setColor(color);
        mLabelColorSwatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on each click and seeded with the stored color for the
                // current mode; the color captured when setup ran is the fallback.
                ColorPickerPreference dp = new ColorPickerPreference(IconLayoutActivity.this);
                dp.setKey("ui_dock_background_color");
                dp.setAlphaSliderEnabled(true);
                dp.setHexValueEnabled(true);
                dp.setColor(
                    SettingsProvider.getIntCustomDefault(
                    		IconLayoutActivity.this,
                    		TYPE_TEXT_COLOR,
                    		color));
                dp.showDialog();

                // Registered after showDialog; newValue is cast to int, so the picker must report
                // an Integer. Returning true accepts the change after it has been stored and
                // applied to the swatch and previews.
                dp.setOnPreferenceChangeListener(
                        new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                            int themeColor = (int) newValue;
                                SettingsProvider.putInt(
                                		IconLayoutActivity.this,
                                        TYPE_TEXT_COLOR,
                                        themeColor);
                                mLabelColorSwatch.setColor(themeColor);
                                for (BubbleTextView icon : mIcons) {
                                    icon.setTextColor(themeColor);
                                }
                                return true;
                            }
                        });
            }
        });
    }

    private void setupLabelShadow() {
        final String TYPE_TEXT_SHADOW = mLayoutType == 1 ? TYPE_DESKTOP_TEXT_SHADOW : TYPE_APPDRAWER_TEXT_SHADOW;
        // Shadow defaults to on for the desktop and off for the drawer.
        boolean isVisible = SettingsProvider.getBooleanCustomDefault(mContext, TYPE_TEXT_SHADOW, mLayoutType == 1);
        mLabelShadowCheckBox.setChecked(isVisible);
        for (BubbleTextView icon : mIcons) {
            icon.setShadow(isVisible);
        }
        mLabelShadowCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked state is flipped by hand on each click; the flipped value is then
                // both stored and applied to every preview.
                mLabelShadowCheckBox.setChecked(!mLabelShadowCheckBox.isChecked());
                SettingsProvider.putBoolean(mContext,
                        TYPE_TEXT_SHADOW,
                        mLabelShadowCheckBox.isChecked());
                boolean shadow = mLabelShadowCheckBox.isChecked();
                for (BubbleTextView icon : mIcons) {
                    icon.setShadow(shadow);
                }
            }
        });
    }

    private void setupLabelSingleLine() {
        final String TYPE_TEXT_SINGLE_LINE = mLayoutType == 1 ?
                TYPE_DESKTOP_TEXT_SINGLE_LINE : TYPE_APPDRAWER_TEXT_SINGLE_LINE;
        // Single-line labels default to on in both modes.
        boolean isSingleLine = SettingsProvider.getBooleanCustomDefault(mContext,
                TYPE_TEXT_SINGLE_LINE, true);
        mLabelSingleLineCheckBox.setChecked(isSingleLine);
        for (BubbleTextView icon : mIcons) {
            icon.setSingleLine(isSingleLine);
        }
        mLabelSingleLineCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLabelSingleLineCheckBox.setChecked(!mLabelSingleLineCheckBox.isChecked());
                boolean checked = mLabelSingleLineCheckBox.isChecked();
                SettingsProvider.putBoolean(mContext, TYPE_TEXT_SINGLE_LINE, checked);
                for (BubbleTextView icon : mIcons) {
                    icon.setSingleLine(checked);
                }
            }
        });
    }

    private void setupLabelTextSize() {
        final String TYPE_LABEL_SIZE = mLayoutType == 1 ?
                TYPE_DESKTOP_TEXT_SIZE : TYPE_APPDRAWER_TEXT_SIZE;
        float scale = SettingsProvider.getScale(mContext,
                TYPE_LABEL_SIZE);
        // The base text size in pixels comes from the device profile, desktop or all-apps, and the
        // stored scale multiplies it.
        int textSize = mLayoutType == 1 ? mDeviceProfile.iconTextSizePx : mDeviceProfile.allAppsIconTextSizePx;
        float labelSize = scale * textSize;
        for (BubbleTextView icon : mIcons) {
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX,labelSize);
        }

        // Maps scale to progress as 10 times scale minus 8, truncated by the cast: scale 1.0 gives
        // progress 2. As with the icon size, the listener is attached after this call.
        mLabelSizeSeekBar.setProgress((int) (10 * scale - 8));
        mLabelSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse mapping in steps of 0.1: progress 0 gives 0.8, progress 2 gives 1.0.
                // With a 30 px base size, progress 0 yields 24 px labels.
                float size = 0.1f * (progress + 8);
                SettingsProvider.putFloat(mContext, TYPE_LABEL_SIZE, size);
                // The base size is re-read on every change rather than captured from setup, then
                // scaled and applied in pixel units.
                int textSize = mLayoutType == 1 ? mDeviceProfile.iconTextSizePx : mDeviceProfile.allAppsIconTextSizePx;
                float labelSize = size * textSize;
                for (BubbleTextView icon : mIcons) {
                    icon.setTextSize(TypedValue.COMPLEX_UNIT_PX,labelSize);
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

    private void setupLabelVisible() {
        final String TYPE_TEXT_VISIBLE =
                mLayoutType == 1 ? TYPE_DESKTOP_TEXT_VISIBLE : TYPE_APPDRAWER_TEXT_VISIBLE;
        // Labels default to visible in both modes; the switch reports its new state directly, so
        // no manual toggle is needed here unlike the checkboxes.
        boolean isVisible = SettingsProvider.getBooleanCustomDefault(mContext, TYPE_TEXT_VISIBLE, true);
        mLabelVisibleSwitch.setChecked(isVisible);
        for (BubbleTextView icon : mIcons) {
            icon.setTextVisibility(isVisible);
        }
        mLabelVisibleSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // Stores the new state first, then shows or hides the label on every preview icon.
                SettingsProvider.putBoolean(mContext,
                		TYPE_TEXT_VISIBLE,
                        checked);
                for (BubbleTextView icon : mIcons) {
                    icon.setTextVisibility(checked);
                }
            }
        });
    }

}
