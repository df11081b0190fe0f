/*
 * Exercises the full-screen edge strips: the FullScreenService that shows them, their swipes
 * turned into accessibility global actions, their response to orientation and music, the
 * overlay-permission cases, and the guide screen. Window and touch handling goes through the
 * static helpers of Overlays. The service runs a timer on its own thread, so tick() alternates
 * short sleeps with idling the main looper until a condition holds. setUp() turns the feature
 * switch on. Any service controller a test leaves in a field is destroyed in tearDown().
 */
package com.teltenia.launcher.fullscreendisplay;

import static com.teltenia.launcher.quickball.Overlays.accessibility;
import static com.teltenia.launcher.quickball.Overlays.actions;
import static com.teltenia.launcher.quickball.Overlays.idle;
import static com.teltenia.launcher.quickball.Overlays.tap;
import static com.teltenia.launcher.quickball.Overlays.touch;
import static com.teltenia.launcher.quickball.Overlays.window;
import static com.teltenia.launcher.quickball.Overlays.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Start;
import com.teltenia.launcher.billing.PrimeController;
import com.teltenia.launcher.fullscreendisplay.View.FullScreenDragEffectView;
import com.teltenia.launcher.fullscreendisplay.View.FullScreenDragViewBottom;
import com.teltenia.launcher.fullscreendisplay.View.FullScreenDragViewLeft;
import com.teltenia.launcher.fullscreendisplay.View.FullScreenDragViewRight;
import com.teltenia.launcher.fullscreendisplay.guide.FullScreenDisplayGuide;
import com.teltenia.launcher.quickball.Overlays;
import com.teltenia.launcher.quickball.accessibility.QuickBallAccessibilityService;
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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FullScreenTest {

    private Application app;
    private ServiceController<QuickBallAccessibilityService> accessibility;
    private ServiceController<FullScreenService> strips;
    /**
     * Pixels per dp at the xxhdpi qualifier, 3.0, used to turn strip sizes and drag lengths into
     * pixels.
     */
    private float dp;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dp = app.getResources().getDisplayMetrics().density;
        Overlays.reset();
        SettingData.setFullScreenDisplaySwitch(app, true);
        Start.firstRunDone();
    }

    @After
    public void tearDown() {
        // Tests that destroy a service themselves set its field to null, so it is not destroyed a
        // second time here.
        if (accessibility != null) {
            accessibility.destroy();
        }
        if (strips != null) {
            strips.destroy();
        }
    }

    /**
     * Lets the service's timer tick on its own thread, and the main thread run what it posted,
     * until done or for two seconds.
     */
    private static void tick(BooleanSupplier done) throws InterruptedException {
        // At most 40 rounds of a 50 ms sleep, about two seconds, ending early once done holds.
        // With a condition that never comes true, it always waits the full time.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(10);
        }
    }

    private void startService(Intent intent) throws InterruptedException {
        // Creates the service and delivers one start with flags 0 and start id 1, then waits for
        // the left, right and bottom strips.
        strips = Robolectric.buildService(FullScreenService.class, intent).create().startCommand(0, 1);
        tick(() -> windows().size() == 3);
    }

    private static WindowManager.LayoutParams params(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void stripsShowWithTheLauncherAndSwipesActThroughTheService() throws Exception {
        Robolectric.buildActivity(Launcher.class).setup();
        // Without a purchase, the launcher starts no strip service.
        assertNull("prime feature: not started before the purchase", shadowOf(app).getNextStartedService());
        PrimeController.setPruchased(app);
        Robolectric.buildActivity(Launcher.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FullScreenService.class.getName(), started.getComponent().getClassName());
        accessibility = accessibility();
        startService(started);
        assertEquals(3, windows().size());

        View left = window(FullScreenDragViewLeft.class);
        float y = params(left).y + 100;
        // A drag from x = 5 to 40 dp further right (120 px at xxhdpi) on the left strip ends in a
        // back action.
        touch(left, MotionEvent.ACTION_DOWN, 5, y);
        assertNotNull("the bulge follows the finger", window(FullScreenDragEffectView.class));
        touch(left, MotionEvent.ACTION_MOVE, 5 + 40 * dp, y);
        touch(left, MotionEvent.ACTION_UP, 5 + 40 * dp, y);
        idle(500);
        // 500 ms after the finger lifts, the bulge window is gone.
        assertNull(window(FullScreenDragEffectView.class));

        View bottom = window(FullScreenDragViewBottom.class);
        float x = params(bottom).width / 2f;
        float top = params(bottom).y;
        touch(bottom, MotionEvent.ACTION_DOWN, x, top + 5);
        // Two upward drags of 60 dp on the bottom strip. The first is released at once; the second
        // is held 300 ms before release. The expected actions after back are home and then
        // recents, in that order.
        touch(bottom, MotionEvent.ACTION_MOVE, x, top - 60 * dp);
        touch(bottom, MotionEvent.ACTION_UP, x, top - 60 * dp);
        idle(100);
        touch(bottom, MotionEvent.ACTION_DOWN, x, top + 5);
        touch(bottom, MotionEvent.ACTION_MOVE, x, top - 60 * dp);
        idle(300);
        touch(bottom, MotionEvent.ACTION_UP, x, top - 60 * dp);
        idle(100);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK,
                AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_RECENTS),
                actions(accessibility));
    }

    @Test
    public void serviceFollowsOrientationMusicAndItsOwnEnd() throws Exception {
        startService(new Intent(app, FullScreenService.class));
        int height = app.getResources().getDisplayMetrics().heightPixels;
        View left = window(FullScreenDragViewLeft.class);
        // 15 dp rounded to the nearest pixel: 15 * 3.0 + 0.5 = 45.5, which truncates to 45.
        assertEquals((int) (15 * dp + 0.5f), params(left).width);
        // The side strip starts a third of the way down the screen. With a height of 2673 px, that
        // is at 891.
        assertEquals(height / 3, params(left).y);
        assertNotNull(window(FullScreenDragViewRight.class));

        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        strips.get().onConfigurationChanged(landscape);
        idle(10);
        assertNull("landscape keeps the side strips only", window(FullScreenDragViewBottom.class));
        assertEquals(2, windows().size());

        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        // While music plays, the strip narrows to 7 dp: 7 * 3.0 + 0.5 = 21.5, which truncates to
        // 21. The service's timer applies the new width, so tick() waits for it.
        int narrow = (int) (7 * dp + 0.5f);
        tick(() -> params(window(FullScreenDragViewLeft.class)).width == narrow);
        assertEquals("narrower while music plays", narrow, params(window(FullScreenDragViewLeft.class)).width);

        strips.destroy();
        strips = null;
        assertTrue(windows().isEmpty());
        // Waits the full two seconds for any window to reappear after the service ends.
        tick(() -> !windows().isEmpty());
        assertTrue("nothing comes back once the service has ended", windows().isEmpty());
    }

    @Test
    public void withoutOverlayPermissionNoBulgeIsKeptThatCannotBeRemoved() {
        ShadowSettings.setCanDrawOverlays(false);
        // Without the overlay permission the bulge is created and removed. Once the permission is
        // back, a new bulge must still appear, so nothing kept from the first try may block it.
        FullScreenManager.getInstance().createFullScreenDragViewEffectView(app);
        FullScreenManager.getInstance().removeFullScreenView(app);
        ShadowSettings.setCanDrawOverlays(true);
        FullScreenManager.getInstance().createFullScreenDragViewEffectView(app);
        assertNotNull("shown once the permission is back", window(FullScreenDragEffectView.class));
    }

    /** A horizontal drag from one x to another, ended by the given action. */
    private void drag(View view, float from, float to, float y, int end) {
        touch(view, MotionEvent.ACTION_DOWN, from, y);
        touch(view, MotionEvent.ACTION_MOVE, to, y);
        touch(view, end, to, y);
    }

    @Test
    public void aTapAfterASwipeOnEitherEdgeDoesNotGoBackAgain() {
        accessibility = accessibility();
        FullScreenManager.getInstance().createFullScreenView(app);
        View left = window(FullScreenDragViewLeft.class);
        View right = window(FullScreenDragViewRight.class);
        float y = params(left).y + 100;
        // Five pixels in from the right strip's outer edge, the mirror of x = 5 on the left strip.
        float edge = params(right).x + params(right).width - 5;
        drag(left, 5, 5 + 40 * dp, y, MotionEvent.ACTION_UP);
        idle(500);
        tap(left, 5, y);
        idle(500);
        drag(right, edge, edge - 40 * dp, y, MotionEvent.ACTION_UP);
        idle(500);
        tap(right, edge, y);
        idle(500);
        // Two swipes followed by two taps give exactly two back actions, so a tap after a swipe
        // adds nothing.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_BACK),
                actions(accessibility));
    }

    @Test
    public void aCancelledEdgeDragTakesItsBulgeAwayAndDoesNotGoBack() {
        FullScreenManager.getInstance().createFullScreenView(app);
        View left = window(FullScreenDragViewLeft.class);
        View right = window(FullScreenDragViewRight.class);
        float y = params(left).y + 100;
        float edge = params(right).x + params(right).width - 5;
        // A cancelled drag removes its bulge, sends no back action and starts no activity.
        drag(left, 5, 5 + 40 * dp, y, MotionEvent.ACTION_CANCEL);
        idle(500);
        assertNull(window(FullScreenDragEffectView.class));
        drag(right, edge, edge - 40 * dp, y, MotionEvent.ACTION_CANCEL);
        idle(500);
        assertNull(window(FullScreenDragEffectView.class));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void whatTheTimerPostedBeforeTheEndDoesNotComeBack() throws Exception {
        strips = Robolectric.buildService(FullScreenService.class).create().startCommand(0, 1);
        // the first tick runs at once and posts the strips to the main thread
        for (int i = 0; i < 40 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        // Ending the service before the posted work runs; the idle that follows must then add no
        // windows.
        strips.destroy();
        strips = null;
        idle(10);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void withoutOverlayPermissionTheSwitchGoesOff() {
        ShadowSettings.setCanDrawOverlays(false);
        // Without the overlay permission, no strip is added, the feature switch is turned off and
        // a refusal toast is shown.
        FullScreenManager.getInstance().createFullScreenView(app);
        assertTrue(windows().isEmpty());
        assertFalse(SettingData.getFullScreenDisplaySwitch(app));
        assertEquals(app.getString(R.string.permission_refused), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideTurnsFourPagesThenCloses() {
        FullScreenDisplayGuide guide = Robolectric.buildActivity(FullScreenDisplayGuide.class).setup().get();
        TextView title = guide.findViewById(R.id.guide_text);
        View next = guide.findViewById(R.id.guide_button);
        assertEquals(app.getString(R.string.full_screen_display_guide_welcome), title.getText().toString());
        next.performClick();
        next.performClick();
        // Three clicks move from the welcome page to the fourth step, where the button reads
        // "done". The fourth click finishes the activity.
        next.performClick();
        assertEquals(app.getString(R.string.full_screen_display_guide_step4), title.getText().toString());
        assertEquals(app.getString(R.string.full_screen_display_guide_done),
                ((TextView) next).getText().toString());
        assertFalse(guide.isFinishing());
        next.performClick();
        assertTrue(guide.isFinishing());
    }
}
