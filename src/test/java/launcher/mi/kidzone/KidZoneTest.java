/*
 * Robolectric tests that drive the kid zone end to end: the guide, the home screen with its
 * countdown and app grid, the monitoring service, the pattern dialogs, and the settings,
 * app-choice and configuration screens. The tests play the system's part by hand. front() sets the
 * task the activity manager reports, deliverServiceCalls() turns queued service starts and stops
 * into calls on one KidZoneService instance, and idle() moves the main looper's clock so the
 * posted countdown and monitor work runs. State passes through the Kids_Zone preferences, the
 * launcher's preferences for the pattern and purchase flag, and static fields on KidZoneActivity
 * and KidZoneService, which setUp resets before each test.
 */
package launcher.mi.kidzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenia.launcher.R;
import com.teltenia.launcher.Start;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.locker.ChooseLockPattern;
import com.teltenia.launcher.locker.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import launcher.mi.kidzone.util.TimeLimitHelper;

@RunWith(RobolectricTestRunner.class)
public class KidZoneTest {

    /**
     * A component flattened as package/class, the form ComponentName.unflattenFromString reads;
     * the chosen-apps preference keeps such entries, each followed by a semicolon.
     */
    private static final String CAMERA = "com.android.camera/com.android.camera.Main";
    /**
     * Dots numbered 1 to 9 row by row: the top row left to right, then the middle right dot.
     * setPattern stores this same string and drawPattern draws it, so a correct unlock is the two
     * agreeing.
     */
    private static final String PATTERN = "1236";

    private Application app;
    private SharedPreferences kids;
    /**
     * Kept so a test can drive the same kid zone through pause, newIntent and resume after
     * openHome returns.
     */
    private ActivityController<KidZoneActivity> home;
    /**
     * The one live service instance, built on the first delivered start and set back to null when
     * a stop is delivered; null means no service runs.
     */
    private KidZoneService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The kid zone's own preferences: the chosen apps under key_applist_selected and the time
        // limit in milliseconds under config_time.
        kids = app.getSharedPreferences("Kids_Zone", Context.MODE_PRIVATE);
        // The flags are static, as in the program's process; each test starts a fresh kid zone.
        KidZoneActivity.timerActive = KidZoneActivity.timerPaused = KidZoneActivity.timeChanged = false;
        KidZoneActivity.pendingTime = 0;
        KidZoneService.running = false;
        Start.install("com.android.camera", "Camera");
        Start.install("com.android.music", "Music");
        // With the launcher's own package in front, the monitor has no foreign app to react to
        // until a test calls front again.
        front(app.getPackageName());
    }

    /** The app whose task is in front, as the activity manager tells it. */
    private void front(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        // The shadow's task list is replaced each time, so only the latest front() call counts.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due; with 0
        // it runs only what is due now.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The system's part: runs the service starts and stops that the program asked for, in order. */
    private void deliverServiceCalls() {
        // Drains the queued starts in order: the first builds and creates the service, and later
        // ones reach the same instance, as the system keeps one running service. The start id
        // passed is always 1.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(KidZoneService.class, start).create().get();
            }
            service.onStartCommand(start, 0, 1);
        }
        // Stops are looked at only after all pending starts. One stop request destroys the
        // instance, so a later start builds a fresh one.
        if (service != null && shadowOf(app).getNextStoppedService() != null) {
            service.onDestroy();
            service = null;
        }
    }

    /** Opens the kid zone as KidZoneActivity.launch does, with its service running. */
    private KidZoneActivity openHome(String apps, int limitMs) {
        // commit rather than apply, so the values are written before launch reads them.
        kids.edit().putString("key_applist_selected", apps).putInt("config_time", limitMs).commit();
        KidZoneActivity.launch(app);
        Intent launch = shadowOf(app).getNextStartedActivity();
        // launch starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK; the test
        // fails if it is missing.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        home = Robolectric.buildActivity(KidZoneActivity.class, launch).setup();
        // The activity may ask for the service while it is set up, so the service calls are
        // delivered only after setup.
        deliverServiceCalls();
        idle(0);
        return home.get();
    }

    private static int shownIcon(ImageView view) {
        // The resource id the drawable was loaded from, which tells which icon the toggle shows.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String timer(Activity activity) {
        // The countdown text as h:mm:ss; for example, 5 minutes plus 1000 ms shows as 0:05:01.
        return ((TextView) activity.findViewById(R.id.kid_timer)).getText().toString();
    }

    private boolean broadcastSent(String action) {
        // Every broadcast since the test began is listed, so a match anywhere in the test returns
        // true, not only the latest.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private String startedClass() {
        // Each call takes the next intent off the queue; null means no activity was started since
        // the last one taken.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Draws a pattern through the dots, numbered 1 to 9 row by row, on the pad of the open dialog. */
    private static void drawPattern(String dots) {
        // Lets the dialog's pending work run, so the pad is found and laid out before it is
        // touched.
        idle(0);
        LockPatternView pad = (LockPatternView) ShadowDialog.getLatestDialog().findViewById(R.id.lockPattern);
        // The pad is taken as square, three cells a side, and each dot is touched at its cell's
        // centre.
        float cell = pad.getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            // For '6': dot 5, column 5 % 3 = 2 and row 5 / 3 = 1, so x = 2.5 cells and y = 1.5
            // cells.
            int dot = dots.charAt(i) - '1';
            float x = (dot % 3 + 0.5f) * cell;
            float y = (dot / 3 + 0.5f) * cell;
            // The first dot goes down and the rest move, all with one timestamp, so the pad sees
            // one unbroken stroke.
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private void setPattern() {
        // The pattern is stored as its plain string of dots.
        Utilities.getPrefs(app).edit().putString("pref_common_change_unlock_pattern", PATTERN).commit();
    }

    private static void clickDialogButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    // K1: with the home app and a pattern set, the guide goes on into the kid zone by itself.
    @Test
    public void guideEntersTheKidZoneOnceBothStepsAreDone() {
        setPattern();
        KidZoneGuide.launch(app);
        // The guide is built from the intent that launch queued, so it starts as the program
        // starts it.
        KidZoneGuide guide = Robolectric.buildActivity(KidZoneGuide.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Step two shows as done at once, because setPattern ran before the guide was made.
        assertEquals(R.drawable.kidzone_guide_step_done,
                shadowOf(guide.findViewById(R.id.guide_step2).getBackground()).getCreatedFromResId());
        // The guide moves on after a delay, not during setup; 200 ms of clock is enough here for
        // the broadcast, the start and the finish.
        idle(200);
        assertTrue(broadcastSent("com.teltenia.launcher.ACTION_KIDZONE_ACTIVITY"));
        assertEquals(KidZoneActivity.class.getName(), startedClass());
        assertTrue(guide.isFinishing());
    }

    // The guide's pattern step: without a pattern it stays, and its step leads to choosing one.
    @Test
    public void guideWaitsForAPatternAndOffersToChooseOne() {
        // There is no setPattern here, so step two shows as still to do.
        KidZoneGuide guide = Robolectric.buildActivity(KidZoneGuide.class).setup().get();
        View step = guide.findViewById(R.id.guide_step2);
        assertEquals(R.drawable.kidzone_guide_step_todo, shadowOf(step.getBackground()).getCreatedFromResId());
        // A whole second passes and nothing starts: the guide does not move on while a step is
        // open.
        idle(1000);
        assertNull(startedClass());
        step.performClick();
        // The step's dialog must be confirmed before the pattern chooser starts.
        clickDialogButton();
        Intent choose = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseLockPattern.class.getName(), choose.getComponent().getClassName());
        assertFalse(guide.isFinishing());
    }

    // K2 and K3: the limit counts down once the timer starts; apps open only while it runs.
    @Test
    public void startedTimerCountsDownTheLimitAndOpensApps() {
        // computeTime(0, 5) is five minutes in milliseconds, 300000; the extra 1000 ms shows the
        // first tick taking exactly one second off.
        KidZoneActivity kidZone = openHome(CAMERA + ";", TimeLimitHelper.computeTime(0, 5) + 1000);
        assertEquals("0:05:01", timer(kidZone));
        TextView overlay = (TextView) kidZone.findViewById(R.id.status_text);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        GridView grid = (GridView) kidZone.findViewById(R.id.app_grid);
        // One chosen app gives one cell; the home grid has no extra cell for choosing.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // Before the timer starts, a tap only shows a toast and opens nothing.
        assertEquals("Please start", ShadowToast.getTextOfLatestToast());
        assertNull(startedClass());

        ImageView toggle = (ImageView) kidZone.findViewById(R.id.button);
        toggle.performClick();
        assertTrue(broadcastSent("com.teltenia.launcher.kidszone.ACTION_TIME_BEGINE"));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(R.drawable.kidzone_hide_icon, shownIcon(toggle));
        // After one second the service holds 300000 ms: the extra 1000 is gone, and crossing the
        // five-minutes-left mark shows its toast.
        idle(1000);
        assertEquals(TimeLimitHelper.computeTime(0, 5), KidZoneService.timeLimitMs);
        assertEquals(app.getString(R.string.five_minutes_left), ShadowToast.getTextOfLatestToast());
        idle(2000);
        // Two more seconds: 300000 - 2000 = 298000 ms, shown as 0:04:58.
        assertEquals("0:04:58", timer(kidZone));

        grid.performItemClick(null, 0, 0);
        assertEquals("com.android.camera", shadowOf(app).getNextStartedActivity().getPackage());
        toggle.performClick();
        // The second toggle stops the count, so this second of clock takes nothing off and the
        // limit stays at 298000 ms.
        idle(1000);
        assertEquals(TimeLimitHelper.computeTime(0, 5) - 2000, KidZoneService.timeLimitMs);
        assertEquals(R.drawable.kidzone_show_icon, shownIcon(toggle));
    }

    // K3: an app that is not chosen is closed by bringing the kid zone back; a chosen one stays.
    @Test
    public void appsNotChosenAreSentBackToTheKidZone() {
        openHome(CAMERA + ";", 60000);
        front("com.android.camera");
        // A chosen app in front for 300 ms starts nothing.
        idle(300);
        assertNull(startedClass());
        front("com.other.game");
        // Within 100 ms, a foreign app in front gets the toast and the kid zone is started again,
        // so the monitor checks at least that often.
        idle(100);
        assertEquals("your phone was lock", ShadowToast.getTextOfLatestToast());
        assertEquals(KidZoneActivity.class.getName(), startedClass());
        // What the accessibility service reports comes before the task list.
        front(app.getPackageName());
        Intent change = new Intent("com.teltenia.launcher.ACTION_RECEIVE_ACTIVITY_CHANGE")
                .putExtra("extra_component_name", new ComponentName("com.other.game", "com.other.game.Main"));
        app.sendBroadcast(change);
        idle(300);
        assertEquals(KidZoneActivity.class.getName(), startedClass());
    }

    // Time's up locks the timer and every chosen app until the pattern starts the timer again.
    @Test
    public void timesUpLocksTheAppsUntilThePatternIsDrawn() {
        setPattern();
        // A one-second limit, so 1100 ms after the timer starts, the time is up.
        KidZoneActivity kidZone = openHome(CAMERA + ";", 1000);
        ImageView toggle = (ImageView) kidZone.findViewById(R.id.button);
        toggle.performClick();
        idle(1100);
        // Time's up leaves a lock pending, stops the timer, puts the toggle back to its start icon
        // and starts the kid zone again.
        assertTrue(kidZone.lockPending);
        assertFalse(KidZoneActivity.timerActive);
        assertEquals(R.drawable.kidzone_show_icon, shownIcon(toggle));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(KidZoneActivity.class.getName(), back.getComponent().getClassName());
        // The system brings the single kid zone back to the front.
        home.pause().newIntent(back).resume();
        // Any start or stop that time's up asked for reaches the service before the monitor is
        // checked.
        deliverServiceCalls();
        // Once time is up, even the chosen app is locked out.
        front("com.android.camera");
        idle(100);
        assertEquals("your phone was lock", ShadowToast.getTextOfLatestToast());
        assertEquals(KidZoneActivity.class.getName(), startedClass());

        // While locked, the toggle asks for the pattern instead of starting at once.
        toggle.performClick();
        drawPattern(PATTERN);
        deliverServiceCalls();
        assertTrue(KidZoneActivity.timerActive);
        assertFalse(kidZone.lockPending);
        assertEquals(View.GONE, kidZone.findViewById(R.id.status_text).getVisibility());
        ShadowToast.reset();
        // Camera is still in front, but with the timer running again it is allowed, so no lock
        // toast comes in 300 ms.
        idle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // A kid zone that starts again while its service runs keeps one monitor: 100 ms a tick.
    @Test
    public void recreatedKidZoneCountsDownOnce() {
        openHome(CAMERA + ";", 60000);
        // The timer has not started, so these 500 ms take nothing off.
        idle(500);
        home.pause().stop().destroy();
        // The new activity is built with no intent while the same service instance is still
        // running.
        home = Robolectric.buildActivity(KidZoneActivity.class).setup();
        deliverServiceCalls();
        idle(0);
        home.get().findViewById(R.id.button).performClick();
        idle(1000);
        // 60000 - 1000 = 59000: the second came off once, whereas a second monitor would have
        // taken 2000.
        assertEquals(59000, KidZoneService.timeLimitMs);
    }

    // K4 and K8: settings and leaving ask for the pattern; a wrong one changes nothing.
    @Test
    public void menuAsksForThePatternBeforeSettingsAndLeaving() {
        setPattern();
        KidZoneActivity kidZone = openHome(CAMERA + ";", 60000);
        shadowOf(kidZone).clickMenuItem(R.id.action_stop);
        // 1478 runs down the left column and right along the bottom, not the stored 1236.
        drawPattern("1478");
        assertEquals(app.getString(R.string.message_password_incorrected), ShadowToast.getTextOfLatestToast());
        // A wrong pattern closes the dialog and leaves the service running and the kid zone open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        deliverServiceCalls();
        assertNotNull(service);
        assertFalse(kidZone.isFinishing());

        shadowOf(kidZone).clickMenuItem(R.id.action_settings);
        drawPattern(PATTERN);
        // The clock moves a second so that any posted start of the settings screen has run.
        idle(1000);
        assertEquals(KidzoneSettingActivity.class.getName(), startedClass());

        shadowOf(kidZone).clickMenuItem(R.id.action_stop);
        drawPattern(PATTERN);
        // The correct pattern stops the service, clears its static running flag, broadcasts the
        // finish and closes the kid zone.
        deliverServiceCalls();
        assertNull(service);
        assertFalse(KidZoneService.running);
        assertTrue(broadcastSent("com.teltenia.launcher.ACTION_KIDZONE_FINISH"));
        assertTrue(kidZone.isFinishing());
    }

    // K5: the settings show the app choice and the configuration as two tabbed pages.
    @Test
    public void settingsTabsTurnThePages() {
        // Embedded screens go past the SDK sandbox's check, which needs the system context that Robolectric's
        // activity thread lacks; no screen here is a sandbox's, so the check is turned off meanwhile.
        Object flags = ReflectionHelpers.getStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS");
        // Every FeatureFlags method called on the proxy answers false, which turns the check off.
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {com.android.sdksandbox.flags.FeatureFlags.class}, (proxy, method, args) -> false));
        KidzoneSettingActivity settings;
        try {
            settings = Robolectric.buildActivity(KidzoneSettingActivity.class).setup().get();
        } finally {
            // The finally block puts the original flags back even if setup throws, so later tests
            // see the real ones.
            ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
        }
        ViewPager pager = (ViewPager) settings.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        TextView config = (TextView) settings.findViewById(R.id.configTab);
        config.performClick();
        // The configuration tab is page 1; the app list is page 0.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(config.isSelected());
        assertFalse(settings.findViewById(R.id.appListTab).isSelected());
        // The pages are activities embedded through the LocalActivityManager, and the
        // configuration one is held under the id config.
        assertTrue(settings.getLocalActivityManager().getActivity("config") instanceof KidzoneConfigActivity);
        settings.Back(null);
        assertTrue(settings.isFinishing());
    }

    // K6: the last cell opens the chooser with the current choice; its answer becomes the kid zone's apps.
    @Test
    public void chosenAppsBecomeTheKidZonesApps() {
        kids.edit().putString("key_applist_selected", CAMERA + ";").commit();
        ActivityController<KidzoneAppSelectActivity> controller =
                Robolectric.buildActivity(KidzoneAppSelectActivity.class).setup();
        KidzoneAppSelectActivity select = controller.get();
        GridView grid = (GridView) select.findViewById(R.id.app_grid);
        // One chosen app plus the chooser cell at the end makes two cells.
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is that last cell.
        grid.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(ComponentName.unflattenFromString(CAMERA),
                chooser.<ComponentName>getParcelableArrayListExtra("bound_selected_apps").get(0));
        String chosen = CAMERA + ";com.android.music/com.android.music.Main;";
        // The result arrives between pause and resume, as the system delivers a result before the
        // activity resumes.
        controller.pause();
        shadowOf(select).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("intent_key_apps", chosen));
        controller.resume();
        assertEquals(chosen, kids.getString("key_applist_selected", null));
        // The answer is stored as given, and the grid shows two apps plus the chooser cell.
        assertEquals(3, grid.getAdapter().getCount());
    }

    // K7: the time limit is picked as hours and minutes and reaches the running countdown.
    @Test
    public void pickedTimeLimitReachesTheCountdown() {
        // The limit starts at 1 h 30 min, which the picker must show split into hours and minutes.
        openHome(CAMERA + ";", TimeLimitHelper.computeTime(1, 30));
        KidzoneConfigActivity config = Robolectric.buildActivity(KidzoneConfigActivity.class).setup().get();
        click(config, "config_time");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, shadowOf(picker).getHourOfDay());
        assertEquals(30, shadowOf(picker).getMinute());
        picker.updateTime(0, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // 45 minutes is 2700000 ms, stored under config_time and passed to the running service
        // within 100 ms of clock.
        assertEquals(TimeLimitHelper.computeTime(0, 45), kids.getInt("config_time", 0));
        assertEquals(TimeLimitHelper.computeTime(0, 45), KidZoneService.timeLimitMs);
        // The home screen shows the new limit once it resumes.
        home.pause().resume();
        assertEquals("0:45:00", timer(home.get()));
    }

    // K7: the pattern is changed on the pattern screen; more apps stay behind prime for those without it.
    @Test
    public void configChangesThePatternAndKeepsMoreAppsForPrime() {
        KidzoneConfigActivity config = Robolectric.buildActivity(KidzoneConfigActivity.class).setup().get();
        click(config, "change_pattern");
        assertEquals(ChooseLockPattern.class.getName(), startedClass());
        Preference more = config.findPreference("kidzone_more_apps");
        // Without a purchase, the entry uses the prime layout and its tap shows the sale message.
        assertEquals(R.layout.kidzone_prime_preference, more.getLayoutResource());
        click(config, "kidzone_more_apps");
        assertEquals(app.getString(R.string.prime_sale_description), latestDialogMessage());

        // The config screen is made again after the purchase flag is written, so this check does
        // not depend on the first screen seeing the change.
        Utilities.getPrefs(app).edit().putBoolean("is_purchased", true).commit();
        config = Robolectric.buildActivity(KidzoneConfigActivity.class).setup().get();
        click(config, "kidzone_more_apps");
        assertEquals(app.getString(R.string.kids_zone_info_message), latestDialogMessage());
    }

    // K9: the lock-switch receiver takes any broadcast and leaves the kid zone as it is.
    @Test
    public void switchLockReceiverChangesNothing() {
        kids.edit().putInt("config_time", 60000).commit();
        new SwitchLockReceiver().onReceive(app, new Intent("any"));
        // A null intent is taken without throwing.
        new SwitchLockReceiver().onReceive(app, null);
        assertEquals(60000, kids.getInt("config_time", 0));
        assertNull(startedClass());
        // Neither call started an activity or a service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Taps the entry's row, as the user does. */
    private static void click(KidzoneConfigActivity config, String key) {
        ListView list = config.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by identity with the preference found under the key; with no match,
            // nothing is tapped and the test goes on.
            if (list.getAdapter().getItem(i) == config.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
        // Lets the dialog or start that the tap posted happen before the caller looks.
        idle(0);
    }

    private static String latestDialogMessage() {
        // The cast fails unless the latest dialog is a framework AlertDialog, whose shadow keeps
        // the message.
        return shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }
}
