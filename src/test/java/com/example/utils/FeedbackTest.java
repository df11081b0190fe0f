/*
 * Robolectric checks of FeedbackUtils and the feedback screen. Opening it starts MainActivity with
 * a product_version extra, and a sent message is kept, so a later MainActivity built from the same
 * intent lists it. The user id is a stable 20-digit string, and feedback JSON survives a round
 * trip.
 */
package com.example.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.feedback_client.MainActivity;
import com.example.model.FeedbackItem;
import com.teltenia.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackScreenOpensAndKeepsWhatIsSent() {
        Application app = RuntimeEnvironment.getApplication();
        // 0xFF336699 is an opaque ARGB colour handed to the screen.
        FeedbackUtils.openFeedbackActivity(app, "Launcher", 0xFF336699);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1.0", intent.getStringExtra("product_version"));

        MainActivity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_input)).setText("icons are too small");
        screen.findViewById(R.id.feedback_send).performClick();

        // A fresh instance must list the message, so sending stores it beyond the first activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView list = (ListView) again.findViewById(R.id.feedback_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("icons are too small"));
    }

    @Test
    public void userIdIsMadeOnceAndKept() {
        String uid = FeedbackUtils.getUid();
        // The id must be exactly twenty digits, and a second call must return the same id.
        assertTrue(uid.matches("\\d{20}"));
        assertEquals(uid, FeedbackUtils.getUid());
    }

    @Test
    public void feedbackJsonRoundTripsAndTimesAreFormatted() {
        List<FeedbackItem> items = FeedbackUtils.parseFeedbacks(
                "[{\"content\":\"hi\",\"source\":\"1\",\"time\":\"t\",\"read\":true}]");
        // The string source "1" is read as the number 1 and stays 1 after toJsonArray and a second
        // parse.
        assertEquals(1, (int) FeedbackUtils.parseFeedbacks(FeedbackUtils.toJsonArray(items).toString()).get(0).source);

        List<FeedbackItem> timed = FeedbackUtils.parseFeedbacksWithTime(
                "[{\"content\":\"hi\",\"source\":\"2\",\"time\":\"0\"}]");
        // time "0" becomes timeMillis 0 plus a formatted date-time string, and an absent read
        // field yields false.
        assertEquals(0L, timed.get(0).timeMillis);
        assertTrue(timed.get(0).time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(false, timed.get(0).read);
    }
}
