/*
 * Gathers the helpers the overlay tests share. reset() puts the static managers and the overlay
 * permission back into a known state before each test. windows() and window() read overlay windows
 * straight from WindowManagerGlobal, so a test checks what is really attached rather than what a
 * manager believes. touch() and tap() send synthetic events, idle() moves the paused main looper
 * forward, and accessibility() enables and creates the launcher's accessibility service, whose
 * global actions actions() returns.
 */
package com.teltenia.launcher.quickball;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.teltenia.launcher.fullscreendisplay.FullScreenManager;
import com.teltenia.launcher.quickball.accessibility.QuickBallAccessibilityService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of the overlays share: the device's overlay windows, touches, time and the accessibility service. */
public final class Overlays {

    /** A fresh process: no manager holds windows of an earlier test; overlays are allowed. */
    public static void reset() throws Exception {
        // Sets the static "instance" field of both managers to null, so the next getInstance()
        // call cannot return a manager, with its windows, left over from an earlier test.
        for (Class<?> type : new Class<?>[]{QuickBallManager.class, FullScreenManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Sets the static EFFECT_AREA back to 15f, so a value changed by one test does not reach
        // the next.
        Field area = FullScreenManager.class.getDeclaredField("EFFECT_AREA");
        area.setAccessible(true);
        area.set(null, 15f);
        // Overlays are permitted by default; tests of the refusal turn this off after reset().
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The overlay windows on screen, as the window manager holds them. */
    public static List<View> windows() {
        List<View> views = new ArrayList<>();
        // WindowManagerGlobal holds the root view of every window added in the process; only
        // TYPE_APPLICATION_OVERLAY ones are kept, so activity windows are left out.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                views.add(view);
            }
        }
        return views;
    }

    /**
     * Returns the first overlay of the given class in window order, or null, which the tests take
     * to mean that window is not on screen.
     */
    public static <T extends View> T window(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** A finger at (x, y) of the screen. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0; the coordinates go to
        // the view unchanged.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatch returns, so no handler may keep it.
        event.recycle();
    }

    /**
     * Down and up come with no time between them, so the view sees a tap, not a long press.
     */
    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    public static void idle(long millis) {
        // Runs every main-looper task that falls due within the given milliseconds while advancing
        // the paused clock.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The user has turned the launcher's accessibility service on, and the system has started it. */
    public static ServiceController<QuickBallAccessibilityService> accessibility() {
        Application app = RuntimeEnvironment.getApplication();
        // Both keys are needed: the global flag and the colon-separated list of enabled services.
        // The launcher's service is listed second, after another entry.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.example.reader/.Reader:com.teltenia.launcher/.quickball.accessibility.QuickBallAccessibilityService");
        // The returned controller has been created; the caller must destroy it, as QuickBallTest
        // does in tearDown.
        return Robolectric.buildService(QuickBallAccessibilityService.class).create();
    }

    public static List<Integer> actions(ServiceController<QuickBallAccessibilityService> service) {
        // The shadow records global actions in the order they were performed, so index 0 is the
        // first one.
        return shadowOf((AccessibilityService) service.get()).getGlobalActionsPerformed();
    }
}
