package com.so.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** An app with a launcher activity that also answers the intent, e.g. DIAL. */
    public static ComponentName install(String pkg, String action) {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(cn, main);
        if (action != null) {
            IntentFilter other = new IntentFilter(action);
            // Implicit activity intents resolve only to filters that carry CATEGORY_DEFAULT.
            other.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(cn, other);
        }
        return cn;
    }

    /**
     * Starts the Launcher and lets its loader finish: the loader thread is static, so a load left
     * waiting for the main thread would hold up the loads of the tests after it.
     */
    public static Launcher startLauncher() throws InterruptedException {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        DrawerTest.waitFor(() -> launcher.getLoaderTask() != null && launcher.getLoaderTask().isFinished());
        return launcher;
    }

    /** Runs the main looper until a view of the tree matches (the loader binds from its own thread). */
    public static View waitForView(View root, Predicate<View> match) throws InterruptedException {
        // At most 1000 rounds of idling plus 5 ms sleeps, after which it gives up.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View found = find(root, match);
            if (found != null) {
                return found;
            }
            Thread.sleep(5);
        }
        // Null when nothing matched in time, so callers assert the result.
        return null;
    }

    /**
     * Depth-first, testing the root before its children. Returns the first match, or null.
     */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Predicate<View> iconOf(ComponentName cn) {
        // Matches only icon views whose shortcut intent names this component.
        return v -> v instanceof BubbleTextView && v.getTag() instanceof AppShortcutInfo
                && ((AppShortcutInfo) v.getTag()).intent != null
                && cn.equals(((AppShortcutInfo) v.getTag()).intent.getComponent());
    }

    @Test
    public void tappingABoundAppIconStartsTheApp() throws Exception {
        // The default desktop puts the phone app in the dock.
        ComponentName dialer = install("com.example.dialer", Intent.ACTION_DIAL);
        Launcher launcher = startLauncher();

        View icon = waitForView(launcher.getDragLayer(), iconOf(dialer));
        assertNotNull(icon);
        // A click on a bound icon must start the app with ACTION_MAIN.
        icon.performClick();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(dialer, started.getComponent());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    @Test
    public void firstStartShowsThePicksWidgetOfTheDefaultDesktop() throws Exception {
        Launcher launcher = startLauncher();

        View widget = waitForView(launcher.getWorkspace(), v -> v instanceof com.so.widget.AppPicksWidget);
        assertNotNull(widget);
        // The widget is bound from the default row with appWidgetId 8082.
        assertEquals(8082, ((LauncherItemInfo) widget.getTag()).appWidgetId);
    }

    @Test
    public void updateDialogShowsOnlyWhenTheServerHasANewerVersion() throws Exception {
        int own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String[] served = {"{\"version_code\":" + own + ",\"version\":\"1.0\"}"};
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update/version.txt", exchange -> {
            byte[] body = served[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The count rises only after the response is closed, so waiting on it means the
            // launcher has its answer.
            asked.incrementAndGet();
        });
        server.start();
        // The launcher's update check reaches this local server through this property.
        System.setProperty("launcher.server.host", "127.0.0.1:" + server.getAddress().getPort());
        try {
            startLauncher();
            DrawerTest.waitFor(() -> asked.get() == 1);
            // Gives the launcher time to act on the answer before checking that no dialog opened.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // A served version equal to its own shows no dialog.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // One version higher must show the dialog.
            served[0] = "{\"version_code\":" + (own + 1) + ",\"version\":\"2.0\"}";
            startLauncher();
            DrawerTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Version 2.0 is available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // Stops the server and clears the property, so later tests do not reach a stopped
            // server.
            server.stop(0);
            System.clearProperty("launcher.server.host");
        }
    }

    @Test
    public void tappingAFolderIconOpensTheFolder() throws Exception {
        ComponentName one = install("com.example.one", null);
        ComponentName two = install("com.example.two", null);
        // The first screen in rank order.
        long screen = (Long) LauncherModel.loadScreenRanks(context).values().iterator().next();
        ContentValues folder = new ContentValues();
        folder.put("itemType", 2);
        folder.put("container", -100);
        folder.put("screen", screen);
        folder.put("cellX", 1);
        folder.put("cellY", 1);
        folder.put("title", "Tools");
        // A folder row (itemType 2) is added on the desktop at cell (1, 1).
        long folderId = ContentUris.parseId(context.getContentResolver().insert(FavoritesContract.CONTENT_URI, folder));
        int cellX = 0;
        for (ComponentName cn : new ComponentName[]{one, two}) {
            ContentValues app = new ContentValues();
            app.put("itemType", 0);
            app.put("container", folderId);
            // Children of the folder use the folder id as their container. cellX numbers them 0
            // and 1.
            app.put("screen", 0);
            app.put("cellX", cellX++);
            app.put("cellY", 0);
            app.put("intent", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(cn).toUri(0));
            context.getContentResolver().insert(FavoritesContract.CONTENT_URI, app);
        }
        Launcher launcher = startLauncher();

        FolderIcon icon = (FolderIcon) waitForView(launcher.getDragLayer(),
                v -> v instanceof FolderIcon && ((FolderIcon) v).info.id == folderId);
        assertNotNull(icon);
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An open folder is attached to the drag layer.
        assertSame(launcher.getDragLayer(), icon.folder.getParent());
        assertNotNull(find(icon.folder, iconOf(one)));
        assertNotNull(find(icon.folder, iconOf(two)));
    }
}
