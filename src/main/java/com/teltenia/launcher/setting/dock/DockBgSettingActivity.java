/*
 * Screen for the dock background. It reads five stored values (on/off, shape 1–5, color,
 * transparency percent, nav bar background) into fields and mirrors them in the controls. It
 * builds one DockShapeDrawable, which is the background of a one-row RecyclerView of the dock
 * icons placed over a strip cut from the bottom of the wallpaper. Each control writes its field
 * and passes the change to that drawable at once, so the preview is live, and nothing is stored
 * until onStop writes all five values back. The drawable must exist before the shape group is
 * checked, because the check handler calls into it.
 */
package com.teltenia.launcher.setting.dock;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.kk.preferencelib.preferences.colorpicker.ui.ColorIconDrawable;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.setting.SettingsProvider;
import com.analytics.report.ActivityStatsTracker;

import java.util.Map;

/**
 * Implements all three listener interfaces itself, so onClick, onCheckedChanged and the seek bar
 * callbacks all arrive at this one object and share its fields.
 */
public class DockBgSettingActivity extends AppCompatActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {

    private RecyclerView mPreviewRecyclerView;
    private TextView mSeekBarTitle;
    private TextView mShapeTitle;
    private TextView mColorTitle;
    private RadioGroup mShapeGroup;
    private RadioButton mPlatform;
    private RadioButton mRect;
    private RadioButton mRound;
    private RadioButton mHalfRound;
    private RadioButton mArc;
    private RadioButton mDockBgEnable;
    private ImageView mPreviewBg;
    ImageView mColorIcon;
    private SeekBar mSeekBar;
    private TextView mProgress;
    private RadioButton mNavigationEnable;
    private boolean mDockEnable;
    private boolean mNavEnable;
    /**
     * Shape number from 1 to 5, stored exactly as it is held here.
     */
    private int mShape;
    /**
     * Color as an int that includes alpha, as the picker returns it with its alpha slider on; it
     * stays in memory until onStop.
     */
    int mColor;
    /**
     * Transparency as a percent, as the seek bar shows it, not an alpha value; each use converts
     * it with (100 - mAlpha) / 100 * 255.
     */
    private int mAlpha;
    private FrameLayout mPreviewContent;
    private Toolbar toolbar;
    private View mDisableView;
    /**
     * The single drawable behind the icon row; every control updates it, and its alpha is forced
     * to 0 while the dock background is off.
     */
    DockShapeDrawable mDrawable;
    /**
     * Set only when the device has a nav bar; otherwise it stays 0.
     */
    private int mNavBarHeight;


    /**
     * Cuts the bottom strip of the wallpaper that the dock area covers: 60 dp plus the nav bar
     * height, as wide as the narrower of screen and wallpaper. Returns null when the wallpaper
     * manager, window manager, drawable or bitmap is missing, and onCreate then falls back to a
     * flat color.
     */
    private Bitmap getBitmap() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        if (null == wallpaperManager) return null;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (null == wm) return null;
        wm.getDefaultDisplay().getMetrics(dm);
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        if (null == wallpaperDrawable) return null;
        Bitmap wallpaperBit = ((BitmapDrawable) wallpaperDrawable).getBitmap();
        if (null == wallpaperBit) return null;
        // The screen size is clamped to the wallpaper size so that the crop rectangle stays inside
        // the source bitmap, which createBitmap requires.
        int screenWidth = dm.widthPixels <= wallpaperBit.getWidth() ? dm.widthPixels : wallpaperBit.getWidth();
        int screenHeight = dm.heightPixels <= wallpaperBit.getHeight() ? dm.heightPixels : wallpaperBit.getHeight();
        // Strip height in px. For example, at density 3 with a 126 px nav bar, length is 180 + 126
        // = 306.
        int length = Utilities.pxFromDp(60, dm) + Utilities.getNavBarHeight(getResources());
        Bitmap mBackground = null;
        if (!wallpaperBit.isRecycled() && screenWidth > 0 && length > 0) {
            // The top edge is screenHeight - length, floored at 0, and the height is shortened so
            // that top + height never passes the wallpaper's bottom. Example: a 1080x1920
            // wallpaper on a 1080x2160 screen gives screenHeight 1920, top 1614 and height 306.
            mBackground = Bitmap.createBitmap(wallpaperBit,
                    0, Math.max(0, screenHeight - length),
                    screenWidth,
                    Math.max(0, screenHeight - length) + length > wallpaperBit.getHeight()
                            ? wallpaperBit.getHeight() - Math.max(0, screenHeight - length) : length);
        }
        // Drops the manager's cached wallpaper once the strip has been cut; any failure here is
        // ignored because the strip already exists.
        try {
            wallpaperManager.forgetLoadedWallpaper();
        } catch (Exception e) {
            // ignore
        }
        return mBackground;
    }

    /**
     * Greys the titles and turns the shape, color, seek bar and nav bar controls on or off
     * together.
     */
    private void setEnable(boolean enable) {
        int color = enable ?
                ContextCompat.getColor(this, R.color.dock_setting_text_enabled) :
                ContextCompat.getColor(this, R.color.dock_setting_text_disabled);
        mShapeTitle.setTextColor(color);
        mColorTitle.setTextColor(color);
        mSeekBarTitle.setTextColor(color);
        mNavigationEnable.setTextColor(color);
        mShapeGroup.setEnabled(enable);
        mColorIcon.setEnabled(enable);
        mSeekBar.setEnabled(enable);
        mNavigationEnable.setEnabled(enable);
        for (int i = 0; i < mShapeGroup.getChildCount(); i++) {
            mShapeGroup.getChildAt(i).setEnabled(enable);
        }
        // setOnClickListener makes a view clickable again, so the color icon and the nav toggle
        // need no setClickable(true) here, while the shape buttons do.
        if (enable) {
            mColorIcon.setOnClickListener(this);
            mNavigationEnable.setOnClickListener(this);
            mPlatform.setBackgroundResource(R.drawable.dock_setting_choice_bg);
            mRect.setBackgroundResource(R.drawable.dock_setting_choice_bg);
            mRound.setBackgroundResource(R.drawable.dock_setting_choice_bg);
            mHalfRound.setBackgroundResource(R.drawable.dock_setting_choice_bg);
            mArc.setBackgroundResource(R.drawable.dock_setting_choice_bg);
            mNavigationEnable.setBackgroundResource(R.drawable.dock_setting_choice_bg);
            mPlatform.setClickable(true);
            mRect.setClickable(true);
            mRound.setClickable(true);
            mHalfRound.setClickable(true);
            mArc.setClickable(true);
        } else {
            mColorIcon.setOnClickListener(null);
            mNavigationEnable.setOnClickListener(null);
            mPlatform.setBackground(null);
            mRect.setBackground(null);
            mRound.setBackground(null);
            mHalfRound.setBackground(null);
            mArc.setBackground(null);
            mNavigationEnable.setBackground(null);
            mPlatform.setClickable(false);
            mRect.setClickable(false);
            mRound.setClickable(false);
            mHalfRound.setClickable(false);
            mArc.setClickable(false);
            mColorIcon.setClickable(false);
            mNavigationEnable.setClickable(false);
        }
    }

    /**
     * Needs no extras, because all state is read from SettingsProvider in onCreate.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DockBgSettingActivity.class);
        context.startActivity(intent);
    }

    // shapes: 1 platform, 2 rect, 3 round, 4 half round, 5 arc
    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // While the dock background is on, the nav bar toggle is on for every shape except
        // platform. Calling check() in onCreate also runs this.
        mNavigationEnable.setEnabled(mDockEnable);
        // Each branch stores the shape number and passes it to the drawable; an id that is not
        // listed leaves both unchanged.
        switch (checkId) {
            case R.id.platform:
                mShape = 1;
                mDrawable.setShape(mShape);
                // Comes after the enable call at the top of the method, so platform always ends
                // with the nav toggle off.
                mNavigationEnable.setEnabled(false);
                break;
            case R.id.rect:
                mShape = 2;
                mDrawable.setShape(mShape);
                break;
            case R.id.round:
                mShape = 3;
                mDrawable.setShape(mShape);
                break;
            case R.id.half:
                mShape = 4;
                mDrawable.setShape(mShape);
                break;
            case R.id.arc:
                mShape = 5;
                mDrawable.setShape(mShape);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Works as an on/off toggle: the field is flipped and written back with setChecked,
            // because tapping a RadioButton cannot uncheck it.
            case R.id.enable:
                mDockEnable = !mDockEnable;
                mDockBgEnable.setChecked(mDockEnable);
                setEnable(mDockEnable);
                if (mDockEnable) {
                    // Converts the transparency percent to alpha, truncated: 40% gives 0.6 * 255 =
                    // 153, 0% gives 255 and 100% gives 0.
                    int alpha = (int) (((100 - mAlpha) / 100f) * 255);
                    mDrawable.setAlpha(alpha);

                } else {
                    // Turning it off hides the background through alpha only; mAlpha is kept, so
                    // turning it back on restores the same transparency.
                    mDrawable.setAlpha(0);
                }
                break;
            case R.id.color_icon:
                // The picker opens on the color currently shown, with the alpha slider on and hex
                // input off.
                ColorPickerPreference pref = new ColorPickerPreference(this);
                pref.setKey("ui_dock_background_color");
                pref.setAlphaSliderEnabled(true);
                pref.setHexValueEnabled(false);
                pref.setColor(mColor);
                pref.showDialog();
                pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        int oldPickedColor = mColor;
                        // Compared against mColor, the color shown, not the stored one. The new
                        // color is held in memory until onStop saves it.
                        if (oldPickedColor != (int) newValue) {
                            mColor = (int) newValue;
                            Drawable d = new ColorIconDrawable(getResources(), (int) newValue);
                            mColorIcon.setImageDrawable(d);
                            mDrawable.setColor(mColor);
                        }
                        // Returning true accepts the picked value.
                        return true;
                    }
                });
                break;
            // The same manual toggle as the enable button; only the field, the button and the
            // drawable change.
            case R.id.nav_bar_bg:
                mNavEnable = !mNavEnable;
                mNavigationEnable.setChecked(mNavEnable);
                mDrawable.setNavEnable(mNavEnable);
                break;
            // Shows a hint when tapped while the dock background is off; with it on, a tap does
            // nothing here.
            case R.id.disable_view:
                if (!mDockEnable) {
                    Toast.makeText(getApplicationContext(), R.string.dock_bg_enable_first, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Finds the views, sizes the preview, loads the stored values, then syncs the controls and the
     * drawable; the order of those last steps matters, as noted below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dock_bg_setting);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle(R.string.dock_background);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // From Lollipop on, the window is laid out under the status and nav bars with a
        // transparent nav bar, and the toolbar's parent gets a top margin equal to the status bar
        // height so that the toolbar sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) ((ViewGroup) toolbar.getParent()).getLayoutParams();
            layoutParams.topMargin = Utilities.getStatusBarHeight(this);
            ((ViewGroup) toolbar.getParent()).setLayoutParams(layoutParams);
        }
        mDockBgEnable = (RadioButton) findViewById(R.id.enable);
        mDockBgEnable.setOnClickListener(this);
        mDisableView = findViewById(R.id.disable_view);
        mDisableView.setOnClickListener(this);
        mShapeTitle = (TextView) findViewById(R.id.shape_title);
        mShapeGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mShapeGroup.setOnCheckedChangeListener(this);
        mPlatform = (RadioButton) findViewById(R.id.platform);
        mRect = (RadioButton) findViewById(R.id.rect);
        mRound = (RadioButton) findViewById(R.id.round);
        mHalfRound = (RadioButton) findViewById(R.id.half);
        mArc = (RadioButton) findViewById(R.id.arc);
        mColorTitle = (TextView) findViewById(R.id.color_title);
        mColorIcon = (ImageView) findViewById(R.id.color_icon);
        mSeekBarTitle = (TextView) findViewById(R.id.seekbar_bar_title);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mProgress = (TextView) findViewById(R.id.progress);
        mPreviewContent = (FrameLayout) findViewById(R.id.linear_layout);
        mPreviewBg = (ImageView) findViewById(R.id.wallpaper);
        mPreviewRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Icons are keyed by position, and the adapter shows one cell per entry.
        Map<Integer, Drawable> icons = Launcher.getDockIcons();
        DockPreviewAdapter adapter = new DockPreviewAdapter(this, icons);
        adapter.setFolders(Launcher.getDockFolderIcons());
        // The span count equals the icon count, so all icons share one row; with no icons the
        // layout manager is skipped, since GridLayoutManager rejects a span count below 1.
        if (icons.size() > 0) {
            mPreviewRecyclerView.setLayoutManager(
                    new GridLayoutManager(this, icons.size()));
        }
        mPreviewRecyclerView.setAdapter(adapter);
        mNavigationEnable = (RadioButton) findViewById(R.id.nav_bar_bg);

        // Without a nav bar the toggle is hidden; with one, the preview grows to 120 dp plus the
        // nav bar height, so it also spans the nav bar's height.
        if (!Utilities.hasNavBar(getResources())) {
            mNavigationEnable.setVisibility(View.GONE);
        } else {
            mNavBarHeight = Utilities.getNavBarHeight(getResources());
            DisplayMetrics dm = getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams linearParams =
                    (RelativeLayout.LayoutParams) mPreviewContent.getLayoutParams();
            linearParams.height = Utilities.pxFromDp(120, dm) + mNavBarHeight;
            mPreviewContent.setLayoutParams(linearParams);
        }
        ///////////////////////init Data///////////////////////////////////////
        mShape = SettingsProvider.getInt(this, "ui_dock_background_shape", R.integer.ui_dock_background_shape);
        mColor = SettingsProvider.getInt(this, "ui_dock_background_color", R.color.ui_dock_background_color);
        // Transparency defaults to 88%, i.e. alpha 30, as the dock draws it.
        mAlpha = SettingsProvider.getIntCustomDefault(this, "ui_dock_background_alpha", 88);
        mDockEnable = SettingsProvider.getBoolean(this, "ui_dock_background_enable",
                R.bool.ui_dock_background_enable);
        mNavEnable = SettingsProvider.getBoolean(this, "ui_dock_navigation_bar_bg_enable",
                R.bool.ui_dock_navigation_bar_bg_enable);
        int alpha = (int) (((100 - mAlpha) / 100f) * 255);
        // Built from the stored values even when the dock background is off; its alpha is set to
        // zero further down.
        mDrawable = new DockShapeDrawable(this, mShape, mColor, alpha, mNavEnable);
        mDockBgEnable.setChecked(mDockEnable);
        // Runs before check(), so the platform rule in onCheckedChanged has the last word on the
        // nav toggle.
        setEnable(mDockEnable);
        int id;
        // Maps the stored number to a button; any value outside 1 to 5 selects platform, and the
        // check handler then sets mShape to that button's number.
        switch (mShape) {
            case 1:
                id = R.id.platform;
                break;
            case 2:
                id = R.id.rect;
                break;
            case 3:
                id = R.id.round;
                break;
            case 4:
                id = R.id.half;
                break;
            case 5:
                id = R.id.arc;
                break;
            default:
                id = R.id.platform;
                break;
        }
        mShapeGroup.check(id);
        Drawable d = new ColorIconDrawable(getResources(), mColor);
        mColorIcon.setImageDrawable(d);
        // setProgress calls onProgressChanged when the value changes, and that call also sets the
        // text and the drawable's alpha.
        mSeekBar.setProgress(mAlpha);

        mProgress.setText(String.format(getResources().getString(R.string.dock_bg_percent), mAlpha));
        // The wallpaper strip is used as the preview backdrop, or a flat color when no strip could
        // be cut.
        Bitmap bitmap = getBitmap();
        if (null != bitmap) {
            mPreviewBg.setImageBitmap(bitmap);
        } else {
            mPreviewBg.setImageDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.dock_preview_background)));
        }
        // Must come after setProgress, because onProgressChanged would otherwise restore a visible
        // alpha for a disabled dock.
        if (!mDockEnable) {
            mDrawable.setAlpha(0);
        }

        mPreviewRecyclerView.setBackground(mDrawable);
        mNavigationEnable.setChecked(mNavEnable);
        mDrawable.setIsSetting(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The same exit as the toolbar navigation listener set in onCreate.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the tracker call in onResume.
        ActivityStatsTracker.onPause(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for changes made in code as well as for drags, since fromUser is ignored. While
        // the dock is off the bar is disabled, so only onCreate's setProgress reaches this method
        // then.
        mAlpha = progress;
        mProgress.setText(String.format(getResources().getString(
                R.string.dock_bg_percent), mAlpha));
        // Uses the same percent-to-alpha conversion as the enable toggle.
        int alpha = (int) (((100 - mAlpha) / 100f) * 255);
        mDrawable.setAlpha(alpha);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStatsTracker.onResume(this);
    }

    /**
     * Nothing is needed at the start or end of a drag; each step is handled in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onStop() {
        // The only place values are stored: each time the screen stops, all five values are
        // written, and no path discards the changes.
        SettingsProvider.putBoolean(this, "ui_dock_background_enable", mDockEnable);
        SettingsProvider.putInt(this, "ui_dock_background_shape", mShape);
        SettingsProvider.putInt(this, "ui_dock_background_color", mColor);
        SettingsProvider.putInt(this, "ui_dock_background_alpha", mAlpha);
        SettingsProvider.putBoolean(this, "ui_dock_navigation_bar_bg_enable", mNavEnable);
        super.onStop();
    }
}
