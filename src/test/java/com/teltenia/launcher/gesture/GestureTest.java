/*
 * Checks that touches on the workspace are told apart as gestures, and that each gesture runs the
 * action stored under its preference key. touch builds stepped MotionEvent streams for one or two
 * fingers and dispatches them to a view. nextStarted reports what was started: a class name, or a
 * data string for shortcut intents with no component. Preferences are written before start builds
 * the launcher, or before DesktopGestures.loadSwitches is called, because the workspace's static
 * gesture switches follow the stored actions.
 */
package com.teltenia.launcher.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Start;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.Workspace;
import com.teltenia.launcher.setting.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GestureTest {

    /** Each gesture with the preference key of its action. */
    private static final Object[][] GESTURES = {{3, "pref_gesture_swipe_up"}, {4, "pref_gesture_swipe_down"},
            {5, "pref_gesture_pinch_in"}, {6, "pref_gesture_pinch_out"}, {7, "pref_gesture_desktop_double_tap"},
            {10, "pref_gesture_two_fingers_up"}, {11, "pref_gesture_two_fingers_down"},
            {12, "pref_gesture_two_fingers_rotate_ccw"}, {13, "pref_gesture_two_fingers_rotate_cw"}};

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = Utilities.getPrefs(app);
        Start.device();
        Start.firstRunDone();
    }

    private static Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Runs two seconds of looper time, so delayed work started by the launcher is done before
        // any touch.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return launcher;
    }

    /** Strokes of one or two fingers, each from x,y to x,y, given as parts of the view's width. */
    private static void touch(View view, float[]... fingers) {
        // All events share down time t; moves advance 20 ms per step and both ups come at t + 100.
        long t = SystemClock.uptimeMillis();
        // Both x and y are scaled by the width, so equal fractions mean equal pixel distances.
        // {0.5, 0.2, 0.5, 0.7} moves straight down by half the width.
        int w = view.getWidth();
        int n = fingers.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
        }
        // Six positions, step 0 at the start and step 5 at the end, each finger moving linearly.
        // Example: y from 0.2 to 0.7 at step 3 is (0.2 + 0.5 * 3 / 5) = 0.5 of the width.
        for (int step = 0; step <= 5; step++) {
            for (int i = 0; i < n; i++) {
                coords[i].x = (fingers[i][0] + (fingers[i][2] - fingers[i][0]) * step / 5) * w;
                coords[i].y = (fingers[i][1] + (fingers[i][3] - fingers[i][1]) * step / 5) * w;
            }
            if (step == 0) {
                // DOWN declares one pointer, so only finger 0 is down. The second finger joins
                // through POINTER_DOWN at pointer index 1, at the same start coordinates.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
                if (n == 2) {
                    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                            2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
                }
            } else {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            }
        }
        if (n == 2) {
            // The second finger lifts first through POINTER_UP at index 1, then UP ends the
            // stroke. Both reuse the step 5 coordinates still in the arrays.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Shortcut intents parsed from a URI can lack a component, so their data string identifies
        // them; null means nothing was started.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void swipeDownOnTheHomeScreenRunsItsChosenAction() {
        // Stored before start, so the launcher has the swipe down action when built. Action "5"
        // shows the apps view and hides the workspace.
        prefs.edit().putString("pref_gesture_swipe_down", "5").commit();
        Launcher launcher = start();
        touch(launcher.getWorkspace(), new float[]{0.5f, 0.2f, 0.5f, 0.7f});
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.apps_view).getVisibility());
        assertEquals(View.INVISIBLE, launcher.getWorkspace().getVisibility());
    }

    @Test
    public void eachGestureRunsTheActionStoredForIt() throws Exception {
        Launcher launcher = start();
        for (Object[] gesture : GESTURES) {
            prefs.edit().putString((String) gesture[1], "8")
                    .putString(gesture[1] + "_shortcut", "shortcut://" + gesture[1] + "#Intent;end").commit();
        }
        // Drops whatever start queued, so each assertion sees only its own gesture's intent.
        shadowOf(app).clearNextStartedActivities();
        for (Object[] gesture : GESTURES) {
            GestureActionUtil.startGestureAction((Integer) gesture[0], launcher);
            assertEquals("shortcut://" + gesture[1], nextStarted());
        }
        // Launcher settings; an app, unless it is hidden; no action.
        prefs.edit().putString("pref_gesture_swipe_up", "4").putString("pref_gesture_swipe_down", "7")
                .putString("pref_gesture_swipe_down_string", "com.android.camera;com.android.camera.Main;Camera;")
                .putString("pref_gesture_pinch_in", "0").commit();
        // Action "4" starts SettingsActivity. Action "7" starts the app given in key + "_string"
        // as package;class;title;.
        GestureActionUtil.startGestureAction(3, launcher);
        assertEquals(SettingsActivity.class.getName(), nextStarted());
        GestureActionUtil.startGestureAction(4, launcher);
        assertEquals("com.android.camera.Main", nextStarted());
        prefs.edit().putString("pref_hide_apps", "com.android.music;com.android.camera;").commit();
        // With the camera hidden, gesture 4 starts nothing, and pinch in with action "0" starts
        // nothing either; the single null check covers both calls.
        GestureActionUtil.startGestureAction(4, launcher);
        GestureActionUtil.startGestureAction(5, launcher);
        assertNull(nextStarted());
    }

    @Test
    public void gesturesAreToldApartAndOnlyThoseWithAnActionAreLookedFor() {
        // Swipe down and double tap run action 4 and pinch in runs 3. Two fingers up and clockwise
        // rotation run shortcuts whose URIs are only a scheme, so nextStarted returns "up:" and
        // "cw:". Two fingers down has no action.
        prefs.edit().putString("pref_gesture_swipe_down", "4").putString("pref_gesture_pinch_in", "3")
                .putString("pref_gesture_two_fingers_up", "8").putString("pref_gesture_two_fingers_up_shortcut", "up:")
                .putString("pref_gesture_two_fingers_rotate_cw", "8").putString("pref_gesture_two_fingers_rotate_cw_shortcut", "cw:")
                .putString("pref_gesture_desktop_double_tap", "4").commit();
        Launcher launcher = start();
        Workspace workspace = launcher.getWorkspace();
        shadowOf(app).clearNextStartedActivities();

        // A page turned with the finger a little downwards is no swipe down.
        touch(workspace, new float[]{0.9f, 0.4f, 0.1f, 0.5f});
        // The drift is 0.1 of the width against 0.8 across, so the stroke counts as a page turn
        // and nothing starts.
        assertNull(nextStarted());
        touch(workspace, new float[]{0.3f, 0.3f, 0.3f, 0.6f}, new float[]{0.7f, 0.3f, 0.7f, 0.6f});
        assertNull(nextStarted()); // two fingers down: no action chosen
        // Both fingers rise 0.3 of the width together, which is the two-finger up gesture.
        touch(workspace, new float[]{0.3f, 0.6f, 0.3f, 0.3f}, new float[]{0.7f, 0.6f, 0.7f, 0.3f});
        assertEquals("up:", nextStarted());
        // The fingers close from 0.6 to 0.2 of the width apart: a pinch in, whose action 3 starts
        // the system settings.
        touch(workspace, new float[]{0.2f, 0.5f, 0.4f, 0.5f}, new float[]{0.8f, 0.5f, 0.6f, 0.5f});
        assertEquals("com.android.settings.Settings", nextStarted());
        // The line between the fingers turns from (0.4, 0) to (0, 0.4). With y pointing down, that
        // is a quarter turn clockwise on screen.
        touch(workspace, new float[]{0.3f, 0.5f, 0.5f, 0.3f}, new float[]{0.7f, 0.5f, 0.5f, 0.7f});
        assertEquals("cw:", nextStarted());

        // A swipe down with its action taken away is no longer looked for.
        DesktopGestures.loadSwitches(app);
        // loadSwitches copies the stored actions into Workspace's static switches; with swipe down
        // set, its switch is on.
        assertEquals(true, Workspace.mSwipeGestureOn);
        prefs.edit().remove("pref_gesture_swipe_down").commit();
        // Reloaded after the removal, so the switch goes off and the same downward stroke below
        // starts nothing.
        DesktopGestures.loadSwitches(app);
        touch(workspace, new float[]{0.5f, 0.2f, 0.5f, 0.7f});
        assertNull(nextStarted());

        long t = SystemClock.uptimeMillis();
        float y = workspace.getHeight() * 0.9f;
        // Two quick taps 100 ms apart at one spot make a double tap, which runs its action 4 and
        // starts SettingsActivity.
        for (int i = 0; i < 2; i++) {
            workspace.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100, MotionEvent.ACTION_DOWN, 500, y, 0));
            workspace.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100 + 30, MotionEvent.ACTION_UP, 500, y, 0));
        }
        assertEquals(SettingsActivity.class.getName(), nextStarted());
    }
}
