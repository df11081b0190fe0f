/*
 * Lets the user pick a style for the desktop search bar and shows a live preview of it. Two radio
 * groups choose the background shape and the logo, and a color picker chooses the color. The
 * choices are held in mShape, mColor and mLogo, which are loaded from SettingsProvider in onCreate
 * and written back in onPause. The preview has three layouts: a standard bar for shapes 0 to 2, a
 * Google-style bar with a date for shapes 3 and 4, and a bar with no background for shape 5.
 * onCheckedChanged shows one of these and hides the other two, and the top strip of the wallpaper
 * is placed behind the preview.
 */
package com.teltenia.launcher.setting;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.report.ActivityStatsTracker;
import com.teltenia.launcher.R;
import com.kk.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.kk.preferencelib.preferences.colorpicker.ui.ColorSwatchDrawable;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.qsb.SearchDrawable;

import java.util.Calendar;

/**
 * The activity is its own listener for both radio groups and for the color swatch, so the three
 * user actions all update the same shape, color and logo state and then redraw the preview.
 */
public class SearchStyleActivity extends AppCompatActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private Context mContext;
    private Toolbar toolbar;
    private RelativeLayout mPreSearchLayout;
    /**
     * Root of the no-background preview, which is visible only while mShape is 5.
     */
    private RelativeLayout mPreNoBgLayout;
    /* 预览背景 */
    private ImageView mPreviewBg;
    /* 预览Logo */
    private ImageView mPreViewLogo;
    /* 预览麦克风 */
    private ImageView mPreViewVoice;

    /**
     * Views of the no-background preview, filled by setPreNobg.
     */
    private ImageView mPreNoBgLogo;
    private ImageView mPreNoBgVoice;
    private ImageView mPreNoBgBox;

    /* 谷歌布局 */
    private FrameLayout mPreGLayout;
    /**
     * Views of the Google-style preview. mPreGColor carries the mGDrawable background, and its
     * size is changed in setPreviewLogo.
     */
    private ImageView mPreGLogo;
    private FrameLayout mPreGColor;
    private TextView mPreDay;
    private TextView mPreYear;

    /**
     * Background-shape radio group. Its checked button is mapped to mShape values 0 to 5 in
     * onCheckedChanged.
     */
    private RadioGroup mBgGroup;
    private FrameLayout mBgColorLayout;
    /**
     * Small swatch next to the color option, redrawn whenever mColor changes.
     */
    ImageView mBgColorIcon;
    private RadioGroup mLogoGroup;

    /* drawable */
    private SearchDrawable mSearchDrawable;
    /**
     * A separate SearchDrawable for the Google-style preview, so the standard and Google
     * backgrounds are updated independently.
     */
    private SearchDrawable mGDrawable;

    /* logo id */
    private int[] mLogoIds;
    /* 麦克风 id */
    private int[] mVoiceIds;
    /* 当前背景形状 */
    private int mShape;
    /* 当前背景颜色 */
    int mColor;
    /* 当前Logo */
    private int mLogo;
    /**
     * This is the layout params object of mPreGColor itself. setPreviewLogo edits its width and
     * height in place and then sets it again so the new size is applied.
     */
    private FrameLayout.LayoutParams mRectGParams;

    /**
     * Convenience launcher. The Intent gets no extra flags, so a context that is not an Activity
     * must be able to start activities by itself.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SearchStyleActivity.class));
    }

    /**
     * 获取壁纸顶部区域
     */
    private Bitmap getBitmap() {
        // Cuts the top-left strip of the wallpaper: no wider than the screen and no taller than
        // 120 dp. It returns null when there is no wallpaper drawable or bitmap. For example, with
        // a 2160 px wide wallpaper on a 1080 px screen the width is 1080, and the height is the
        // smaller of the bitmap height and pxFromDp(120).
        Bitmap bitmap = null;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        if (null != wallpaperManager) {
            Drawable drawable;
            drawable = wallpaperManager.getDrawable();
            if (null == drawable) {
                return null;
            }
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            if (null == bm) {
                return null;
            }
            int width;
            int height;
            // The width is clamped to the bitmap so createBitmap never reads past its right edge.
            if (metrics.widthPixels <= bm.getWidth()) {
                width = metrics.widthPixels;
            } else {
                width = bm.getWidth();
            }
            if (Utilities.pxFromDp(120f, metrics) > bm.getHeight()) {
                height = bm.getHeight();
            } else {
                height = Utilities.pxFromDp(120f, metrics);
            }
            // createBitmap would fail on a recycled source or on a zero size, so in those cases
            // null is returned instead.
            if (!bm.isRecycled()
                    && width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(bm, 0, 0, width, height);
            }
            // Releases the wallpaper that WallpaperManager cached. Any exception is ignored so the
            // cropped bitmap is still returned.
            try {
                wallpaperManager.forgetLoadedWallpaper();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * 通过ARRAY获取drawable ID
     */
    private int[] getIds(int arrayId) {
        // Reads a typed array of drawable references into plain ids. An entry with no resource
        // gives 0. The TypedArray must be recycled after use.
        TypedArray array = getResources().obtainTypedArray(arrayId);
        int n = array.length();
        int[] ids = new int[n];
        for (int i = 0; i < n; ++i) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }

    /**
     * 重置Logo 和麦克风drawable 并改变颜色
     */
    private void resetDrawable() {
        // Logos 0, 2 and 4 are left untouched. The others are loaded and tinted a fixed grey. Logo
        // 6 uses taplaunch_search on the non-Google shapes and its array entry on the Google
        // shapes 3 and 4.
        if (mLogo != 0 && mLogo != 2 && mLogo != 4) {
            Drawable logo;
            if (mLogo == 6 && mShape != 3 && mShape != 4) {
                logo = ContextCompat.getDrawable(mContext, R.drawable.taplaunch_search);
            } else {
                logo = ContextCompat.getDrawable(mContext, mLogoIds[mLogo]);
            }
            Drawable voice = ContextCompat.getDrawable(mContext, mVoiceIds[mLogo]);
            tintDrawable(logo, 0xffbdbdbd);
            tintDrawable(voice, 0xffbdbdbd);
        }
    }

    /**
     * 设置时间控件
     */
    private void setDate() {
        // Calendar.MONTH counts from 0, so one is added here and subtracted again as the array
        // index. In March, MONTH is 2, month becomes 3, and months[2] is used.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week - 1 indexes weekday arrays
        // that start with Sunday.
        int week = c.get(Calendar.DAY_OF_WEEK);
        String dayText;
        String yearText;
        // Shape 3 uses the full weekday and month names. Every other shape uses the short names in
        // different format strings.
        if (mShape == 3) {
            String stringArray[] = getResources().getStringArray(R.array.weekday);
            String months[] = getResources().getStringArray(R.array.month);
            dayText = String.format(getResources().getString(R.string.google_date_format2), months[month - 1], day);
            yearText = String.format(getResources().getString(R.string.google_date_format_year), stringArray[week - 1], year);

        } else {
            String stringArray[] = getResources().getStringArray(R.array.short_weekday);
            String months[] = getResources().getStringArray(R.array.short_month);
            dayText = String.format(getResources().getString(R.string.start_date_format), stringArray[week - 1], day);
            yearText = String.format(getResources().getString(R.string.start_date_format_none_weekday), year, months[month - 1]);

        }
        mPreDay.setText(dayText);
        mPreYear.setText(yearText);
    }

    /**
     * Fills the no-background preview for a logo index, which must be valid in both the logo and
     * voice id arrays.
     */
    private void setPreNobg(int index) {
        Drawable logo = ContextCompat.getDrawable(mContext, mLogoIds[index]);
        Drawable voice = ContextCompat.getDrawable(mContext, mVoiceIds[index]);
        // Logos 0, 2 and 4 keep their own colors and sit on a shadowed box. The other logos, the
        // microphone and a plain box are all tinted with mColor.
        if (index == 0 || index == 2 || index == 4) {
            Drawable box = ContextCompat.getDrawable(mContext, R.drawable.box_nobg_shadow);
            mPreNoBgLogo.setBackgroundDrawable(logo);
            mPreNoBgVoice.setBackgroundDrawable(voice);
            mPreNoBgBox.setBackgroundDrawable(box);
        } else {
            mPreNoBgLogo.setBackgroundDrawable(tintDrawable(logo, mColor));
            Drawable box = ContextCompat.getDrawable(mContext, R.drawable.box_nobg);
            mPreNoBgLogo.setBackgroundDrawable(tintDrawable(logo, mColor));
            mPreNoBgVoice.setBackgroundDrawable(tintDrawable(voice, mColor));
            mPreNoBgBox.setBackgroundDrawable(tintDrawable(box, mColor));
        }
    }

    /**
     * 设置搜索框背景
     */
    final void setPreSearchBg() {
        // Chooses which preview background to refresh from mShape. Only the Google shapes refresh
        // the date text, and shape 5 rebuilds the no-background views in place of a drawable.
        if (mShape == 3 || mShape == 4) {
            mGDrawable.update(mShape, mColor);
            mPreGColor.setBackgroundDrawable(mGDrawable);
            setDate();
        } else if (mShape == 5) {
            setPreNobg(mLogo);
        } else {
            mSearchDrawable.update(mShape, mColor);
            mPreSearchLayout.setBackgroundDrawable(mSearchDrawable);
        }
    }

    /**
     * Positions at or past the length of mLogoIds are ignored and leave mLogo unchanged. Otherwise
     * the logo is applied to the preview that matches the current shape.
     */
    private void setPreviewLogo(int position) {
        if (position < mLogoIds.length) {
            mLogo = position;
            // On shape 3, logos 2 to 5 get a box 100 dp wide and the rest get 80 dp. The height is
            // always 50 dp.
            if (mShape == 3) {
                if (mLogo >= 2 && mLogo <= 5) {
                    mRectGParams.width = Utilities.pxFromDp(100, getResources().getDisplayMetrics());
                } else {
                    mRectGParams.width = Utilities.pxFromDp(80, getResources().getDisplayMetrics());
                }
                mRectGParams.height = Utilities.pxFromDp(50, getResources().getDisplayMetrics());
                mPreGColor.setLayoutParams(mRectGParams);
                resetDrawable();
                mGDrawable.setLogo(mLogo);
            } else if (mShape == 4) {
                mRectGParams.height = Utilities.pxFromDp(50, getResources().getDisplayMetrics());
                mRectGParams.width = Utilities.pxFromDp(80, getResources().getDisplayMetrics());
                mPreGColor.setLayoutParams(mRectGParams);
                resetDrawable();
                if (mLogo >= 2 && mLogo <= 5) {
                    mGDrawable.setScaleLogo(mLogo);
                } else {
                    mGDrawable.setLogo(mLogo);
                }
            } else if (mShape == 5) {
                setPreNobg(mLogo);
            } else {
                resetDrawable();
                // Logo 6 shows taplaunch_search on the standard shapes, not its entry in mLogoIds.
                if (mLogo == 6) {
                    mPreViewLogo.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.taplaunch_search));
                } else {
                    mPreViewLogo.setBackgroundDrawable(ContextCompat.getDrawable(mContext, mLogoIds[mLogo]));
                }
                mPreViewVoice.setBackgroundDrawable(ContextCompat.getDrawable(mContext, mVoiceIds[mLogo]));
            }

        }
    }

    /**
     * DrawableCompat.wrap makes setTint work on older API levels. Callers must use the returned
     * wrapper, since the tint is applied to it.
     */
    private static Drawable tintDrawable(Drawable drawable, int color) {
        final Drawable tintDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(tintDrawable, color);
        return tintDrawable;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener, so the group's own id decides which setting
        // changed.
        int id = group.getId();
        if (R.id.bg_group == id) {
            // A checked id not listed here leaves mShape at its previous value.
            switch (checkedId) {
                case R.id.bg_line:
                    mShape = 0;
                    break;
                case R.id.bg_rectangle:
                    mShape = 1;
                    break;
                case R.id.bg_round_corner:
                    mShape = 2;
                    break;
                case R.id.bg_google:
                    mShape = 3;
                    break;
                case R.id.bg_google_line:
                    mShape = 4;
                    break;
                case R.id.bg_none:
                    mShape = 5;
                    break;
            }
            // Exactly one of the three preview layouts is made visible for the new shape.
            if (mShape == 3 || mShape == 4) {
                mPreNoBgLayout.setVisibility(View.GONE);
                mPreSearchLayout.setVisibility(View.GONE);
                mPreGLayout.setVisibility(View.VISIBLE);
            } else if (mShape == 5) {
                mPreSearchLayout.setVisibility(View.GONE);
                mPreGLayout.setVisibility(View.GONE);
                mPreNoBgLayout.setVisibility(View.VISIBLE);
            } else {
                mPreSearchLayout.setVisibility(View.VISIBLE);
                mPreGLayout.setVisibility(View.GONE);
                mPreNoBgLayout.setVisibility(View.GONE);
            }
            // The logo is applied before the background so that the Google box already has its new
            // size and logo when setPreSearchBg updates the drawable.
            setPreviewLogo(mLogo);
            setPreSearchBg();
        } else if (R.id.logo_group == id) {
            switch (checkedId) {
                case R.id.logo_lunch:
                    mLogo = 0;
                    break;
                case R.id.logo_lunchers:
                    mLogo = 1;
                    break;
                case R.id.logo_encircling:
                    mLogo = 2;
                    break;
                case R.id.logo_music:
                    mLogo = 3;
                    break;
                case R.id.logo_cloud:
                    mLogo = 4;
                    break;
                case R.id.logo_flower:
                    mLogo = 5;
                    break;
                case R.id.logo_android:
                    mLogo = 6;
                    break;
            }
            // A logo change redraws only the logo, because the background depends on shape and
            // color and neither has changed.
            setPreviewLogo(mLogo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_color:
                // A ColorPickerPreference is created here only to use its dialog. It uses the same
                // key that onPause writes.
                ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this);
                colorPickerPreference.setKey("ui_desktop_search_bar_color");
                colorPickerPreference.setAlphaSliderEnabled(false);
                colorPickerPreference.setHexValueEnabled(true);
                // The picker starts from the color the preview shows. A choice only updates
                // mColor and the preview here; it is written to settings in onPause.
                colorPickerPreference.setColor(mColor);
                colorPickerPreference.showDialog();
                colorPickerPreference.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The new value is taken as an Integer color. The swatch and the preview
                        // are both refreshed from it at once.
                        mColor = ((Integer) newValue).intValue();
                        mBgColorIcon.setImageDrawable(new ColorSwatchDrawable(getResources(), mColor));
                        setPreSearchBg();
                        return true;
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* 初始化数据 */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_style);
        mContext = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The Up arrow and the navigation click both close the screen. onOptionsItemSelected also
        // handles the home item.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        // 设置标题
        toolbar.setTitle(R.string.pref_header_search_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPreSearchLayout = (RelativeLayout) findViewById(R.id.preview_search_layout);
        mPreviewBg = (ImageView) findViewById(R.id.preview_bg);
        // When no wallpaper strip is available, the settings background color fills the preview
        // area.
        Bitmap bitmap = getBitmap();
        if (null != bitmap) {
            mPreviewBg.setImageBitmap(bitmap);
        } else {
            mPreviewBg.setImageDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.setting_background_color)));
        }

        mPreViewLogo = (ImageView) findViewById(R.id.preview_logo);
        mPreViewVoice = (ImageView) findViewById(R.id.preview_voice);

        mPreGLayout = (FrameLayout) findViewById(R.id.preview_google_layout);
        mPreGLogo = (ImageView) findViewById(R.id.preview_g_logo);
        mPreGColor = (FrameLayout) findViewById(R.id.preview_g_color);
        mPreDay = (TextView) findViewById(R.id.preview_day);
        mPreYear = (TextView) findViewById(R.id.preview_year);

        mPreNoBgLayout = (RelativeLayout) findViewById(R.id.preview_nobg_layout);
        mPreNoBgLogo = (ImageView) findViewById(R.id.preview_nobg_logo);
        mPreNoBgVoice = (ImageView) findViewById(R.id.preview_nobg_voice);
        mPreNoBgBox = (ImageView) findViewById(R.id.preview_nobg_box);

        mBgGroup = (RadioGroup) findViewById(R.id.bg_group);
        // The listeners are attached before the groups are checked below. The check calls can
        // therefore run onCheckedChanged, which reads mLogoIds, mVoiceIds and the drawables, so
        // those must be loaded first, as they are below.
        mBgGroup.setOnCheckedChangeListener(this);
        mBgColorLayout = (FrameLayout) findViewById(R.id.bg_color);
        mBgColorLayout.setOnClickListener(this);
        mBgColorIcon = (ImageView) findViewById(R.id.bg_color_icon);
        mLogoGroup = (RadioGroup) findViewById(R.id.logo_group);
        mLogoGroup.setOnCheckedChangeListener(this);
        mRectGParams = (FrameLayout.LayoutParams) mPreGColor.getLayoutParams();

        // Index i in both arrays stands for logo value i, so the two resource arrays must have the
        // same order and at least seven entries.
        mLogoIds = getIds(R.array.pref_search_logo_entryvalues);
        mVoiceIds = getIds(R.array.pref_search_voice_entryvalues);
        // The defaults are shape 1 (rectangle) and logo 0, and the default color is
        // dc_border_color.
        mShape = SettingsProvider.getIntCustomDefault(mContext, "ui_desktop_search_bar_background", 1);
        mColor = SettingsProvider.getIntCustomDefault(this, "ui_desktop_search_bar_color", getResources().getColor(R.color.dc_border_color));

        mLogo = SettingsProvider.getIntCustomDefault(this, "ui_desktop_search_bar_logo", 0);
        mSearchDrawable = new SearchDrawable(this, mShape, mColor, mLogo);
        mGDrawable = new SearchDrawable(this, mShape, mColor, mLogo);
        int checkLogoId = 0;
        // A stored logo outside 0 to 6 leaves checkLogoId at 0.
        switch (mLogo) {
            case 0:
                checkLogoId = R.id.logo_lunch;
                break;
            case 1:
                checkLogoId = R.id.logo_lunchers;
                break;
            case 2:
                checkLogoId = R.id.logo_encircling;
                break;
            case 3:
                checkLogoId = R.id.logo_music;
                break;
            case 4:
                checkLogoId = R.id.logo_cloud;
                break;
            case 5:
                checkLogoId = R.id.logo_flower;
                break;
            case 6:
                checkLogoId = R.id.logo_android;
                break;
        }
        mLogoGroup.check(checkLogoId);

        int bg_checkId = 0;

        // Maps the stored shape back to its radio button, in the same order that onCheckedChanged
        // uses.
        switch (mShape) {
            case 0:
                bg_checkId = R.id.bg_line;
                break;
            case 1:
                bg_checkId = R.id.bg_rectangle;
                break;
            case 2:
                bg_checkId = R.id.bg_round_corner;
                break;
            case 3:
                bg_checkId = R.id.bg_google;
                break;
            case 4:
                bg_checkId = R.id.bg_google_line;
                break;
            case 5:
                bg_checkId = R.id.bg_none;
                break;
        }
        mBgGroup.check(bg_checkId);

        mBgColorIcon.setImageDrawable(new ColorSwatchDrawable(getResources(), mColor));

        // Builds the preview directly as well, so it matches the stored values even if the check
        // calls changed nothing. setDate fills the date text whatever the shape.
        setPreviewLogo(mLogo);
        setPreSearchBg();
        setDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item closes the screen. The super call still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The current choices are saved each time the activity pauses, before super.onPause, so
        // leaving by back, Up or another app all keep the latest selection.
        SettingsProvider.putInt(this, "ui_desktop_search_bar_background", mShape);
        SettingsProvider.putInt(this, "ui_desktop_search_bar_color", mColor);
        SettingsProvider.putInt(this, "ui_desktop_search_bar_logo", mLogo);
        super.onPause();
        ActivityStatsTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each ActivityStatsTracker.onResume here is paired with the onPause call in onPause.
        ActivityStatsTracker.onResume(this);
    }
}
