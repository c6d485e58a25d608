package com.so.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

/**
 * An icon on the desktop, in the dock or in a folder: an application (itemType 0, a MAIN intent
 * with a component) or a shortcut (itemType 1, any intent).
 */
public class AppShortcutInfo extends ItemInfo {

    public Intent intent;
    /**
     * The icon was set by the user or came with the shortcut as a bitmap; it is stored as a blob.
     */
    public boolean customIcon;
    public boolean isDefaultIcon;
    /**
     * Where a shortcut's icon lives in another package; stored as iconPackage and iconResource.
     */
    public Intent.ShortcutIconResource iconResource;
    /**
     * Host of a launcher-own shortcut intent, e.g. so_ad_first.
     */
    public String hostName;
    /**
     * Package of an item that has no component, e.g. an ad.
     */
    public String packageName;
    public long firstInstallTime;
    private Bitmap icon;

    public AppShortcutInfo() {
        // A plain shortcut until a caller sets another itemType.
        itemType = 1;
    }

    /**
     * An application icon for the component, with its title and icon from the cache.
     */
    public AppShortcutInfo(ComponentName componentName, IconCache iconCache) {
        itemType = 0;
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        title = iconCache.getTitle(componentName);
        icon = iconCache.getIcon(intent);
        // Kept so fillContentValues does not store the default icon.
        isDefaultIcon = iconCache.isDefaultIcon(icon);
    }

    public final void setIcon(Bitmap bitmap) {
        icon = bitmap;
    }

    /**
     * The item's icon; without one, the cache's icon for the intent when a cache is given.
     */
    public final Bitmap getIcon(IconCache iconCache) {
        // Loads the icon once; an icon already set is never replaced here.
        if (icon == null && iconCache != null && intent != null) {
            icon = iconCache.getIcon(intent);
            isDefaultIcon = iconCache.isDefaultIcon(icon);
        }
        return icon;
    }

    /**
     * The intent's component decides; packageName is used only for items without one.
     */
    public final String getPackageName() {
        if (intent != null && intent.getComponent() != null) {
            return intent.getComponent().getPackageName();
        }
        return packageName;
    }

    final void applyPackageInfo(PackageInfo info) {
        firstInstallTime = info.firstInstallTime;
    }

    @Override
    void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        values.put("title", title != null ? title.toString() : null);
        // toUri(0) flattens the intent into a string that Intent.parseUri can read back.
        values.put("intent", intent != null ? intent.toUri(0) : null);
        // A custom icon is stored as a blob with iconType 1; otherwise iconType 0 with its
        // resource when there is one.
        if (customIcon) {
            values.put("iconType", 1);
            values.put("icon", flattenBitmap(icon));
        } else {
            if (iconResource != null) {
                values.put("iconType", 0);
                values.put("iconPackage", iconResource.packageName);
                values.put("iconResource", iconResource.resourceName);
            }
            // The default icon is not stored, so the row carries no blob for it.
            if (!isDefaultIcon) {
                values.put("icon", flattenBitmap(icon));
            }
        }
    }

    @Override
    public String toString() {
        return "AppShortcutInfo(title=" + title + " intent=" + intent + " " + super.toString() + ")";
    }
}
