/*
 * Fetches the wallpaper catalogue from the server host, stores it through WallpaperStorage and
 * saves each listed thumbnail under a .png name. start passes the stored extra_wallpaper_version;
 * onHandleIntent refreshes only when the remote version from WallpaperStorage.getConfigVersion is
 * higher, and commits it only when no thumbnail download returned null. downloadWallpaper is
 * public and returns the decoded bitmap, or null.
 */
package com.so.launcher.theme.store.config;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.widget.Toast;

import com.lib.ch.ChargingVersionService;
import com.so.launcher.R;
import com.so.launcher.theme.store.storage.WallpaperStorage;
import com.so.launcher.util.HttpClient;
import com.so.launcher.util.IoUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class WpaperConfigService extends IntentService {

    public WpaperConfigService() {
        super("WpaperConfigService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only this action is handled; start sends it with the stored version as an extra,
        // defaulting to 0.
        if (intent != null && "com.kk.launcher.ACTION_GET_THEME_CONFIG".equals(intent.getAction())) {
            String host = ChargingVersionService.getServerHost(getApplicationContext());
            try {
                int localVersion = intent.getIntExtra("extra_wallpaper_version", 0);
                String configUrl = "http://" + host + "/kkplay/wallpaper/wallpaper_config.txt";

                String configJson = HttpClient.request(configUrl, new Bundle());
                // A failed or empty response ends the run quietly, keeping the stored version.
                if (configJson == null || configJson.length() == 0) {
                    return;
                }
                int remoteVersion = WallpaperStorage.getConfigVersion(configJson);
                // Unlike the theme service there is no file check, so equal versions skip the
                // refresh even if the saved files are gone.
                if (localVersion < remoteVersion) {
                    // The config is saved before any thumbnail; if one fails, the next run, with
                    // the unchanged stored version, downloads and saves everything again.
                    WallpaperStorage.saveConfig(this, configJson);

                    boolean saved = true;
                    JSONArray wallpaperArr = new JSONObject(configJson).getJSONArray("wallpaper");
                    for (int i = 0; i < wallpaperArr.length(); i++) {
                        JSONObject wallpaper = (JSONObject) wallpaperArr.get(i);
                        // A missing wallpaperthumburi key throws, ending the loop before the
                        // version is committed.
                        if (downloadWallpaper(this, Uri.parse(wallpaper.getString("wallpaperthumburi"))) == null) {
                            saved = false;
                        }
                    }
                    // The version is committed only after the config and every thumbnail are
                    // saved, so a failed run is fetched again.
                    if (saved) {
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("extra_wallpaper_version", remoteVersion).commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only http URIs are fetched; any other scheme, https included, returns null at once, which
     * onHandleIntent counts as a failed thumbnail.
     */
    public static Bitmap downloadWallpaper(Context context, Uri uri) {
        InputStream is = null;
        HttpURLConnection conn = null;
        Bitmap bitmap = null;

        String scheme = uri.getScheme();
        if (scheme.equals("http")) {
            String path = uri.getPath();
            // Checking dotPos > slashPos ignores a dot in a directory: "/v1.2/sea" gives "sea",
            // not a name cut at the directory's dot.
            int dotPos = path.lastIndexOf(".");
            int slashPos = path.lastIndexOf("/");
            // The name is the last path segment without its extension. For example, "/img/sea.jpg"
            // gives "sea", which is saved as "sea.png"; a segment without one is kept whole.
            String name = path.substring(slashPos + 1, dotPos > slashPos ? dotPos : path.length());

            try {
                Pair<InputStream, HttpURLConnection> pair = WallpaperStorage.openConnection(context, uri);
                is = pair.first;
                conn = pair.second;
                // A response that isn't an image decodes to null, which the caller treats as a
                // failure.
                bitmap = BitmapFactory.decodeStream(is);
                WallpaperStorage.saveBitmap(bitmap, name + ".png");
            } catch (Exception e) {
                // Callers run on worker threads: the toast is shown from the main thread.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Toast.makeText(context, R.string.downloading_wallpaper_fail, Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            } finally {
                // Stream and connection are released on success and failure alike.
                IoUtil.closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return bitmap;
    }

    public static void start(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int version = sp.getInt("extra_wallpaper_version", 0);
        Intent intent = new Intent(context, WpaperConfigService.class);
        intent.setAction("com.kk.launcher.ACTION_GET_THEME_CONFIG");
        intent.putExtra("extra_wallpaper_version", version);
        context.startService(intent);
    }
}
