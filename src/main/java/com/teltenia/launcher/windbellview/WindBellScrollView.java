/*
 * Drives a pull-down panel over a swinging bell. Child 1 is the drop view, kept above the top edge
 * when closed, and child 0 is the WindBellView, always placed one drop-view height below it.
 * onMeasure restores both positions from isOpen, drags move them together, and on release
 * snapDropView animates them fully open or closed by drag direction and length. A release with
 * little travel also starts the bell's swing.
 */
package com.teltenia.launcher.windbellview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class WindBellScrollView extends RelativeLayout {

    private View mDropView;
    private int mDropHeight;
    private WindBellView mWindBellView;
    /**
     * Whether a drag may still move downward (ableDown) or upward (ableUp); cleared only after a
     * drag passes the open or closed limit.
     */
    private boolean ableDown = true;
    private boolean ableUp = false;
    private boolean isOpen = false;
    public float mLastKnowScrollY = 0;
    private FrameLayout mWindBellImageViewLayout;
    private boolean isScroll = false;
    private boolean mScrolling;
    public float touchDownY;
    public float touchDownX;

    public WindBellScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindBellScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Integer mDropSpeed;
    /**
     * Drop view offset: 0 when open, -mDropHeight when closed; the bell view is always set to
     * currY + mDropHeight.
     */
    private float currY;
    private float movingY;

    /**
     * Way 1 closes and way 2 opens, and any other value moves nothing; both animations start from
     * the current currY, so a snap continues from wherever the drag left the views.
     */
    private boolean snapDropView(int way) {
        mDropSpeed = 300;
        ObjectAnimator aniY = null;
        ObjectAnimator aniY2 = null;
        if (way == 1) {
            aniY = ObjectAnimator.ofFloat(mDropView, "translationY", currY, -mDropHeight);
            aniY.setDuration(mDropSpeed);
            aniY.start();

            aniY2 = ObjectAnimator.ofFloat(mWindBellView, "translationY", currY + mDropHeight, 0);
            aniY2.setDuration(mDropSpeed);
            aniY2.start();


            // currY jumps to the target while the 300 ms animation still runs, so a new drag
            // measures from the end position.
            currY = -mDropHeight;
        }
        if (way == 2) {
            aniY = ObjectAnimator.ofFloat(mDropView, "translationY", currY, 0);
            aniY.setDuration(mDropSpeed);
            aniY.start();

            aniY2 = ObjectAnimator.ofFloat(mWindBellView, "translationY", currY + mDropHeight, mDropHeight);
            aniY2.setDuration(mDropSpeed);
            aniY2.start();



            currY = 0;
        }

        return false;
    }

    private void scrollToBottom() {
        isScroll = true;
        // isScroll is true only while snapDropView runs, and it ends false, so ACTION_UP always
        // reaches the snap logic.
        isScroll = snapDropView(2);
        isOpen = true;
    }
    private void scrollToTop() {
        isScroll = true;
        isScroll = snapDropView(1);
        isOpen = false;
    }



    /**
     * Y of the gesture's DOWN, compared with the UP position to judge drag direction, length and
     * whether it was a tap.
     */
    public float y;

    /**
     * Intercepts only a MOVE while closed whose vertical distance from the DOWN point beats the
     * horizontal one: DOWN at (100,100) then a move to (110,130) gives 30 over 10 and takes the
     * gesture. mScrolling is cleared after each call, so the choice is made per event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean returnValue = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                // A child may consume DOWN, so the drag origins are set here as well.
                mLastKnowScrollY = y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isOpen) {
                    double distansX, distansY;
                    distansX = Math.abs(touchDownX - ev.getX());
                    distansY = Math.abs(touchDownY - ev.getY());

                    if (distansY > distansX) {
                        mScrolling = true;
                        Log.d("actionmoveT", "" + mScrolling);
                    } else {
                        mScrolling = false;
                        Log.d("actionmoveF", "" + mScrolling);
                    }
                } else
                    return returnValue;

        }
        returnValue = mScrolling;
        mScrolling = false;
        return returnValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure pass puts the views back at the open or closed position that isOpen
        // says. Child 1 must be the drop view, and child 0 a WindBellView whose child 1 is a
        // FrameLayout.
        if (getChildCount() > 0) {
            mDropView = getChildAt(1);//获得下拉栏
            mDropHeight = mDropView.getMeasuredHeight();
            // With a 300 px drop view, closed puts the drop view at y -300 and the bell view at 0;
            // open puts them at 0 and 300.
            currY = isOpen ? 0 : -mDropHeight;
            Log.i("dropHeight", "onMeasure dropHeight:" + mDropHeight);
            mDropView.setY(currY);

            mWindBellView = (WindBellView) getChildAt(0);
            mWindBellImageViewLayout = (FrameLayout) mWindBellView.getChildAt(1);
            mWindBellView.setY(currY + mDropHeight);

        }
    }

    /**
     * A DOWN is claimed only when its raw point lies on the bell image frame's on-screen bounds,
     * edges included; otherwise it returns false and the gesture is left to others.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue =false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                Log.d("down", ""+ event.getY());
                mLastKnowScrollY = event.getY();
                movingY = event.getY();
                y = event.getY();
                int[] location = new int[2];
                mWindBellImageViewLayout.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
                int mLeftX = event.getRawX() < location[0] ? 1 : 0;
                int mRightX = (event.getRawX() > (location[0] + mWindBellImageViewLayout.getWidth())) ? 1 : 0;
                int mTopY = event.getRawY() < location[1] ? 1 : 0;
                int mDownY = event.getRawY() > location[1] + mWindBellImageViewLayout.getHeight() ? 1 : 0;
                if (mLeftX == 0 && mRightX == 0 && mTopY == 0 && mDownY == 0) {
                    returnValue = true;
                }

                break;
            case MotionEvent.ACTION_UP:
                // Upward travel over 200 px closes and less reopens; downward travel over 200 px
                // opens and less closes. With y 500, an UP at 250 closes and an UP at 400 opens.
                if (!isScroll) {
                    if (y > event.getY()) {//向上
                        if (y - event.getY() > 200) {
                            scrollToTop();
                        } else{
                            scrollToBottom();
                        }
                    } else if (event.getY() > y){//向下
                        if (event.getY() - y > 200) {
                            scrollToBottom();
                        } else{
                            scrollToTop();
                        }
                    }
                }

                // Under 30 px of travel counts as a tap: the bell swings and the drag origins
                // reset. Such a tap may also have snapped above, since any nonzero travel under
                // 200 px picks a side.
                if(Math.abs(event.getY()-y)<30){
                    mWindBellView.startAnim();
                    mLastKnowScrollY = 0;
                    movingY =0;
                    y = 0;

                }

                returnValue = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isOpen)
                    return returnValue;
                else {
                    if (mLastKnowScrollY != event.getY()) {
                        movingY = event.getY();
                        // dy is the change since the previous event, not since DOWN, because
                        // mLastKnowScrollY is updated after every move.
                        float dy = movingY - mLastKnowScrollY;
                        mDropSpeed = 300;

                        // Inside the travel range both directions are allowed again; the checks
                        // below zero dy only after an overshoot has cleared a flag.
                        if (currY <=0 && currY >= -mDropHeight) {
                            ableUp = true;
                            ableDown = true;
                        }
                        if (dy > 0) {
                            if (!ableDown)
                                dy = 0;
                        } else if (!ableUp)
                            dy = 0;

                        ObjectAnimator aniY = ObjectAnimator.ofFloat(mDropView, "translationY", currY, currY + dy);
                        aniY.setDuration(mDropSpeed);
                        aniY.start();

                        ObjectAnimator aniY1 = ObjectAnimator.ofFloat(mWindBellView, "translationY", currY + mDropHeight, currY + mDropHeight + dy);
                        aniY1.setDuration(mDropSpeed);
                        aniY1.start();

                        currY = (currY + dy);

                        // Past either limit the views are pinned at that limit, and further travel
                        // that way is zeroed until the drag turns back.
                        if (currY > 0) {
                            ableDown = false;
                            ableUp = true;
                            mDropView.setY(0);
                            mWindBellView.setY(mDropHeight);
                        }

                        if (currY < -mDropHeight) {
                            ableUp = false;
                            ableDown = true;
                            mDropView.setY(-mDropHeight);
                            mWindBellView.setY(0);
                        }
                    }
                    mLastKnowScrollY = event.getY();
                    returnValue = true;
                }
                break;
        }

        return returnValue;
    }



}
