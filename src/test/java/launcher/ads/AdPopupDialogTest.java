/*
 * Checks AdPopupDialog, the popup that shows a boost result or an ad or in-house offer, and the
 * gates in front of it. The popup's content depends on remote configuration keys and on which ads
 * or offers are present. `AppUtil.showPremiumDialog` returns whether a popup was shown, and a
 * prime user or a recent showing makes it return false. Closing popups that were opened from
 * settings counts up to a prime offer dialog. Accepting that offer goes on to a purchase, which
 * stays unpaid here.
 */
package launcher.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.charging.views.FacebookAdRecommendView;
import com.teltenia.launcher.R;
import com.teltenia.launcher.billing.BillingManager;
import com.teltenia.launcher.billing.PrimeController;
import com.teltenia.launcher.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPopupDialogTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = AdTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AdPopupDialog latestPopup() {
        // Every popup in these tests is an AdPopupDialog, so the latest dialog Robolectric saw is
        // cast directly.
        return (AdPopupDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void boostWithoutAdShowsOnlyTheResult() {
        AdPopupDialog.showBoostDialog(activity, "120 MB freed", 200f);
        AdTestSupport.idle();

        AdPopupDialog popup = latestPopup();
        assertTrue(popup.isShowing());
        assertEquals("120 MB freed", ((TextView) popup.findViewById(R.id.memory_boost_text)).getText().toString());
        assertEquals(View.GONE, popup.findViewById(R.id.close_view).getVisibility());
        // With no ad, the close button stays hidden and the ad area stays empty.
        assertEquals(0, ((ViewGroup) popup.findViewById(R.id.ad_layout)).getChildCount());
    }

    @Test
    public void editModeOffersTheLoadedFacebookAdOncePerInterval() {
        AdTestSupport.preload(AdTestSupport.ADS);
        // The keys select "setting" as a placement allowed to pop up, and "fb_our" as the mix of
        // ad sources allowed.
        AdTestSupport.config().edit().putString("popup_which_enable", "setting").putString("popup_ad_ctr", "fb_our").commit();

        assertTrue(AppUtil.showPremiumDialog(activity, "edit_mode"));
        AdTestSupport.idle();
        AdPopupDialog popup = latestPopup();
        assertTrue(popup.isShowing());
        assertTrue(((ViewGroup) popup.findViewById(R.id.ad_layout)).getChildAt(0) instanceof FacebookAdRecommendView);
        // With a Facebook ad showing, the close button is moved into local_container.
        assertEquals(popup.findViewById(R.id.local_container), popup.findViewById(R.id.close_view).getParent());

        popup.findViewById(R.id.close_view).performClick();
        AdTestSupport.idle();
        // A second call right after closing falls within the interval, so no popup is shown.
        assertFalse(AppUtil.showPremiumDialog(activity, "edit_mode"));
    }

    @Test
    public void primeUserGetsNoAdPopup() {
        AdTestSupport.preload(AdTestSupport.ADS);
        AdTestSupport.config().edit().putString("popup_which_enable", "setting").putString("popup_ad_ctr", "fb_our").commit();
        // With the purchase recorded, no popup is shown even though an ad is loaded and allowed.
        PrimeController.setPruchased(activity);

        assertFalse(AppUtil.showPremiumDialog(activity, "edit_mode"));
    }

    @Test
    public void unlockScreenBoostsThenShowsAnOffer() throws Exception {
        AdTestSupport.offers(AdTestSupport.OFFER);
        AdTestSupport.config().edit().putString("popup_ad_ctr", "our_bat").commit();

        AdPopupDialog.showUnlockScreenDialog(activity);
        for (int i = 0; i < 500 && !AdPopupDialog.sDialogShowing; i++) {
            // Sleeping between idles gives work done off the main thread time to post its result.
            // The loop gives up after 500 times 10 ms, about 5 s.
            Thread.sleep(10);
            AdTestSupport.idle();
        }
        AdTestSupport.idle();
        AdPopupDialog popup = latestPopup();
        assertTrue(popup.isShowing() && popup.unlockScreen);
        String result = ((TextView) popup.findViewById(R.id.memory_boost_text)).getText().toString();
        // The text is either the "already clean" string or a freed-memory figure, depending on
        // what the boost freed in this run.
        assertTrue(result, result.equals(app.getString(R.string.alert_has_clean_up)) || result.endsWith("MB of memory freed"));
        // the offer, and the close button moved in beside it
        assertEquals(2, ((ViewGroup) popup.findViewById(R.id.ad_layout)).getChildCount());
        // Showing the offer records a positive value under "last_show_charging_time".
        assertTrue(AdTestSupport.config().getLong("last_show_charging_time", 0) > 0);
    }

    @Test
    public void offerClickOpensItsStorePage() {
        AdTestSupport.offers(AdTestSupport.OFFER);
        AdTestSupport.config().edit().putString("popup_ad_ctr", "our_bat").commit();

        AdPopupDialog.showPopupDialog(activity, "setting");
        AdTestSupport.idle();
        ((ViewGroup) latestPopup().findViewById(R.id.ad_layout)).getChildAt(0).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", opened.getDataString());
    }

    @Test
    public void everyFifthClosedAdOffersPrimeWhichStaysUnpaid() {
        AdTestSupport.offers(AdTestSupport.OFFER);
        AdTestSupport.config().edit().putString("popup_ad_ctr", "our_bat").commit();
        BillingManager billing = new BillingManager(activity, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
            }
        });
        // The alert dialog from before the loop is kept, so it isn't counted as an offer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AlertDialog offer = null;
        int offers = 0;
        for (int i = 0; i < 5; i++) {
            AdPopupDialog popup = new AdPopupDialog(activity);
            popup.billingManager = billing;
            popup.activityRef = new WeakReference<>(activity);
            popup.placement = "setting";
            popup.fromSetting = true;
            popup.show();
            AdTestSupport.idle();
            popup.findViewById(R.id.close_view).performClick();
            AdTestSupport.idle();
            assertFalse(popup.isShowing());
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // Robolectric keeps returning the last alert dialog, so one that was already counted
            // is skipped. That way each offer counts once.
            if (latest != null && latest != before && latest != offer) {
                offer = latest;
                offers++;
            }
        }
        // Five closes from settings bring up the offer exactly once.
        assertEquals(1, offers);

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdTestSupport.idle();
        AlertDialog prime = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the offer opens a second dialog, the prime purchase dialog.
        assertNotSame(offer, prime);
        prime.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdTestSupport.idle();

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(Activity.class.getName() + BillingManager.PURCHASE_FAIL_SUFFIX,
                broadcasts.get(broadcasts.size() - 1).getAction());
        // After the failed purchase the user is still not prime.
        assertFalse(AppUtil.isPrimeUser(activity));
    }
}
