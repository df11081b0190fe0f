/*
 * Hosts a custom widget that looks like a launcher shortcut. Construction inflates a layout whose
 * first child is a BubbleTextView. init fills that title view from a synthetic ShortcutInfo built
 * from getTitle, a placeholder icon and an intent for the launcher activity, then swallows its
 * touches. onMeasure sizes the title to the full view and pads it so the icon area is centred.
 * When a subclass sets mDrawableView, onMeasure and updateAppWidgetSize size that view as a square
 * matching the title's top icon, and onMeasure places it over that icon.
 */
package com.teltenia.launcher.widget.custom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teltenia.launcher.BubbleTextView;
import com.teltenia.launcher.DeviceProfile;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherCustomWidgetHostView;
import com.teltenia.launcher.R;
import com.teltenia.launcher.ShortcutInfo;
import com.teltenia.launcher.Utilities;

/**
 * Base class for shortcut style widgets.
 */
public abstract class ShortcutStyleWidgetView extends LauncherCustomWidgetHostView {

    /**
     * Cast from the constructor's context, so this view must be created with a Launcher as its
     * context.
     */
    public Launcher mLauncher;
    protected BubbleTextView mWidgetTitleView;
    /**
     * Stays null unless a subclass assigns it; onMeasure and updateAppWidgetSize skip it when
     * null.
     */
    protected View mDrawableView;

    public ShortcutStyleWidgetView(Context context) {
        this(context, null);
    }

    public ShortcutStyleWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = (Launcher) context;
        init();
    }

    /**
     * Read once in init, which runs inside the constructor before a subclass's own field
     * initializers, so overrides must not rely on those fields; null means no title.
     */
    public String getTitle() {
        return null;
    }

    protected void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.shortcut_style_app_widget, this);
        // The inflated layout's child at index 0 must be the BubbleTextView, or this cast fails.
        mWidgetTitleView = (BubbleTextView) getChildAt(0);

        // set up the title like a shortcut icon
        ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.title = getTitle();
        // A 1x1 placeholder bitmap so the title can be applied like a real shortcut; the intent
        // targets this launcher's own activity.
        shortcutInfo.iconBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        shortcutInfo.intent = new Intent(Intent.ACTION_MAIN);
        shortcutInfo.intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutInfo.intent.setComponent(new ComponentName(mLauncher, Launcher.class.getName()));
        mWidgetTitleView.applyFromShortcutInfo(shortcutInfo, true);

        // consume touches on the title and cancel any pending long press
        mWidgetTitleView.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the title never runs its own click or
                // long-press handling.
                mWidgetTitleView.cancelLongPress();
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken straight from the specs whatever their mode, so the view always fills
        // the space offered.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        DeviceProfile mGrid = mLauncher.getDeviceProfile();

        // cellHeight never exceeds the view height: with height 300 and cellHeightPx 200 the top
        // padding below becomes (300 - 200) / 2 = 50.
        int cellHeight = Math.min(getMeasuredHeight(), mGrid.cellHeightPx);

        ViewGroup.LayoutParams params = mWidgetTitleView.getLayoutParams();
        params.width = width;
        params.height = height;

        int paddingTopAndBottom = (int) Math.max(0, (params.height - cellHeight) / 2f);
        // Half the grid edge margin on each side, for example 16 px gives 8; bottom padding is 0.
        int paddingHorizontal = (int)(mGrid.edgeMarginPx / 2f);
        mWidgetTitleView.setPadding(paddingHorizontal, paddingTopAndBottom, paddingHorizontal
                , 0);

        // Measure the title explicitly.
        final int widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec
                .EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec
                .EXACTLY);
        // EXACTLY specs make the title match this view's size whatever its layout params would
        // otherwise allow.
        mWidgetTitleView.measure(widthSpec, heightSpec);

        if (mDrawableView != null) {
            FrameLayout.LayoutParams drawableParams = (FrameLayout.LayoutParams) mDrawableView.getLayoutParams();

            drawableParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Places the drawable view 1 dp above the top padding, where the title's top icon
            // begins.
            drawableParams.topMargin = paddingTopAndBottom - Utilities.pxFromDp(1, getResources()
                    .getDisplayMetrics());

            // get the width of the drawable icon
            int iconWidth = mWidgetTitleView.getCompoundDrawables()[1].getBounds().width();
            //the mDrawableView is a square layout
            int measureWidth = MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY);
            // Index 1 of getCompoundDrawables is the top drawable; its bounds width is used for
            // both sides to keep the view square.
            int measureHeight = MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY);
            mDrawableView.measure(measureWidth,measureHeight);
        }
    }

    @Override
    public void updateAppWidgetSize(Object options, int minWidth, int minHeight, int maxWidth, int
            maxHeight) {
        super.updateAppWidgetSize(options, minWidth, minHeight, maxWidth, maxHeight);
        // After a size change, sets the drawable view's layout params to the same square icon
        // width that onMeasure uses.
        if (mDrawableView != null) {
            int iconWidth = mWidgetTitleView.getCompoundDrawables()[1].getBounds().width();
            ViewGroup.LayoutParams params = mDrawableView.getLayoutParams();
            params.width = iconWidth;
            params.height = iconWidth;
            mDrawableView.setLayoutParams(params);
        }
    }

}
