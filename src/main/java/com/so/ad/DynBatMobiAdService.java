package com.so.ad;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * IntentService for the desktop's dynamic ad slots: fetches their offer list from the ad server
 * like BatMobiAdService (same format, icons in the same folder), caches it and resolves the
 * redirects ahead, then sends com.so.launcher.dyn_adchange_action so the desktop reloads its ads.
 */
public class DynBatMobiAdService extends IntentService {

    static final String ACTION_UPDATE = "com.so.ad.ACTION_UPDATE_DYN_OFFERS";

    public DynBatMobiAdService() {
        super("DynBatMobiAdService");
    }

    public static boolean needsUpdate(Context context) {
        return BatMobiAdService.needsUpdate(context, getCachePath(), "dyn_batmobi_update_time");
    }

    public static void startUpdate(Context context, String userAgent) {
        Intent intent = new Intent(context, DynBatMobiAdService.class);
        intent.setAction(ACTION_UPDATE);
        intent.putExtra(BatMobiAdService.EXTRA_USER_AGENT, userAgent);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_UPDATE.equals(intent.getAction())) {
            if (BatMobiAdService.fetchOffers(this, "/batmobi/dyn_offers.txt", getCachePath(),
                    "dyn_batmobi_update_time", intent.getStringExtra(BatMobiAdService.EXTRA_USER_AGENT),
                    null, this)) {
                sendBroadcast(new Intent("com.so.launcher.dyn_adchange_action"));
            }
        }
    }

    /** The cached offer list as fetched (BatMobiAdService's format); throws when nothing is cached. */
    public static String readCachedResponse() throws IOException {
        return BatMobiAdService.readText(getCachePath());
    }

    private static String getCachePath() {
        return BatMobiAdService.getDir() + "dyn_offers";
    }
}
