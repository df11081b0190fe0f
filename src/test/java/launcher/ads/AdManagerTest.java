/*
 * Checks how AdManager loads, keeps and finds ads by placement and source. Each test starts from
 * `AdTestSupport.reset`, then `preload` writes an ad configuration and runs `loadAll` to the end.
 * A test may then call `loadAll` or `loadIfNeeded` again to see which loaded ads are kept and
 * which are replaced. Load failures are set up beforehand through static `nextLoadError` fields,
 * so the next load fails the way the test needs.
 */
package launcher.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /** A Facebook interstitial for the boost, an AdMob one for the sidebar. */
    private static final String INTERSTITIALS = "{\"ad_cache_f\":1,\"ads\":["
            + "{\"ad_place\":\"boost\",\"ad_source\":\"fb\",\"ad_type\":\"interstitial\",\"ad_pid\":\"33_44\"},"
            + "{\"ad_place\":\"sidebar\",\"ad_source\":\"admob\",\"ad_type\":\"interstitial\",\"ad_pid\":\"ca-app-pub-1_3\"}]}";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AdTestSupport.reset();
    }

    @Test
    public void configuredAdsArePreloadedAndFoundByPlace() {
        AdManager manager = AdTestSupport.preload(AdTestSupport.ADS);

        assertTrue(manager.isAdAvailable("setting"));
        assertTrue(manager.isAdAvailable("edit_mode"));
        AdBean banner = manager.getAdByPlaceAndSource("boost", "admob");
        // The configured ad_pid "ca-app-pub-1_2" becomes the id "ca-app-pub-1/2": the underscore
        // turns into a slash.
        assertEquals("ca-app-pub-1/2", banner.adId);
        assertTrue(banner.getAd() instanceof AdView);
        // The boost placement is set up only for AdMob, so asking for its Facebook ad gives null.
        assertEquals(null, manager.getAdByPlaceAndSource("boost", "fb"));
        assertTrue(AdTestSupport.config().getLong("setting_fb_native", -1) > 0);
        // Loading a Facebook ad raises the daily request count kept in "pref_astatis".
        assertTrue(app.getSharedPreferences("pref_astatis", 0).getInt("newad_fb_daily_all_request_para", 0) > 0);
    }

    @Test
    public void staleNativeAdsAreLoadedAgain() throws Exception {
        AdManager manager = AdTestSupport.preload(AdTestSupport.ADS);
        Object loaded = manager.getAdByPlace("setting").getAd();
        manager.loadAll(app);
        AdTestSupport.idle();
        // A second load right after the first keeps the same native ad object rather than
        // requesting another.
        assertSame(loaded, manager.getAdByPlace("setting").getAd());

        // An interval of 0 plus a few milliseconds' wait makes the loaded native ad old enough to
        // be replaced on the next load.
        AdTestSupport.config().edit().putInt("fb_ad_intermit", 0).commit();
        Thread.sleep(5);
        manager.loadAll(app);
        AdTestSupport.idle();
        assertNotSame(loaded, manager.getAdByPlace("setting").getAd());
    }

    @Test
    public void withoutFacebookAppNoFacebookAdLoads() throws Exception {
        // Without the Facebook app, the Facebook "setting" ad doesn't load, while the AdMob
        // "boost" banner still does.
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).removePackage("com.facebook.katana");
        AdManager manager = AdTestSupport.preload(AdTestSupport.ADS);
        assertFalse(manager.isAdAvailable("setting"));
        assertTrue(manager.isAdAvailable("boost"));
    }

    @Test
    public void nativeAdsShownTwiceAreNotOfferedAgainByThePreload() {
        AdManager manager = AdTestSupport.preload(AdTestSupport.ADS);
        AdBean setting = manager.getAdByPlace("setting");
        // each popup that showed one of the two views destroys it on dismiss
        setting.destroy();
        setting.destroy();
        // Two `destroy` calls use up the ad, and the reload below doesn't bring it back.
        assertFalse(manager.isAdAvailable("setting"));
        manager.loadAll(app);
        AdTestSupport.idle();
        assertFalse(manager.isAdAvailable("setting"));
    }

    @Test
    public void aLoadedInterstitialIsKeptByTheNextLoad() {
        AdManager manager = AdTestSupport.preload(INTERSTITIALS);
        Object loaded = manager.getAdByPlace("boost").getAd();
        manager.loadIfNeeded(app, "boost");
        AdTestSupport.idle();
        // The already loaded interstitial object is kept, not replaced by a new request.
        assertSame(loaded, manager.getAdByPlace("boost").getAd());
    }

    @Test
    public void aFacebookInterstitialThatFailedToLoadForDisplayIsNotShownByTheNextPreload() {
        AdManager manager = AdTestSupport.preload(INTERSTITIALS);
        com.facebook.ads.s.nextLoadError = "No fill";
        manager.showInterstitial(app, "boost");
        AdTestSupport.idle();
        // The failed load leaves "boost" with no ad until the next preload loads one.
        assertFalse(manager.isAdAvailable("boost"));
        manager.loadAll(app);
        AdTestSupport.idle();
        assertTrue(manager.isAdAvailable("boost"));
    }

    @Test
    public void anAdMobInterstitialThatFailedToLoadForDisplayIsNotShownByTheNextPreload() {
        AdManager manager = AdTestSupport.preload(INTERSTITIALS);
        AdBean admob = manager.getAdByPlace("sidebar");
        InterstitialAd.nextLoadError = 3;
        admob.displayInterstitialAd(app);
        AdTestSupport.idle();
        // A failed load for display leaves this AdMob interstitial not ready.
        assertFalse(admob.checkAd());
        manager.loadAll(app);
        // the preload's interstitial loads: shown, it would be gone until it loads again
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(admob.checkAd());
    }
}
