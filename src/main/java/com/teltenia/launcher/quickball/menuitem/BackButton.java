/*
 * Implements the quick ball menu's Back item. On finger lift it acts only if the menu view and
 * container exist and neither the open nor the close animation is running. It first calls i.a with
 * "quick_ball_back". If the accessibility service is enabled, it posts GLOBAL_ACTION_BACK on the
 * EventBus for QuickBallAccessibilityService and closes the menu. Otherwise it closes the menu,
 * shows a hint and opens the helper activity that leads to accessibility settings.
 */
package com.teltenia.launcher.quickball.menuitem;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.charging.b.i;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.quickball.QuickBallManager;
import com.teltenia.launcher.quickball.accessibility.QuickBallAccessibilityServiceOpenHelper;
import com.teltenia.launcher.quickball.accessibility.Util.QuickBallAccessibilityUtil;

import org.greenrobot.eventbus.EventBus;

public class BackButton extends ImageView {

    private String TAG = "BackButton";

    /**
     * Bound to the looper of the thread that constructs the view, normally the UI thread for
     * inflated views.
     */
    private Handler handler = new Handler();


    public BackButton(Context context) {
        super(context);
    }

    public BackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Compares the raw action without masking. Only ACTION_UP triggers anything.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Taps that land mid-animation are dropped, so the menu is never removed while its
                // animator sets are still running.
                if (null != QuickBallManager.getInstance().menuView && null != QuickBallManager.getInstance().menuView.getMenuContainer() && !QuickBallManager.getInstance().menuView.getMenuContainer().menuCloseAnimatorSet.isRunning() && !QuickBallManager.getInstance().menuView.getMenuContainer().menuOpenAnimatorSet.isRunning()) {
                    i.a(LauncherApplication.getContext(), "quick_ball_back");
                    if (QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
                        // Posting defers the action and the menu removal until after the current
                        // touch dispatch returns.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The int is autoboxed to Integer, which matches the service's
                                // onReceive(Integer) subscriber.
                                EventBus.getDefault().post(AccessibilityService.GLOBAL_ACTION_BACK);
                                QuickBallManager.getInstance().removeMenuView(LauncherApplication.getContext());
                            }
                        });
                    } else {
                        // ask the user to enable the accessibility service
                        QuickBallManager.getInstance().removeMenuView(LauncherApplication.getContext());
                        Toast.makeText(LauncherApplication.getContext(), R.string.quick_ball_permission_hint, Toast.LENGTH_LONG).show();
                        // The "action" extra tells the helper what to open. FLAG_ACTIVITY_NEW_TASK
                        // is required because the start comes from the application context, not an
                        // activity.
                        Intent intent = new Intent(LauncherApplication.getContext(), QuickBallAccessibilityServiceOpenHelper.class);
                        intent.putExtra("action", "action_start_accessibility_setting");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LauncherApplication.getContext().startActivity(intent);
                    }
                    // Runs in both branches, restoring the home view's hidden alpha and clearing
                    // the flag.
                    if (QuickBallManager.getInstance().getHideViewisMenuOpen()) {
                        QuickBallManager.getInstance().setHomeViewAlphaHide();
                        QuickBallManager.getInstance().setHideViewisMenuOpen(false);
                    }
                }
                Log.d(TAG, "touchu back");
                break;
        }
        // Returning true for every action consumes the whole gesture, including ACTION_DOWN, which
        // the view needs in order to receive the later ACTION_UP.
        return true;
    }
}
