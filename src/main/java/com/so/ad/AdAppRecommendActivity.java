/*
 * Shows a list of recommended apps and offers, and opens their links. onCreate loads picks from a
 * stored config JSON. It then either builds the list from cached BatMobi offers plus picks, or
 * asks for a native ad whose callback later puts ad items and offers at the front. Installed
 * launchable packages are filtered out along the way. A preference string set holds
 * "original;;resolved" URL pairs, written by addParseUrl and read by loadBatMobiPicks, openUrl and
 * openAdUrl. openAdUrl opens store links directly; other links get a progress dialog while an
 * async task resolves them under a 5-second timer.
 */
package com.so.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;
import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.charging.util.ChargingStateChecker;
import com.lib.ch.ChargingVersionService;
import com.so.adtrack.HttpRequestHelper;
import com.so.adtrack.UmengEventLogger;
import com.so.launcher.R;
import com.so.launcher.theme.store.config.AppPicksConfigService;
import com.so.launcher.util.AppInstallUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdAppRecommendActivity extends Activity implements IAdListener {
    AdAppListAdapter adapter;
    /**
     * Working list of OfferItem entries; refreshItems replaces it, and the ad callbacks insert
     * into it before notifying the adapter.
     */
    ArrayList items;
    /**
     * Config picks loaded once in onCreate; copied into items only on the native-ad path.
     */
    ArrayList picks = new ArrayList();
    private ListView listView;
    ViewGroup listContainer;
    protected LayoutInflater inflater;
    private ArrayList offers = new ArrayList();
    int createSwitch = 100;
    ViewGroup emptyView;
    String userAgent = "";
    BatNativeAd nativeAd;
    /**
     * Items built from the most recent native ad, kept so a later load can remove the old set
     * before inserting the new one.
     */
    private ArrayList nativeAdItems;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    BroadcastReceiver pickUpdateReceiver = new AppPicksReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_ad_recommend_activity);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        createSwitch = getIntent().getIntExtra("extra_switch_create", 100);
        listView = (ListView) findViewById(R.id.apk_list);
        listContainer = (ViewGroup) listView.getParent();

        registerReceiver(pickUpdateReceiver, new IntentFilter("com.kk.launcher.ACTION_UPDATE_APP_PICKS"));

        items = new ArrayList();

        // A JSONException leaves picks holding whatever entries were added before the bad one.
        try {
            loadAppPicks(getApplicationContext(), picks);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        userAgent = AdDeviceInfo.getUserAgent(this);
        AppPicksConfigService.requestConfig(this, userAgent);

        if (ChargingVersionService.isBatMobiEnabled(getApplicationContext())) {
            if (BatMobiAdService.needsUpdate(this)) {
                BatMobiAdService.startUpdate(this, userAgent);
            }
            // This path rebuilds items from cached offers plus picks; the picks field loaded above
            // is not used here.
            refreshItems();
        } else {
            if (this.nativeAdItems == null) {
                this.nativeAdItems = new ArrayList();
            }
            // The result arrives in onAdLoadFinish or onAdError; until then items holds only the
            // picks.
            AdManager.loadNativeAd(getApplicationContext(), "YOUR_BATMOBI_PLACEMENT_ID", this);
            items.addAll(picks);
        }
        adapter = new AdAppListAdapter(this, this);
        listView.setAdapter(adapter);
        if (items.size() <= 0) {
            emptyView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.un_connect_layout,
                    listView, false);
            // Added at index 0 of the list's parent; the ad callbacks remove it once items is
            // non-empty.
            listContainer.addView(emptyView, 0);
        }
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // Only a toast is shown; loading continues either way.
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            Toast.makeText(this, R.string.network_err_msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling after unregistering prevents a second unregister, which would throw
        // IllegalArgumentException.
        if (pickUpdateReceiver != null) {
            unregisterReceiver(pickUpdateReceiver);
            pickUpdateReceiver = null;
        }
    }

    /**
     * Builds a fresh list of cached offers followed by config picks, then drops entries whose
     * package has a launcher activity. Each launchable app removes only the first entry with its
     * package name, so a second entry for the same package stays.
     */
    final void refreshItems() {
        if (items != null) {
            items.clear();
            items = null;
        }
        items = loadBatMobiPicks(this);
        try {
            // Picks are appended after the offers; parsePicks has already skipped installed
            // packages.
            loadAppPicks(this, items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> apps = getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo info : apps) {
            String packageName = info.activityInfo.packageName;
            if (packageName != null) {
                for (int i = 0; i < items.size(); i++) {
                    OfferItem item = (OfferItem) items.get(i);
                    if (packageName.equals(item.packageName)) {
                        items.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Never returns null: a missing or unreadable cache gives an empty list, and a parse failure
     * keeps whatever parseOffers added before throwing.
     */
    public static ArrayList loadBatMobiPicks(Context context) {
        ArrayList batMobiPicks = new ArrayList();
        String jsonResponse = null;
        try {
            jsonResponse = BatMobiAdService.readCachedResponse();
        } catch (Exception e) {
        }
        if (jsonResponse != null) {
            try {
                HashMap<String, String> transUrls = new HashMap<String, String>();
                Set set = getParseUrlSet(context);
                if (set != null) {
                    // entries are stored as "originalUrl;;resolvedUrl"
                    Iterator<String> iter = set.iterator();
                    while (iter.hasNext()) {
                        // Only entries with exactly one separator are kept. "a;;b" maps a to b.
                        // "a;;b;;c" splits into three parts and is skipped. "a;;" splits into just
                        // "a" because trailing empty strings are dropped, so it is skipped too.
                        String[] split = iter.next().split(";;");
                        if (split.length == 2) {
                            transUrls.put(split[0], split[1]);
                        }
                    }
                }
                BatMobiAdService.parseOffers(batMobiPicks, new JSONObject(jsonResponse), transUrls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return batMobiPicks;
    }

    /**
     * Appends to the caller's list. A missing config is silent, but malformed JSON throws
     * JSONException to the caller.
     */
    public static void loadAppPicks(final Context context, final ArrayList picks)
            throws JSONException {
        String jsonContent = null;
        try {
            jsonContent = AppPicksConfigService.readConfig();
        } catch (Exception e) {
        }
        if (jsonContent != null) {
            parsePicks(context, picks, new JSONObject(jsonContent));
        }
    }

    private static void parsePicks(final Context context, final ArrayList picks,
            final JSONObject obj) throws JSONException {
        // getJSONArray throws if "picks" is absent. Missing fields read below fall back to "" via
        // optString, and to 0 via optInt, which makes iconFlag false.
        JSONArray arr = obj.getJSONArray("picks");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject json = arr.getJSONObject(i);
            OfferItem item = new OfferItem();
            item.packageName = json.optString("pkg_name");
            // Installed packages are skipped before any other field is read, so they never reach
            // the list.
            if (AppInstallUtil.isPackageInstalled(context, item.packageName))
                continue;
            item.title = json.optString("title");
            item.description = json.optString("summary");
            item.iconPath = AppPicksConfigService.getIconPath(item.packageName);
            item.iconUrl = json.optString("icon");
            item.iconResName = json.optString("icon_default");
            item.url = json.optString("market_url");
            item.iconFlag = json.optInt("is_icon_changed") == 1;
            picks.add(item);
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, AdAppRecommendActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Tries the intent as given, and retries with FLAG_ACTIVITY_NEW_TASK after any exception,
     * including ActivityNotFoundException. Only a failure of the retry reaches the outer handler
     * and returns false; other exceptions from the retry propagate. Callers in this file ignore
     * the result.
     */
    private static boolean startActivitySafely(final Context context, Intent intent) {
        try {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Applies the stored URL mapping to every URL, store links included, then opens a store link
     * or a generic view. A non-empty tracking URL is requested afterwards, whether or not the
     * launch worked.
     */
    public static void openUrl(final Context context, String url, final String tpUrl) {
        Map<String, String> transUrls = new HashMap<String, String>();

        Set set = getParseUrlSet(context);
        if (set != null) {
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String[] split = iter.next().split(";;");
                if (split.length == 2) {
                    transUrls.put(split[0], split[1]);
                }
            }
        }
        if (transUrls.containsKey(url)) {
            // A stored original that maps to a store link is then opened through the store branch
            // below.
            url = transUrls.get(url);
        }

        if (url.contains("play.google.com") || url.startsWith("market://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            final PackageManager pm = context.getPackageManager();
            final Intent storeLaunchIntent = pm.getLaunchIntentForPackage("com.android.vending");
            // The Play Store package is targeted only when it has a launch intent; otherwise the
            // system resolver chooses.
            if (storeLaunchIntent != null) {
                intent.setPackage("com.android.vending");
            } else {
                intent.setPackage(null);
            }
            startActivitySafely(context, intent);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(i, 0);
            // Pinning the first matching activity makes the launch explicit, so no chooser appears
            // when several browsers match.
            if (list.size() > 0) {
                ResolveInfo info = list.get(0);
                i.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }

            startActivitySafely(context, i);
        }

        if (tpUrl != null && !"".equals(tpUrl)) {
            try {
                HttpRequestHelper.requestUrl(context, tpUrl, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void addParseUrl(final Context context, final String parseUrl) {
        SharedPreferences sp = context.getSharedPreferences("store_pref_file",
                Context.MODE_MULTI_PROCESS);
        Set<String> set = getParseUrlSet(context);
        // The set from getStringSet must not be modified, so a copy is made before adding. commit
        // writes synchronously. Callers are expected to pass "original;;resolved" for the readers
        // to use the entry.
        set = set == null ? new HashSet<String>(0) : new HashSet<String>(set);
        set.add(parseUrl);
        sp.edit().putStringSet("parse_url", set).commit();
    }

    public static Set getParseUrlSet(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("store_pref_file",
                Context.MODE_MULTI_PROCESS);
        // Returns null when nothing has been stored; every caller checks for it.
        return sp.getStringSet("parse_url", null);
    }

    public static void clearParseUrls(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("store_pref_file",
                Context.MODE_MULTI_PROCESS);
        sp.edit().remove("parse_url").commit();
    }

    /**
     * Unlike openUrl, applies the mapping only to non-store URLs. A non-store URL mapped to a
     * store link still falls into the store branch below.
     */
    public static void openAdUrl(Context context, String userAgent, String url, String tpUrl) {
        if (!url.contains("play.google.com") && !url.startsWith("market://")) {
            Map<String, String> transUrls = new HashMap<String, String>();
            Set set = getParseUrlSet(context);
            if (set != null) {
                Iterator<String> iter = set.iterator();
                while (iter.hasNext()) {
                    String[] split = iter.next().split(";;");
                    if (split.length == 2) {
                        transUrls.put(split[0], split[1]);
                    }
                }
            }
            if (transUrls.containsKey(url)) {
                url = transUrls.get(url);
            }
        }

        if (url.contains("play.google.com") || url.startsWith("market://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            final PackageManager pm = context.getPackageManager();
            final Intent storeLaunchIntent = pm.getLaunchIntentForPackage("com.android.vending");
            if (storeLaunchIntent != null) {
                intent.setPackage("com.android.vending");
            } else {
                intent.setPackage(null);
            }
            startActivitySafely(context, intent);
            UmengEventLogger.reportEvent(context, "click_ad_open_with_playstore");
        } else {
            UmengEventLogger.reportEvent(context, "click_ad_opening_please_wait");
            final ProgressDialog pdialog = new ProgressDialog(context, R.style.AlertDialog);
            pdialog.setMessage(context.getString(R.string.loading_please_wait));
            // When shouldUseSystemAlert says so, the dialog is raised as an application overlay
            // window rather than an ordinary dialog window.
            if (ChargingStateChecker.shouldUseSystemAlert(context))
                pdialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            // A failed show is swallowed, so URL resolution still starts.
            try {
                pdialog.show();
            } catch (Exception e) {
            }
            // The same timer goes to the resolve task and schedules AdOpenTimeoutTask after 5000
            // ms, with the original url and tpUrl.
            final Timer timer = new Timer();
            final AdUrlResolveTask task = new AdUrlResolveTask(pdialog, context, timer, userAgent);
            // Parameter order is url then tpUrl.
            task.execute(new String[] {
                    url, tpUrl
            });
            timer.schedule(new AdOpenTimeoutTask(task, pdialog, context, url, tpUrl), 5000);
            // Cancelling the dialog hands the running task to AdCancelListener.
            pdialog.setOnCancelListener(new AdCancelListener(task));
        }
    }

    @Override
    public void onAdLoadFinish(Object ad) {
        if (ad instanceof BatNativeAd) {
            nativeAd = (BatNativeAd) ad;
            // nativeAdItems was created in onCreate on this path, so removeAll gets a non-null
            // list.
            items.removeAll(this.nativeAdItems);
            nativeAdItems = AdManager.toItems(nativeAd, nativeAdItems);
            items.addAll(0, nativeAdItems);

            offers.clear();
            try {
                // On a JSONException offers stays empty after the clear, and only the ad items are
                // added.
                offers.addAll(MobiOfferService.getOffers(getApplicationContext()));
            } catch (JSONException e) {
            }
            items.addAll(nativeAdItems.size(), offers);
            removeInstalledPackages(this, items);
            if (adapter != null) {
                // postDelayed runs the refresh on the UI thread after 300 ms.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        // Once the list has items, the empty view added at creation goes.
                        if (emptyView != null && !items.isEmpty()) {
                            listContainer.removeView(emptyView);
                        }
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onAdError(AdError error) {
        offers.clear();
        try {
            offers.addAll(MobiOfferService.getOffers(getApplicationContext()));
        } catch (JSONException e) {
        }
        items.addAll(0, offers);
        removeInstalledPackages(this, items);
        if (adapter != null) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    if (emptyView != null && !items.isEmpty()) {
                        listContainer.removeView(emptyView);
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }

    /**
     * Collects launchable package names into a set, then walks items from the end so removals
     * don't shift entries not yet visited. Entries whose package name is null stay, since the set
     * never holds null. Every element must be an OfferItem, or the cast throws.
     */
    public static void removeInstalledPackages(Context context, List items) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);

            // Launchable package names are collected, and each item is matched by its whole name.
            Set<String> installedPackages = new HashSet<String>();
            for (ResolveInfo info : apps) {
                if (info.activityInfo != null && info.activityInfo.packageName != null) {
                    installedPackages.add(info.activityInfo.packageName);
                }
            }

            for (int i = items.size() - 1; i >= 0; i--) {
                OfferItem item = (OfferItem) items.get(i);
                if (installedPackages.contains(item.packageName)) {
                    items.remove(item);
                }
            }
        }
    }
}
