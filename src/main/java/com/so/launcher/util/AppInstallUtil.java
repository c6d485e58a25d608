package com.so.launcher.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.so.launcher.R;
import com.so.launcher.SafeActivityStarter;

import java.net.URISyntaxException;

public final class AppInstallUtil {

    /** The paid key app and the permission it carries; installed together they unlock the pro features. */
    public static final String KEY_PACKAGE = "com.so.launcher.prokey";
    /**
     * checkPermission compares this exact string, so it must stay spelled as the key app declares
     * it.
     */
    public static final String KEY_PERMISSION = "com.so.launcher.PREMIUN_KEY";

    /**
     * Keys in the default shared preferences; renaming one makes existing installs read false
     * again.
     */
    private static final String PREF_FIRST_RUN_COMPLETE = "first_run_complete";
    private static final String PREF_INITIAL_DIALOG_SHOWN = "initial_dialog_shown";

    private AppInstallUtil() {
    }

    /**
     * The intent of a launcher-made placeholder (ad slot or game-folder ad): "pkg://host/" with
     * NEW_TASK, the form the desktop's ad placeholders are stored in.
     */
    public static Intent createAdIntent(String pkg, String host) {
        try {
            Intent intent = Intent.parseUri(pkg + "://" + host + "/", 0);
            // setFlags, not addFlags, leaves exactly NEW_TASK, so the same pkg and host always
            // give the same stored string, flags included.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (URISyntaxException e) {
            // Rethrown unchecked, so a pkg or host that does not parse fails the call instead of
            // returning null.
            throw new IllegalArgumentException(e);
        }
    }

    /** The stored intent string of the ad slot with the given key, as in the favorites' intent column. */
    public static String getAdIntentUri(String pkg, String key) {
        // Built through createAdIntent so the string matches, flags and all, what createAdIntent
        // yields for that slot.
        return createAdIntent(pkg, key).toUri(0);
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        // A null or empty name is reported as not installed without asking the PackageManager.
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // Flags 0: only presence is checked; a missing package throws NameNotFoundException.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the key app is installed and really holds the key permission. */
    public static boolean isKeyAppInstalled(Context context, String keyPackage, String keyPermission) {
        // A package with that name is not enough on its own; it must also hold the permission.
        // checkPermission only runs once the package is found.
        return isPackageInstalled(context, keyPackage)
                && context.getPackageManager().checkPermission(keyPermission, keyPackage) == PackageManager.PERMISSION_GRANTED;
    }

    /** Tells the user the feature needs the pro key and offers its store page. */
    public static void showUpgradeDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.pro_dialog_title)
                .setMessage(R.string.pro_dialog_message)
                .setPositiveButton(R.string.pro_dialog_get, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openDownloadPage(context, KEY_PACKAGE);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void launch(Context context, String pkg, String cls) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Explicit component, so only that exact activity can be started. NEW_TASK lets a
        // non-Activity context start it.
        intent.setComponent(new ComponentName(pkg, cls));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityStarter.start(context, intent);
    }

    /** Opens the app's store page: in a store app when one is there, else on the web. */
    public static void openDownloadPage(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityStarter.start(context, intent);
    }

    /** Whether the text is not a Latin letter (a drawer heading that goes under "#"). */
    public static boolean isNonLetter(String text) {
        // A null or empty label counts as a non-letter and goes under "#".
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        char c = text.charAt(0);
        // Only the first char counts, and only ASCII letters pass; digits and accented letters
        // such as 'É' go under "#".
        return !(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z');
    }

    /**
     * Turns mobile data on or off through the system's hidden switch, then tells the toolbar
     * (con.so.launcher.ACTION_MOBILE_STATE). Where apps may not switch it, the data settings open.
     */
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        boolean done = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Hidden method reached by reflection; if it is missing or the call is refused, the
            // exception moves on to the TelephonyManager route.
            cm.getClass().getMethod("setMobileDataEnabled", boolean.class).invoke(cm, enabled);
            done = true;
        } catch (Exception e) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Second hidden route; if this also throws, the settings screen opens instead.
                tm.getClass().getMethod("setDataEnabled", boolean.class).invoke(tm, enabled);
                done = true;
            } catch (Exception e2) {
                done = false;
            }
        }
        if (done) {
            // setPackage keeps the broadcast inside this app.
            context.sendBroadcast(new Intent("con.so.launcher.ACTION_MOBILE_STATE").setPackage(context.getPackageName()));
        } else {
            SafeActivityStarter.start(context,
                    new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Ads are off for users of the pro key. */
    public static boolean isAdDisabled(Context context) {
        return isKeyAppInstalled(context, KEY_PACKAGE, KEY_PERMISSION);
    }

    public static boolean isFirstRunComplete(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_FIRST_RUN_COMPLETE, false);
    }

    public static void setFirstRunComplete(Context context) {
        // apply() writes in the background; the new value is readable at once in this process.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_FIRST_RUN_COMPLETE, true).apply();
    }

    public static boolean isInitialDialogShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_INITIAL_DIALOG_SHOWN, false);
    }

    public static void setInitialDialogShown(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_INITIAL_DIALOG_SHOWN, true).apply();
    }
}
