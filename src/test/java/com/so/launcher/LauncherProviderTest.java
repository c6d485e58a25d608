package com.so.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.AppInstallUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Test
    public void freshProviderHoldsTheDefaultDesktop() throws Exception {
        ArrayList<Long> screens = new ArrayList<Long>();
        // Screens are listed in screenRank order.
        Cursor c = resolver.query(ScreensContract.CONTENT_URI, null, null, null, "screenRank");
        while (c.moveToNext()) {
            screens.add(c.getLong(c.getColumnIndexOrThrow("_id")));
        }
        c.close();
        assertTrue(screens.size() >= 3);

        HashSet<String> hosts = new HashSet<String>();
        int dock = 0;
        c = resolver.query(FavoritesContract.CONTENT_URI, null, null, null, null);
        while (c.moveToNext()) {
            long container = c.getLong(c.getColumnIndexOrThrow("container"));
            long screen = c.getLong(c.getColumnIndexOrThrow("screen"));
            // Dock rows must use screen values of 1000 or more. Every other row must name an
            // existing screen.
            assertTrue(container == -101 ? screen >= 1000 : screens.contains(screen));
            String intent = c.getString(c.getColumnIndexOrThrow("intent"));
            if (container == -101) {
                dock++;
            }
            // Only intents with a data URI contribute a host.
            if (intent != null && Intent.parseUri(intent, 0).getData() != null) {
                hosts.add(Intent.parseUri(intent, 0).getData().getHost());
            }
        }
        c.close();
        assertTrue(dock > 0);
        // Each of these hosts must appear in the data of at least one row's intent.
        for (String host : new String[]{"kk_theme", "kk_setting", "kk_picks", "kk_launcher_custompageview",
                "kk_apps_manager", "kk_usage_data", "so_ad_first", "so_ad_second", "so_ad_third"}) {
            assertTrue(host, hosts.contains(host));
        }
        // LauncherModel finds the ad slots by this exact intent.
        c = resolver.query(FavoritesContract.CONTENT_URI_NO_NOTIFICATION, null, "intent = ?",
                new String[]{AppInstallUtil.getAdIntentUri(context.getPackageName(), "so_ad_first")}, null);
        assertEquals(1, c.getCount());
        c.close();
        // The widget row with appWidgetId 8082 must span the full desktop grid width.
        c = resolver.query(FavoritesContract.CONTENT_URI, null, "appWidgetId = ? and itemType = 5", new String[]{"8082"}, null);
        assertTrue(c.moveToFirst());
        assertEquals(LauncherPreferences.getDesktopGridColumnSize(context), c.getInt(c.getColumnIndexOrThrow("spanX")));
        c.close();
        // The stored game boost id must point at an existing row of itemType 2.
        c = resolver.query(FavoritesContract.getContentUri(LauncherPreferences.getGameBoostId(context)), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(c.getColumnIndexOrThrow("itemType")));
        c.close();
    }

    @Test
    public void idsStayAboveTheRowsAndOnlyTheNotifyingUriTellsObservers() {
        ContentProviderClient client = resolver.acquireContentProviderClient(FavoritesContract.AUTHORITY);
        // The next id handed out must be above every stored _id, or a new row could collide with
        // an old one.
        long id = ((LauncherProvider) client.getLocalContentProvider()).nextItemId();
        client.release();
        Cursor c = resolver.query(FavoritesContract.CONTENT_URI, new String[]{"MAX(_id)"}, null, null, null);
        c.moveToFirst();
        assertTrue(id > c.getLong(0));
        c.close();

        final int[] changes = {0};
        // With a null Handler, onChange is called straight from dispatch rather than posted, so
        // counts can be checked at once.
        resolver.registerContentObserver(FavoritesContract.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        ContentValues values = new ContentValues();
        values.put("title", "Probe");
        // An insert through the no-notification URI must leave observers untold.
        Uri row = resolver.insert(FavoritesContract.CONTENT_URI_NO_NOTIFICATION, values);
        long inserted = Long.parseLong(row.getLastPathSegment());
        // Ids keep rising past the one handed out above.
        assertTrue(inserted > id);
        assertEquals(0, changes[0]);
        values.put("title", "Probe 2");
        // An update through the item URI notifies observers exactly once.
        assertEquals(1, resolver.update(FavoritesContract.getContentUri(inserted), values, null, null));
        assertEquals(1, changes[0]);
        // The delete must match both the id in the URI and the title selection.
        assertEquals(1, resolver.delete(FavoritesContract.getContentUri(inserted), "title = ?", new String[]{"Probe 2"}));
        c = resolver.query(FavoritesContract.getContentUri(inserted), null, null, null, null);
        assertFalse(c.moveToFirst());
        c.close();
    }
}
