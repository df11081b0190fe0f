package com.teltenia.launcher.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * fling手势识别
 */
public final class FlingGesture
{
	private VelocityTracker mVelocityTracker = null;
	private FlingListener mListener = null;
	private final int mMaximumVelocity;

	public FlingGesture()
	{
		mMaximumVelocity = ViewConfiguration.getMaximumFlingVelocity();
	}

	public final void setListener(FlingListener listener)
	{
		mListener = listener;
	}

	public final void forwardTouchEvent(MotionEvent ev)
	{
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		
		if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			int xVelocity, yVelocity;
			// 0: none, 3: fling up, 4: fling down
			int gesture = 0;
			// Velocity in pixels per second, capped at the system maximum fling velocity.
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			xVelocity = (int) mVelocityTracker.getXVelocity();
			yVelocity = (int) mVelocityTracker.getYVelocity();
			
			if (mListener != null)
			{
				// Down needs Y faster than X either way and over 200 px/s, e.g. x=100, y=500 gives
				// 4. Up mirrors this with Y below -200. Anything else reports 0.
				if (yVelocity > Math.abs(xVelocity) && yVelocity > 200)
				{
					gesture = 4;
				} 
				else if (-yVelocity > Math.abs(xVelocity) && yVelocity < -200)
				{
					gesture = 3;
				}
				mListener.onFling(gesture);
			}
			// Recycled on every ACTION_UP, so the next event obtains a fresh tracker and each
			// gesture starts clean.
			if (mVelocityTracker != null)
			{
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
		}
	}

	/**
	 * 响应Fling事件
	 */
	public interface FlingListener
	{
		/**
		 * @param flingflag
		 *            :0 none, 3 up, 4 down
		 */
		void onFling(int flingflag);
	}
}
