/*
 * Robolectric tests of the memory-boost widget. setUp fakes one running process and free memory of
 * a quarter of total before the launcher starts. placeAndTap puts the BoostWidget on the page,
 * raises free memory to three quarters, taps it, and waits for the AdPopupDialog that ends the
 * clean. The tests then check the popup's freed-memory text, the ripple layout's first drawn step,
 * and the one-time prompt to become the home app, which the first boost shows while
 * SettingsProvider's first-time-use flag is set.
 */
package com.teltenia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenia.launcher.dialog.SetDefaultLauncherDialog;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.util.ProcessUtil;
import com.teltenia.launcher.widget.CustomAppWidget;
import com.teltenia.launcher.widget.custom.BoostWidget;
import com.teltenia.launcher.widget.custom.ClearViewIconCircle;
import com.teltenia.launcher.widget.custom.RippleBGLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import launcher.ads.AdPopupDialog;

/** The memory-boost widget, put on the page from the launcher's own widgets and tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BoostWidgetTest {
    private Launcher launcher;
    private ActivityManager am;
    /**
     * Read when the test instance is built, before setUp; both free-memory values are fractions of
     * it.
     */
    private final long total = ProcessUtil.getTotalMemorytoLong();

    @Before
    public void setUp() throws Exception {
        Start.device();
        Start.firstRunDone();
        // sDialogShowing is static, so it is set back to false here before each launcher starts.
        java.lang.reflect.Field showing = AdPopupDialog.class.getDeclaredField("sDialogShowing");
        showing.setAccessible(true);
        showing.set(null, false);
        am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo music = new ActivityManager.RunningAppProcessInfo();
        music.processName = "com.android.music";
        music.pkgList = new String[] {"com.android.music"};
        shadowOf(am).setProcesses(Collections.singletonList(music));
        free(total / 4);
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ThemeTestSupport.settle();
    }

    private void free(long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = bytes;
        shadowOf(am).setMemoryInfo(info);
    }

    private void placeAndTap() {
        for (CustomAppWidget widget : launcher.getCustomWidgets()) {
            if (widget instanceof BoostWidget) {
                launcher.addCustomWidget(widget);
            }
        }
        assertTrue(launcher.findViewById(R.id.boost_loading_circle).getParent() instanceof ClearViewIconCircle);
        // Free memory rises from total/4 to 3·total/4 before the tap, so the clean should report
        // half of total as freed.
        free(total * 3 / 4);
        launcher.findViewById(R.id.boost_loading_circle).performClick();
        // The clean runs on a thread of its own, which a busy machine may keep for a while.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AdPopupDialog); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ThemeTestSupport.settle();
        }

    }

    @Test
    public void tapFreesMemoryAndShowsTheResult() {
        // With the first-time flag cleared, this tap is not a first boost.
        SettingsProvider.clearFirstTimeUseClean(launcher);
        placeAndTap();
        AdPopupDialog popup = (AdPopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // 180/360 of total is total/2, the freed bytes, and >> 20 turns bytes into MiB; e.g. a
        // total of 4 GiB gives 2 GiB, shown as 2048.
        String freed = launcher.getString(R.string.free_message2, (int) ((long) (180f / 360 * total) >> 20));
        assertEquals(freed, ((TextView) popup.findViewById(R.id.memory_boost_text)).getText().toString());
        // The popup's ad_layout must hold no child views.
        assertEquals(0, ((android.view.ViewGroup) popup.findViewById(R.id.ad_layout)).getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rippleShowsTheSnapshotAwayFromItsRing() {
        // The ripple is inflated without a parent, given a blue snapshot, and forced to 200 × 200
        // px so the pixel read below lies inside it.
        RippleBGLayout ripple = (RippleBGLayout) LayoutInflater.from(launcher).inflate(R.layout.dock_ripple_layout, null);
        ((ImageView) ripple.findViewById(R.id.cacheDragLayer)).setImageDrawable(new ColorDrawable(Color.BLUE));
        int size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        ripple.measure(size, size);
        ripple.layout(0, 0, 200, 200);
        ripple.showRipple(0, 0, null); // the test ends at the ripple's first step, long before its end
        ShadowLooper.idleMainLooper();
        Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ripple.draw(new Canvas(shown));
        // (190, 190) is the corner farthest from the ripple's origin at (0, 0), and the blue
        // snapshot must show there.
        assertEquals(Color.BLUE, shown.getPixel(190, 190));
    }

    @Test
    public void firstBoostAsksToBecomeTheHomeAppOnce() {
        ComponentName home = new ComponentName("com.android.launcher3", "com.android.launcher3.Home");
        // Registering another activity that answers MAIN with HOME and DEFAULT makes the launcher
        // one home app among several, and isDefaultLauncher must then report false.
        shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(home, new IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_HOME);
            addCategory(Intent.CATEGORY_DEFAULT);
        }});
        assertFalse(SettingsActivity.isDefaultLauncher(launcher));
        assertTrue(SettingsProvider.isFirstTimeUseClean(launcher));
        placeAndTap();
        Dialog prompt = null;
        // Every shown dialog is searched, since the latest one may be the boost popup; the last
        // SetDefaultLauncherDialog found is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SetDefaultLauncherDialog) {
                prompt = d;
            }
        }
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        // The first boost clears the first-time flag, so the prompt comes only once.
        assertFalse(SettingsProvider.isFirstTimeUseClean(launcher));
    }
}
