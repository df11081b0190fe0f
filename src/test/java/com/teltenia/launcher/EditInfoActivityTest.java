/*
 * Robolectric tests of the icon editor and of how custom icons are stored. Each editor test starts
 * EditInfoActivity through its static entry point, turns the recorded intent into a live activity,
 * drives the activity's views, and then reads the pixels shown by the editor or the launcher. The
 * launcher receives the edit only after OK is pressed and the main looper is drained. The last
 * three tests call ChangeIconPreference directly. They check how it moves keys in the
 * "change_icon" preferences and how it handles a bitmap that cannot be written. setUp clears
 * earlier custom icons and marks device setup and first run as done, so every test starts on the
 * plain home screen.
 */
package com.teltenia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode means drawing into bitmaps really happens, so the getPixel checks read real
 * results. The fixed screen qualifier keeps icon sizes the same from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditInfoActivityTest {
    /**
     * The test application. The editor is started on it, so the intent being started is recorded
     * on its shadow, where edit() picks it up.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Icon edits persist, and the first test shows they survive a launcher restart. Without
        // this reset, an icon edited in one test would still show in the next.
        ThemeTestSupport.resetCustomIcons();
        Start.device();
        Start.firstRunDone();
    }

    /** The long-press pop-up's "edit icon" of the item opens the editor. */
    private EditInfoActivity edit(ShortcutInfo info) {
        // This only records an intent on the application. The next line turns that intent into a
        // running editor. The item's bitmap is passed in both icon positions.
        EditInfoActivity.startActivity(app, info.id, info.title.toString(), info.iconBitmap, info.iconBitmap,
                info.getTargetComponent(), true, null);
        // getNextStartedActivity takes the recorded intent off the queue, so every edit() call
        // needs its own startActivity. setup() runs the activity through create, start and resume,
        // so its views exist before the test touches them.
        return Robolectric.buildActivity(EditInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The clock app's shortcut, with a blank icon. */
    private static ShortcutInfo clock() {
        ShortcutInfo clock = new ShortcutInfo();
        clock.title = "Clock";
        clock.intent = new Intent().setComponent(new ComponentName("com.android.deskclock", "com.android.deskclock.Main"));
        // createBitmap returns a transparent 8x8 bitmap. Any colour read from it later must
        // therefore come from the editor.
        clock.iconBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        return clock;
    }

    /**
     * A view holder is created and bound by hand at the given position, then clicked. This runs
     * the adapter's click handling for that position without waiting for the RecyclerView to lay
     * out its rows. The template meanings (0, 10, 11) come from the adapter; position 0 is the
     * circle cut used in the first test.
     */
    private static void tapTemplate(EditInfoActivity editor, int position) {
        RecyclerView templates = (RecyclerView) editor.findViewById(R.id.everything_template_list);
        RecyclerView.ViewHolder holder = templates.getAdapter().onCreateViewHolder(templates, 0);
        templates.getAdapter().onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    private static Bitmap shown(Activity editor) {
        // This assumes the preview's drawable is a BitmapDrawable. Any other drawable type fails
        // here with a ClassCastException.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.app_icon)).getDrawable()).getBitmap();
    }

    /** OK in the editor; the launcher's broadcast hub hands the edit to the launcher. */
    private static void ok(EditInfoActivity editor, Launcher launcher) {
        editor.findViewById(R.id.btn_dialog_ok).performClick();
        // The launcher gets the edit through posted work, so the looper is drained before anything
        // on the home screen is checked.
        ThemeTestSupport.settle();
    }

    @Test
    public void editedLabelAndIconStayWithTheAppUntilReset() {
        Launcher launcher = ThemeTestSupport.startLauncher();
        // The Camera icon's pixels are captured before editing, as the reference for the reset
        // check at the end.
        Bitmap original = ThemeTestSupport.bitmap(ThemeTestSupport.icon(launcher, "Camera"));
        EditInfoActivity editor = edit((ShortcutInfo) ThemeTestSupport.icon(launcher, "Camera").getTag());
        assertEquals("Edit icon", ((Toolbar) editor.findViewById(R.id.toolbar)).getTitle().toString());
        ((EditText) editor.findViewById(R.id.edit_iconname)).setText("Photos");
        tapTemplate(editor, 0);
        ok(editor, launcher);
        // Pressing OK with a changed label and template must close the editor.
        assertTrue(editor.isFinishing());

        // Cut to the circle template: its corners are gone.
        int corner = original.getWidth() / 10;
        // Worked example: for a 100-pixel icon, corner is 10, so the point checked is (10,10). The
        // original must be non-transparent there, otherwise the check on the edited icon would
        // prove nothing.
        assertNotEquals(0, original.getPixel(corner, corner));
        Bitmap edited = ThemeTestSupport.bitmap(ThemeTestSupport.icon(launcher, "Photos"));
        assertEquals(0, edited.getPixel(corner, corner));
        // Still so after a restart.
        launcher = ThemeTestSupport.startLauncher();
        // The restarted launcher must find the icon under its new label, which shows that the edit
        // was read back from storage.
        assertNotNull(ThemeTestSupport.icon(launcher, "Photos"));

        editor = edit((ShortcutInfo) ThemeTestSupport.icon(launcher, "Photos").getTag());
        // Reset must bring back the app's own label before OK is pressed. After OK, the corner
        // pixel must match the original again.
        editor.findViewById(R.id.reset_icon).performClick();
        assertEquals("Camera", ((EditText) editor.findViewById(R.id.edit_iconname)).getText().toString());
        ok(editor, launcher);
        Bitmap reset = ThemeTestSupport.bitmap(ThemeTestSupport.icon(launcher, "Camera"));
        assertEquals(original.getPixel(corner, corner), reset.getPixel(corner, corner));
    }

    @Test
    public void resetOfAShortcutWithoutAComponentShowsItsFirstIcon() {
        ShortcutInfo dial = new ShortcutInfo();
        dial.title = "Phone";
        // This intent names an action and no component, so the editor has no app whose default
        // icon it could load.
        dial.intent = new Intent(Intent.ACTION_DIAL);
        dial.iconBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        dial.iconBitmap.eraseColor(0xFFFF0000);
        EditInfoActivity editor = edit(dial);
        tapTemplate(editor, 0);
        // A template is applied first, so the reset has something to undo. The preview must then
        // show the red bitmap passed at start, both at (0,0) and with the original title.
        editor.findViewById(R.id.reset_icon).performClick();
        assertEquals(0xFFFF0000, shown(editor).getPixel(0, 0));
        assertEquals("Phone", ((EditText) editor.findViewById(R.id.edit_iconname)).getText().toString());
    }

    @Test
    public void imageCroppedIntoTheOutputFileBecomesTheIcon() throws Exception {
        EditInfoActivity editor = edit(clock());
        // Template 11 starts an image picker for a result. The test plays the picker and returns a
        // content Uri as the result data.
        tapTemplate(editor, 11);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(15, pick.requestCode);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // After the pick, the editor starts a crop for a result. It names the file to write in the
        // MediaStore.EXTRA_OUTPUT extra.
        assertEquals(16, crop.requestCode);
        // The crop app writes the image where it is asked to and returns no data.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri is a file Uri in the test's storage, so its path can be opened directly
        // to write the red PNG there.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent is null, so the editor can only get the image by reading the output
        // file back.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // (4,4) is the centre of the 8x8 image written above.
        assertEquals(0xFFFF0000, shown(editor).getPixel(4, 4));
    }

    @Test
    public void iconChosenFromAnIconPackBecomesTheIcon() throws Exception {
        // Template 10 opens a dialog listing installed icon packs. clickOnItem(0) picks the test
        // pack, which starts the icon chooser for a result.
        ThemeTestSupport.installIconPack();
        EditInfoActivity editor = edit(clock());
        tapTemplate(editor, 10);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(17, pick.requestCode);

        // The chooser is built from the very intent the editor started, so it sees the pack that
        // was picked. Its title is the pack's name.
        ChangeIconSelectActivity select = Robolectric.buildActivity(ChangeIconSelectActivity.class, pick.intent).setup().get();
        assertEquals("Test icons", select.getTitle().toString());
        ListView list = (ListView) select.findViewById(R.id.theme_icon_listview);
        // The list has a header row ("Apps") and one row holding the pack's two icons. Clicking
        // the row's first child selects that icon and sets RESULT_OK.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Apps", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        IconSingleListItemView row = (IconSingleListItemView) list.getAdapter().getView(1, null, list);
        assertEquals(2, row.getChildCount());
        row.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // The chooser's result intent is handed back to the editor as the result for request 17.
        // The test expects the centre of the chosen icon to be opaque red.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        Bitmap icon = shown(editor);
        assertEquals(0xFFFF0000, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void customIconKeptUnderTheOldKeyIsMovedToTheCurrentOne() {
        SharedPreferences prefs = app.getSharedPreferences("change_icon", 0);
        // A value stored under the colon-joined key is read through getValue. The read must return
        // it, copy it under the underscore-joined key and remove the old key.
        prefs.edit().putString("com.a:com.a.Main", "Old").commit();
        assertEquals("Old", ChangeIconPreference.getInstance(app).getValue("com.a", "com.a.Main"));
        assertEquals("Old", prefs.getString("com.a_com.a.Main", null));
        assertTrue(!prefs.contains("com.a:com.a.Main"));
    }

    @Test
    public void customIconKeptUnderThePackageAloneStays() {
        SharedPreferences prefs = app.getSharedPreferences("change_icon", 0);
        prefs.edit().putString("com.a", "Old").commit();
        // With a null class name, the lookup uses the package alone. A value stored under just the
        // package is returned and left where it is.
        assertEquals("Old", ChangeIconPreference.getInstance(app).getValue("com.a", null));
        assertEquals("Old", prefs.getString("com.a", null));
    }

    @Test
    public void iconThatCannotBeSavedStaysUsable() throws Exception {
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A folder stands where the image would be written (the folder of the images is fixed
        // when the class loads, in the storage of the test that loads it).
        java.lang.reflect.Field folder = ChangeIconPreference.class.getDeclaredField("PATH_IMAGE_SAVE");
        folder.setAccessible(true);
        // A directory is created at exactly the path the image file would take, so writing the
        // file there fails.
        new File(folder.get(null) + "/com.a_com.a.Main").mkdirs();
        // saveBmp must return without throwing, since any exception would fail this test. It must
        // also leave the caller's bitmap unrecycled.
        ChangeIconPreference.saveBmp(icon, "com.a", "com.a.Main");
        assertFalse(icon.isRecycled());
    }
}
