/*
 * Implements the quick ball menu's Lock item, which only shows a placeholder message. On finger
 * lift, with the menu present and no open or close animation running, it calls i.a with
 * "quick_ball_lock" and shows a toast. It then removes the menu view, clears the open flag and
 * resets the hidden home-view state. Unlike the other items, it does not use EventBus or the
 * accessibility service.
 */
package com.teltenia.launcher.quickball.menuitem;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.charging.b.i;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.quickball.QuickBallManager;

public class LockButton extends ImageView {

    private String TAG = "lockButton";

    private Handler handler = new Handler();


    public LockButton(Context context) {
        super(context);
    }

    public LockButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an unmasked ACTION_UP is acted on.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Same guard as the other menu items: taps during the menu animation are dropped.
                if (null != QuickBallManager.getInstance().menuView && null != QuickBallManager.getInstance().menuView.getMenuContainer() && !QuickBallManager.getInstance().menuView.getMenuContainer().menuCloseAnimatorSet.isRunning() && !QuickBallManager.getInstance().menuView.getMenuContainer().menuOpenAnimatorSet.isRunning()) {
                    i.a(LauncherApplication.getContext(), "quick_ball_lock");
                    Toast.makeText(LauncherApplication.getContext(), "Planning feature", Toast.LENGTH_LONG).show();
                    QuickBallManager.getInstance().removeMenuView(LauncherApplication.getContext());
                    // Cleared here explicitly. The other items rely on removeMenuView alone.
                    QuickBallManager.getInstance().setIsMenuOpenFalse();
                    if (QuickBallManager.getInstance().getHideViewisMenuOpen()) {
                        QuickBallManager.getInstance().setHomeViewAlphaHide();
                        QuickBallManager.getInstance().setHideViewisMenuOpen(false);
                    }
                }
                Log.d(TAG, "touchu back");
                break;
        }
        // Returning true consumes ACTION_DOWN so the later ACTION_UP arrives.
        return true;
    }
}
