/*
 * Draws a guide overlay: a dimmed full-screen layer with a white ring punched around one point,
 * plus a child view, and optionally a pointer child, placed next to that ring. The drawIdentifier
 * layout attribute picks one of four modes, which decide where the point lies and where the
 * children go. updateTouchLocation must be called first: it fills the shared point mTouchDownPt,
 * sets the flag that enables drawing, and triggers a redraw. dispatchDraw then paints the ring at
 * that point, and onLayout moves child 0 and child 1 relative to it.
 */
package com.teltenia.launcher.desktopguide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.teltenia.launcher.DeviceProfile;
import com.teltenia.launcher.Insettable;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherSettings;
import com.teltenia.launcher.R;
import com.teltenia.launcher.ShortcutInfo;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.dragndrop.DragLayer;
import com.teltenia.launcher.util.UIUtils;

public class Cling extends FrameLayout implements
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, Insettable {
    /**
     * Values matched against the drawIdentifier attribute. Any other value, or none, still draws
     * the ring but leaves the children where FrameLayout placed them.
     */
    private static String DRAWIDENTIFIER_CLICK_HOME_SETTING = "click_home_setting";
    private static String DRAWIDENTIFIER_CLICK_TOOL_BOX = "click_tool_box";
    private static String DRAWIDENTIFIER_LONG_CLICK_ICON = "long_click_icon";
    private static String DRAWIDENTIFIER_HOLD_BACKGROUND = "hold_background";

    private Paint mPaint;
    private Paint mErasePaint;
    /**
     * Child 0's bounds as FrameLayout placed them, captured in onLayout before the child is moved.
     */
    private int mBottom;
    private int mTop;
    private int mLeft;
    private int mRight;
    /**
     * Size of the last target view. It keeps an earlier value, or 0, when updateTouchLocation runs
     * in hold-background mode or without a target.
     */
    private int mWidth;
    private int mHeight;
    private String mDrawIdentifier;

    /**
     * Sizes in dp: the two ring radii, how far the default point sits above screen center, and the
     * pointer child's height, half width and gap from the point.
     */
    private static float WORKSPACE_INNER_CIRCLE_RADIUS_DPS = 33.5f;
    private static float WORKSPACE_OUTER_CIRCLE_RADIUS_DPS = 45.0f;
    private static float WORKSPACE_CIRCLE_Y_OFFSET_DPS = 128.0f;
    private static float WORKSPACE_TRIANGLE_HEIGHT = 16.0f;
    private static float WORKSPACE_TRIANGLE_HALF_OF_Width = 10.0f;
    private static float WORKSPACE_TRIANGLE_OFFSET_RADIUS = 25.0f;
    /**
     * False until updateTouchLocation runs; until then dispatchDraw draws only the children.
     */
    private boolean mIsInitialized;
    /**
     * Ring center as {x, y} in the parent DragLayer's pixel coordinates. In hold-background mode,
     * 0 in either slot counts as unset.
     */
    private int[] mTouchDownPt;
    Context mContext;

    public Cling(Context context) {
        this(context, null, 0);
    }

    public Cling(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Cling(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTouchDownPt = new int[2];
        // A missing attribute leaves mDrawIdentifier null, which matches no mode.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Cling, defStyle, 0);
        mDrawIdentifier = a.getString(R.styleable.Cling_drawIdentifier);
        a.recycle();

        // Being clickable, the overlay consumes taps that land on it, so they do not reach the
        // views underneath.
        setClickable(true);

        // Initialize the two paints we will use for drawing
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mErasePaint = new Paint();
        // SRC mode writes the paint's color and alpha straight into the bitmap instead of
        // blending. That is what lets an alpha-0 circle clear pixels later.
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mErasePaint.setAntiAlias(true);
        mContext = context;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draw the workspace black with some alpha
        if (mIsInitialized) {
            int padding = UIUtils.dip2px(mContext, WORKSPACE_CIRCLE_Y_OFFSET_DPS);

            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getContext()
                     .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            // The scratch bitmap is at least screen-sized, so the dim layer covers the display
            // even if this view measures smaller. It is allocated again on every draw.
            Bitmap tmpBitmap = Bitmap.createBitmap(Math.max(getMeasuredWidth(), metrics.widthPixels),
                    Math.max(getMeasuredHeight(), metrics.heightPixels), Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(tmpBitmap);
            // Black at about 70% opacity.
            tmpCanvas.drawColor(0xB3000000);

            // Punch a ring-shaped highlight around the touch point
            mErasePaint.setAlpha(0xFF);
            mErasePaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
            // Hold-background mode falls back to screen center, raised by 128 dp, when either
            // coordinate is still 0. The result is stored, so later draws reuse it.
            if (TextUtils.equals(DRAWIDENTIFIER_HOLD_BACKGROUND, mDrawIdentifier)
                    && (mTouchDownPt[0] == 0 || mTouchDownPt[1] == 0)) {
                mTouchDownPt[0] = metrics.widthPixels / 2;
                mTouchDownPt[1] = metrics.heightPixels / 2 - padding;
            }
            // Opaque white disc at the outer radius.
            tmpCanvas.drawCircle(mTouchDownPt[0], mTouchDownPt[1],
                    Utilities.pxFromDp(WORKSPACE_OUTER_CIRCLE_RADIUS_DPS, metrics), mErasePaint);

            // Still in SRC mode, an alpha-0 inner disc replaces the disc's center with transparent
            // pixels. This leaves a white ring 11.5 dp wide with the screen showing through its
            // middle.
            mErasePaint.setAlpha(0x00);
            tmpCanvas.drawCircle(mTouchDownPt[0], mTouchDownPt[1],
                    Utilities.pxFromDp(WORKSPACE_INNER_CIRCLE_RADIUS_DPS, metrics), mErasePaint);
            canvas.drawBitmap(tmpBitmap, 0 , 0, null);
            // Detaches the bitmap from the scratch canvas once it has been drawn.
            tmpCanvas.setBitmap(null);
        }
        // Children are drawn after the bitmap, so they sit on top of the dim layer.
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read after super.onLayout so these are FrameLayout's fresh bounds, not the shift applied
        // by a previous pass. A child must exist at index 0.
        View v = getChildAt(0);
        mLeft = v.getLeft();
        mTop = v.getTop();
        mRight = v.getRight();
        mBottom = v.getBottom();
        if (TextUtils.equals(DRAWIDENTIFIER_HOLD_BACKGROUND, mDrawIdentifier)) {
            // With a set point, the child's top goes 25 dp below it and its height is kept. For
            // example, y = 600, height 200 and 25 dp = 50 px give top 650 and bottom 850.
            if (mTouchDownPt[1] != 0) {
                v
                        .layout(mLeft, mTouchDownPt[1] + UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_OFFSET_RADIUS), mRight, mTouchDownPt[1] +
                        mBottom - mTop + UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_OFFSET_RADIUS));
            } else {
                // With y still 0, this only shifts the child's original bounds down by 25 dp.
                v
                        .layout(mLeft, mTop + mTouchDownPt[1] + UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_OFFSET_RADIUS), mRight, mTouchDownPt[1] +
                    mBottom + UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_OFFSET_RADIUS));
            }
        } else if (TextUtils.equals(DRAWIDENTIFIER_CLICK_HOME_SETTING, mDrawIdentifier)) {
            // The child goes above the point: its bottom sits 41 dp (gap plus pointer height)
            // above y and its height is kept. For example, y = 500, height 200 and 41 dp = 82 px
            // give bottom 418 and top 218. Horizontal bounds are never changed in any mode.
            v
                    .layout(mLeft, mTop  - mBottom + mTouchDownPt[1] - UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_OFFSET_RADIUS +
                    WORKSPACE_TRIANGLE_HEIGHT), mRight, mTouchDownPt[1] - UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_OFFSET_RADIUS +
                    WORKSPACE_TRIANGLE_HEIGHT));
            // An optional second child is placed as a 20 dp wide pointer centered on x. It fills
            // the gap from child 0's bottom down to 25 dp above y.
            View triangle = getChildAt(1);
            if (triangle != null) {
                triangle.layout(mTouchDownPt[0] - UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_HALF_OF_Width), mTouchDownPt[1] -
                        UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_OFFSET_RADIUS + WORKSPACE_TRIANGLE_HEIGHT), mTouchDownPt[0] +
                        UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_HALF_OF_Width), mTouchDownPt[1] - UIUtils.dip2px(mContext,
                        WORKSPACE_TRIANGLE_OFFSET_RADIUS));
            }
        } else if (TextUtils.equals(DRAWIDENTIFIER_CLICK_TOOL_BOX, mDrawIdentifier)) {
            // Same placement as the home-setting mode.
            v
                    .layout(mLeft, mTop  - mBottom + mTouchDownPt[1] - UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_OFFSET_RADIUS +
                    WORKSPACE_TRIANGLE_HEIGHT), mRight, mTouchDownPt[1] - UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_OFFSET_RADIUS +
                    WORKSPACE_TRIANGLE_HEIGHT));
            View triangle = getChildAt(1);
            if (triangle != null) {
                triangle.layout(mTouchDownPt[0] - UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_HALF_OF_Width), mTouchDownPt[1] -
                        UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_OFFSET_RADIUS + WORKSPACE_TRIANGLE_HEIGHT), mTouchDownPt[0] +
                        UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_HALF_OF_Width), mTouchDownPt[1] - UIUtils.dip2px(mContext,
                        WORKSPACE_TRIANGLE_OFFSET_RADIUS));
                }

        } else if (TextUtils.equals(DRAWIDENTIFIER_LONG_CLICK_ICON, mDrawIdentifier)) {
            // Same placement as the home-setting mode.
            v
                    .layout(mLeft, mTop  - mBottom + mTouchDownPt[1] - UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_OFFSET_RADIUS +
                    WORKSPACE_TRIANGLE_HEIGHT), mRight, mTouchDownPt[1] - UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_OFFSET_RADIUS +
                    WORKSPACE_TRIANGLE_HEIGHT));
            View triangle = getChildAt(1);
            if (triangle != null) {
                triangle.layout(mTouchDownPt[0] - UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_HALF_OF_Width), mTouchDownPt[1] -
                        UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_OFFSET_RADIUS + WORKSPACE_TRIANGLE_HEIGHT), mTouchDownPt[0] +
                        UIUtils.dip2px(mContext, WORKSPACE_TRIANGLE_HALF_OF_Width), mTouchDownPt[1] - UIUtils.dip2px(mContext,
                        WORKSPACE_TRIANGLE_OFFSET_RADIUS));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, so the long press is not consumed.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Computes the ring center from targetView, or from the screen size in hold-background mode or
     * when the target is null, then enables drawing and asks for a redraw. invalidate only
     * redraws; the children follow the new point on the next layout pass.
     */
    public final void updateTouchLocation(Launcher launcher, View targetView) {

        DeviceProfile grid = launcher.getDeviceProfile();
        if (!TextUtils.equals(mDrawIdentifier, DRAWIDENTIFIER_HOLD_BACKGROUND) && targetView != null) {
            // Requires the parent to be a DragLayer, since the cast fails otherwise. Writes the
            // target's top-left corner into mTouchDownPt in the DragLayer's coordinates.
            Utilities.getDescendantCoordRelativeToAncestor(
                    targetView, (DragLayer) getParent(), mTouchDownPt, false);
            mWidth = targetView.getWidth();
            mHeight = targetView.getHeight();
            // Moves x to the target's horizontal center.
            mTouchDownPt[0] = mTouchDownPt[0] + mWidth / 2;
            Object info = targetView.getTag();
            if (info instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                // Hotseat shortcuts use the vertical center, while desktop shortcuts and
                // non-shortcut tags are raised by the icon text size. A shortcut in any other
                // container keeps the top edge. For example, a desktop shortcut at (100, 300), 80
                // x 96 px, with text size 36 gives (140, 312).
                if (shortcutInfo.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
                            mTouchDownPt[1] = mTouchDownPt[1] + mHeight / 2;
                        } else if (shortcutInfo.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                    mTouchDownPt[1] = mTouchDownPt[1] + mHeight / 2 - grid.iconTextSizePx;
                }
            } else {
                mTouchDownPt[1] = mTouchDownPt[1] + mHeight / 2 - grid.iconTextSizePx;
            }
        } else {
            // Uses the device profile's screen size for the same default point that dispatchDraw
            // computes from display metrics.
            mTouchDownPt[0] = grid.widthPx / 2;
            mTouchDownPt[1] = grid.heightPx / 2 - UIUtils.dip2px(
                    mContext, WORKSPACE_CIRCLE_Y_OFFSET_DPS);
        }
        // Mode-specific offsets use the last stored target size. With the 80 x 96 target above,
        // tool-box mode moves x to 140 - 160 = -20, and long-click-icon mode gives (60, 216).
        if (TextUtils.equals(DRAWIDENTIFIER_CLICK_TOOL_BOX, mDrawIdentifier)) {
            mTouchDownPt[0] = mTouchDownPt[0] - mWidth * 2;
            mTouchDownPt[1] = mTouchDownPt[1];
        } else if (TextUtils.equals(DRAWIDENTIFIER_LONG_CLICK_ICON, mDrawIdentifier)) {
            mTouchDownPt[0] = mTouchDownPt[0] - mWidth;
            mTouchDownPt[1] = mTouchDownPt[1] - mHeight;
        }
        // From here on, dispatchDraw paints the overlay.
        mIsInitialized = true;
        invalidate();
    }

    /**
     * Insets are ignored; the overlay keeps its own bounds.
     */
    @Override
    public final void setInsets(Rect insets) {
    }
}
