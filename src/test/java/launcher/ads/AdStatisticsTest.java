/*
 * Checks that ad statistics reach the configured server as GET requests with the ad's fields in
 * the query. Each test points "statistics_server" at its own local HttpServer and turns sending
 * on. The request URIs that arrive go into a queue. The test reads that queue with time limits,
 * since the reports are sent off the test thread. `tearDown` stops the server so its port is freed
 * between tests.
 */
package launcher.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The statistics go to a server on this machine that the test runs. */
@RunWith(RobolectricTestRunner.class)
public class AdStatisticsTest {
    /**
     * The server's handler thread adds to this queue and the test thread takes from it, so it has
     * to be thread-safe.
     */
    private final BlockingQueue<URI> received = new LinkedBlockingQueue<>();
    private HttpServer server;
    private Application app;
    private AdBean ad;

    @Before
    public void setUp() throws Exception {
        app = AdTestSupport.reset();
        // Port 0 lets the system pick a free port, and the real port is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI());
            // A length of -1 sends the 200 reply with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        app.getSharedPreferences("pref_astatis", 0).edit()
                .putString("statistics_server", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        // Sending is off unless this remote setting is true.
        AdTestSupport.config().edit().putBoolean("send_ad_statistic", true).commit();
        ad = new AdBean();
        ad.source = "admob";
        ad.placement = "setting";
        ad.type = "banner";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void clickIsSentWithItsAd() throws Exception {
        AdStatistics.reportClick(app, ad);

        // If nothing arrives within 10 s, `request` is null and the next line fails.
        URI request = received.poll(10, TimeUnit.SECONDS);
        assertEquals("/offer_statistical/get_offer_statistical_data.php", request.getPath());
        for (String part : new String[]{"ad_action=click", "ad_source=admob", "ad_placement=setting", "ad_type=banner",
                "product_name=pef_pie", "product_version=3.1", "gaid="}) {
            assertTrue(request.getQuery(), request.getQuery().contains(part));
        }
    }

    @Test
    public void sampleModeSendsOnlyForUsersInTheSample() throws Exception {
        AdTestSupport.config().edit().putString("our_statistics_full_or_sample", "sample").commit();
        app.getSharedPreferences("pref_astatis", 0).edit().putBoolean("sample_send_user", false).commit();
        // The user is outside the sample here, so this show report must not be sent.
        AdStatistics.reportShow(app, ad);
        app.getSharedPreferences("pref_astatis", 0).edit().putBoolean("sample_send_user", true).commit();
        AdStatistics.reportClick(app, ad);

        URI request = received.poll(10, TimeUnit.SECONDS);
        assertEquals("/offer_statistical/get_sampling_offer_statistical_data.php", request.getPath());
        assertTrue(request.getQuery().contains("ad_action=click"));
        // A 500 ms poll that comes back empty shows that the click was the only request.
        assertNull(received.poll(500, TimeUnit.MILLISECONDS));
    }
}
