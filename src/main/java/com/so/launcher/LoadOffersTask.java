package com.so.launcher;

import android.content.Context;
import android.content.Intent;

import com.charging.model.MobiOfferService;

import org.json.JSONException;

/**
 * Refreshes the offers, then tells the game folder to show them again.
 */
final class LoadOffersTask implements Runnable {

    final Context context;

    LoadOffersTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            MobiOfferService.getOffers(context);
        } catch (JSONException e) {
            // No broadcast when the offers fail to load, so the folder keeps what it shows.
            return;
        }
        context.sendBroadcast(new Intent("com.so.launcher.UPDATA_GAME_FOLDER_ACTION"));
    }
}
