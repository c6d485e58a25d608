package com.so.launcher.theme.store.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.so.launcher.theme.store.ThemeOnlineView;
import com.so.launcher.theme.store.storage.WallpaperStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Syncs both configs from the stand-in server's files, served on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    private HttpServer server;
    private String host;
    private boolean imagesFail;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so repeated or parallel runs never collide. The
        // real port is then read back into host.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            // The request path maps onto a file under stubs/configserver, relative to the working
            // directory. A path with no file behind it gets a 404.
            File file = new File("stubs/configserver" + exchange.getRequestURI().getPath());
            // While imagesFail is set, every .png is refused with a 404 even when the file exists.
            // The handler reads the field on each request, so a test can flip it between syncs.
            boolean served = file.isFile() && !(imagesFail && file.getName().endsWith(".png"));
            byte[] body = served ? Files.readAllBytes(file.toPath()) : new byte[0];
            if (file.getName().endsWith(".txt")) {
                body = new String(body, "UTF-8").replace("127.0.0.1:8080", host).getBytes("UTF-8");
            }
            // A length of -1 tells the server there is no body. Writing the empty array after it
            // then sends nothing.
            exchange.sendResponseHeaders(served ? 200 : 404, served ? body.length : -1);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        // Set only after start, so the port already answers when a sync reads the property. It is
        // cleared in stopServer so it cannot reach other test classes.
        System.setProperty("launcher.server.host", host);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("launcher.server.host");
    }

    @Test
    public void themeSyncStoresConfigsAndPreviewsAndRaisesTheBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Before any sync has run there is no stored config, so reading it throws.
        assertThrows(IOException.class, ThemeConfigService::readConfig);
        ThemeConfigService service = Robolectric.buildService(ThemeConfigService.class).create().get();
        service.onHandleIntent(new Intent("com.kk.launcher.ACTION_GET_THEME_CONFIG"));

        assertTrue(ThemeConfigService.readConfig().contains("com.kk.launcher.theme.ocean"));
        assertTrue(ThemeConfigService.readNewConfig().contains("com.kk.launcher.theme.sunset"));
        assertTrue(new File(ThemeConfigService.getIconPath("com.kk.launcher.theme.forest")).length() > 0);
        assertTrue(ThemeConfigService.isThemeNew(app));
        List<String> actions = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            actions.add(sent.getAction());
        }
        assertTrue(actions.contains("com.kk.launcher.ACTION_KK_THEME_ICON_CHANGE"));
        assertTrue(actions.contains(ThemeOnlineView.ACTION_STORE_REFRESH_UI));
    }

    @Test
    public void themeSyncWithNothingNewLeavesTheBadgeOff() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeConfigService service = Robolectric.buildService(ThemeConfigService.class).create().get();
        service.onHandleIntent(new Intent("com.kk.launcher.ACTION_GET_THEME_CONFIG"));
        // The badge is cleared so that only the second sync can raise it again.
        ThemeConfigService.setThemeNew(app, false);

        // The two configs carry different versions (2 and 1); each is compared with its own.
        ThemeConfigService.start(app);
        // start only queues the intent; the test hands the queued intent to the service itself.
        service.onHandleIntent(shadowOf(app).getNextStartedService());
        assertFalse(ThemeConfigService.isThemeNew(app));
    }

    @Test
    public void previewsAndThumbnailsThatFailedAreFetchedByTheNextSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThemeConfigService themes = Robolectric.buildService(ThemeConfigService.class).create().get();
        WpaperConfigService wallpapers = Robolectric.buildService(WpaperConfigService.class).create().get();
        imagesFail = true;
        themes.onHandleIntent(new Intent("com.kk.launcher.ACTION_GET_THEME_CONFIG"));
        wallpapers.onHandleIntent(new Intent("com.kk.launcher.ACTION_GET_THEME_CONFIG"));
        imagesFail = false;

        // With no stored version (0) the theme config counts as newer, so the previews are fetched again.
        themes.onHandleIntent(new Intent("com.kk.launcher.ACTION_GET_THEME_CONFIG"));
        assertTrue(new File(ThemeConfigService.getIconPath("com.kk.launcher.theme.forest")).length() > 0);
        // The wallpaper config's version was not stored, so the same config is fetched again.
        WpaperConfigService.start(app);
        wallpapers.onHandleIntent(shadowOf(app).getNextStartedService());
        // Both wallpapers count as local once their thumbnails arrive.
        assertEquals(2, WallpaperStorage.getLocalWallpapers().size());
    }

    @Test
    public void wallpaperSyncStoresConfigAndThumbnails() throws Exception {
        WpaperConfigService service = Robolectric.buildService(WpaperConfigService.class).create().get();
        service.onHandleIntent(new Intent("com.kk.launcher.ACTION_GET_THEME_CONFIG"));

        assertEquals(2, WallpaperStorage.readWallpapers().size());
        assertEquals(2, WallpaperStorage.getLocalWallpapers().size());
        assertTrue(new File(WallpaperStorage.getThumbnailPath("sea")).exists());
    }
}
