/*
 * Follows notification badges from NotificationListener to the pixels drawn on icons. post and
 * remove feed notifications to the listener's callbacks. Counts are read with the static
 * NotificationListener.getBadgeCount. What the user sees is read by drawing an icon's drawable
 * into a bitmap and sampling the badge corner with badgePixel. Badge settings live in
 * SettingsProvider and take effect on the next draw, so tests change them without rebuilding
 * icons. Under these settings a shown badge paints Color.RED at the sampled point.
 */
package com.teltenia.launcher.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.teltenia.launcher.BubbleTextView;
import com.teltenia.launcher.CellLayout;
import com.teltenia.launcher.ItemInfo;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.ShortcutInfo;
import com.teltenia.launcher.Start;
import com.teltenia.launcher.badge.RedPointDrawable;
import com.teltenia.launcher.folder.Folder;
import com.teltenia.launcher.folder.FolderIcon;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.util.UIUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NotificationBadgesTest {

    private static final String CLOCK = "com.android.deskclock";
    private Application app;

    /** The device's apps, Clock chosen for badges, drawn as dots. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Start.device();
        Start.firstRunDone();
        // Only packages in this ';'-ended list get badges. badge_dots selects the style that draws
        // no count.
        SettingsProvider.setShowBadgeApps(app, CLOCK + ";");
        SettingsProvider.putString(app, "pref_badge_only_dots", "badge_dots");
    }

    private static Launcher launcher() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
        return launcher;
    }

    /** The user has let the launcher read the notifications: the system binds the listener. */
    private static NotificationListener connect() {
        // Each call makes a new listener, but counts are read through static methods, so every
        // test's assertions see the latest connected listener.
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        listener.onListenerConnected();
        return listener;
    }

    private static StatusBarNotification notification(String packageName, int id, int flags, int number) {
        Notification notification = new Notification();
        notification.flags = flags;
        notification.number = number;
        // The package serves as both package and op package, and the tag is null, so the id alone
        // tells notifications apart. Posting the same package and id again replaces the earlier
        // one.
        return new StatusBarNotification(packageName, packageName, id, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private static void post(NotificationListener listener, StatusBarNotification sbn) {
        listener.onNotificationPosted(sbn);
        // The looper is idled so that the icon updates triggered by the callback are done before
        // pixels are checked.
        ShadowLooper.idleMainLooper();
    }

    private static void remove(NotificationListener listener, StatusBarNotification sbn) {
        listener.onNotificationRemoved(sbn);
        ShadowLooper.idleMainLooper();
    }

    /** The colour of the icon's corner (0 top left, 1 top right, 2 bottom left, 3 bottom right), 4dp in. */
    private int badgePixel(Drawable icon, int position) {
        Rect bounds = icon.getBounds();
        // The bitmap runs from 0 to the bounds' right and bottom, so drawables with a non-zero
        // left or top still land in place.
        Bitmap bitmap = Bitmap.createBitmap(bounds.right, bounds.bottom, Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        int in = UIUtils.dip2px(app, 4);
        // Odd positions sample the right edge and positions below 2 the top. Example: position 3
        // samples (right - in, bottom - in), the bottom right.
        return bitmap.getPixel(position % 2 == 1 ? bounds.right - in : bounds.left + in,
                position < 2 ? bounds.top + in : bounds.bottom - in);
    }

    private int badgePixel(View icon) {
        // Index 1 of the compound drawables is the top one, the icon image; the corner comes from
        // the saved badge position.
        return badgePixel(((BubbleTextView) icon).getCompoundDrawables()[1], SettingsProvider.getBadgePosition(app));
    }

    private static View clockOnTheWorkspace(Launcher launcher) {
        // Cell (0, 0) of the first workspace page must hold Clock. The assertion makes a changed
        // default layout fail here rather than in a pixel check.
        View clock = ((CellLayout) launcher.getWorkspace().getChildAt(0)).getChildAt(0, 0);
        assertEquals("Clock", ((ItemInfo) clock.getTag()).title.toString());
        return clock;
    }

    private static View iconIn(ViewGroup grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (title.equals(((ItemInfo) grid.getChildAt(i).getTag()).title.toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError(title + " is not shown");
    }

    @Test
    public void unreadUpdateBroadcastShowsCountsTheLauncherMissed() {
        Launcher launcher = launcher();
        NotificationListener listener = connect();
        // With no launcher set, posting leaves the icon unchanged. The count shows only once the
        // ACTION_UNREAD_UPDATE_APP broadcast makes the launcher refresh.
        NotificationListener.setLauncher(null);
        post(listener, notification(CLOCK, 1, 0, 0));
        View clock = clockOnTheWorkspace(launcher);
        assertNotEquals(Color.RED, badgePixel(clock));
        app.sendBroadcast(new android.content.Intent("com.teltenia.launcher.ACTION_UNREAD_UPDATE_APP"));
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, badgePixel(clock));
    }

    @Test
    public void notificationShowsItsBadgeOnTheAppsIconsUntilItIsRemoved() {
        Launcher launcher = launcher();
        NotificationListener listener = connect();
        View clock = clockOnTheWorkspace(launcher);
        // The apps view is shown so that its grid has laid out a Clock icon to check.
        launcher.showAppsView(false, false);
        ShadowLooper.idleMainLooper();
        View drawerClock = iconIn((GridView) launcher.findViewById(R.id.apps_list_view), "Clock");
        assertNotEquals(Color.RED, badgePixel(clock));

        StatusBarNotification alarm = notification(CLOCK, 1, 0, 0);
        // One notification must badge both the workspace copy and the drawer copy of Clock.
        post(listener, alarm);
        assertEquals(Color.RED, badgePixel(clock));
        assertEquals(Color.RED, badgePixel(drawerClock));

        remove(listener, alarm);
        assertNotEquals(Color.RED, badgePixel(clock));
        assertNotEquals(Color.RED, badgePixel(drawerClock));
    }

    /** A notification counts its number or one; ongoing ones and group summaries don't; only chosen apps count. */
    @Test
    public void countsFollowTheNotificationsThatTheAppsShow() {
        Launcher launcher = launcher();
        ItemInfo clock = (ItemInfo) clockOnTheWorkspace(launcher).getTag();
        NotificationListener listener = connect();
        // Id 1 with number 0 counts 1, id 2 counts its number 4, and the ongoing id 3 and the
        // group summary id 4 count nothing: 1 + 4 = 5.
        post(listener, notification(CLOCK, 1, 0, 0));
        post(listener, notification(CLOCK, 2, 0, 4));
        post(listener, notification(CLOCK, 3, Notification.FLAG_ONGOING_EVENT, 0));
        post(listener, notification(CLOCK, 4, Notification.FLAG_GROUP_SUMMARY, 0));
        assertEquals(5, NotificationListener.getBadgeCount(app, clock));
        // An update replaces the notification's count; an update to ongoing stops counting it.
        post(listener, notification(CLOCK, 2, 0, 2));
        post(listener, notification(CLOCK, 1, Notification.FLAG_ONGOING_EVENT, 0));
        assertEquals(2, NotificationListener.getBadgeCount(app, clock));

        // Leaving Clock out of the chosen apps makes its count 0 and clears the dot, with no
        // change to its notifications.
        SettingsProvider.setShowBadgeApps(app, "com.android.camera;");
        assertEquals(0, NotificationListener.getBadgeCount(app, clock));
        assertNotEquals(Color.RED, badgePixel(clockOnTheWorkspace(launcher)));

        // Bound again, the listener counts the notifications that show, and only those.
        SettingsProvider.setShowBadgeApps(app, CLOCK + ";");
        NotificationListener again = Robolectric.setupService(NotificationListener.class);
        // The notification is active before onListenerConnected. So the count of 3 comes from
        // reading active notifications on connect, and the earlier 2 is not added to it.
        shadowOf(again).addActiveNotification(notification(CLOCK, 7, 0, 3));
        again.onListenerConnected();
        ShadowLooper.idleMainLooper();
        assertEquals(3, NotificationListener.getBadgeCount(app, clock));
        assertEquals(Color.RED, badgePixel(clockOnTheWorkspace(launcher)));
        // Disconnecting takes the badge off the icon.
        again.onListenerDisconnected();
        ShadowLooper.idleMainLooper();
        assertNotEquals(Color.RED, badgePixel(clockOnTheWorkspace(launcher)));
    }

    /** A folder's icon shows the badge of its apps; the icons in the open folder show their own. */
    @Test
    public void folderShowsTheBadgeOfItsApps() {
        Launcher launcher = launcher();
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        View clock = clockOnTheWorkspace(launcher);
        ShortcutInfo info = (ShortcutInfo) clock.getTag();
        // Clock is taken off the page and put into a new folder at its own cell.
        page.removeView(clock);
        FolderIcon folder = launcher.addFolder(page, info.container, info.screenId, info.cellX, info.cellY);
        folder.addItem(info, false);

        NotificationListener listener = connect();
        StatusBarNotification alarm = notification(CLOCK, 1, 0, 0);
        post(listener, alarm);
        // The folder's icon shows the dot for a notification of an app inside it.
        assertEquals(Color.RED, badgePixel(folder));
        // Opening the folder lays out its own icons, which must carry the badge too.
        Folder open = Folder.open(launcher, folder.getFolderInfo());
        ShadowLooper.idleMainLooper();
        View inFolder = iconIn((ViewGroup) open.findViewById(R.id.folder_content), "Clock");
        assertEquals(Color.RED, badgePixel(inFolder));
        remove(listener, alarm);
        assertNotEquals(Color.RED, badgePixel(folder));
        assertNotEquals(Color.RED, badgePixel(inFolder));
    }

    /** The badge takes the corner, colour, size and style of the badge settings. */
    @Test
    public void badgeTakesTheCornerColourSizeAndStyleOfTheSettings() {
        // A gray square under the badge, so any non-gray pixel at a corner is badge paint.
        RedPointDrawable icon = new RedPointDrawable(app, new ColorDrawable(Color.GRAY));
        int side = UIUtils.dip2px(app, 48);
        icon.setBounds(0, 0, side, side);
        icon.setBadgeCount(8);
        SettingsProvider.setBadgeColor(app, Color.BLUE);
        // For each corner, the badge shows there when the setting picks that corner and is absent
        // when the setting picks the opposite one (3 - position). Example: top right (1) is blue
        // under setting 1 and gray under setting 2, the bottom left.
        for (int position = 0; position < 4; position++) {
            SettingsProvider.setBadgePosition(app, position);
            assertEquals(Color.BLUE, badgePixel(icon, position));
            SettingsProvider.setBadgePosition(app, 3 - position);
            assertEquals(Color.GRAY, badgePixel(icon, position));
        }
        // 16dp right and 9dp down lies within a large badge (18dp) only, not a normal one (15dp).
        SettingsProvider.setBadgePosition(app, 0);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        int x = UIUtils.dip2px(app, 16);
        int y = UIUtils.dip2px(app, 9);
        icon.draw(new Canvas(bitmap));
        assertEquals(Color.GRAY, bitmap.getPixel(x, y));
        // Size 2 is the large badge, which reaches the sampled pixel. The same drawable is
        // redrawn, so the size is read at draw time.
        SettingsProvider.setBadgeSize(app, 2);
        icon.draw(new Canvas(bitmap));
        assertEquals(Color.BLUE, bitmap.getPixel(x, y));

        // The number style writes the count in white; the dots don't.
        assertEquals(0, whitePixels(icon, side));
        SettingsProvider.putString(app, "pref_badge_only_dots", "badge_num");
        assertTrue(whitePixels(icon, side) > 0);
        // A count of 0 draws no badge, even in number style.
        icon.setBadgeCount(0);
        assertEquals(Color.GRAY, badgePixel(icon, 0));
    }

    private static int whitePixels(Drawable icon, int side) {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        int white = 0;
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                // Only exact white is counted, so anti-aliased text edges are left out; the number
                // style check needs at least one fully white pixel.
                white += bitmap.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        return white;
    }
}
