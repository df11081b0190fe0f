/*
 * Robolectric tests of ClearAdDialogActivity, starting from the state AdTestSupport.reset()
 * leaves. With one offer stocked, the popup puts the offer's view first of two children in its
 * container, and a click on it starts the offer's store address. The popup then stays open until a
 * close-system-dialogs broadcast finishes it. With nothing stocked, it finishes during setup.
 */
package launcher.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearAdDialogActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AdTestSupport.reset();
    }

    @Test
    public void showsAnOfferUnderTheBadgeOpensItAndClosesWithSystemDialogs() {
        AdTestSupport.offers(AdTestSupport.OFFER);
        Intent intent = new Intent(app, ClearAdDialogActivity.class).putExtra("placement", "setting")
                .putExtra("pro_popup", true);
        ClearAdDialogActivity popup = Robolectric.buildActivity(ClearAdDialogActivity.class, intent).setup().get();
        AdTestSupport.idle();
        assertEquals(2, popup.adContainer.getChildCount());
        assertEquals(popup.adView, popup.adContainer.getChildAt(0));

        popup.adView.performClick();
        assertEquals("market://details?id=com.example.game", shadowOf(popup).getNextStartedActivity().getDataString());
        // The click alone must leave the popup open, so the finish checked after the broadcast can
        // only come from that broadcast.
        assertFalse(popup.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        AdTestSupport.idle();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void withoutAnyAdItClosesAtOnce() {
        ClearAdDialogActivity popup = Robolectric.buildActivity(ClearAdDialogActivity.class).setup().get();
        // No offer was stocked since reset, so finishing is already decided inside setup(), with
        // no idle needed.
        assertTrue(popup.isFinishing());
    }
}
