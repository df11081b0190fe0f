/*
 * Tests QuickAction, a pop-up of icon-and-label rows anchored to a screen rectangle, which reports
 * each choice to a listener as an int. The test shows the pop-up, taps the second row, shows it
 * again and then releases a touch outside the content. Collecting the listener's calls in a list
 * lets a single assertion check both the id of the tapped row and the 100 sent for the tap
 * outside.
 */
package com.teltenia.launcher.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.teltenia.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QuickActionTest {

    @Test
    public void aTappedRowHandsItsOptionToTheListenerAndATapBesideHands100() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> actions = new ArrayList<>();
        // Anchored at the rectangle (100, 600)-(300, 700) of the decor view; actions::add records
        // every reported option in order.
        QuickAction quickAction = new QuickAction(activity, null, new Rect(100, 600, 300, 700),
                activity.getWindow().getDecorView(), actions::add);
        quickAction.addItem(1, R.drawable.ic_info_no_shadow, R.string.popup_item_app_info);
        quickAction.addItem(2, R.drawable.ic_widget, R.string.gadgets_name);
        quickAction.show();
        // mPopupWindow and mContentView are fields of QuickAction read directly, which works
        // because the test shares its package.
        assertTrue(quickAction.mPopupWindow.isShowing());

        ((ViewGroup) quickAction.mContentView.findViewById(R.id.content_container)).getChildAt(1).performClick();
        // The pop-up closes on a posted task, so the looper must run before the check.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(quickAction.mPopupWindow.isShowing());

        quickAction.show();
        // An ACTION_UP at (-10, -10) lies outside every row; the listener is expected to get 100
        // for it.
        quickAction.mContentView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -10, -10, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(quickAction.mPopupWindow.isShowing());
        assertEquals(Arrays.asList(2, 100), actions);
        // each show has one arrow beside the rows
        assertEquals(2, quickAction.mContentView.getChildCount());
    }
}
