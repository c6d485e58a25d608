package com.so.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Titles and icon bitmaps of activities, kept per component until the package changes.
 */
public class IconCache {

    private static final class Entry {
        Bitmap icon;
        CharSequence title;
    }

    private final Context context;
    private final PackageManager packageManager;
    /**
     * Guarded by this; every method that touches it is synchronized.
     */
    private final HashMap<ComponentName, Entry> cache = new HashMap<ComponentName, Entry>();
    private final int iconDpi;
    private Bitmap defaultIconBitmap;

    public IconCache(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        int density = context.getResources().getDisplayMetrics().densityDpi;
        // Launcher icons are drawn larger than other icons, so take them from the next density up.
        iconDpi = density < DisplayMetrics.DENSITY_XHIGH ? DisplayMetrics.DENSITY_XHIGH : DisplayMetrics.DENSITY_XXXHIGH;
    }

    /**
     * The drawable of a resource at the launcher icon density, or the default icon.
     */
    public Drawable getDensityIcon(Resources resources, int id) {
        Drawable d = null;
        try {
            // Any lookup failure falls back to the default icon.
            d = resources.getDrawableForDensity(id, iconDpi, null);
        } catch (Exception e) {
        }
        return d != null ? d : getDefaultIcon();
    }

    public Drawable getDefaultIcon() {
        return getDensityIcon(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
    }

    /**
     * The icon drawn for the item titled title under the current theme. Themes bring their own
     * icons only for the launcher's shortcuts (see LauncherModel), so other icons stay as they are.
     */
    public Drawable applyTheme(Drawable icon, String title) {
        return icon;
    }

    /**
     * The icon of the activity, loaded once; null when it cannot be loaded.
     */
    public synchronized Bitmap getComponentIcon(ComponentName component, ResolveInfo info, HashMap labelCache) {
        if (info == null || component == null) {
            return null;
        }
        return cacheLocked(component, info, labelCache).icon;
    }

    /**
     * Fills the app's title and icon.
     */
    public synchronized void getTitleAndIcon(AppInfo app, ResolveInfo info, HashMap labelCache) {
        Entry entry = cacheLocked(app.componentName, info, labelCache);
        app.title = entry.title;
        app.icon = entry.icon;
    }

    /**
     * The icon of the activity the intent starts, or the default icon.
     */
    public synchronized Bitmap getIcon(Intent intent) {
        ComponentName component = intent.getComponent();
        ResolveInfo info = packageManager.resolveActivity(intent, 0);
        // The default bitmap is returned without being cached for the component.
        if (component == null || info == null) {
            return getDefaultIconBitmap();
        }
        return cacheLocked(component, info, null).icon;
    }

    /**
     * The title of the component's activity; its class name when it does not resolve.
     */
    public synchronized CharSequence getTitle(ComponentName component) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(component);
        ResolveInfo info = packageManager.resolveActivity(intent, 0);
        if (info == null) {
            // An unresolved component is not cached.
            return component.getClassName();
        }
        return cacheLocked(component, info, null).title;
    }

    public boolean isDefaultIcon(Bitmap icon) {
        // Compares references: true only for the one bitmap getDefaultIconBitmap builds.
        return icon == defaultIconBitmap;
    }

    public synchronized void remove(ComponentName component) {
        // The next lookup loads the title and icon again.
        cache.remove(component);
    }

    /**
     * Forgets every component of the package.
     */
    public synchronized void removePackage(String packageName) {
        Iterator<ComponentName> it = cache.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().getPackageName().equals(packageName)) {
                it.remove();
            }
        }
    }

    public synchronized void flush() {
        cache.clear();
    }

    private Bitmap getDefaultIconBitmap() {
        // Built once and shared, which isDefaultIcon relies on.
        if (defaultIconBitmap == null) {
            defaultIconBitmap = IconBitmapUtils.createIcon(getDefaultIcon(), context);
        }
        return defaultIconBitmap;
    }

    private Entry cacheLocked(ComponentName component, ResolveInfo info, HashMap labelCache) {
        Entry entry = cache.get(component);
        if (entry == null) {
            entry = new Entry();
            // With a labelCache, a batch load calls loadLabel once per component.
            if (labelCache != null && labelCache.containsKey(component)) {
                entry.title = (CharSequence) labelCache.get(component);
            } else {
                entry.title = info.loadLabel(packageManager);
                if (labelCache != null) {
                    labelCache.put(component, entry.title);
                }
            }
            // A null label falls back to the class name.
            if (entry.title == null) {
                entry.title = component.getClassName();
            }
            Drawable d = null;
            try {
                // Takes the icon at iconDpi; any failure, such as a missing package, falls back to
                // loadIcon.
                Resources resources = packageManager.getResourcesForApplication(info.activityInfo.applicationInfo);
                int iconId = info.activityInfo.getIconResource();
                if (iconId != 0) {
                    d = resources.getDrawableForDensity(iconId, iconDpi, null);
                }
            } catch (Exception e) {
            }
            if (d == null) {
                d = info.loadIcon(packageManager);
            }
            entry.icon = d != null ? IconBitmapUtils.createIcon(applyTheme(d, entry.title.toString()), context)
                    : getDefaultIconBitmap();
            // Cached even when the default icon was used, until remove, removePackage or flush.
            cache.put(component, entry);
        }
        return entry;
    }
}
