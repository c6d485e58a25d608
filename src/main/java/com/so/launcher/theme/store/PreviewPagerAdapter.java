package com.so.launcher.theme.store;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.so.launcher.theme.store.config.DisplayInfo;
import com.so.launcher.theme.store.storage.WallpaperStorage;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Pages over the pager's full-image paths. A missing full image is downloaded; until then the
 * thumbnail shows.
 */
final class PreviewPagerAdapter extends PagerAdapter {
    private final WallpaperViewPagerActivity activity;
    /**
     * Holds the item of each built page, keyed by position. destroyItem drops it, so
     * getPreviewItem returns null for pages not currently built.
     */
    private final SparseArray<PreviewItem> items = new SparseArray<PreviewItem>();

    PreviewPagerAdapter(WallpaperViewPagerActivity activity) {
        this.activity = activity;
    }

    PreviewItem getPreviewItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return activity.wallpaperPaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String path = (String) activity.wallpaperPaths.get(position);
        String name = WallpaperStorage.baseName(path);
        PreviewItem item = new PreviewItem(activity, (byte) 0);
        item.path = path;
        ImageView page = new ImageView(activity);
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.setTag(item);
        String url = null;
        // There are three cases: the full image exists; it is missing and has a URL to download;
        // or it has no URL, so the thumbnail stands in and counts as ready.
        if (new File(path).exists()) {
            item.ready = true;
        } else {
            url = WallpaperStorage.getWallpaperUrl(name);
            if (url == null) {
                // Nothing to download: the thumbnail is the image.
                item.path = WallpaperStorage.getThumbnailPath(name);
                item.ready = true;
            }
        }
        // Until the download completes, the page shows the thumbnail.
        Picasso.with(activity).load(new File(item.ready ? item.path : WallpaperStorage.getThumbnailPath(name)))
                .resize(DisplayInfo.widthPixels, DisplayInfo.heightPixels).centerCrop().into(page);
        // Every instantiation of a page with a missing image starts its own download and switches
        // the activity's loading state on.
        if (url != null) {
            activity.setLoading(true);
            SaveWallpaperTask task = new SaveWallpaperTask(activity, (byte) 0);
            task.setFolder(WallpaperStorage.getWallpaperDir());
            task.setItem(item);
            task.execute(new String[] { url });
        }
        container.addView(page);
        items.put(position, item);
        activity.previewsLoaded = true;
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        items.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, which reruns the file
        // checks.
        return POSITION_NONE;
    }
}
