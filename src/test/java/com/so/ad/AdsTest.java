package com.so.ad;

import static com.so.launcher.LauncherTest.find;
import static com.so.widget.BuiltInWidgetsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.lib.ch.ChargingVersionService;
import com.so.launcher.AppShortcutInfo;
import com.so.launcher.Launcher;
import com.so.launcher.R;
import com.so.widget.cleaner.ClearAdDialogActivity;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The application context, used for config and broadcasts in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;
    private final AtomicInteger trackingGets = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // /click redirects to /hop, which redirects to a market link, so the link is two hops
        // deep.
        server.createContext("/click", exchange -> {
            exchange.getResponseHeaders().set("Location", base + "/hop");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/hop", exchange -> {
            exchange.getResponseHeaders().set("Location", "market://details?id=com.example.game");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        // Counts hits, so a test can check that the tracking URL was requested exactly once.
        server.createContext("/track", exchange -> {
            trackingGets.incrementAndGet();
            byte[] body = "success".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/icon.png", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A real 16x16 PNG, so icon decoding succeeds.
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        // A one-offer list whose icon is served from /icon.png on this same server.
        server.createContext("/batmobi/dyn_offers.txt", exchange -> {
            byte[] body = ("{\"offers\":[{\"id\":9,\"packageName\":\"com.example.dyn\",\"title\":\"Dyn Game\","
                    + "\"iconUrl\":\"" + base + "/icon.png\",\"url\":\"market://details?id=com.example.dyn\"}]}")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Stats logging and the server host are aimed at the local server through system
        // properties, which are cleared again after each test.
        System.setProperty("stats.url", base + "/log");
        System.setProperty("launcher.server.host", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("stats.url");
        System.clearProperty("launcher.server.host");
        // The fake ad sources are static, so they are emptied after each test to keep one test's
        // ads out of the next.
        BatmobiLib.setAds(Collections.<Ad>emptyList());
        NativeAdsManager.setAds(Collections.<NativeAd>emptyList());
        MobiOfferService.setOffers(Collections.<OfferItem>emptyList());
    }

    @Test
    public void appPicksScreenListsBundledPicksNotInstalledAndATapOpensTheStore() throws Exception {
        // One bundled pick is installed, so the list must leave it out.
        ComponentName wiki = com.so.launcher.LauncherTest.install("org.wikipedia", null);

        AdAppRecommendActivity activity = Robolectric.buildActivity(AdAppRecommendActivity.class).setup().get();
        // One second of main-looper time lets the list load before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = (ListView) activity.findViewById(R.id.apk_list);
        List<String> packages = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            packages.add(((OfferItem) list.getAdapter().getItem(i)).packageName);
        }
        // Five bundled picks minus the one installed leave 4.
        assertEquals(4, packages.size());
        assertFalse(packages.contains("org.wikipedia"));

        // Clicking the first row must open a market view of that row's package.
        list.getChildAt(0).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + packages.get(0)), store.getData());
    }

    @Test
    public void offersArrivingAfterAnEmptyStartReplaceTheEmptyView() throws Exception {
        for (String pkg : Arrays.asList("org.mozilla.firefox", "org.videolan.vlc", "org.wikipedia",
                "org.fdroid.fdroid", "com.duckduckgo.mobile.android")) {
            com.so.launcher.LauncherTest.install(pkg, null); // every bundled pick is installed
        }
        OfferItem offer = new OfferItem();
        offer.packageName = "com.example.offer";
        offer.title = "Offer";
        // With every bundled pick installed, this offer is the only possible row.
        MobiOfferService.setOffers(Collections.singletonList(offer));

        AdAppRecommendActivity activity = Robolectric.buildActivity(AdAppRecommendActivity.class).setup().get();
        // Checked before idling: the empty view shows at first, and once the offer arrives the
        // list has one row and the empty view is detached.
        assertNotNull(activity.emptyView.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ((ListView) activity.findViewById(R.id.apk_list)).getAdapter().getCount());
        assertNull(activity.emptyView.getParent());
    }

    @Test
    public void theLockerAdLoadsNothingWhileAdsAreSwitchedOff() throws Exception {
        ChargingVersionService.set(context, "isAdLoadAllowed", true);
        ChargingVersionService.set(context, "getDefaultAdPlacementId", "locker");
        ChargingVersionService.set(context, "getAdCount", 1);
        NativeAdsManager.setAds(Collections.singletonList(new NativeAd("Locker ad", base + "/icon.png")));
        // Clearing the singleton makes getInstance build a new manager that reads this test's
        // settings.
        ReflectionHelpers.setStaticField(com.lib.facebookad.FacebookAdManager.class, "instance", null);
        // Events logged before this point are skipped, so only this test's events are searched.
        int events = MobclickAgent.events.size();
        // the locker is off and the placement is "0": ads are switched off
        com.lib.facebookad.FacebookAdManager manager = com.lib.facebookad.FacebookAdManager.getInstance(context);
        // Three calls with looper idles in between give any load started by a call time to log.
        for (int i = 0; i < 3; i++) {
            assertNull(manager.getAvailableAd());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(MobclickAgent.events.subList(events, MobclickAgent.events.size()).toString()
                .contains("charging_locker_ad_get_para"));
    }

    @Test
    public void aRedirectingAdLinkOpensWhereItLeadsThenSendsTheTrackingGet() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts at /click. After both redirects the market link opens and the tracking URL gets a
        // single GET.
        AdAppRecommendActivity.openAdUrl(activity, "TestAgent/1.0", base + "/click", base + "/track");
        Intent[] opened = new Intent[1];
        // Redirects are followed asynchronously, so the test polls; the array lets the lambda hand
        // out the intent it found.
        assertTrue(waitUntil(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(Uri.parse("market://details?id=com.example.game"), opened[0].getData());
        assertTrue(waitUntil(() -> trackingGets.get() == 1));
        // the resolved link is kept, so the next tap opens the store at once
        assertTrue(AdAppRecommendActivity.getParseUrlSet(activity)
                .contains(base + "/click;;market://details?id=com.example.game"));
    }

    @Test
    public void theDesktopPlacementFillsADesktopAdSlot() throws Exception {
        // The launcher is started first, so its receivers are registered before the refresh
        // broadcast.
        Launcher launcher = com.so.launcher.LauncherTest.startLauncher();
        BatmobiLib.setAds(Collections.singletonList(new Ad("Game", "7", "com.example.game", base + "/icon.png", "Fun", 1)));
        // One ad allowed, matching the single ad supplied.
        ChargingVersionService.set(context, "getAdCount", 1);
        // the remote ad config's refresh signal
        context.sendBroadcast(new Intent(context.getPackageName() + ".UPDATE_DESKTOP_DRAWER_AD.ACTION"));
        View[] slot = new View[1];
        // Slots fill asynchronously, so the workspace is searched until a view tagged with an
        // AdPickItem appears.
        assertTrue(waitUntil(() -> (slot[0] = find(launcher.getWorkspace(), v -> v.getTag() instanceof AdPickItem)) != null));
        AdPickItem item = (AdPickItem) slot[0].getTag();
        assertEquals("Game", ((AppShortcutInfo) item).title);
        assertNotNull(item.ad);
        assertEquals("com.example.game", item.ad.getPackageName());

        // A tap clicks the ad, and a later install of its app is credited to the desktop.
        slot[0].performClick();
        // containsAll checks that both the click and the show were reported, in either order.
        assertTrue(BatNativeAd.events.containsAll(Arrays.asList("click:com.example.game", "show:com.example.game")));
        // Installing the ad's own package should log the desktop install event.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        assertTrue(waitUntil(() -> MobclickAgent.events.contains("event:installed_ad_from_desktop")));
    }

    @Test
    public void theOffersDynBatMobiAdServiceFetchedFillADesktopAdSlot() throws Exception {
        Launcher launcher = com.so.launcher.LauncherTest.startLauncher();
        // BatMobi is enabled so that the dyn-ad broadcast starts DynBatMobiAdService.
        ChargingVersionService.set(context, "isBatMobiEnabled", true);
        context.sendBroadcast(new Intent("com.so.launcher.dyn_ad_updata"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start;
        // Started services are taken in order until DynBatMobiAdService appears. If it never
        // started, start becomes null and the loop throws.
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!DynBatMobiAdService.class.getName().equals(start.getComponent().getClassName()));
        // the service fetches and caches the list, then asks the desktop to reload its ads
        Robolectric.buildService(DynBatMobiAdService.class, start).create().get().onHandleIntent(start);
        View[] slot = new View[1];
        assertTrue(waitUntil(() -> (slot[0] = find(launcher.getWorkspace(), v -> v.getTag() instanceof AppShortcutInfo
                && "Dyn Game".equals(((AppShortcutInfo) v.getTag()).title))) != null));
        // a tap opens the offer's link
        slot[0].performClick();
        assertEquals(Uri.parse("market://details?id=com.example.dyn"), shadowOf(launcher).getNextStartedActivity().getData());
    }

    @Test
    public void aBoosterFacebookAdArrivingLateFillsTheCleanResultDialog() throws Exception {
        ChargingVersionService.set(context, "ad_boost_afthour_0100", true);
        ChargingVersionService.set(context, "getBoosterAdKey", "booster");
        ChargingVersionService.set(context, "shouldShowAppWallAd", true);
        ChargingVersionService.set(context, "getRecentAdPlacementId", "recent");
        ReflectionHelpers.setStaticField(FbAdManager.class, "instance", null); // no ad loaded by an earlier test
        Intent intent = new Intent(context, ClearAdDialogActivity.class).putExtra("message", "Freed 12 MB")
                .putExtra("sweepAngle", 90f);
        // The dialog asks for an ad while none is set, so it opens without one.
        Activity dialog = Robolectric.buildActivity(ClearAdDialogActivity.class, intent).setup().get();
        ViewGroup container = (ViewGroup) dialog.findViewById(R.id.ad_container);
        // the dialog's load answered "no fill": it shows without an ad
        assertNull(find(container, v -> v instanceof FacebookAdRecommendView));

        // The ad becomes available only after the dialog is up, so it must land in the existing
        // container.
        NativeAdsManager.setAds(Collections.singletonList(new NativeAd("Booster ad", base + "/icon.png")));
        FbAdManager.getInstance(context).getAd(); // the next request loads one
        // Idling delivers the load, which fills the open dialog's container.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(container, v -> v instanceof FacebookAdRecommendView));
    }
}
