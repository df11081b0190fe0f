/*
 * Builds a simulated device in Robolectric, starts the app's home activity on it, writes what the
 * screen shows into target/screen.png and prints the visible texts. device() installs the fixed
 * APPS list through install(), records today's foreground time for the first four apps and sends
 * two unlock broadcasts. firstRunDone() writes the first-run flags. start() calls device(), takes
 * the activity class from a system property or resolves it, runs the activity to resumed and lets
 * the main looper and animation threads advance. It then draws the decor view over a wallpaper
 * colour and walks the view tree with printTexts. Other test classes call device() and
 * firstRunDone() in their setup, before they build any launcher activity.
 */
package com.teltenia.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.setting.data.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The host's part of starting the program: Robolectric has created the application; this starts
 * the activity that the manifest's MAIN/HOME intent resolves to (or -Dactivity=&lt;class&gt;),
 * brings it to resumed, draws its window into target/screen.png and prints the texts on screen.
 * Run it with: mvn test -Dtest=Start [-Dactivity=&lt;class&gt;]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {

    /** Apps as a device has them; the first four have been used for a while today. */
    static final String[][] APPS = {{"com.android.deskclock", "Clock"}, {"com.android.camera", "Camera"},
            {"com.android.browser", "Browser"}, {"com.android.contacts", "Contacts"},
            {"com.android.calculator", "Calculator"}, {"com.android.calendar", "Calendar"},
            {"com.android.gallery", "Gallery"}, {"com.android.messaging", "Messages"},
            {"com.android.music", "Music"}, {"com.android.dialer", "Phone"}};

    /** Installs an app with a launcher activity, as the package manager of a device has it. */
    public static void install(String packageName, String label) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // The activity named packageName + ".Main" gets a MAIN/LAUNCHER filter below, so a query
        // for launcher activities lists this package under the label stored in nonLocalizedLabel.
        android.content.ComponentName main = new android.content.ComponentName(packageName, packageName + ".Main");
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        // addActivityIfNotPresent leaves an activity already registered under this name as it is,
        // so a package installed again keeps its one ".Main" entry.
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(main,
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
    }

    /**
     * Installs the device's apps, with their usage of today since 8 o'clock, and unlocks the screen twice. The
     * program starts as in a new process, which has read no icon theme yet.
     */
    public static void device() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Static fields are not reset with the application that Robolectric creates for each test,
        // so an icon theme package read in an earlier test would otherwise carry over. Reflection
        // sets the field directly.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.teltenia.launcher.theme.LauncherThemeUtil.class, "S_THEME_PKG", "");
        if (java.time.LocalTime.now().getHour() < 4) {
            // Early in the day, today has no room yet for the usage: the device's clock runs six hours behind.
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofTotalSeconds(
                    java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 - 6 * 3600)));
        }
        // Epoch milliseconds of 8:00 today in the default zone, which may have been moved back
        // above.
        long day = java.time.LocalDate.now().atTime(8, 0).atZone(java.time.ZoneId.systemDefault())
                .toInstant().toEpochMilli();
        // The usage starts at 8:00 or four hours ago, whichever is earlier, and it lasts 200
        // minutes in all, so it always ends before now. At 10:00, for example, it runs from 6:00
        // to 9:20. At 15:00 it runs from 8:00 to 11:20.
        long time = Math.min(day, System.currentTimeMillis() - 4 * 3600_000L);
        org.robolectric.shadows.ShadowUsageStatsManager usage = org.robolectric.Shadows.shadowOf(
                (android.app.usage.UsageStatsManager) app.getSystemService(android.content.Context.USAGE_STATS_SERVICE));
        for (int i = 0; i < APPS.length; i++) {
            install(APPS[i][0], APPS[i][1]);
            if (i < 4) {
                usage.addEvent(APPS[i][0], time, android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND);
                // Each of the first four apps is in the foreground for 80, 60, 40 and then 20
                // minutes, so Clock has the most use and Contacts the least. The next app starts
                // at the moment the one before it went to the background.
                time += (4 - i) * 20 * 60_000L;
                usage.addEvent(APPS[i][0], time, android.app.usage.UsageEvents.Event.MOVE_TO_BACKGROUND);
            }
        }
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Broadcasts reach their receivers through the main looper, so running it here lets both
        // unlocks be handled before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A returning user's device: the first run's steps are recorded as done, through the flags that the program
     * writes as the user goes through them, so the launcher starts on the home screen.
     */
    public static void firstRunDone() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        SettingData.setIsFirstRunWelcome(app);
        PrefHelper.getInstance(app).putBoolean(PrefHelper.getPrefsName(app), "pref_first_recommend_wallpaper", false);
        SettingData.setIsFirstRunShowHoldBackgroundCling(app);
    }

    @Test
    public void start() throws Exception {
        device();
        // The system property -Dactivity names an activity class. Without it the default is empty,
        // and the home activity is looked up instead.
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // Resolution is limited to the app's own package. The apps from device() have only
            // LAUNCHER filters, so the result is the manifest's HOME activity.
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo home = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0);
            // The manifest must declare a MAIN/HOME activity. Without one, resolveActivity gives
            // null and the run stops here.
            name = home.activityInfo.name;
        } else {
            // An explicit start: the component set on the next line is all the intent carries.
            intent = new Intent();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        // setup() takes the activity through create, start, postCreate and resume, and makes it
        // visible, so the decor view is measured and laid out before it is drawn.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Animations that run on threads of their own get the time they take on a device.
        Thread.sleep(2000);
        // Advances the paused main looper's clock by two seconds, which runs the delayed messages
        // posted so far, including those posted from the animation threads.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        View root = activity.getWindow().getDecorView();
        // A device tells the window's draw listeners of each frame it draws.
        root.getViewTreeObserver().dispatchOnDraw();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The bitmap takes the decor view's laid-out size. At w411dp-h891dp and xxhdpi, that is up
        // to 1233 by 2673 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The device draws its wallpaper, a plain dark blue here, behind a window that shows it.
        canvas.drawColor(0xFF2B4C6F);
        root.draw(canvas);
        // The path is relative to the working directory. Under mvn that is the project root, where
        // target/ already exists.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + name + ", screen drawn into target/screen.png");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so none of its children are
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text are skipped. The texts come out depth-first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
