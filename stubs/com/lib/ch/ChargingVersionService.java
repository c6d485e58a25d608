// Stand-in for the charging library's remote ad config (com.lib.ch.ChargingVersionService): no config server; every switch off and every placement "0" unless a test sets it.
package com.lib.ch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values live in the prefs file charging_version_name under the method's name. Servers answer on
 * this machine: getServerHost is the system property launcher.server.host, default 127.0.0.1:8080.
 */
public class ChargingVersionService {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
    }

    /** Test hook: stores a Boolean, Integer or String under a method's name. */
    public static void set(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    private static boolean flag(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    private static String id(Context context, String key) {
        return prefs(context).getString(key, "0");
    }

    private static int number(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static boolean isMobiOfferEnabled(Context context) {
        return flag(context, "isMobiOfferEnabled");
    }

    public static boolean isOfferEnabled(Context context) {
        return flag(context, "isOfferEnabled");
    }

    public static boolean isBatMobiEnabled(Context context) {
        return flag(context, "isBatMobiEnabled");
    }

    public static boolean shouldShowAppWallAd(Context context) {
        return flag(context, "shouldShowAppWallAd");
    }

    public static boolean isChargingLockerEnabled(Context context) {
        return flag(context, "isChargingLockerEnabled");
    }

    public static boolean isAdLoadAllowed(Context context) {
        return flag(context, "isAdLoadAllowed");
    }

    public static boolean needsNetworkRefresh(Context context) {
        return flag(context, "needsNetworkRefresh");
    }

    public static boolean isNewVersion(Context context) {
        return flag(context, "isNewVersion");
    }

    public static boolean isChargingEnabled(Context context) {
        return flag(context, "isChargingEnabled");
    }

    public static boolean isChargingVersion(Context context) {
        return flag(context, "isChargingVersion");
    }

    public static boolean isEnabled(Context context) {
        return flag(context, "isEnabled");
    }

    /** Per-source cap of ads in a mixed list. */
    public static int getAdLimit(Context context) {
        return number(context, "getAdLimit", 0);
    }

    public static int getAdCount(Context context) {
        return number(context, "getAdCount", 0);
    }

    public static int getRecentAdExpireMinutes(Context context) {
        return number(context, "getRecentAdExpireMinutes", 30);
    }

    public static int getAdCacheMinutes(Context context) {
        return number(context, "getAdCacheMinutes", 30);
    }

    /** -1: no config has been fetched. */
    public static int getLaunchStatus(Context context) {
        return number(context, "getLaunchStatus", -1);
    }

    public static String getRecentAdPlacementId(Context context) {
        return id(context, "getRecentAdPlacementId");
    }

    public static String getFacebookAdPlacementId(Context context) {
        return id(context, "getFacebookAdPlacementId");
    }

    public static String getAdPlacementId(Context context) {
        return id(context, "getAdPlacementId");
    }

    public static String getDefaultAdPlacementId(Context context) {
        return id(context, "getDefaultAdPlacementId");
    }

    public static String getBoosterAdKey(Context context) {
        return id(context, "getBoosterAdKey");
    }

    public static String getFbAdMode(Context context) {
        return id(context, "getFbAdMode");
    }

    public static String getAdmobKey(Context context) {
        return id(context, "getAdmobKey");
    }

    /** host[:port] of the config server. */
    public static String getServerHost(Context context) {
        return System.getProperty("launcher.server.host", "127.0.0.1:8080");
    }

    /** With no config server there is nothing to fetch again. */
    public static void refreshOnNetwork(Context context) {
    }
}
