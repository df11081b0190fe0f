/*
 * Drives the wind bell layout with real touch events and checks where the panel and the bell end
 * up. The touches go in through the window's decor view, so the views along the way can intercept
 * them. In the layout's panel, child 0 is the WindBellView and child 1 is the board that slides
 * down. Inside the WindBellView, child 0 is the string and child 1 is the bell. A closed board
 * sits one full height above its place (y = -height). An open board sits at y = 0, with the bell
 * moved down by the board's height.
 */
package com.teltenia.launcher.windbellview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.teltenia.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WindBellTest {

    private View window;
    private WindBellView bellView;
    private View board;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.wind_bell);
        // Idling runs the first layout pass, so every view has its size and position before a test
        // reads them.
        ShadowLooper.idleMainLooper();
        window = activity.getWindow().getDecorView();
        ViewGroup panel = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        bellView = (WindBellView) panel.getChildAt(0);
        board = panel.getChildAt(1);
    }

    /** Touches the bell's middle, moves the finger dy px down and lifts it. */
    private void drag(float dy) {
        View bell = bellView.getChildAt(1);
        int[] at = new int[2];
        // Screen coordinates are needed because the events go to the decor view, not to the bell
        // itself.
        bell.getLocationOnScreen(at);
        float x = at[0] + bell.getWidth() / 2f;
        float y = at[1] + bell.getHeight() / 2f;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idling lets the open or close animation that starts on the lift finish before the test
        // reads positions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aDragOnTheBellPastTheLimitOpensThePanelAndAShorterOneDoesNot() {
        drag(150);
        // A 150 px drag stays below the opening limit, so the board goes back to fully hidden.
        assertEquals(-board.getHeight(), board.getY(), 0);
        drag(300);
        assertEquals(0, board.getY(), 0);
        assertEquals(board.getHeight(), bellView.getTranslationY(), 0);
    }

    @Test
    public void aLayoutWhileOpenLeavesThePanelOpen() {
        drag(300);
        // A layout pass must not put the open board back into its hidden place.
        board.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(0, board.getY(), 0);
        assertEquals(board.getHeight(), bellView.getTranslationY(), 0);
    }

    @Test
    public void aDragFromABellThatTakesClicksFollowsTheFinger() {
        View bell = bellView.getChildAt(1);
        // With a click listener the bell takes the down event itself. Only the move that follows
        // is taken from it by the parent.
        bell.setOnClickListener(v -> { });
        int[] at = new int[2];
        bell.getLocationOnScreen(at);
        float x = at[0] + bell.getWidth() / 2f;
        float y = at[1] + bell.getHeight() / 2f;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + 10, 0)); // taken from the bell
        window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y + 20, 0));
        ShadowLooper.idleMainLooper();
        // The board follows the finger by the 20 px moved so far. With a 600 px board, y becomes
        // 20 - 600 = -580.
        assertEquals(20 - board.getHeight(), board.getY(), 0);
    }

    @Test
    public void aTapSwingsTheStringAndTheBellOnIt() {
        // With the choreographer paused, animation frames run only when the looper is advanced by
        // hand, 16 ms at a time.
        ShadowChoreographer.setPaused(true);
        drag(0);
        for (int frame = 0; frame < 30; frame++) { // half a second of frames, half of the swing
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        // A draw pass runs before the rotations are read, so anything the view sets while drawing
        // is included.
        bellView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        View string = bellView.getChildAt(0);
        View bell = bellView.getChildAt(1);
        assertTrue(string.getRotation() > 0);
        assertEquals(string.getRotation(), bell.getRotation(), 0);
        // the stretched string still ends in the bell
        float end = string.getTop() + string.getHeight() * string.getScaleY();
        assertTrue(end > bell.getTop() && end < bell.getBottom());
    }
}
