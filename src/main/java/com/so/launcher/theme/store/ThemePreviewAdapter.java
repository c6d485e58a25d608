package com.so.launcher.theme.store;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.so.launcher.R;
import com.so.launcher.theme.store.model.ThemeItem;
import com.so.launcher.util.BitmapLoader;
import com.so.launcher.util.StorageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps one single-slot Bitmap array per key in bitmapCache, so each preview is decoded once and
 * reused across rebinds.
 */
public final class ThemePreviewAdapter extends BaseAdapter {

    public static final String PREVIEW_NAMES[] = {
        "theme_preview1", "theme_preview", "preview", "preview1", "themepreview"
    };

    private Context context;
    private HashMap bitmapCache;
    protected LayoutInflater inflater;
    private List items;
    private Resources resources;
    private boolean useLargeLayout;

    /**
     * resources is fetched only when ThemeTabActivity.useLargeLayout is set; getView reads it only
     * under the same flag.
     */
    public ThemePreviewAdapter(Context context, List list) {
        useLargeLayout = false;
        this.context = context;
        if (ThemeTabActivity.useLargeLayout) {
            resources = this.context.getResources();
        }
        bitmapCache = new HashMap();
        items = list;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    /**
     * Cached by the path, apart from the bundled preview that loadThemeBitmap caches under the
     * package name. Decodes at most 360x640. A file that fails to decode is deleted, and the slot
     * stays null.
     */
    private Bitmap loadPreviewBitmap(int i, String s) {
        Bitmap abitmap2[] = new Bitmap[1];
        String s1 = s;
        Bitmap abitmap[] = (Bitmap[]) bitmapCache.get(s1);
        if (abitmap == null) {
            abitmap = abitmap2;
            bitmapCache.put(s1, abitmap2);
        }
        abitmap2 = abitmap;
        if (abitmap[0] == null) {
            abitmap[0] = BitmapLoader.loadBitmap(s, 360, 640);
            abitmap2 = abitmap;
            if (abitmap[0] == null) {
                try {
                    new File(s).delete();
                } catch (Exception e) {
                }
            }
        }
        return abitmap2[0];
    }

    /**
     * Looks up the preview drawable inside the theme's own package. If the package is not
     * installed, this app's context is used instead.
     */
    private Bitmap loadThemeBitmap(String s) {
        Bitmap abitmap[] = (Bitmap[]) bitmapCache.get(s);
        Context context1 = null;
        Bitmap abitmap2[] = null;
        // An empty slot, left by a preview that failed to load, is looked up again.
        if (abitmap == null || abitmap[0] == null) {
            if (items == null) {
                return null;
            }
            try {
                // Flag 2 is Context.CONTEXT_IGNORE_SECURITY.
                context1 = context.createPackageContext(s, 2);
            } catch (PackageManager.NameNotFoundException namenotfoundexception) {
                context1 = context;
            }
            if (context1 == null) {
                return null;
            }
            abitmap = new Bitmap[1];
            bitmapCache.put(s, abitmap);
        }
        abitmap2 = abitmap;
        if (abitmap[0] == null) {
            Resources resources1 = context1.getResources();
            int i = 0;
            // The default branch covers third-party themes. The two named keys resolve drawables
            // from this app's own package.
            switch (s) {
                default:
                    resources1 = context1.getResources();
                    // A "theme_preview1" string that names a drawable wins. Otherwise the first
                    // existing name in PREVIEW_NAMES is used. i stays 0 when nothing matches.
                    int j = resources1.getIdentifier("theme_preview1", "string", context1.getPackageName());
                    i = 0;
                    if (j > 0) {
                        i = resources1.getIdentifier(resources1.getString(j), "drawable", context1.getPackageName());
                    }
                    if (i == 0) {
                        for (int k = 0; k < PREVIEW_NAMES.length; k++) {
                            i = resources1.getIdentifier(PREVIEW_NAMES[k], "drawable", context1.getPackageName());
                            if (i > 0) {
                                break;
                            }
                        }
                    }
                    break;
                case "com.so.launcher":
                    i = resources1.getIdentifier("theme_preview_default", "drawable", context.getPackageName());
                    break;
                case "native":
                    i = resources1.getIdentifier("theme_preview_native", "drawable", context.getPackageName());
                    break;
            }
            abitmap[0] = BitmapLoader.loadBitmap(resources1, i, 360, 640);
        }
        return abitmap2[0];
    }

    public final void enableLargeLayout() {
        useLargeLayout = true;
    }

    public final int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public final Object getItem(int i) {
        return (ThemeItem) items.get(i);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    /**
     * The layout and size overrides are applied only when inflating, so recycled views keep
     * theirs.
     */
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            if (useLargeLayout) {
                view = inflater.inflate(R.layout.theme_gridview_item_v2, viewgroup, false);
                if (ThemeTabActivity.useLargeLayout) {
                    FrameLayout layout = (FrameLayout) view.findViewById(R.id.preview_wrapper);
                    ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                    layoutParams.width = resources.getDimensionPixelSize(R.dimen.shopping_preview_width_lg);
                    layoutParams.height = resources.getDimensionPixelSize(R.dimen.shopping_preview_height_lg);
                    layout.setLayoutParams(layoutParams);
                }
            } else {
                view = inflater.inflate(R.layout.theme_gridview_item_v1, viewgroup, false);
                if (ThemeTabActivity.useLargeLayout) {
                    FrameLayout layout = (FrameLayout) view.findViewById(R.id.preview_wrapper);
                    ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                    layoutParams.width = resources.getDimensionPixelSize(R.dimen.shopping_preview_width);
                    layoutParams.height = resources.getDimensionPixelSize(R.dimen.shopping_preview_height);
                    layout.setLayoutParams(layoutParams);
                }
            }
        }
        ThemeItem themeitem = (ThemeItem) items.get(i);
        TextView textview = (TextView) view.findViewById(R.id.theme_name_text);
        ImageView imageview = (ImageView) view.findViewById(R.id.theme_preview_image);
        ImageView imageview1 = (ImageView) view.findViewById(R.id.new_icon);
        try {
            // Installed themes first show their bundled preview. Remote items, or items with no
            // preview file, then go through the URL or built-in branch below.
            if (!themeitem.remote) {
                Bitmap bitmap = loadThemeBitmap(themeitem.packageName);
                if (bitmap != null) {
                    imageview.setImageBitmap(bitmap);
                }
            }
            if (!StorageUtil.fileExists(themeitem.previewPath) || themeitem.remote) {
                if (themeitem.previewUrl != null) {
                    com.squareup.picasso.Picasso.with(context).load(themeitem.previewUrl).placeholder(R.drawable.transparent_bk).into(imageview);
                } else {
                    switch (themeitem.packageName) {
                        default:
                            break;

                        case "native":
                            // i is reused for a drawable id. The row position is not read again in
                            // this branch.
                            i = context.getResources().getIdentifier("theme_preview_native", "drawable", context.getPackageName());
                            com.squareup.picasso.Picasso.with(context).load(i).placeholder(R.drawable.transparent_bk).into(imageview);
                            break;

                        case "com.so.launcher":
                            i = context.getResources().getIdentifier("theme_preview_default", "drawable", context.getPackageName());
                            com.squareup.picasso.Picasso.with(context).load(i).placeholder(R.drawable.transparent_bk).into(imageview);
                            break;
                    }
                }
            } else {
                // A local preview file exists. On a failed decode it is deleted, so the next bind
                // takes the URL branch.
                try {
                    Bitmap bitmap1 = loadPreviewBitmap(i, themeitem.previewPath);
                    if (bitmap1 == null) {
                        imageview.setBackgroundResource(R.drawable.transparent_bk);
                        StorageUtil.deleteFile(themeitem.previewPath);
                    } else {
                        // Sets the background, so any image set above is drawn over it.
                        imageview.setBackgroundDrawable(new BitmapDrawable(bitmap1));
                    }
                } catch (OutOfMemoryError outofmemoryerror) {
                    // A failed decode leaves the row showing a blank background.
                    System.gc();
                    imageview.setBackgroundResource(R.drawable.transparent_bk);
                }
            }
        } catch (OutOfMemoryError outofmemoryerror1) {
            System.gc();
            imageview.setBackgroundResource(R.drawable.transparent_bk);
        } catch (Exception exception) {
            imageview.setBackgroundResource(R.drawable.transparent_bk);
        }
        textview.setText(themeitem.title);
        // Status 1 shows apply_flag, 2 shows update_flag, and any other value hides both.
        i = themeitem.status;
        View view1 = view.findViewById(R.id.apply_flag);
        View view2 = view.findViewById(R.id.update_flag);
        switch (i) {
            default:
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                break;

            case 1:
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                break;

            case 2:
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                break;
        }

        view.setTag(themeitem.packageName);
        if (themeitem.isNew) {
            imageview1.setVisibility(View.VISIBLE);
            imageview1.setImageResource(R.drawable.icon_update);
        } else {
            imageview1.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Clears the list passed to the constructor in place, so every holder of that list sees it
     * empty. getCount then returns 0. bitmapCache is not cleared.
     */
    public final void release() {
        context = null;
        inflater = null;
        ThemeItem themeitem;
        for (Iterator<ThemeItem> iterator = items.iterator(); iterator.hasNext(); ) {
            themeitem = iterator.next();
            themeitem.title = null;
            themeitem.packageName = null;
            themeitem.previewPath = null;
            themeitem.isNew = false;
            themeitem.status = 0;
        }
        items.clear();
        items = null;
    }
}
