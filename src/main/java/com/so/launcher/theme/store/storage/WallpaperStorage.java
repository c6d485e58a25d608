package com.so.launcher.theme.store.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Pair;

import com.so.launcher.theme.store.model.WallpaperItem;
import com.so.launcher.util.IoUtil;
import com.so.launcher.util.StorageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wallpaper files: full images "<root>/.wallpaper/<name>.jpg", thumbnails
 * "<root>/.wallpaper/thumb/<name>.png" and the config "<root>/.wallpaper/wallpaper_config".
 */
public final class WallpaperStorage {

    private WallpaperStorage() {
    }

    public static String getWallpaperDir() {
        return StorageUtil.getStorageRoot() + "/.wallpaper/";
    }

    public static String getThumbnailDir() {
        return getWallpaperDir() + "thumb/";
    }

    public static String getWallpaperPath(String name) {
        return getWallpaperDir() + name + ".jpg";
    }

    public static String getThumbnailPath(String name) {
        return getThumbnailDir() + name + ".png";
    }

    /** The last path segment without its extension: "/f/sea.jpg" gives "sea". */
    public static String baseName(String path) {
        // A path with no '/' is taken whole, since lastIndexOf gives -1.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names like ".nomedia" whole. Only the last extension is cut: "a.b.jpg"
        // gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * fileName must include its extension.
     */
    public static void deleteWallpaper(String fileName) {
        StorageUtil.deleteFile(getWallpaperDir() + fileName);
    }

    public static void deleteThumbnail(String fileName) {
        StorageUtil.deleteFile(getThumbnailDir() + fileName);
    }

    /** Thumbnail paths, sorted by name. */
    public static List getLocalWallpapers() {
        List paths = new ArrayList();
        File[] files = new File(getThumbnailDir()).listFiles();
        if (files != null) {
            // File sorts by path, lexicographically; the preview pager relies on this order for
            // its page indices.
            Arrays.sort(files);
            for (File file : files) {
                // Only .png files are listed. A missing folder gives an empty list.
                if (file.getName().endsWith(".png")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** Downloads the full image at url into folder as "<name>.jpg". */
    public static boolean saveWallpaper(Context context, String folder, String url) {
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            // getInputStream throws on HTTP error responses; the method then returns false.
            Pair<InputStream, HttpURLConnection> pair = openConnection(context, Uri.parse(url));
            is = pair.first;
            conn = pair.second;
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap == null) {
                return false;
            }
            return writeBitmap(bitmap, new File(folder, baseName(Uri.parse(url).getPath()) + ".jpg"),
                    Bitmap.CompressFormat.JPEG);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Stream and connection are released on every path, including the early return.
            IoUtil.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Copies a picked image into storage: the full image and its thumbnail. Returns the name. */
    public static String addLocalWallpaper(Context context, Uri uri) throws IOException {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            String name = "local_" + System.currentTimeMillis();
            // The full image is written first. If the thumbnail then fails, the .jpg remains but
            // is never listed, because listing goes by thumbnails.
            writeBitmap(bitmap, new File(getWallpaperPath(name)), Bitmap.CompressFormat.JPEG);
            // Quarter size, at least 1 pixel: 4000x3000 gives 1000x750, and 3x2 gives 1x1.
            int w = Math.max(1, bitmap.getWidth() / 4);
            int h = Math.max(1, bitmap.getHeight() / 4);
            saveBitmap(Bitmap.createScaledBitmap(bitmap, w, h, true), name + ".png");
            return name;
        } finally {
            IoUtil.closeQuietly(is);
        }
    }

    public static boolean fileExists(String path) {
        return StorageUtil.fileExists(path);
    }

    public static int getConfigVersion(String json) {
        try {
            // A missing key or invalid JSON gives 0.
            return new JSONObject(json).optInt("config_version", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void saveConfig(Context context, String json) throws IOException {
        File file = new File(getWallpaperDir() + "wallpaper_config");
        // mkdirs must come before opening the stream, or a missing folder makes the open fail.
        file.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(file);
        try {
            // Written as UTF-8, which readConfig decodes with.
            os.write(json.getBytes("UTF-8"));
        } finally {
            IoUtil.closeQuietly(os);
        }
    }

    public static String readConfig() {
        File file = new File(getWallpaperDir() + "wallpaper_config");
        // null when there is no config; readWallpapers then returns an empty list.
        if (!file.exists()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // Loops because read may return fewer bytes than asked. If the file shrinks, only the
            // n bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = is.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            IoUtil.closeQuietly(is);
        }
    }

    /** The online wallpapers of the stored config (keys wallpapername, wallpaperthumburi, wallpaperuri). */
    public static List readWallpapers() {
        List items = new ArrayList();
        String json = readConfig();
        if (json == null) {
            return items;
        }
        try {
            JSONArray arr = new JSONObject(json).getJSONArray("wallpaper");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                WallpaperItem item = new WallpaperItem();
                // Required: an entry without it throws and ends the loop, keeping only the entries
                // before it.
                item.previewUrl = obj.getString("wallpaperthumburi");
                item.url = obj.optString("wallpaperuri", null);
                item.name = obj.optString("wallpapername", baseName(item.previewUrl));
                item.description = obj.optString("description", null);
                // Cache path from the thumbnail URL's name: ".../sea.jpg" gives
                // ".../thumb/sea.png".
                item.localPath = getThumbnailPath(baseName(Uri.parse(item.previewUrl).getPath()));
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /** The full-image URL of the wallpaper whose thumbnail is "<name>.png", or null. */
    public static String getWallpaperUrl(String name) {
        for (Object o : readWallpapers()) {
            WallpaperItem item = (WallpaperItem) o;
            // name is given without ".png" and compared as a full thumbnail path.
            if (item.localPath.equals(getThumbnailPath(name))) {
                return item.url;
            }
        }
        return null;
    }

    public static Pair<InputStream, HttpURLConnection> openConnection(Context context, Uri uri) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
        // 15 s to connect, 30 s between reads.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setDoInput(true);
        conn.connect();
        // The caller must close the stream and disconnect.
        return new Pair<InputStream, HttpURLConnection>(conn.getInputStream(), conn);
    }

    /** Saves a thumbnail as PNG under the thumbnail folder. */
    public static void saveBitmap(Bitmap bitmap, String name) throws IOException {
        if (bitmap == null) {
            throw new IOException("no image for " + name);
        }
        writeBitmap(bitmap, new File(getThumbnailDir() + name), Bitmap.CompressFormat.PNG);
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(file);
        try {
            // PNG is lossless and ignores the quality of 95. The compress result is dropped by
            // saveBitmap.
            return bitmap.compress(format, 95, os);
        } finally {
            IoUtil.closeQuietly(os);
        }
    }
}
