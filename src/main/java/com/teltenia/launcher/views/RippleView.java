/*
 * Draws a translucent circle that grows from the last touch point. onTouchEvent records where the
 * finger is, and a click starts a 300 ms animation of the radius that redraws on each frame.
 * dispatchDraw paints the circle over the children. When the animation ends, the circle is cleared
 * and the listener, if one is set, is called.
 */
package com.teltenia.launcher.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A button of the first-run pages: a tap spreads a ripple from the finger over it, and once the
 * ripple has filled it the listener is told.
 */
public class RippleView extends RelativeLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Last touch point in view coordinates, used as the ripple's centre.
     */
    private float mX;
    private float mY;
    /**
     * Current ripple radius; at 0 nothing is drawn.
     */
    private float mRadius;
    private OnRippleCompleteListener mListener;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // White at alpha 0x40, about a quarter opaque.
        mPaint.setColor(0x40FFFFFF);
        setWillNotDraw(false);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event moves the centre, not only the down, so a touch click ripples from where the
        // finger was lifted.
        mX = event.getX();
        mY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // The end radius is the view's diagonal, which covers the whole view from any point inside
        // it: a 300 by 400 view gives 500.
        ValueAnimator ripple = ValueAnimator.ofFloat(0f, (float) Math.hypot(getWidth(), getHeight()));
        ripple.setDuration(300L);
        ripple.addUpdateListener(animation -> {
            mRadius = (float) animation.getAnimatedValue();
            invalidate();
        });
        ripple.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting to 0 hides the circle. Each click builds its own animator, so two
                // quick clicks call the listener twice.
                mRadius = 0f;
                invalidate();
                if (mListener != null) {
                    mListener.onComplete();
                }
            }
        });
        ripple.start();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the circle lies over them.
        if (mRadius > 0f) {
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        mListener = listener;
    }

    public interface OnRippleCompleteListener {
        void onComplete();
    }
}
