package com.so.launcher;

import android.content.ContentValues;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Base of every item on the desktop, in the dock, in a folder or in the drawer. A new item has no
 * database row yet: id and container are -1 until LauncherModel.addItemToDatabase sets them.
 */
public class ItemInfo {

    public long id = -1;
    /**
     * -100 desktop, -101 dock, -200 drawer folder, the folder's id for an item inside a folder.
     */
    public long container = -1;
    public long screen = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
    /**
     * 0 application, 1 shortcut, 2 folder, 4 app widget, 5 built-in widget.
     */
    public int itemType;
    /**
     * Dock page of the item: a dock screen id is 1000 + rank * 100 + cell.
     */
    public int rank;
    public CharSequence title;
    /**
     * Drop position while an item is dragged, compared by LauncherModel.checkItemInfo.
     */
    public int[] cellPosition;

    /**
     * Writes the columns every item has. Subclasses add their own; the cell is written by
     * putCellPosition.
     */
    void fillContentValues(ContentValues values) {
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screen);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
    }

    static void putCellPosition(ContentValues values, int cellX, int cellY) {
        values.put("cellX", cellX);
        values.put("cellY", cellY);
    }

    /**
     * PNG bytes of the bitmap, or null when it cannot be written.
     */
    public static byte[] flattenBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Drops what binds the item to a view. Called when the desktop is unbound.
     */
    void unbind() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id=" + id + " type=" + itemType + " container=" + container + " screen="
                + screen + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX + " spanY=" + spanY + ")";
    }
}
