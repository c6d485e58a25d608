package com.so.ad;

import com.so.launcher.util.BitmapLoader;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.charging.model.OfferItem;
import com.lib.ch.ChargingVersionService;
import com.so.adtrack.HttpRequestHelper;
import com.so.launcher.util.HttpClient;
import com.so.launcher.util.IoUtil;
import com.so.launcher.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService that fetches the BatMobi offer list from the ad server, caches it and the offer
 * icons on storage, resolves each click url's redirects ahead of time and then tells the picks
 * screens with com.kk.launcher.ACTION_UPDATE_APP_PICKS. The offer list is
 * {"offers":[{id, packageName, title, description, iconUrl, url, clickCallbackUrl}]}.
 */
public class BatMobiAdService extends IntentService {

    static final String ACTION_UPDATE = "com.so.ad.ACTION_UPDATE_BATMOBI_OFFERS";
    static final String EXTRA_USER_AGENT = "extra_user_agent";
    /** The cached list is fetched again once it is older than this. */
    static final long UPDATE_INTERVAL = 60 * 60 * 1000L;

    public BatMobiAdService() {
        super("BatMobiAdService");
    }

    /** True when the ad switch is on and the cached list is missing or stale. */
    public static boolean needsUpdate(Context context) {
        return needsUpdate(context, getCachePath(), "batmobi_update_time");
    }

    public static void startUpdate(Context context, String userAgent) {
        Intent intent = new Intent(context, BatMobiAdService.class);
        intent.setAction(ACTION_UPDATE);
        intent.putExtra(EXTRA_USER_AGENT, userAgent);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_UPDATE.equals(intent.getAction())) {
            if (fetchOffers(this, "/batmobi/offers.txt", getCachePath(), "batmobi_update_time",
                    intent.getStringExtra(EXTRA_USER_AGENT), this, null)) {
                sendBroadcast(new Intent("com.kk.launcher.ACTION_UPDATE_APP_PICKS"));
            }
        }
    }

    static boolean needsUpdate(Context context, String cachePath, String timeKey) {
        if (!ChargingVersionService.isBatMobiEnabled(context)) {
            return false;
        }
        long last = context.getSharedPreferences("store_pref_file", Context.MODE_MULTI_PROCESS)
                .getLong(timeKey, 0);
        return !StorageUtil.fileExists(cachePath) || System.currentTimeMillis() - last > UPDATE_INTERVAL;
    }

    /**
     * Fetches the list at path on the ad server and caches it with its icons, then resolves each
     * click url's redirects. Exactly one of the two services is given. False when the switch is
     * off or the list could not be had.
     */
    static boolean fetchOffers(Context context, String path, String cachePath, String timeKey,
            String userAgent, BatMobiAdService bat, DynBatMobiAdService dyn) {
        if (!ChargingVersionService.isBatMobiEnabled(context)) {
            return false;
        }
        String host = ChargingVersionService.getServerHost(context);
        try {
            String json = HttpClient.request("http://" + host + path, new Bundle());
            if (json == null) {
                return false;
            }
            JSONArray offers = new JSONObject(json).getJSONArray("offers");
            File cache = new File(cachePath);
            cache.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(cache);
            try {
                os.write(json.getBytes("UTF-8"));
            } finally {
                IoUtil.closeQuietly(os);
            }
            context.getSharedPreferences("store_pref_file", Context.MODE_MULTI_PROCESS).edit()
                    .putLong(timeKey, System.currentTimeMillis()).commit();
            for (int i = 0; i < offers.length(); i++) {
                JSONObject offer = offers.getJSONObject(i);
                String pkg = offer.optString("packageName");
                downloadIcon(offer.optString("iconUrl"), getIconPath(pkg));
                String url = offer.optString("url");
                // Store links open at once; only the others are resolved ahead.
                if (url.length() > 0 && !url.startsWith("market://") && !url.contains("play.google.com")) {
                    HttpRequestHelper.resolveRedirect(url, i, userAgent, context, bat != null
                            ? new AdBatMobiRedirectListener(bat, url, context)
                            : new DynBatMobiRedirectListener(dyn, url, context));
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Saves the image at url as a PNG at path, unless a file is already there. */
    static void downloadIcon(String icon, String path) {
        File file = new File(path);
        if (icon == null || icon.length() == 0 || file.exists()) {
            return;
        }
        BitmapLoader.download(icon, file);
    }

    /** The cached offer list as fetched; throws when nothing is cached. */
    public static String readCachedResponse() throws IOException {
        return readText(getCachePath());
    }

    static String readText(String path) throws IOException {
        return IoUtil.readText(new FileInputStream(path));
    }


    /**
     * Adds one OfferItem (type 1) per offer to out. A click url already resolved (transUrls maps
     * original to resolved) is replaced by where it leads.
     */
    public static void parseOffers(ArrayList out, JSONObject response, Map<String, String> transUrls)
            throws JSONException {
        JSONArray offers = response.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject json = offers.getJSONObject(i);
            OfferItem item = new OfferItem();
            item.type = 1;
            item.id = json.optInt("id");
            item.packageName = json.optString("packageName");
            item.title = json.optString("title");
            item.description = json.optString("description");
            item.iconUrl = json.optString("iconUrl");
            item.iconPath = getIconPath(item.packageName);
            item.url = json.optString("url");
            if (transUrls != null && transUrls.containsKey(item.url)) {
                item.url = transUrls.get(item.url);
            }
            item.clickCallbackUrl = json.optString("clickCallbackUrl", null);
            out.add(item);
        }
    }

    public static String getIconPath(String pkgName) {
        return getDir() + "icon/" + pkgName;
    }

    private static String getCachePath() {
        return getDir() + "offers";
    }

    static String getDir() {
        return StorageUtil.getStorageRoot() + "/.batmobi/";
    }
}
