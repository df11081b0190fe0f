/*
 * Tracks which app activity is in the foreground and performs Back, Home and Recents for the quick
 * ball menu. On each window-state change it builds a ComponentName from the event and drops the
 * launcher's own windows and classes with no ActivityInfo. When a preference flag is set, it
 * broadcasts that component within this app. Separately, any Integer posted on the default
 * EventBus reaches onReceive while the service sits between onCreate and onDestroy, and it maps
 * the back, home and recents ids to global actions.
 */
package com.teltenia.launcher.quickball.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.quickball.accessibility.Util.PackageManagerWrapper;
import com.teltenia.launcher.util.Slog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuickBallAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // only window state changes are of interest
            return;
        }
        if (event.getPackageName() == null || event.getClassName() == null) {
            // ignore incomplete changes
            return;
        }
        // The class name can name a view or dialog rather than an activity. The wrapper lookup
        // below filters those out, keyed by package only.
        ComponentName componentName = new ComponentName(event.getPackageName().toString(), event.getClassName().toString());
        // ignore the launcher's own windows and components that are not activities
        if (TextUtils.equals("com.teltenia.launcher", componentName.getPackageName())
                || PackageManagerWrapper.getInstance().getActivityInfo(this, componentName) == null) {
            // ignore
            return;
        }

        // The flag is re-read on every event and defaults to false, so nothing is broadcast until
        // some other code sets it.
        if (Utilities.getPrefs(getApplicationContext()).getBoolean("com.teltenia.launcher.KID_ACTIVITY", false)) {
            //通知Activity更换
            Intent intent = new Intent("com.teltenia.launcher.ACTION_RECEIVE_ACTIVITY_CHANGE");
            // Restricting the intent to this app's own package keeps other apps from receiving the
            // foreground component.
            intent.setPackage(getApplicationContext().getPackageName());
            // ComponentName is Parcelable, so receivers read it back with getParcelableExtra under
            // "extra_component_name".
            intent.putExtra("extra_component_name", componentName);
            getApplicationContext().sendBroadcast(intent);

            printCurrentActivity(componentName, event);
        }
    }

    /**
     * Logs the short flattened form, for example "com.example.app/.MainActivity" when the class
     * lives in the package.
     */
    private void printCurrentActivity(ComponentName componentName, AccessibilityEvent event) {

        Slog.d("QuickBallAccessibilityService",
                new StringBuilder().append("CurentActivity ").append(componentName.flattenToShortString()).toString());

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration must follow super.onCreate. Until this runs, ids posted by the menu buttons
        // are dropped, because the bus has no subscriber for Integer.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before teardown stops global actions from being requested on a destroyed
        // service.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the posting thread (EventBus default mode), which for the menu buttons is their
     * Handler's thread. Integers other than the three listed fall through and do nothing.
     */
    @Subscribe
    public void onReceive(Integer id) {
        switch (id) {
            case GLOBAL_ACTION_BACK:
                performGlobalAction(GLOBAL_ACTION_BACK);
                break;
            case GLOBAL_ACTION_HOME:
                performGlobalAction(GLOBAL_ACTION_HOME);
                break;
            case GLOBAL_ACTION_RECENTS:
                performGlobalAction(GLOBAL_ACTION_RECENTS);
                break;
        }
    }
}
