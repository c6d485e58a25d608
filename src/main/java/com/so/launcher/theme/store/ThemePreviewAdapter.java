/*
 * Grid adapter that shows each ThemeItem's preview, title and status badges. A preview comes from
 * a drawable inside the installed theme package, from a local preview file, or from a Picasso load
 * of a URL or a bundled drawable. Decoded bitmaps are cached in a map of one-element arrays keyed
 * by package name or file path. release empties the item list and drops the context and inflater,
 * after which getCount reports 0.
 */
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

public final class ThemePreviewAdapter extends BaseAdapter {

    /**
     * Drawable names tried in this order when a theme does not name its preview through a
     * "theme_preview1" string resource.
     */
    public static final String PREVIEW_NAMES[] = {
        "theme_preview1", "theme_preview", "preview", "preview1", "themepreview"
    };

    private Context context;
    /**
     * Maps a package name or preview path to a one-element Bitmap array. A null element marks a
     * failed load, and the next call tries to load it again.
     */
    private HashMap bitmapCache;
    protected LayoutInflater inflater;
    /**
     * Holds ThemeItem objects; it is the caller's own list, so release clears that list too. It is
     * null after release.
     */
    private List items;
    /**
     * Set only when ThemeTabActivity.useLargeLayout is true at construction. getView reads it only
     * under the same flag, so the flag must not turn on after the adapter is built.
     */
    private Resources resources;
    /**
     * Selects the v2 cell layout instead of v1. It stays off until enableLargeLayout is called,
     * and it affects only cells inflated after that, because recycled cells keep their layout.
     */
    private boolean useLargeLayout;

    public ThemePreviewAdapter(Context context, List list) {
        useLargeLayout = false;
        this.context = context;
        if (ThemeTabActivity.useLargeLayout) {
            resources = this.context.getResources();
        }
        bitmapCache = new HashMap();
        items = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Cached by the path, apart from the bundled preview that loadThemeBitmap caches under the
     * package name. Decodes at most 360x640. A file that fails to decode is deleted, and the slot
     * stays null.
     */
    private Bitmap loadPreviewBitmap(int position, String path) {
        Bitmap slot[] = (Bitmap[]) bitmapCache.get(path);
        if (slot == null) {
            slot = new Bitmap[1];
            bitmapCache.put(path, slot);
        }
        // A null element triggers a new decode on every call, so a preview that cannot be decoded
        // is retried each time its cell is bound.
        if (slot[0] == null) {
            slot[0] = BitmapLoader.loadBitmap(path, 360, 640);
            if (slot[0] == null) {
                try {
                    new File(path).delete();
                } catch (Exception e) {
                }
            }
        }
        return slot[0];
    }

    /**
     * Loads a theme's bundled preview drawable, decoded to at most 360x640, and caches it under
     * the package name. If the package cannot be found, the adapter's own context is used instead,
     * so the lookup falls back to this app's resources. It returns null without caching when
     * nothing is cached and release has already run.
     */
    private Bitmap loadThemeBitmap(String packageName) {
        Bitmap slot[] = (Bitmap[]) bitmapCache.get(packageName);
        Context themeContext = null;
        // An empty slot, left by a preview that failed to load, is looked up again.
        if (slot == null || slot[0] == null) {
            if (items == null) {
                return null;
            }
            try {
                themeContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                themeContext = context;
            }
            if (themeContext == null) {
                return null;
            }
            // A fresh array replaces any empty one, so the failed entry is overwritten in the map
            // rather than reused.
            slot = new Bitmap[1];
            bitmapCache.put(packageName, slot);
        }
        // This branch runs only after the block above, so themeContext is always set here.
        if (slot[0] == null) {
            Resources themeResources = themeContext.getResources();
            int drawableId = 0;
            switch (packageName) {
                default:
                    // A "theme_preview1" string that names a drawable wins. Otherwise the first
                    // existing name in PREVIEW_NAMES is used. drawableId stays 0 when nothing
                    // matches.
                    int nameId = themeResources.getIdentifier("theme_preview1", "string", themeContext.getPackageName());
                    if (nameId > 0) {
                        drawableId = themeResources.getIdentifier(themeResources.getString(nameId), "drawable", themeContext.getPackageName());
                    }
                    if (drawableId == 0) {
                        for (int k = 0; k < PREVIEW_NAMES.length; k++) {
                            drawableId = themeResources.getIdentifier(PREVIEW_NAMES[k], "drawable", themeContext.getPackageName());
                            if (drawableId > 0) {
                                break;
                            }
                        }
                    }
                    break;
                // The launcher's own package and "native" look up their previews by this app's
                // package name, not through PREVIEW_NAMES.
                case "com.so.launcher":
                    drawableId = themeResources.getIdentifier("theme_preview_default", "drawable", context.getPackageName());
                    break;
                case "native":
                    drawableId = themeResources.getIdentifier("theme_preview_native", "drawable", context.getPackageName());
                    break;
            }
            // When nothing matched, drawableId is still 0 and is passed to BitmapLoader unchanged.
            slot[0] = BitmapLoader.loadBitmap(themeResources, drawableId, 360, 640);
        }
        return slot[0];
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

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a cell only when no recycled view is given, then sets the preview, title, status
     * badges, tag and new-item icon. An exception or OutOfMemoryError while setting the preview
     * leaves a transparent background, and the rest of the cell is still bound.
     */
    public final View getView(int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            if (useLargeLayout) {
                view = inflater.inflate(R.layout.theme_gridview_item_v2, viewgroup, false);
                // Under the activity's large-layout flag, the preview wrapper is resized from
                // dimension resources; v2 cells use the _lg sizes.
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
        ThemeItem themeitem = (ThemeItem) items.get(position);
        TextView textview = (TextView) view.findViewById(R.id.theme_name_text);
        ImageView imageview = (ImageView) view.findViewById(R.id.theme_preview_image);
        ImageView newIcon = (ImageView) view.findViewById(R.id.new_icon);
        try {
            // Installed themes first get their bundled preview as the image. A local preview file
            // below then adds a background, or a Picasso load replaces the image.
            if (!themeitem.remote) {
                Bitmap bitmap = loadThemeBitmap(themeitem.packageName);
                if (bitmap != null) {
                    imageview.setImageBitmap(bitmap);
                }
            }
            // Picasso is used when the item is remote or its preview file is missing. A URL wins
            // over the bundled drawables, and other packages without a URL keep whatever image was
            // set above.
            if (!StorageUtil.fileExists(themeitem.previewPath) || themeitem.remote) {
                if (themeitem.previewUrl != null) {
                    com.squareup.picasso.Picasso.with(context).load(themeitem.previewUrl).placeholder(R.drawable.transparent_bk).into(imageview);
                } else {
                    switch (themeitem.packageName) {
                        default:
                            break;

                        case "native":
                            com.squareup.picasso.Picasso.with(context).load(context.getResources().getIdentifier("theme_preview_native", "drawable", context.getPackageName())).placeholder(R.drawable.transparent_bk).into(imageview);
                            break;

                        case "com.so.launcher":
                            com.squareup.picasso.Picasso.with(context).load(context.getResources().getIdentifier("theme_preview_default", "drawable", context.getPackageName())).placeholder(R.drawable.transparent_bk).into(imageview);
                            break;
                    }
                }
            } else {
                try {
                    // A null result shows a transparent background, and deleteFile runs after
                    // loadPreviewBitmap's own delete attempt.
                    Bitmap previewBitmap = loadPreviewBitmap(position, themeitem.previewPath);
                    if (previewBitmap == null) {
                        imageview.setBackgroundResource(R.drawable.transparent_bk);
                        StorageUtil.deleteFile(themeitem.previewPath);
                    } else {
                        imageview.setBackgroundDrawable(new BitmapDrawable(previewBitmap));
                    }
                } catch (OutOfMemoryError outofmemoryerror) {
                    // The inner catch handles an out-of-memory decode here, so it never reaches
                    // the outer handler. Both handlers request a collection before falling back.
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
        View applyFlag = view.findViewById(R.id.apply_flag);
        View updateFlag = view.findViewById(R.id.update_flag);
        // Status 1 shows the apply badge, 2 shows the update badge, and any other value hides
        // both.
        switch (themeitem.status) {
            default:
                applyFlag.setVisibility(View.GONE);
                updateFlag.setVisibility(View.GONE);
                break;

            case 1:
                applyFlag.setVisibility(View.VISIBLE);
                updateFlag.setVisibility(View.GONE);
                break;

            case 2:
                applyFlag.setVisibility(View.GONE);
                updateFlag.setVisibility(View.VISIBLE);
                break;
        }

        view.setTag(themeitem.packageName);
        if (themeitem.isNew) {
            newIcon.setVisibility(View.VISIBLE);
            newIcon.setImageResource(R.drawable.icon_update);
        } else {
            newIcon.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Nulls each item's title, package name and preview path and resets its flags, then clears and
     * drops the list. Cached bitmaps stay in bitmapCache. It must run at most once and getView
     * must not be called afterwards, because both need items and getView also needs inflater.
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
