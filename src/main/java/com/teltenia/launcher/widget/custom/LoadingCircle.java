/*
 * Draws a round memory gauge made of a background disc, an arc from twelve o'clock whose length is
 * the used angle in degrees, and that value as a whole percentage in the middle. The drawn angle
 * changes either directly through setCurrentValue or through one shared ValueAnimator whose
 * updates feed setCurrentValue. startAnim winds the arc down to zero, setCurrentSweepAngle sets
 * the next target, and startCleared plays toward that target. Listeners passed to startCleared
 * stay on the animator until removeListeners is called.
 */
package com.teltenia.launcher.widget.custom;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.teltenia.launcher.R;

public class LoadingCircle extends View {

    private Context mContext;
    private Paint mPaint;

    /**
     * Centre of the view, set in onSizeChanged.
     */
    private float mCx, mCy;

    /**
     * msweepAngle is the angle drawn now; currentSweepAngle is the target that startCleared
     * animates to.
     */
    private float msweepAngle = 0;
    private float oldSweepAngle = 0;
    private float currentSweepAngle = 0;

    private RectF rF = new RectF();
    private float StrokeWidth = 10;
    private float textOffset = 0;// 开始侧移距离
    private float textSize = 20;
    private float circleRadius = 0;
    private float circleInRadius = 0;
    private int mCircleBgColor = 0x80FFFFFF;
    private float mRadius;
    private int mTextColor = Color.BLACK;
    private ValueAnimator mValueAnimator;

    public LoadingCircle(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LoadingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is one and a half times the dimension. The paint uses the full font dimension
        // as its text size, and the field is then halved so onDraw can use it as a baseline
        // offset.
        StrokeWidth = getResources().getDimension(R.dimen.battery_chart_stroke_width);
        StrokeWidth = StrokeWidth / 2 * 3;
        textSize = getResources().getDimension(R.dimen.battery_chart_inside_title_font_size);
        mPaint.setTextSize(textSize);
        textSize /= 2;

        // One linear animator is shared by every animation; its values are replaced before each
        // run, and every frame sets the drawn angle.
        mValueAnimator = ValueAnimator.ofFloat(0, 270);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setCurrentValue((Float) animation.getAnimatedValue());
            }
        });
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mThemeBackground = null;

    }

    public final void cancelAnim() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw circle bg
        if (mThemeBackground == null) {
            mPaint.setColor(mCircleBgColor);
            mPaint.setStyle(Style.FILL_AND_STROKE);
            canvas.drawCircle(mCx, mCy, circleRadius, mPaint);
        } else {
            canvas.drawBitmap(mThemeBackground, null, mThmeBgRect, mPaint);
        }
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(StrokeWidth);
        // The arc colour is picked by threshold: 280 degrees and up, 180 up to below 280, and
        // below 180 each have their own colour.
        if (msweepAngle >= 280) {
            mPaint.setColor(0xFFFF7366);
        } else if (msweepAngle >= 180) {
            mPaint.setColor(0xFFFFA800);
        } else {
            mPaint.setColor(0xFF31BF00);
        }
        // The arc starts at -90 degrees, the top of the circle, and runs clockwise.
        canvas.drawArc(rF, -90, msweepAngle, false, mPaint);

        mPaint.setStrokeWidth(0);
        // The cast applies to the angle alone, so the percentage uses integer math: 270 gives 2700
        // / 36 = 75%, and 100.9 gives 1000 / 36 = 27%.
        String text = (int) msweepAngle * 10 / 36 + "%";
        textOffset = mPaint.measureText(text) / 2;
        mPaint.setColor(mTextColor);
        // The text is centred horizontally by half its measured width. Its baseline sits half a
        // text size below the centre, raised by half of a dimension offset.
        canvas.drawText(text, mCx - textOffset, mCy + textSize - mContext.getResources().getDimensionPixelOffset(R.dimen.allapps_icon_bottom_padding_land)/ 2, mPaint);
    }

    private Bitmap mThemeBackground;

    private Rect mThmeBgRect = new Rect();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // The radius is half the smaller side, using integer division, minus the left padding; for
        // example, 120 by 100 with padding 6 gives 50 - 6 = 44.
        mRadius = Math.min(w / 2, h / 2) - this.getPaddingLeft();
        circleRadius = mRadius;
        circleInRadius = circleRadius - StrokeWidth;
        mCx = getMeasuredWidth() / 2;
        mCy = getMeasuredHeight() / 2;
        // The arc box is inset by the padding plus half the stroke, so the whole stroke lies
        // inside the padded area.
        rF.set(this.getPaddingLeft() + StrokeWidth / 2, this.getPaddingTop() + StrokeWidth / 2,
                w - this.getPaddingRight() - StrokeWidth / 2,
                h - this.getPaddingBottom() - StrokeWidth / 2);
        mThmeBgRect.set(this.getPaddingLeft(), this.getPaddingTop(), w - this.getPaddingRight(),
                h - this.getPaddingBottom());
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Sets the target for startCleared without starting a run. If an arc is showing, the run goes
     * from it down to 0 and then up to the target; otherwise it goes from 0 to the target.
     */
    public final void setCurrentSweepAngle(float currentSweepAngle) {
        this.oldSweepAngle = this.msweepAngle;
        this.currentSweepAngle = currentSweepAngle;
        if (this.msweepAngle > 0) {
            mValueAnimator.setFloatValues(msweepAngle, 0, this.currentSweepAngle);
        } else {
            mValueAnimator.setFloatValues(0, this.currentSweepAngle);
        }
    }

    public final void setCurrentValue(float msweepAngle) {
        this.msweepAngle = msweepAngle;
        invalidate();
    }

    public final void removeListeners() {
        mValueAnimator.removeAllListeners();
    }

    /*
     * 文字的颜色
     */
    public final void setTextColor(int textcolor) {
        mTextColor = textcolor;
    }

    /**
     * Animates from the drawn angle to 0 over 500 ms, cancelling any run in progress.
     */
    public final void startAnim() {
        this.oldSweepAngle = this.msweepAngle;
        mValueAnimator.cancel();
        mValueAnimator.setFloatValues(this.oldSweepAngle, 0);
        mValueAnimator.setDuration(500);
        mValueAnimator.start();

    }

    /**
     * A target of 0 or less is replaced by 180. The duration scales with the target at 1000 ms per
     * full turn, so 270 runs for 750 ms; the angle is truncated to a whole number first.
     */
    public final void startCleared() {
        if (currentSweepAngle <= 0) {
            setCurrentSweepAngle(180);
        }
        long duration = 1000L * (long) currentSweepAngle / 360L;
        mValueAnimator.setDuration(duration);
        mValueAnimator.start();
    }

    /**
     * Cancels before adding the listener, so the new listener does not receive the end of the
     * cancelled run; listeners still attached from earlier calls do receive it.
     */
    public final void startCleared(final AnimatorListenerAdapter listener) {
        if (currentSweepAngle <= 0) {
            setCurrentSweepAngle(180);
        }
        mValueAnimator.cancel();
        long duration = 1000L * (long) currentSweepAngle / 360L;
        mValueAnimator.setDuration(duration);
        mValueAnimator.addListener(listener);
        mValueAnimator.start();
    }
}
