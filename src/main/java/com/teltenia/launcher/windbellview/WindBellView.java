/*
 * Swings a hanging bell: child 0 is the StringView and child 1 the bell's FrameLayout. Every
 * dispatchDraw builds a quadratic Bezier arc under the string, rotates the string by mChange
 * degrees about its top centre, stretches it to reach a point on the arc, and lays the bell out
 * centred on another arc point. startAnim animates mChange from 0 to ROTATIONANGLE and back,
 * redrawing on each update.
 */
package com.teltenia.launcher.windbellview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WindBellView extends FrameLayout {

    private StringView mStringView;
    private FrameLayout mWindBellLayout;

    private int duringTime = 1000;


    /**
     * Current swing angle in degrees, 0 to ROTATIONANGLE, written by the animator and read in
     * dispatchDraw.
     */
    int mChange;
    int pivotx,pivoty;
    double p_x0,p_y0,p_x1,p_y1,p_x2,p_y2;
    double dotCenterX,dotCenterY;
    private static int ROTATIONANGLE=10;
    private static double DOWNDISTANCE = 0.5d;

    public WindBellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(10);
    }

    public WindBellView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }

    @Override
    protected void dispatchDraw(Canvas canvas){
        super.dispatchDraw(canvas);

        mStringView = (StringView) getChildAt(0);
        mWindBellLayout = (FrameLayout) getChildAt(1);

        dotCenterX = mStringView.getLeft() + 0.5 * mStringView.getWidth();
        dotCenterY = mStringView.getBottom();
        // The string hangs from the middle of its top edge.
        pivotx = (int) dotCenterX;
        pivoty = mStringView.getTop();
        // The arc's ends sit level with the string's bottom, h·tan(10°) to each side for string
        // height h; its control point is DOWNDISTANCE·h below the bottom.
        p_x0 = (dotCenterX - (mStringView.getHeight()) * Math.tan((Math.PI*ROTATIONANGLE)/180));
        p_y0 = dotCenterY;
        p_x1 = dotCenterX;
        p_y1 = mStringView.getBottom() + DOWNDISTANCE * mStringView.getHeight();
        p_x2 = (dotCenterX + (mStringView.getHeight()) * Math.tan((Math.PI*ROTATIONANGLE)/180))  ;
        p_y2 = dotCenterY;


        mStringView.setPivotY(0);
        mStringView.setPivotX(mStringView.getMeasuredWidth()*0.5f);

        /*动画参数*/
        double t = (double)(ROTATIONANGLE+mChange)/(2*ROTATIONANGLE);
        double i_x = (Math.pow(1-t,2)*p_x0+2*t*(1-t)*p_x1+Math.pow(t,2)*p_x2);
        double i_y = (Math.pow(1-t,2)*p_y0+2*t*(1-t)*p_y1+Math.pow(t,2)*p_y2);
        double hypotenuse = Math.sqrt((Math.pow((i_x-pivotx),2) + Math.pow((i_y-pivoty),2)));
        double va_y = (hypotenuse/mStringView.getHeight());

        mStringView.setRotation(mChange);
        mStringView.setScaleY((float)va_y);

        mWindBellLayout.setPivotX(mWindBellLayout.getMeasuredWidth()*0.5f);
        mWindBellLayout.setPivotY(mWindBellLayout.getMeasuredHeight()*0.5f);
        // The bell's t is (ROTATIONANGLE + 1 - mChange)/(2·ROTATIONANGLE): 0.55 at rest, falling
        // to 0.05 at mChange 10, toward the left end.
        t = (double)(ROTATIONANGLE+(1-mChange))/(2*ROTATIONANGLE);
        i_x = (Math.pow(1-t,2)*p_x0+2*t*(1-t)*p_x1+Math.pow(t,2)*p_x2);
        i_y = (Math.pow(1-t,2)*p_y0+2*t*(1-t)*p_y1+Math.pow(t,2)*p_y2);

        double WBLeft = i_x - mWindBellLayout.getWidth()*0.5;
        double WBTop = i_y - mWindBellLayout.getHeight()*0.5;
        double WBRight = i_x + mWindBellLayout.getWidth()*0.5;
        double WBBottom = i_y+ mWindBellLayout.getHeight()*0.5;
        // The bell is laid out here on every draw, overriding the position FrameLayout gave it.
        mWindBellLayout.layout((int)WBLeft, (int)WBTop, (int)WBRight, (int)WBBottom);
        mWindBellLayout.setRotation(mChange);


    }
    private Paint mPaint;
    /**
     * Each call starts a new one-second animator; postInvalidate makes dispatchDraw recompute
     * positions on every frame.
     */
    public final void startAnim() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0,ROTATIONANGLE,0);
        valueAnimator.setDuration(duringTime );
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                WindBellView.this.mChange = (Integer) animation.getAnimatedValue();
                WindBellView.this.postInvalidate();
            }
        });

        valueAnimator.start();
    }


}
