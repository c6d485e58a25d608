/*
 * Reacts to any broadcast it receives by trying to place a Facebook native ad in the dialog, but
 * only while no Mobi offer view is shown. On success the container and content backgrounds switch
 * to their ad colors.
 */
package com.so.widget.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.so.launcher.R;

final class AdBroadcastReceiver  extends BroadcastReceiver {
    final ClearAdDialogActivity activity ;
    AdBroadcastReceiver(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(activity.mobiAdView == null) {
            boolean result = activity.showFacebookAd() ;
            if(result) {
                activity.adContainer.setBackgroundColor(activity.getResources().getColor(R.color.r_bg));
                activity.bgLayout.setBackgroundColor(Color.WHITE);
            }
        }
    }
}
