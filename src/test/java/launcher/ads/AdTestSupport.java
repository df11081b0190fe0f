/*
 * Holds what the ad tests share. `reset` puts the static state of the ad classes back and installs
 * the Facebook app. `config` and `offers` write the shared preferences the ad code reads for its
 * remote settings and in-house offers. `preload` writes an ad configuration and runs a full load
 * on the main looper before returning the manager. Tests call `reset` first, then set the
 * configuration, then load.
 */
package launcher.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** What the ad tests share: a fresh process, the remote configuration and the in-house offers. */
final class AdTestSupport {
    /** Facebook native ads for settings and, under the same id, edit mode; an AdMob banner for the boost. */
    static final String ADS = "{\"ad_cache_f\":1,\"ads\":["
            + "{\"ad_place\":\"setting\",\"ad_source\":\"fb\",\"ad_type\":\"native\",\"ad_pid\":\"11_22\"},"
            + "{\"ad_place\":\"edit_mode\",\"ad_source\":\"fb\",\"ad_type\":\"native\",\"ad_pid\":\"11_22\"},"
            + "{\"ad_place\":\"boost\",\"ad_source\":\"admob\",\"ad_type\":\"banner\",\"ad_pid\":\"ca-app-pub-1_2\"}]}";
    /** One offer of a store page, whose icon can't be had. */
    static final String OFFER = "[{\"offerId\":7,\"packageName\":\"com.example.game\",\"offerName\":\"Game\","
            + "\"iconUrl\":\"file:///nonexistent/icon.png\",\"linkType\":6,"
            + "\"link\":\"https://play.google.com/store/apps/details?id=com.example.game\"}]";

    /** As in a new process: no ad manager yet, no popup showing, and Facebook's app installed. */
    static Application reset() throws Exception {
        // Static fields keep their values from one test to the next, so they are put back by
        // reflection before each test.
        setStatic(AdManager.class, "instance", null);
        setStatic(FacebookAdBean.class, "facebookInstalledState", -1);
        AdPopupDialog.sDialogShowing = false;
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // The Facebook app is present by default, and a test that needs it absent removes it after
        // calling `reset`.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        return app;
    }

    /** The remote configuration that ChargingVersionService keeps. */
    static SharedPreferences config() {
        // MODE_MULTI_PROCESS is the mode the configuration preferences use.
        return RuntimeEnvironment.getApplication().getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
    }

    static void offers(String json) {
        RuntimeEnvironment.getApplication().getSharedPreferences("mobi_offer", 0).edit().putString("offers", json).commit();
    }

    /** Loads the configured ads as the launcher does on its preload broadcast. */
    static AdManager preload(String ads) {
        // The AdMob app id goes in with the ad list, so the AdMob ads in the list can load.
        config().edit().putString("ad_mix_config", ads).putString("admob_appid", "ca-app-pub-1~2").commit();
        AdManager manager = AdManager.getInstance(RuntimeEnvironment.getApplication());
        manager.loadAll(RuntimeEnvironment.getApplication());
        // Idling runs the load callbacks posted to the main looper, so the ads are loaded when the
        // manager is returned.
        idle();
        return manager;
    }

    static void idle() {
        // Runs every main-looper task that is due now, including tasks those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver sets a static field.
        field.set(null, value);
    }
}
