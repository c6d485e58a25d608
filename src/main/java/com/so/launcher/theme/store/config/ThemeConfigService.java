/*
 * Keeps two theme catalogues current: each is fetched as JSON from the server host and cached as a
 * file under the theme directory, and each listed theme's preview image is saved to an icon cache.
 * start reads both stored versions from default preferences and passes them as extras;
 * onHandleIntent refreshes a source when its remote config_version is higher or its cache file is
 * missing, then stores the new version. A refresh sets the shared THEME_NEW flag and, if the run
 * completes, triggers one UI refresh broadcast; readConfig and readNewConfig read the cached files
 * back.
 */
package com.so.launcher.theme.store.config;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lib.ch.ChargingVersionService;
import com.so.launcher.theme.store.ThemeOnlineView;
import com.so.launcher.util.HttpClient;
import com.so.launcher.util.IoUtil;
import com.so.launcher.util.StorageUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeConfigService extends IntentService {

    public ThemeConfigService() {
        super("ThemeConfigService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with any other action, or a null intent, are ignored; WpaperConfigService
        // accepts the same action string, but each start method addresses its service by class.
        if (intent != null && "com.kk.launcher.ACTION_GET_THEME_CONFIG".equals(intent.getAction())) {
            boolean needRefresh = false;
            String host = ChargingVersionService.getServerHost(getApplicationContext());
            try {
                // A missing extra counts as version 0, so on a first run any positive remote
                // config_version is treated as newer.
                int localVersion = intent.getIntExtra("extra_theme_version", 0);
                String configUrl = "http://" + host + "/kklauncher/theme/theme_config.txt";
                String configJson = HttpClient.request(configUrl, new Bundle());
                // A response that isn't JSON or lacks config_version throws here, which ends the
                // whole run, the second source included; the catch below discards the exception
                // without logging.
                JSONObject configObj = new JSONObject(configJson);
                int remoteVersion = configObj.getInt("config_version");
                String cfgPath = getConfigPath();
                File cfgFile = new File(cfgPath);
                boolean cfgExist = true;
                // A missing cache file is created empty and forces a refresh even when versions
                // match: a stored version 5 with remote version 5 still refreshes after the
                // storage was wiped.
                if (!cfgFile.exists()) {
                    cfgFile.getParentFile().mkdirs();
                    cfgFile.createNewFile();
                    cfgExist = false;
                }
                // For example, local 3 and remote 4 refresh; local 4 and remote 4 with the file
                // present skip this source.
                if (localVersion < remoteVersion || !cfgExist) {
                    needRefresh = true;
                    // setThemeNew also broadcasts an icon-change intent, so one is sent for each
                    // refreshed source.
                    setThemeNew(this, true);
                    writeText(configJson, cfgFile);
                    // The version is committed once the file is written, so a failed write leaves
                    // the old version stored and the config is fetched again.
                    saveVersion(this, remoteVersion);
                    JSONArray themeArr = configObj.getJSONArray("themes");
                    for (int i = 0; i < themeArr.length(); i++) {
                        JSONObject theme = themeArr.getJSONObject(i);
                        // optString yields an empty string for a missing key; an empty package
                        // name maps to the icon directory itself, which isInsideIconDir rejects,
                        // so nothing is downloaded for that entry.
                        String pkgName = theme.optString("package_name");
                        String iconUrl = theme.optString("theme_preview");
                        downloadIcon(iconUrl, pkgName);
                    }
                }

                // The second source is handled the same way, with its own file and its own stored
                // version.
                int newLocalVersion = intent.getIntExtra("extra_theme_new_version", 0);
                String newConfigUrl = "http://" + host + "/kklauncher/theme/theme_config_new.txt";
                String newConfigJson = HttpClient.request(newConfigUrl, new Bundle());
                JSONObject newConfigObj = new JSONObject(newConfigJson);
                int newRemoteVersion = newConfigObj.getInt("config_version");
                String newCfgPath = getNewConfigPath();
                File newCfgFile = new File(newCfgPath);
                boolean newCfgExist = true;
                if (!newCfgFile.exists()) {
                    newCfgFile.getParentFile().mkdirs();
                    newCfgFile.createNewFile();
                    newCfgExist = false;
                }
                if (newLocalVersion < newRemoteVersion || !newCfgExist) {
                    needRefresh = true;
                    setThemeNew(this, true);
                    writeText(newConfigJson, newCfgFile);
                    // This is the key start reads back into the extra_theme_new_version extra on
                    // the next run.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("extra_theme_new_version", newRemoteVersion).commit();
                    JSONArray themeArr = newConfigObj.getJSONArray("themes");
                    for (int i = 0; i < themeArr.length(); i++) {
                        JSONObject theme = themeArr.getJSONObject(i);
                        String pkgName = theme.optString("package_name");
                        String iconUrl = theme.optString("theme_preview");
                        downloadIcon(iconUrl, pkgName);
                    }
                }

                // A single UI refresh broadcast is sent even when both sources changed, and none
                // when an exception ended the run.
                if (needRefresh) {
                    sendBroadcast(new Intent(ThemeOnlineView.ACTION_STORE_REFRESH_UI));
                }
            } catch (Exception e) {
            }
        }
    }

    // Downloads the preview into the icon cache unless a cached file already exists.
    private static Bitmap downloadIcon(String icon, String pkgName) {
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        Bitmap bitmap = null;
        try {
            String path = getIconPath(pkgName);
            File file = new File(path);
            // The path check skips package names such as "../x" that resolve outside the icon
            // directory; an existing file is never replaced, so a changed preview under the same
            // package name keeps the old image.
            if (isInsideIconDir(file) && !file.exists()) {
                file.getParentFile().mkdirs();
                URL url = new URL(icon);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                // The image is decoded and re-encoded as PNG at quality 100 rather than copied as
                // bytes. The file is created only for a decoded image, so a failed request or
                // decode leaves no file and the icon is fetched again with the next config.
                bitmap = BitmapFactory.decodeStream(is);
                if (bitmap != null) {
                    os = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // is and os are still null when nothing was downloaded; the close then throws and the
            // empty catch absorbs it.
            try {
                is.close();
            } catch (Exception ee) {
            }
            try {
                os.close();
            } catch (Exception ee) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first; the
     * trailing separator keeps a sibling such as ".theme/icon2/a" from matching the ".theme/icon"
     * prefix.
     */
    private static boolean isInsideIconDir(File file) throws IOException {
        String base = new File(getThemeDir(), "icon").getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Replaces the file's contents with the text, using FileWriter's default charset; both callers
     * store the new version only after this returns, so a failed write stores none.
     */
    private static void writeText(String text, File file) throws IOException {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(text);
            writer.flush();
        } finally {
            writer.close();
        }
    }

    /**
     * Returns only the first line of the cached config, so the JSON reads back whole only when the
     * server sends it without line breaks; an empty file, as created before the first write, gives
     * null.
     */
    public static String readConfig() throws IOException {
        String path = getConfigPath();
        File file = new File(path);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine();
        } finally {
            IoUtil.closeQuietly(reader);
        }
    }

    /**
     * Same as readConfig, for the second source's cache file.
     */
    public static String readNewConfig() throws IOException {
        String newPath = getNewConfigPath();
        File file = new File(newPath);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine();
        } finally {
            if (reader != null) {
                IoUtil.closeQuietly(reader);
            }
        }
    }

    /**
     * The package name is appended unchanged, e.g. "com.a.b" gives <root>/.theme/icon/com.a.b.
     */
    public static String getIconPath(String pkgName) {
        String dir = getThemeDir();
        return dir + "icon/" + pkgName;
    }

    private static String getConfigPath() {
        String dir = getThemeDir();
        return dir + "theme_config";
    }

    private static String getNewConfigPath() {
        String dir = getThemeDir();
        return dir + "theme_config_new";
    }

    /**
     * The trailing slash matters because every path helper appends names directly to this string.
     */
    private static String getThemeDir() {
        return StorageUtil.getStorageRoot() + "/.theme/";
    }

    /**
     * Passes both stored versions as extras, so the worker thread compares against the values read
     * when the service was started.
     */
    public static void start(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The keys the service stores each config source's version under.
        int version = sp.getInt("extra_theme_version", 0);
        Intent intent = new Intent(context, ThemeConfigService.class);
        intent.setAction("com.kk.launcher.ACTION_GET_THEME_CONFIG");
        intent.putExtra("extra_theme_version", version);
        intent.putExtra("extra_theme_new_version", sp.getInt("extra_theme_new_version", 0));
        context.startService(intent);
    }

    private static void saveVersion(Context context, int version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("extra_theme_version", version).commit();
    }

    /**
     * commit writes the flag synchronously before the broadcast is sent, and MODE_MULTI_PROCESS
     * makes other processes reload the file when they read it.
     */
    public static void setThemeNew(Context context, boolean isNew) {
        context.getSharedPreferences("store_pref_file", Context.MODE_MULTI_PROCESS)
                .edit().putBoolean("THEME_NEW", isNew).commit();
        context.sendBroadcast(new Intent("com.kk.launcher.ACTION_KK_THEME_ICON_CHANGE"));
    }

    /**
     * Reads the flag setThemeNew writes; false when it was never set.
     */
    public static boolean isThemeNew(Context context) {
        return context.getSharedPreferences("store_pref_file", Context.MODE_MULTI_PROCESS)
                .getBoolean("THEME_NEW", false);
    }
}
