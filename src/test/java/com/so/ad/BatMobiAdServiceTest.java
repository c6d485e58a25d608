package com.so.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.charging.model.OfferItem;
import com.lib.ch.ChargingVersionService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatMobiAdServiceTest {
    private HttpServer server;
    private final AtomicInteger listRequests = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so the base url is built from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/batmobi/offers.txt", exchange -> {
            // Counts only list fetches, so the test can tell whether the service went to the
            // network at all.
            listRequests.incrementAndGet();
            // The offer's url points at /click, whose redirect the service prefetches in place of
            // the click url.
            byte[] body = ("{\"offers\":[{\"id\":7,\"packageName\":\"com.example.game\",\"title\":\"Game\","
                    + "\"description\":\"Fun\",\"url\":\"" + base + "/click\"}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/click", exchange -> {
            exchange.getResponseHeaders().set("Location", "market://details?id=com.example.game");
            // A length of -1 sends the 302 with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/log", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Both properties are cleared in stopServer so later tests don't reach this server after
        // it has stopped.
        System.setProperty("launcher.server.host", "127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("stats.url", base + "/log");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("launcher.server.host");
        System.clearProperty("stats.url");
    }

    private void runService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatMobiAdService.class)
                .setAction(BatMobiAdService.ACTION_UPDATE);
        // onHandleIntent is called directly, so the fetch runs on the test thread and is done when
        // this returns.
        Robolectric.buildService(BatMobiAdService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void fetchesCachesAndParsesOffersOnlyWhenSwitchedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // switch off: nothing is due and nothing is fetched
        assertFalse(BatMobiAdService.needsUpdate(app));
        runService();
        assertEquals(0, listRequests.get());

        ChargingVersionService.set(app, "isBatMobiEnabled", true);
        assertTrue(BatMobiAdService.needsUpdate(app));
        runService();
        assertEquals(1, listRequests.get());
        assertFalse(BatMobiAdService.needsUpdate(app));
        assertEquals("com.kk.launcher.ACTION_UPDATE_APP_PICKS",
                shadowOf(app).getBroadcastIntents().get(0).getAction());

        // the prefetched redirect replaces the click url when the cached list is read
        long end = System.currentTimeMillis() + 5000;
        // The redirect is prefetched off the test thread, so this polls for up to 5 s and fails
        // after that.
        while (AdAppRecommendActivity.getParseUrlSet(app) == null
                || AdAppRecommendActivity.getParseUrlSet(app).isEmpty()) {
            assertTrue("redirect not prefetched", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        ArrayList offers = AdAppRecommendActivity.loadBatMobiPicks(app);
        assertEquals(1, offers.size());
        OfferItem item = (OfferItem) offers.get(0);
        assertEquals(1, item.type);
        assertEquals(7, item.id);
        assertEquals("Game", item.title);
        assertEquals("market://details?id=com.example.game", item.url);
        // The icon is cached under a path built from the package name, not from the offer id.
        assertEquals(BatMobiAdService.getIconPath("com.example.game"), item.iconPath);
    }
}
