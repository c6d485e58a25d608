// Stand-in for the charging library's offer feed (com.charging.model.MobiOfferService): no offer server; offers are the ones a test handed it.
package com.charging.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class MobiOfferService {
    /** Every logOfferClick call in order, as "<id>:<event>". */
    public static final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());

    private static List<OfferItem> offers = new ArrayList<OfferItem>();

    /** Test hook: the offers that getOffers returns. */
    public static synchronized void setOffers(List<OfferItem> items) {
        offers = new ArrayList<OfferItem>(items);
    }

    /** A fresh list each call; callers filter it in place. */
    public static synchronized ArrayList<OfferItem> getOffers(Context context) throws JSONException {
        return new ArrayList<OfferItem>(offers);
    }

    public static boolean needsUpdate(Context context) {
        return false;
    }

    public static void startUpdate(Context context, String userAgent) {
    }

    public static String getClientId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getYpClickUrl(Context context, String url, String tag) {
        return tracked(context, url, tag);
    }

    public static String getPidClickUrl(Context context, String url, String tag) {
        return tracked(context, url, tag);
    }

    public static String getMpClickUrl(Context context, String url, String tag) {
        return tracked(context, url, tag);
    }

    /** The click URL with the placement tag and the client id appended. */
    private static String tracked(Context context, String url, String tag) {
        return url + (url.contains("?") ? "&" : "?") + "sub1=" + Uri.encode(tag) + "&sub2=" + Uri.encode(String.valueOf(getClientId(context)));
    }

    public static void logOfferClick(Context context, int id, String event) {
        clicks.add(id + ":" + event);
    }

    public static void openClickUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
