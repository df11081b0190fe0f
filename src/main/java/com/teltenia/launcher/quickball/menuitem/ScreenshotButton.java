/*
 * Image button in the quick ball menu that closes the quick ball overlays and opens the screenshot
 * activity when the finger lifts. A tap counts only while the menu container exists and neither
 * its open nor close animator set is running. The teardown and launch are then posted to a
 * Handler, so they run after the current touch dispatch.
 */
package com.teltenia.launcher.quickball.menuitem;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.charging.b.i;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.quickball.QuickBallManager;
import com.teltenia.launcher.quickball.menuitem.screenshot.ScreenShotActivity;

public class ScreenshotButton extends ImageView{
	
	private String TAG="ScreenshotButton";
	/**
	 * The no-argument constructor binds it to the Looper of the thread that builds the view.
	 */
	private Handler handler=new Handler();
    public ScreenshotButton(Context context) {
        super(context);
    }

    public ScreenshotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenshotButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * 截屏按钮触屏效果
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// The null checks cover a menu that is already gone, and the next check ignores taps
			// during either animation.
			if(QuickBallManager.getInstance().menuView!=null&&QuickBallManager.getInstance().menuView.getMenuContainer()!=null){
				if(!QuickBallManager.getInstance().menuView.getMenuContainer().menuCloseAnimatorSet.isRunning()&&!QuickBallManager.getInstance().menuView.getMenuContainer().menuOpenAnimatorSet.isRunning()){
					//设置quickball截屏按钮的统计点
					i.a(LauncherApplication.getContext(), "quick_ball_screenshot");
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Removes the menu window at once, without closeMenu's fade, before
							// the other overlays go and the activity starts.
							QuickBallManager.getInstance().removeMenuWindow(LauncherApplication.getContext());
							
							QuickBallManager.getInstance().setIsMenuOpenFalse();
							QuickBallManager.getInstance().removeHomeView(LauncherApplication.getContext());//移除上层全屏quickball
							QuickBallManager.getInstance().removeHomeHideView(LauncherApplication.getContext());//移除全屏quickball的背景
							//依次为启动截屏动画

							Intent intent = new Intent(LauncherApplication.getContext(),ScreenShotActivity.class);
							// Needed because the activity starts from the application context, not
							// from an Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							LauncherApplication.getContext().startActivity(intent);
						}
					});
				}
			}
			// Logged on every lift, including taps ignored above.
			Log.d(TAG, "touchu home");
			break;
		}
		// Returning true for every action, ACTION_DOWN included, keeps this view receiving the
		// gesture, so ACTION_UP reaches it.
		return true;
    }

}
