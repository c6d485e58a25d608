package com.so.launcher.theme.store.config;

import com.so.launcher.util.BitmapLoader;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lib.ch.ChargingVersionService;
import com.so.launcher.util.HttpClient;
import com.so.launcher.util.IoUtil;
import com.so.launcher.util.StorageUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IntentService that fetches the App Picks config,
 * {"config_version":n,"picks":[{pkg_name,title,summary,icon,icon_default,market_url,is_icon_changed}]},
 * stores it under the picks directory and caches the pick icons. Until a config has been fetched,
 * readConfig gives the one bundled with the app (app_picks_config.json beside this class).
 */
public class AppPicksConfigService extends IntentService {

    public AppPicksConfigService() {
        super("AppPicksConfigService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "com.kk.launcher.ACTION_GET_PICKS_CONFIG".equals(intent.getAction())) {
            String host = ChargingVersionService.getServerHost(getApplicationContext());
            try {
                // Defaults to 0, so any remote config_version of 1 or more counts as newer.
                int localVersion = intent.getIntExtra("extra_picks_version", 0);
                String configJson = HttpClient.request("http://" + host + "/kklauncher/picks/picks_config.txt", new Bundle());
                // An empty or missing response changes nothing.
                if (configJson == null || configJson.length() == 0) {
                    return;
                }
                JSONObject configObj = new JSONObject(configJson);
                // A missing config_version throws and is caught below; in that case nothing is
                // written.
                int remoteVersion = configObj.getInt("config_version");
                File cfgFile = new File(getConfigPath());
                // Written when newer or when the file is missing. Local 3 and remote 3 with an
                // existing file skips everything.
                if (localVersion < remoteVersion || !cfgFile.exists()) {
                    cfgFile.getParentFile().mkdirs();
                    writeText(configJson, cfgFile);
                    // The file and version are stored before the picks are parsed. If parsing
                    // throws, the next request with the same version skips this branch and sends
                    // no broadcast.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("extra_picks_version", remoteVersion).commit();
                    JSONArray picks = configObj.getJSONArray("picks");
                    for (int i = 0; i < picks.length(); i++) {
                        JSONObject pick = picks.getJSONObject(i);
                        // Called only to fill the icon cache; its result is not used. A missing
                        // is_icon_changed counts as unchanged.
                        loadIcon(pick.optString("icon"), pick.optString("pkg_name"), pick.optInt("is_icon_changed") == 1);
                    }
                    setPicksNew(this, true);
                    sendBroadcast(new Intent("com.kk.launcher.ACTION_UPDATE_APP_PICKS"));
                }
            } catch (Exception e) {
                // Network and JSON failures are only logged; the stored config stays as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * The cached icon of the pick, or the one at url, downloaded and cached. A changed icon is
     * downloaded again. Null when there is none.
     */
    public static Bitmap loadIcon(String url, String pkgName, boolean iconChanged) {
        File file = new File(getIconPath(pkgName));
        // A changed icon bypasses the cache. A cached file that cannot be decoded falls through to
        // a new download.
        if (file.exists() && !iconChanged) {
            Bitmap cached = BitmapFactory.decodeFile(file.getPath());
            if (cached != null) {
                return cached;
            }
        }
        // optString gives "" for a missing icon, which lands here and returns null.
        if (url == null || url.length() == 0) {
            return null;
        }
        return BitmapLoader.download(url, file);
    }

    private static void writeText(String text, File file) throws IOException {
        // FileWriter encodes with the platform default charset.
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        try {
            writer.write(text);
            writer.flush();
        } finally {
            writer.close();
        }
    }

    /** The fetched config, else the bundled one; throws when neither can be read. */
    public static String readConfig() throws IOException {
        File file = new File(getConfigPath());
        if (file.exists()) {
            return IoUtil.readText(new FileInputStream(file));
        }
        // The relative name resolves inside this class's package.
        InputStream bundled = AppPicksConfigService.class.getResourceAsStream("app_picks_config.json");
        if (bundled == null) {
            throw new IOException("no picks config");
        }
        return IoUtil.readText(bundled);
    }


    public static String getIconPath(String pkgName) {
        // The package name is the file name, with no extension.
        return getPicksDir() + "icon/" + pkgName;
    }

    private static String getConfigPath() {
        return getPicksDir() + "picks_config";
    }

    private static String getPicksDir() {
        return StorageUtil.getStorageRoot() + "/.picks/";
    }

    /** Starts a sync of the picks config. The user agent is not sent: the config is the same for all. */
    public static void requestConfig(Context context, String userAgent) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Intent intent = new Intent(context, AppPicksConfigService.class);
        intent.setAction("com.kk.launcher.ACTION_GET_PICKS_CONFIG");
        intent.putExtra("extra_picks_version", sp.getInt("extra_picks_version", 0));
        context.startService(intent);
    }

    /** Commits, then broadcasts so the picks badge is redrawn. */
    public static void setPicksNew(Context context, boolean isNew) {
        // commit writes synchronously, so receivers of the broadcast, including those in other
        // processes, read the new value.
        context.getSharedPreferences("store_pref_file", Context.MODE_MULTI_PROCESS)
                .edit().putBoolean("PICKS_NEW", isNew).commit();
        context.sendBroadcast(new Intent("com.kk.launcher.ACTION_KK_PICKS_ICON_CHANGE"));
    }

    public static boolean hasNewPicks(Context context) {
        return context.getSharedPreferences("store_pref_file", Context.MODE_MULTI_PROCESS)
                .getBoolean("PICKS_NEW", false);
    }
}
