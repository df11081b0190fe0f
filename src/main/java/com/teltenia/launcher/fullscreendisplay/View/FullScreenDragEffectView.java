/*
 * Draws the translucent bulge and chevron that follow an edge drag, and animates them back when
 * the drag ends. Callers pass finger positions through updateView for x and the control point, and
 * through updateStartAndCur for y values shifted by the status bar height. dispatchDraw reads
 * those fields to build a quadratic curve from the start point, bent toward the current point,
 * plus a small chevron beside it. back() animates mCurPoint.x to an edge over 200 ms and reports
 * completion through OnBackListener, with a 400 ms handler fallback. A touch release asks
 * FullScreenManager to remove the view at once.
 */
package com.teltenia.launcher.fullscreendisplay.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.fullscreendisplay.FullScreenManager;

import java.lang.reflect.Field;

public class FullScreenDragEffectView extends FrameLayout {
    /**
     * Runs the 400 ms fallback queued in back(); onAnimationEnd clears every pending message on
     * it.
     */
    Handler mHandler = new Handler();
    /**
     * Display size in pixels, filled in initView before initDraw uses height.
     */
    int width;
    int height;
    public Path mPath;
    public Path mLinePath;
    public Paint mPaint;
    public Paint mLinePaint;
    public PointF mStartPoint;
    public PointF mCurPoint;
    /**
     * View-space y values already shifted by the status bar height; dispatchDraw uses these rather
     * than the y fields of the points.
     */
    public float mStartY;
    public float mCurY;
    OnBackListener mOnBackListener;
    /**
     * Set to 27% of the screen height, e.g. 540 px on a 2000 px display.
     */
    public int mDistance;
    private WindowManager windowManager;
    public boolean mTouch = false;
    private int statusBarHeight;
    /**
     * Direction codes for back(); only RIGHT moves the end x away from 0, so LEFT, BOTTOM and any
     * other value animate toward x 0.
     */
    private final int LEFT = 0;
    private final int RIGHT = 1;
    private final int BOTTOM = 2;

    private static int dp2px(final float dpValue) {
        // Rounds dp to the nearest pixel: at density 3, 32 dp gives 96.5, which is cast to 96.
        final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public FullScreenDragEffectView(Context context) {
        super(context);
        initView(context);
        initDraw();
    }

    public FullScreenDragEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initDraw();
    }

    public FullScreenDragEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initDraw();
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection and keeps its pixel
     * size; a failed lookup leaves 0, so the next call tries again.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    private void initDraw() {
        mStartPoint = new PointF();
        mCurPoint = new PointF();
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        // Alpha 217 of 255 makes the fill about 85% opaque; the same paint is also passed to
        // saveLayer.
        mPaint.setAlpha(217);
        mPaint.setAntiAlias(true);
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(5);
        mLinePaint.setAntiAlias(true);
        mPath = new Path();
        mLinePath = new Path();
        // Runs after initView in every constructor, so height is already set here.
        mDistance = (int) (height * 0.27);
    }

    public final void updateView(PointF startPoint, PointF curPoint) {
        // Stores the caller's PointF objects rather than copies, so back() writing mCurPoint.x
        // also changes the caller's object.
        mStartPoint = startPoint;
        mCurPoint = curPoint;
        postInvalidate();
    }

    public final void updateStartAndCur(float startY, float curY) {
        // Turns screen y into this view's y: a raw 900 with a 60 px bar is stored as 840.
        mStartY = startY - getStatusBarHeight();
        mCurY = curY - getStatusBarHeight();
    }

    private void initView(Context context) {
        windowManager = (WindowManager) context.getSystemService(LauncherApplication.WINDOW_SERVICE);
        DisplayMetrics windowSize = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(windowSize);
        // width is the RIGHT target in back() and the left/right split in dispatchDraw.
        width = windowSize.widthPixels;
        height = windowSize.heightPixels;
        LayoutInflater.from(context).inflate(R.layout.fullscreen_drag_effect_view, this);
    }

    /**
     * Holds the animator from the latest back() call; each call replaces it.
     */
    public ValueAnimator animator = null; // 回弹动画

    /**
     * 回弹动画
     * @param type 左滑还是右滑
     */
    public final void back(int type, final OnBackListener backListener) {
        int endPointer = 0;
        switch (type) {
            case LEFT:
                endPointer = 0;
                break;
            case RIGHT:
                endPointer = width;
                break;
        }
        this.mOnBackListener = backListener;
        // With a 1080 px width, RIGHT runs x from its current value to 1080 in 200 ms.
        animator = ValueAnimator.ofFloat(mCurPoint.x, endPointer);
        animator.setDuration(200);
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                mCurPoint.x = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(final Animator animation) {
                // The fallback fires 400 ms after start, twice the duration; it ends the animation
                // and notifies the listener if a normal finish has not removed it first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        animation.end();
                        if (mOnBackListener != null) {
                            mOnBackListener.onFinish();
                        }
                    }
                }, 400);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (mOnBackListener != null) {
                    mOnBackListener.onFinish();
                    // Removes the queued fallback so it does not fire after a normal finish; this
                    // happens only when a listener was given.
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        animator.start();
    }

    /**
     * Draws the curve and chevron into an offscreen layer that is composited using mPaint's alpha,
     * then restores and lets super draw the inflated children.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 图层混合
        canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()),
            mPaint, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // 保证path reset，不重复draw
        mPath.reset();
        mPath.moveTo(mStartPoint.x, mStartY);
        // The curve runs from the start point to 27% of the screen height below it, with the
        // finger as control point. Its bulge reaches only halfway toward mCurPoint.x: start 0 and
        // finger 200 give a peak near x 100.
        mPath.quadTo(mCurPoint.x, mCurY, mStartPoint.x, mStartY + (float) (height * 0.27));
        //绘制线条
        mLinePath.reset();
        // The chevron sits 32 to 37 dp past the control point: to its left in the left half of the
        // screen, to its right otherwise. Both shapes are 10 dp tall with the tip on the left.
        if (mCurPoint.x < (width / 2)) {
            mLinePath.moveTo(mCurPoint.x - dp2px(32f), mCurY - dp2px(5f));
            mLinePath.lineTo(mCurPoint.x - dp2px(37f), mCurY);
            mLinePath.lineTo(mCurPoint.x - dp2px(32f), mCurY + dp2px(5f));
        } else {
            mLinePath.moveTo(mCurPoint.x + dp2px(37f), mCurY - dp2px(5f));
            mLinePath.lineTo(mCurPoint.x + dp2px(32f), mCurY);
            mLinePath.lineTo(mCurPoint.x + dp2px(37f), mCurY + dp2px(5f));
        }
        canvas.drawPath(mPath, mPaint);
        canvas.drawPath(mLinePath, mLinePaint);
        // 结束绘制
        canvas.restore();
        // Children are drawn after restore, so they lie outside the translucent layer and on top
        // of it.
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so multi-touch action codes still match.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                //抬起时立即移除
                FullScreenManager.getInstance().removeFullScreenDragViewEffectViewImmediately(LauncherApplication.getContext());
                break;
        }
        // Returns true for every event, so this view keeps the gesture through to the release.
        return true;
    }

    /**
     * Called when the back animation finishes, from the end listener or the 400 ms fallback.
     */
    public interface OnBackListener {
        void onFinish();
    }
}
