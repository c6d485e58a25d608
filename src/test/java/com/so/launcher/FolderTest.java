package com.so.launcher;

import static com.so.launcher.LauncherTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.lib.ch.ChargingVersionService;
import com.so.ad.BatMobiAdService;
import com.so.launcher.setting.prefs.LauncherPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Desktop folders are written straight into the favorites provider before the launcher starts. The
 * launcher's loader then binds them like saved items.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private long insert(ContentValues values) {
        return ContentUris.parseId(context.getContentResolver().insert(FavoritesContract.CONTENT_URI, values));
    }

    /** A desktop folder holding the apps, one per cell of its first row; returns its opened view. */
    private Folder openFolder(Launcher[] out, ComponentName... apps) throws Exception {
        // Uses the first screen the model knows of, so the folder lands on an existing page.
        long screen = (Long) LauncherModel.loadScreenRanks(context).values().iterator().next();
        ContentValues folder = new ContentValues();
        folder.put("itemType", 2);
        folder.put("container", -100);
        folder.put("screen", screen);
        folder.put("cellX", 1);
        folder.put("cellY", 1);
        folder.put("title", "Tools");
        // The folder row goes in first because each app row uses its id as container.
        long folderId = insert(folder);
        for (int i = 0; i < apps.length; i++) {
            ContentValues app = new ContentValues();
            app.put("itemType", 0);
            app.put("container", folderId);
            app.put("screen", 0);
            // One app per column of row 0, so app i sits at cell (i, 0).
            app.put("cellX", i);
            app.put("cellY", 0);
            app.put("intent", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(apps[i]).toUri(0));
            insert(app);
        }
        // The Launcher comes back through out[0], because the method already returns the folder.
        FolderIcon icon = startAndFindFolder(out, v -> ((FolderIcon) v).info.id == folderId);
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // An open folder is attached to the drag layer, not to the desktop page.
        assertSame(out[0].getDragLayer(), icon.folder.getParent());
        return icon.folder;
    }

    /** Starts the launcher and runs its looper until the loader has bound a matching folder icon. */
    private static FolderIcon startAndFindFolder(Launcher[] out, Predicate<View> match) throws Exception {
        // Folder items start a drag only on a long press by touch.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // The loader binds asynchronously, so this polls for the icon for up to about 5 s.
        out[0] = LauncherTest.startLauncher();
        View icon = null;
        for (int i = 0; i < 1000 && icon == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            icon = find(out[0].getDragLayer(), v -> v instanceof FolderIcon && match.test(v));
            Thread.sleep(5);
        }
        assertNotNull(icon);
        return (FolderIcon) icon;
    }

    /** Waits for the loader thread's writes, then reads one column of an item's row. */
    private String column(long id, String name) throws Exception {
        String value = null;
        // Never stops early. It always takes 200 rounds, about 1 s, and returns the last read, so
        // a late write from the loader still counts.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Cursor c = context.getContentResolver().query(FavoritesContract.getContentUri(id),
                    new String[] {name}, null, null, null);
            c.moveToFirst();
            value = c.getString(0);
            c.close();
            Thread.sleep(5);
        }
        return value;
    }

    @Test
    public void backAfterTypingANameSavesItAndClosesTheFolder() throws Exception {
        Launcher[] launcher = new Launcher[1];
        Folder folder = openFolder(launcher, LauncherTest.install("com.example.one", null), LauncherTest.install("com.example.two", null));

        // Focus first, so the name editor is the active field when Back arrives.
        folder.nameEditor.requestFocus();
        folder.nameEditor.setText("Games");
        launcher[0].onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Back both stored the name and detached the folder, and the desktop icon is visible
        // again.
        assertNull(folder.getParent());
        assertTrue(folder.folderIcon.isShown());
        assertEquals("Games", folder.getFolderInfo().title.toString());
        assertEquals("Games", column(folder.getFolderInfo().id, "title"));
    }

    @Test
    public void sortByNameInTheFolderMenuOrdersTheItemsAndKeepsThemSorted() throws Exception {
        Launcher[] launcher = new Launcher[1];
        Folder folder = openFolder(launcher, LauncherTest.install("com.example.zeta", null), LauncherTest.install("com.example.alpha", null));
        // Install order puts zeta at cell 0 and alpha at cell 1.
        AppShortcutInfo zeta = (AppShortcutInfo) folder.contentLayout.getChildAt(0, 0).getTag();

        folder.findViewById(R.id.space_spinner).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);

        // Sorting by name swaps them, both in memory and in the stored row.
        assertEquals(1, zeta.cellX);
        assertEquals("1", column(zeta.id, "cellX"));
        // The folder's id is remembered so later changes keep it sorted.
        assertTrue(LauncherPreferences.getSortedFolderIds(context).contains(String.valueOf(folder.getFolderInfo().id)));
    }

    @Test
    public void draggingAnIconOntoAnotherReordersTheFolder() throws Exception {
        Launcher[] launcher = new Launcher[1];
        Folder folder = openFolder(launcher, LauncherTest.install("com.example.one", null), LauncherTest.install("com.example.two", null));
        View one = folder.contentLayout.getChildAt(0, 0);
        View two = folder.contentLayout.getChildAt(1, 0);
        AppShortcutInfo first = (AppShortcutInfo) one.getTag();
        AppShortcutInfo second = (AppShortcutInfo) two.getTag();
        Rect target = new Rect();
        launcher[0].getDragLayer().getDescendantRectRelativeToSelf(two, target);

        one.performLongClick();
        launcher[0].dragController.move(target.centerX(), target.centerY());
        // The hover is held before the drop so the folder can rearrange under it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        launcher[0].dragController.drop(target.centerX(), target.centerY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(1, first.cellX);
        assertEquals(0, second.cellX);
        assertEquals("1", column(first.id, "cellX"));
        assertEquals("0", column(second.id, "cellX"));
    }

    @Test
    public void draggingOneOfTwoItemsOutLeavesTheOtherInTheFolderCell() throws Exception {
        Launcher[] launcher = new Launcher[1];
        ComponentName one = LauncherTest.install("com.example.one", null);
        ComponentName two = LauncherTest.install("com.example.two", null);
        Folder folder = openFolder(launcher, one, two);
        DragLayer dragLayer = launcher[0].getDragLayer();
        CellLayout page = launcher[0].getWorkspace().getParentCellLayout(folder.folderIcon);
        // The item at cell 1 is the one that should stay behind.
        AppShortcutInfo left = (AppShortcutInfo) folder.contentLayout.getChildAt(1, 0).getTag();
        // A free desktop cell, in drag layer coordinates.
        int[] cell = new int[2];
        // Searched before the drag while the folder still fills (1,1), so the free cell is another
        // one.
        page.findCellForSpan(cell, 1, 1);
        int[] free = new int[2];
        page.cellToCenterPoint(cell[0], cell[1], 1, 1, free);
        Rect pageRect = new Rect();
        dragLayer.getDescendantRectRelativeToSelf(page, pageRect);
        Rect folderRect = new Rect();
        dragLayer.getDescendantRectRelativeToSelf(folder, folderRect);

        folder.contentLayout.getChildAt(0, 0).performLongClick();
        // Over the folder's name, out of its icons: the folder closes and the desktop takes the drag.
        launcher[0].dragController.move(folderRect.centerX(), folderRect.bottom - 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(folder.getParent());
        launcher[0].dragController.move(pageRect.left + free[0], pageRect.top + free[1]);
        launcher[0].dragController.drop(pageRect.left + free[0], pageRect.top + free[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertNull(find(dragLayer, v -> v == folder.folderIcon));
        View dropped = page.getChildAt(cell[0], cell[1]);
        assertEquals(one, ((AppShortcutInfo) dropped.getTag()).intent.getComponent());
        // With one item left the folder is removed. That item takes the folder's desktop cell,
        // (1,1), and its row moves to the desktop container.
        View last = page.getChildAt(1, 1);
        assertSame(left, last.getTag());
        assertEquals("-100", column(left.id, "container"));
        assertEquals("1", column(left.id, "cellX"));
    }

    @Test
    public void anUpdatedAppShowsItsNewLabelInTheDockAndInTheFolder() throws Exception {
        Launcher[] launcher = new Launcher[1];
        // The default desktop puts the phone app in the dock.
        ComponentName dialer = LauncherTest.install("com.example.dialer", Intent.ACTION_DIAL);
        Folder folder = openFolder(launcher, dialer, LauncherTest.install("com.example.two", null));
        Predicate<View> isDialer = v -> v instanceof BubbleTextView && v.getTag() instanceof AppShortcutInfo
                && dialer.equals(((AppShortcutInfo) v.getTag()).intent.getComponent());
        assertNotNull(find(folder, isDialer));
        assertNotNull(find(launcher[0].getWorkspace().getDock(), isDialer));
        ActivityInfo info = shadowOf(context.getPackageManager()).addActivityIfNotPresent(dialer);
        info.nonLocalizedLabel = "Dialer 2";
        shadowOf(context.getPackageManager()).addOrUpdateActivity(info);

        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.dialer")));
        // Waits until no dialer view anywhere in the drag layer, dock or folder, still shows the
        // old label.
        DrawerTest.waitFor(() -> find(launcher[0].getDragLayer(),
                v -> isDialer.test(v) && !"Dialer 2".equals(((BubbleTextView) v).getText().toString())) == null);
    }

    @Test
    public void gameFolderWithSavedOffersShowsTheAdRowAndATapOpensTheSavedLink() throws Exception {
        // Both flags are switched on so the folder's ad row is built.
        ChargingVersionService.set(context, "ad_other_afthour_0100", true);
        ChargingVersionService.set(context, "isChargingVersion", true);
        saveGameOffer(1, "com.example.game", "Racer", true);
        FolderIcon game = startAndFindFolder(new Launcher[1], v -> ((FolderIcon) v).info.isGameFolder);

        game.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Cell (0,0) of the ad row holds the first shown offer.
        TextView ad = (TextView) game.folder.adLayout.getChildAt(0, 0);
        assertEquals("Racer", ad.getText().toString());
        assertTrue(ad.isShown());
        // a tap opens the offer's saved link
        ad.performClick();
        assertEquals(Uri.parse("market://details?id=com.example.game"),
                shadowOf(game.folder.launcher).getNextStartedActivity().getData());
    }

    @Test
    public void aSavedOfferAfterASkippedSlotOpensItsOwnLink() throws Exception {
        ChargingVersionService.set(context, "ad_other_afthour_0100", true);
        // Slot 1's icon file is missing, so slot 2's offer is shown first.
        saveGameOffer(1, "com.example.game", "Racer", false);
        // The link opened must belong to the offer shown, not to slot 1.
        saveGameOffer(2, "com.example.kart", "Kart", true);
        FolderIcon game = startAndFindFolder(new Launcher[1], v -> ((FolderIcon) v).info.isGameFolder);
        game.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView ad = (TextView) game.folder.adLayout.getChildAt(0, 0);
        assertEquals("Kart", ad.getText().toString());
        ad.performClick();
        assertEquals(Uri.parse("market://details?id=com.example.kart"),
                shadowOf(game.folder.launcher).getNextStartedActivity().getData());
    }

    /** Saves a game-folder offer in slot kk_ad_game_N as the folder saves it, with its icon file when asked. */
    private void saveGameOffer(int slot, String packageName, String title, boolean withIcon) throws Exception {
        // An offer whose icon file is absent is skipped when the row is filled.
        if (withIcon) {
            File icon = new File(BatMobiAdService.getIconPath(packageName));
            icon.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(icon)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Fields are joined by ";;". The title is stored twice, lower-cased and as given, and the
        // ad shows the as-given form.
        LauncherPreferences.saveStringPreference(context, "kk_ad_game_" + slot, packageName
                + ";;market://details?id=" + packageName + ";;" + title.toLowerCase() + ";;A game;;" + title + ";;1");
    }

    @Test
    public void offersRepeatingOnePackageFillTheGameFolderWithTheDistinctOnes() throws Exception {
        ChargingVersionService.set(context, "ad_other_afthour_0100", true);
        ChargingVersionService.set(context, "isChargingVersion", true);
        FolderIcon game = startAndFindFolder(new Launcher[1], v -> ((FolderIcon) v).info.isGameFolder);
        game.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nine offers, of five apps.
        List<OfferItem> offers = new ArrayList<OfferItem>();
        for (int i = 0; i < 9; i++) {
            OfferItem offer = new OfferItem();
            // i % 5 gives game0 to game4 for nine offers (0,1,2,3,4,0,1,2,3), so five distinct
            // apps.
            offer.packageName = "com.example.game" + i % 5;
            offer.title = "Game " + i % 5;
            offers.add(offer);
        }
        MobiOfferService.setOffers(offers);
        try {
            context.sendBroadcast(new Intent("com.so.launcher.UPDATA_GAME_FOLDER_ACTION"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Offers are static, so they are cleared even on failure to keep them out of other
            // tests.
            MobiOfferService.setOffers(new ArrayList<OfferItem>());
        }

        ViewGroup ads = game.folder.adLayout.getAppsGrid();
        int shown = 0;
        for (int i = 0; i < ads.getChildCount(); i++) {
            // Only BubbleTextView children count as shown offers.
            shown += ads.getChildAt(i) instanceof BubbleTextView ? 1 : 0;
        }
        assertEquals(5, shown);
    }

    @Test
    public void folderIconAndLabelSizesReachTheOpenFolder() throws Exception {
        Folder folder = openFolder(new Launcher[1], LauncherTest.install("com.example.one", null));
        LauncherPreferences.setFolderIconScale(context, 0.5f);
        LauncherPreferences.setFolderTextSize(context, 1.5f);
        // Pausing the settings screen is what passes the new sizes to the open folder.
        Robolectric.buildActivity(LauncherSetting.class).setup().pause();
        shadowOf(Looper.getMainLooper()).idle();

        BubbleTextView item = (BubbleTextView) folder.contentLayout.getChildAt(0, 0);
        int iconSize = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile().iconSizePx;
        // A scale of 0.5 halves the icon, for example 96 px to 48 px.
        assertEquals(Math.round(iconSize * 0.5f), item.getCompoundDrawables()[1].getBounds().width());
        // 1.5 times the base size gives 18 sp, which means a 12 sp base.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()),
                item.getTextSize(), 0.01f);
    }

    /**
     * Native graphics make bitmap pixels real, so the red pixel can be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedFolderBackgroundImageDrawsUnderThePreview() throws Exception {
        Folder folder = openFolder(new Launcher[1], LauncherTest.install("com.example.one", null));
        File image = new File(context.getCacheDir(), "bg.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<LauncherSetting> controller = Robolectric.buildActivity(LauncherSetting.class).setup();
        LauncherSetting setting = controller.get();
        ListPreference style = (ListPreference) setting.findPreference(LauncherPreferences.KEY_FOLDER_PREVIEW_BACKGROUND);
        // The listener accepts "99" and starts an activity. Its result is fed back below with the
        // picked image.
        assertTrue(style.getOnPreferenceChangeListener().onPreferenceChange(style, "99"));
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        // As with the size settings, the new background is applied when the settings screen
        // pauses.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();

        ImageView preview = (ImageView) folder.folderIcon.findViewById(R.id.folderView);
        assertEquals(Color.RED, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(1, 1));
    }
}
