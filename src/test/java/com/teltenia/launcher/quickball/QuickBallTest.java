/*
 * Tests the quick ball: a floating overlay button that opens a fan of menu slots and runs them as
 * accessibility global actions or as activities. setUp resets the overlay state through Overlays.
 * Most tests create the ball directly with showBall(); one builds the launcher to check that the
 * ball depends on the prime purchase. The remaining tests drive the ball with real touches at
 * screen coordinates and advance the looper for the animations. They check the windows on screen,
 * the actions performed, the activities started, the toasts shown and the broadcasts sent. Tests
 * that start the accessibility service keep it in a field, so tearDown can destroy it.
 */
package com.teltenia.launcher.quickball;

import static com.teltenia.launcher.quickball.Overlays.accessibility;
import static com.teltenia.launcher.quickball.Overlays.actions;
import static com.teltenia.launcher.quickball.Overlays.idle;
import static com.teltenia.launcher.quickball.Overlays.tap;
import static com.teltenia.launcher.quickball.Overlays.touch;
import static com.teltenia.launcher.quickball.Overlays.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Start;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.billing.PrimeController;
import com.teltenia.launcher.quickball.accessibility.QuickBallAccessibilityService;
import com.teltenia.launcher.quickball.accessibility.QuickBallAccessibilityServiceOpenHelper;
import com.teltenia.launcher.quickball.accessibility.Util.QuickBallAccessibilityUtil;
import com.teltenia.launcher.quickball.menuitem.screenshot.ScreenShotActivity;
import com.teltenia.launcher.quickball.menuitem.screenshot.ScreenShotResultContainer;
import com.teltenia.launcher.setting.data.SettingData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class QuickBallTest {

    private Application app;
    /**
     * Set only by tests that need the accessibility service; it stays null otherwise.
     */
    private ServiceController<QuickBallAccessibilityService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must come first, so every test starts without leftover managers and with overlays
        // allowed.
        Overlays.reset();
        Start.firstRunDone();
    }

    @After
    public void tearDown() {
        // The null check skips the tests that never started the service.
        if (service != null) {
            service.destroy();
        }
    }

    private QuickBallHomeView ball() {
        return window(QuickBallHomeView.class);
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Screen coordinates of the view's middle; the 2f divisor keeps the half pixel, e.g. a 150
        // px wide view at x 20 gives 95.
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Taps the ball and lets the menu fan out; returns the menu's button for slot 1-5. */
    private View openMenu(int slot) {
        float[] c = centre(ball());
        // The tap goes to the ball window at its own centre, and the 300 ms idle lets the menu
        // finish fanning out.
        tap(ball(), c[0], c[1]);
        idle(300);
        QuickBallMenuView menu = window(QuickBallMenuView.class);
        assertNotNull("the menu shows", menu);
        // Menu children are zero-based, so slot 5 is child 4.
        return menu.getMenuContainer().getChildAt(slot - 1);
    }

    private void press(View button) {
        float[] c = centre(button);
        // The tap is sent to the menu window at the button's screen centre, leaving the menu to
        // decide which slot was hit.
        tap(window(QuickBallMenuView.class), c[0], c[1]);
        idle(300);
    }

    @Test
    public void ballShowsWithTheLauncherAndItsMenuGoesBack() {
        // The quick-ball switch is on for both launchers, so only the purchase differs between
        // them.
        Utilities.getPrefs(app).edit().putBoolean("pref_quick_ball_switch", true).apply();
        Robolectric.buildActivity(Launcher.class).setup();
        idle(100);
        assertNull("prime feature: no ball before the purchase", ball());

        PrimeController.setPruchased(app);
        Robolectric.buildActivity(Launcher.class).setup();
        idle(100);
        assertNotNull("the ball is an overlay window", ball());
        // Started after the ball appears, so slot 5 can perform its action through the service.
        service = accessibility();

        press(openMenu(5));
        // Slot 5 performs GLOBAL_ACTION_BACK; the menu closes afterwards while the ball stays.
        assertEquals(AccessibilityService.GLOBAL_ACTION_BACK, (int) actions(service).get(0));
        assertNull("the menu has closed", window(QuickBallMenuView.class));
        assertNotNull(ball());
    }

    private void showBall() {
        // Creates the home view without a launcher; the 100 ms idle lets the window be added.
        QuickBallManager.getInstance().createHomeView(app);
        idle(100);
    }

    @Test
    public void swipeFromTheBallHighlightsAndRunsTheSlot() {
        service = accessibility();
        showBall();
        float[] c = centre(ball());
        touch(ball(), MotionEvent.ACTION_DOWN, c[0], c[1]);
        // away from the screen edge: the menu opens
        touch(ball(), MotionEvent.ACTION_MOVE, c[0] + 40, c[1]);
        idle(300);
        // straight up: slot 1, home
        touch(ball(), MotionEvent.ACTION_MOVE, c[0], c[1] - 200);
        ImageView home = (ImageView) window(QuickBallMenuView.class).getMenuContainer().getChildAt(0);
        // The highlighted drawable is checked before release, showing the slot is selected while
        // the finger is still down.
        assertEquals(R.drawable.quickball_home_selected, shadowOf(home.getDrawable()).getCreatedFromResId());
        // Lifting at the same point runs the highlighted slot, here GLOBAL_ACTION_HOME.
        touch(ball(), MotionEvent.ACTION_UP, c[0], c[1] - 200);
        idle(300);
        assertEquals(AccessibilityService.GLOBAL_ACTION_HOME, (int) actions(service).get(0));
    }

    @Test
    public void withoutTheAccessibilityServiceAButtonSendsToItsSettings() {
        // No accessibility() call here, so the service is off when slot 2 is pressed.
        showBall();
        press(openMenu(2));
        Intent helper = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickBallAccessibilityServiceOpenHelper.class.getName(), helper.getComponent().getClassName());
        // The helper activity is started and a toast explains the missing permission.
        assertEquals(app.getString(R.string.quick_ball_permission_hint), ShadowToast.getTextOfLatestToast());

        // Built from the intent the ball sent; on create it opens the accessibility settings and
        // finishes.
        QuickBallAccessibilityServiceOpenHelper open = Robolectric.buildActivity(
                QuickBallAccessibilityServiceOpenHelper.class, helper).create().get();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(open).getNextStartedActivity().getAction());
        assertTrue(open.isFinishing());
    }

    @Test
    public void accessibilityCountsOnlyWhenOnAndListed() {
        // Both conditions hold here: the global flag is 1 and the launcher's service is in the
        // list.
        service = accessibility();
        assertTrue(QuickBallAccessibilityUtil.isAccessibilitySettingsOn(app));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        assertFalse(QuickBallAccessibilityUtil.isAccessibilitySettingsOn(app));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The flag is on again, but the list names only another class of the same package, so the
        // check must still fail.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.teltenia.launcher/.Other");
        assertFalse(QuickBallAccessibilityUtil.isAccessibilitySettingsOn(app));
    }

    @Test
    public void withoutOverlayPermissionTheSwitchGoesOff() {
        // The switch is on but overlays are refused, so showBall must add no window, turn the
        // switch off and show the refusal toast.
        SettingData.setQuickBallSwitch(app, true);
        ShadowSettings.setCanDrawOverlays(false);
        showBall();
        assertNull(ball());
        assertFalse(SettingData.getQuickBallSwitch(app));
        assertEquals(app.getString(R.string.permission_refused), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idleBallHidesToATabThatBringsItBack() {
        showBall();
        // Within 3.5 s of idling, the ball gives way to a hide tab showing the quickball_hide_tab
        // drawable.
        idle(3500);
        assertNull(ball());
        QuickBallHomeHideView tab = window(QuickBallHomeHideView.class);
        ImageView image = tab.findViewById(R.id.home_hide_image);
        assertEquals(R.drawable.quickball_hide_tab, shadowOf(image.getDrawable()).getCreatedFromResId());

        float[] c = centre(tab);
        // Tapping the tab removes it and brings the ball back after 300 ms.
        tap(tab, c[0], c[1]);
        idle(300);
        assertNull(window(QuickBallHomeHideView.class));
        assertNotNull(ball());
    }

    @Test
    public void screenshotAsksConsentAndTheBallComesBackOnRefusal() {
        showBall();
        // Slot 4 removes the ball before ScreenShotActivity starts, so the ball cannot appear in
        // the capture.
        press(openMenu(4));
        assertNull("the ball leaves the picture", ball());
        Intent shot = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenShotActivity.class.getName(), shot.getComponent().getClassName());

        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class, shot).create().get();
        // The activity asks for consent through startActivityForResult; answering RESULT_CANCELED
        // makes it finish.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(consent);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        // After the refusal the ball returns once the looper has run.
        idle(100);
        assertNotNull(ball());
    }

    @Test
    public void savedScreenshotIsPreviewedThenTheBallReturns() throws Exception {
        File file = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x80 PNG stands as the last screenshot; finishScreenShot previews the file at
            // that path.
            Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QuickBallManager.getInstance().setLastScreenShotPath(file.getPath());
        QuickBallManager.getInstance().finishScreenShot();
        idle(100);
        ScreenShotResultContainer preview = window(ScreenShotResultContainer.class);
        ImageView image = (ImageView) preview.getChildAt(0);
        // An intrinsic width of 40 matches the written bitmap, which shows the preview loaded this
        // file; the image starts invisible.
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
        assertEquals(View.INVISIBLE, image.getVisibility());
        idle(600);
        // After 600 ms the preview is scaled to 0.3 and the image is visible; 3000 ms later the
        // preview is gone and the ball is back.
        assertEquals(0.3f, preview.getScaleX(), 0.01f);
        assertEquals(View.VISIBLE, image.getVisibility());
        idle(3000);
        assertNull(window(ScreenShotResultContainer.class));
        assertNotNull(ball());
    }

    @Test
    public void withoutOverlayPermissionTheScreenshotPreviewEndsQuietly() {
        ShadowSettings.setCanDrawOverlays(false);
        QuickBallManager.getInstance().finishScreenShot();
        idle(3500);
        // Without overlay permission no preview window is kept: the manager's field is still null
        // 3.5 s later.
        assertNull(QuickBallManager.getInstance().screenShotResultContainer);
    }

    @Test
    public void serviceReportsOtherAppsActivitiesToKidZoneOnly() {
        Start.install("com.android.deskclock", "Clock");
        service = accessibility();
        // The KID_ACTIVITY preference is on, so window changes in other apps are broadcast.
        Utilities.getPrefs(app).edit().putBoolean("com.teltenia.launcher.KID_ACTIVITY", true).apply();
        // A window of the launcher itself must send no broadcast; a window of another app must
        // send ACTION_RECEIVE_ACTIVITY_CHANGE with its component.
        service.get().onAccessibilityEvent(windowOf(app.getPackageName(), Launcher.class.getName()));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        service.get().onAccessibilityEvent(windowOf("com.android.deskclock", "com.android.deskclock.Main"));
        Intent change = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.teltenia.launcher.ACTION_RECEIVE_ACTIVITY_CHANGE", change.getAction());
        assertEquals(new ComponentName("com.android.deskclock", "com.android.deskclock.Main"),
                change.getParcelableExtra("extra_component_name"));
    }

    /**
     * A TYPE_WINDOW_STATE_CHANGED event whose package and class name give the component the
     * service reports.
     */
    private static AccessibilityEvent windowOf(String pkg, String cls) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(cls);
        return event;
    }
}
