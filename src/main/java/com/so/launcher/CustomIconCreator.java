package com.so.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.InputStream;

/**
 * The popup menu's custom icon (action 107, for key owners): start() lets the user pick a
 * picture; Launcher hands the result to setPicked and posts CustomIconApplyRunnable, whose
 * apply() makes the picture the item's icon and finish() ends the edit.
 */
final class CustomIconCreator {

    /**
     * Request code sent with the pick intent. The result that comes back carries the same code.
     */
    static final int REQUEST_PICK_ICON = 41;

    private final Launcher launcher;
    private final ItemInfo item;
    private Uri picked;

    CustomIconCreator(Launcher launcher, ItemInfo item) {
        this.launcher = launcher;
        this.item = item;
    }

    void start() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        try {
            // When no activity handles the intent this throws. The creator is then released, so no
            // edit stays pending.
            launcher.startActivityForResult(pick, REQUEST_PICK_ICON);
        } catch (RuntimeException e) {
            Log.w(Launcher.TAG, "No picture picker", e);
            finish();
        }
    }

    void setPicked(Uri uri) {
        picked = uri;
    }

    /** Scales the picked picture to the icon size and stores it as the item's icon. */
    void apply() {
        Bitmap bitmap = null;
        // A null pick, a stream that cannot be read or a picture that does not decode leaves
        // bitmap null. The item then stays unchanged and nothing is saved.
        if (picked != null) {
            try {
                InputStream in = launcher.getContentResolver().openInputStream(picked);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.w(Launcher.TAG, "Cannot read the picture " + picked, e);
            }
        }
        if (bitmap == null) {
            return;
        }
        int size = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile().iconSizePx;
        // Always scaled to a size x size square, so a picture that is not square gets stretched.
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        if (item instanceof AppShortcutInfo) {
            AppShortcutInfo shortcut = (AppShortcutInfo) item;
            shortcut.customIcon = true;
            shortcut.setIcon(bitmap);
            // The view is looked up by the id cast to int. With no view shown, only the data
            // changes.
            BubbleTextView view = launcher.workspace.findIconById((int) item.id);
            if (view != null) {
                view.applyShortcut(shortcut, launcher.iconCache);
            }
        } else if (item instanceof FolderInfo) {
            FolderInfo folder = (FolderInfo) item;
            folder.hasCustomIcon = true;
            folder.customIconBitmap = bitmap;
            View view = launcher.workspace.getViewForFolder(folder);
            if (view instanceof FolderIcon) {
                ((FolderIcon) view).updatePreview();
            }
        } else {
            // Other item kinds are neither changed nor saved.
            return;
        }
        LauncherModel.saveItemInDatabase(launcher, item);
    }

    void finish() {
        // Clears the launcher's reference only while it still points here, so a newer creator that
        // replaced this one is kept.
        if (launcher.customIconCreator == this) {
            launcher.customIconCreator = null;
        }
    }
}
