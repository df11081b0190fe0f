/*
 * A linear layout that takes every touch for itself: it intercepts all events before its children
 * see them, logs presses and moves, and reports each event as handled.
 */
package com.teltenia.launcher.windbellview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class WindBellBoardView extends LinearLayout {
    public WindBellBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindBellBoardView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true even for DOWN routes each whole gesture to onTouchEvent below, so no
        // child ever receives a touch.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        int action = event.getAction();
        int actionMask = action & MotionEvent.ACTION_MASK;
        switch (actionMask){
            case MotionEvent.ACTION_DOWN:
                Log.d("boardmessage","按下了风铃板");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("boardmessage","在风铃板移动");
                break;
            default:
                break;
        }
        return true;
    }

}
