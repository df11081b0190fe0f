/*
 * Robolectric tests of the usage-time feature: the ring of today's per-app usage on
 * AppStatsApplicationActivity, the seven-day detail list, the store that turns UsageStatsManager
 * events into sorted UsageRecords, the usage-access prompt and its helper activity, the unlock
 * counter and the per-activity time log. Each test starts from setUp, which clears the store
 * singleton, and most tests read started activities through nextStarted. AnnularView is also
 * driven directly: setRing feeds it durations, and drawRing records its filled arcs and texts
 * through a Canvas whose draw calls are overridden.
 */
package com.example.application.usetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.application.usetime.View.AnnularView;
import com.example.application.usetime.data.UsageRecord;
import com.example.application.usetime.data.UsageStatsStore;
import com.example.application.usetime.tracking.UsageEventReporter;
import com.example.application.usetime.utils.DayKeys;
import com.teltenia.launcher.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsageStatsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The store is the program's singleton; each test has an application of its own.
        Field instance = UsageStatsStore.class.getDeclaredField("instance");
        // The field is reached by reflection, so access checks are switched off before it is
        // written.
        instance.setAccessible(true);
        // A static field takes null as its target; writing null makes the next getInstance build a
        // new store for this test's application.
        instance.set(null, null);
    }

    private Intent nextStarted() {
        // Pops the oldest activity start the shadow application recorded; Robolectric returns null
        // when none is queued, and the polling loop in the helper test relies on that.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void ringShowsTodaysUsageAndUnlocksAndOpensTheDetail() {
        // The expected packages, the 80 minutes and the count all come from the device state that
        // Start.device() sets up before the activity is built.
        Start.device();
        AppStatsApplicationActivity activity =
                Robolectric.buildActivity(AppStatsApplicationActivity.class).setup().get();

        List<String> packages = new ArrayList<>();
        for (UsageRecord record : activity.records) {
            packages.add(record.getPackageName());
        }
        // Order matters here: the records are expected sorted by duration, largest first.
        assertEquals("[com.android.deskclock, com.android.camera, com.android.browser, com.android.contacts]",
                packages.toString());
        // The top record holds 80 minutes: 80 × 60,000 = 4,800,000 ms.
        assertEquals(80 * 60_000L, activity.records.get(0).getDuration());
        // count_text shows today's unlock count.
        assertEquals("2", ((TextView) activity.findViewById(R.id.count_text)).getText().toString());

        activity.findViewById(R.id.annular_view).performClick();
        assertEquals(AppsDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * A fixed 411 × 891 dp xxhdpi screen and native graphics give the ring a real size, and give
     * measureText the width a label truly takes.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ringNamesEveryUsedAppInsideTheView() {
        Start.device();
        View ring = Robolectric.buildActivity(AppStatsApplicationActivity.class).setup().get()
                .findViewById(R.id.annular_view);
        // Runs layout and any posted work on the main looper, so the ring has its final width and
        // height before it is drawn.
        ShadowLooper.idleMainLooper();
        List<String> named = new ArrayList<>();
        // The ring draws about its middle.
        ring.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // x is given relative to the ring's centre; adding half the width turns it into a
                // view coordinate. A label counts only if it starts at or after 0 and ends within
                // the width; its vertical position is not checked.
                float left = x + ring.getWidth() / 2;
                if (left >= 0 && left + paint.measureText(text) <= ring.getWidth()) {
                    named.add(text);
                }
            }
        });
        // Every used app's label must be among those that fit; other texts may be drawn as well.
        assertTrue(named.toString(), named.containsAll(Arrays.asList("Clock", "Camera", "Browser", "Contacts")));
    }

    /** Gives the ring the given minutes' usage, largest first, without animation. */
    private static void setRing(AnnularView ring, long... minutes) {
        // Every slice gets uid -1 and this application's own package, so only the durations tell
        // the slices apart; minutes become ms, e.g. 6 → 360,000.
        ArrayList<Integer> uids = new ArrayList<>();
        ArrayList<Long> durations = new ArrayList<>();
        ArrayList<String> packages = new ArrayList<>();
        for (long m : minutes) {
            uids.add(-1);
            durations.add(m * 60_000L);
            packages.add(RuntimeEnvironment.getApplication().getPackageName());
        }
        ring.setData(uids, durations, packages, false);
    }

    /** Draws the ring once: its filled arcs as {start, sweep}, its texts into texts. */
    private static List<float[]> drawRing(AnnularView ring, List<String> texts) {
        // An exact 1000 px spec forces the ring to 1000 × 1000 whatever its layout params say, and
        // layout gives it those bounds before drawing.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        ring.measure(size, size);
        ring.layout(0, 0, 1000, 1000);
        List<float[]> arcs = new ArrayList<>();
        ring.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                // Only filled arcs count as slices; arcs drawn with other paint styles are
                // ignored. Neither override calls super, so nothing reaches the bitmap and the
                // canvas only records.
                if (paint.getStyle() == Paint.Style.FILL) {
                    arcs.add(new float[]{start, sweep});
                }
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return arcs;
    }

    @Test
    public void ringGivesEachLargeSliceItsPlaceAndTheRestToOthers() {
        // Made in code and drawn without showAllSlices: 60, 30 and 6 minutes have slices of their
        // own, 4 minutes (14.4 degrees) is Others, and the slices close the ring from the top.
        AnnularView ring = new AnnularView(app);
        setRing(ring, 60, 30, 6, 4);
        List<String> texts = new ArrayList<>();
        List<float[]> arcs = drawRing(ring, texts);
        assertEquals(4, arcs.size());
        float end = -90.0F;
        // Each slice must start where the previous one ended, beginning at -90 degrees, so the
        // arcs follow one another with no gap or overlap; after all four, -90 + 360 = 270 means
        // they cover the whole circle.
        for (float[] arc : arcs) {
            assertEquals(end, arc[0], 0.01F);
            end += arc[1];
        }
        assertEquals(270.0F, end, 0.01F);
        // The total, 60 + 30 + 6 + 4 = 100 minutes, is written as 1 hr 40 min.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Others", "1 hr 40 min")));

        // Twenty-five apps of a minute each: no slice reaches 17 degrees, so Others is the whole ring.
        AnnularView even = new AnnularView(app, null);
        // Each minute is 1/25 of the ring, 360 / 25 = 14.4 degrees, and the test expects a single
        // Others arc even after showAllSlices.
        setRing(even, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        even.showAllSlices();
        // texts keeps the first drawing's strings and takes the new ones too; only the arcs are
        // checked here.
        arcs = drawRing(even, texts);
        assertEquals(1, arcs.size());
        assertEquals(-90.0F, arcs.get(0)[0], 0.01F);
        assertEquals(360.0F, arcs.get(0)[1], 0.01F);
    }

    @Test
    public void ringRefreshedWithMoreAppsShowsOnlyTheNewUsage() {
        AnnularView ring = new AnnularView(app, null);
        setRing(ring, 60, 30);
        ring.showAllSlices();
        drawRing(ring, new ArrayList<String>());

        // The second data set must replace the first rather than add to it: had the earlier 60 +
        // 30 minutes been kept, the total would be 190 minutes, 3 hr 10 min, instead of 100.
        setRing(ring, 60, 30, 6, 4);
        ring.showAllSlices();
        List<String> texts = new ArrayList<>();
        List<float[]> arcs = drawRing(ring, texts);
        assertEquals(4, arcs.size());
        // The last of the four arcs must end at 270 degrees, so the four slices close the ring
        // exactly once.
        assertEquals(270.0F, arcs.get(3)[0] + arcs.get(3)[1], 0.01F);
        assertTrue(texts.toString(), texts.contains("1 hr 40 min"));
    }

    private void setUsageAccess(int mode) {
        // Sets the usage-stats app-op for this process's uid and package in the shadow
        // AppOpsManager; MODE_ALLOWED grants access and MODE_IGNORED withholds it.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void missingUsageAccessAsksForItAndOpensTheHelper() {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        // Building the activity without usage access must show an AlertDialog asking for it.
        Robolectric.buildActivity(AppStatsApplicationActivity.class).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        Intent intent = nextStarted();
        assertEquals(PermissionHelperActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void detailStepsThroughTheLastSevenDays() {
        Start.device();
        AppsDetailActivity activity = Robolectric.buildActivity(AppsDetailActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.app_list);
        // Today's list holds the four used apps, and prev is disabled because the view starts at
        // the first of the seven days.
        assertEquals(4, list.getAdapter().getItemCount());
        assertFalse(activity.prevButton.isEnabled());

        activity.nextButton.performClick();
        // One step to another day with no usage empties the list and enables prev.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(activity.prevButton.isEnabled());
        // Eleven next clicks in all are more than the six steps from day 0 to day 6, so the last
        // label must be reached and next disabled.
        for (int i = 0; i < 10; i++) {
            activity.nextButton.performClick();
        }
        assertFalse(activity.nextButton.isEnabled());
        assertEquals(com.example.application.usetime.utils.TimeFormatter.getDayLabels().get(6),
                activity.dateText.getText().toString());
        // One step back re-enables next.
        activity.prevButton.performClick();
        assertTrue(activity.nextButton.isEnabled());
    }

    @Test
    public void storeClipsUsageToTheDayAndSortsLargestFirst() {
        UsageStatsManager manager = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Midnight of today in the default zone, in epoch ms; the events below are placed relative
        // to it.
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault())
                .toInstant().toEpochMilli();
        // In front since before midnight: counts from the start of the day.
        shadowOf(manager).addEvent("a.before", dayStart + 1000, UsageEvents.Event.MOVE_TO_BACKGROUND);
        // Still in front: counts until now.
        shadowOf(manager).addEvent("b.open", now - 5000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Two short sessions add up.
        shadowOf(manager).addEvent("c.twice", dayStart + 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(manager).addEvent("c.twice", dayStart + 2100, UsageEvents.Event.MOVE_TO_BACKGROUND);
        shadowOf(manager).addEvent("c.twice", dayStart + 2200, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(manager).addEvent("c.twice", dayStart + 2300, UsageEvents.Event.MOVE_TO_BACKGROUND);

        UsageStatsStore store = UsageStatsStore.getInstance(app);
        // loadDay(0) is today. Expected: b.open at least 5000 ms (in front since now − 5000 and
        // never closed), a.before 1000 ms (dayStart up to its background event at +1000), and
        // c.twice 100 + 100 = 200 ms. Sorted, that gives b.open, a.before, c.twice.
        store.loadDay(0);
        ArrayList<UsageRecord> records = store.getRecords();
        assertEquals(3, records.size());
        assertEquals("b.open", records.get(0).getPackageName());
        assertTrue(records.get(0).getDuration() >= 5000);
        assertEquals(1000L, records.get(1).getDuration());
        assertEquals(200L, records.get(2).getDuration());
        assertEquals(-1, records.get(2).getUid());
    }

    @Test
    public void helperOpensUsageSettingsAndClosesOnceAccessIsGranted() throws Exception {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        ActivityController<PermissionHelperActivity> controller =
                Robolectric.buildActivity(PermissionHelperActivity.class).setup();
        // With access withheld, creating the helper starts the system usage-access settings screen
        // at once.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", nextStarted().getAction());

        // Once access is granted, the poll on the timer thread starts the helper again to close it.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        Intent relaunch = null;
        // Polls for up to 100 × 20 ms = 2 s, because the relaunch comes from another thread and
        // nextStarted returns null until it arrives.
        for (int i = 0; i < 100 && relaunch == null; i++) {
            Thread.sleep(20);
            relaunch = nextStarted();
        }
        assertNotNull(relaunch);
        assertEquals("action_finis_self", relaunch.getStringExtra("action"));
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A helper created from the relaunch intent must be finishing as soon as onCreate has run.
        assertTrue(Robolectric.buildActivity(PermissionHelperActivity.class, relaunch).create().get().isFinishing());
        // The poll's thread lets go of it: no thread stays in the task.
        boolean polling = true;
        // Waits up to 2 s for the poll's thread to end, searching every live thread's stack for a
        // frame of PermissionPollTask.
        for (int i = 0; i < 100 && polling; i++) {
            Thread.sleep(20);
            polling = Thread.getAllStackTraces().values().stream().anyMatch(
                    stack -> Arrays.toString(stack).contains(PermissionPollTask.class.getName()));
        }
        assertFalse(polling);

        // Coming back from the settings closes the helper too.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void unlocksAreCountedForToday() {
        android.content.SharedPreferences prefs = app.getSharedPreferences("unlock_preferences", 0);
        // The counter lives in the unlock_preferences file; the first key is seeded with 7 to show
        // that it is dropped, not added to.
        prefs.edit().putInt(DayKeys.getKeys()[0], 7).commit();
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        }
        // Delivers the three queued ACTION_USER_PRESENT broadcasts to the receiver that counts
        // them.
        ShadowLooper.idleMainLooper();
        // The three unlocks land under the second key, counted from 0, and the seeded first key is
        // removed rather than carried over.
        assertEquals(3, prefs.getInt(DayKeys.getKeys()[1], 0));
        assertFalse(prefs.contains(DayKeys.getKeys()[0]));
    }

    @Test
    public void timeInFrontOfEachActivityIsLogged() throws Exception {
        ActivityController<AppsDetailActivity> controller =
                Robolectric.buildActivity(AppsDetailActivity.class).setup();
        // Keeps the activity in front for at least 5 ms, so the pause line's duration can be
        // checked.
        Thread.sleep(5);
        controller.pause();

        // Today's log, found by the day key of the current time.
        File log = UsageEventReporter.getLogFile(DayKeys.dayKey(System.currentTimeMillis()));
        List<String> lines = Files.readAllLines(log.toPath());
        String name = AppsDetailActivity.class.getName();
        // Fields are separated by two spaces: the resume wrote a line ending in the class name and
        // 1, and the pause line holds the name in field 2, code 2 in field 3 and at least the 5 ms
        // slept in field 4.
        assertTrue(lines.get(lines.size() - 2).endsWith(name + "  1"));
        String[] paused = lines.get(lines.size() - 1).split("  ");
        assertEquals(name, paused[2]);
        assertEquals("2", paused[3]);
        assertTrue(Long.parseLong(paused[4]) >= 5);
    }
}
