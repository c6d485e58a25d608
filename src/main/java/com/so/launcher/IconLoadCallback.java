/*
 * Holds everything an ad icon update needs while the image loads from its URL. When the bitmap
 * arrives, it hands itself and the bitmap to IconApplyRunnable, which reads these fields.
 * runOnUiThread makes that work run on the Launcher's UI thread, immediately if the call is
 * already on that thread.
 */
package com.so.launcher;

import android.graphics.Bitmap;

import com.batmobi.Ad;
import com.so.launcher.util.BitmapTarget;

final class IconLoadCallback implements BitmapTarget.Callback {
    final LauncherActionReceiver receiver;
    /**
     * IconApplyRunnable matches this slot string by substring to pick one of three preference
     * keys.
     */
    final String adSlot;
    final BubbleTextView iconView;
    final String appName;
    final Ad adInfo;
    final int adType;
    final int campId;
    final String trackLink;
    final String pidHead;
    /**
     * The favorites _id of the row and the workspace icon being replaced.
     */
    final int itemId;
    final String pkgName;
    final String iconUrl;
    final String clickCallbackUrl;

    IconLoadCallback(LauncherActionReceiver receiver, String adSlot, BubbleTextView iconView, String appName, Ad adInfo,
            int adType, int campId, String trackLink, String pidHead, int itemId, String pkgName, String iconUrl, String clickCallbackUrl) {
        this.receiver = receiver;
        this.adSlot = adSlot;
        this.iconView = iconView;
        this.appName = appName;
        this.adInfo = adInfo;
        this.adType = adType;
        this.campId = campId;
        this.trackLink = trackLink;
        this.pidHead = pidHead;
        this.itemId = itemId;
        this.pkgName = pkgName;
        this.iconUrl = iconUrl;
        this.clickCallbackUrl = clickCallbackUrl;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap is still posted, and IconApplyRunnable then does nothing with it.
        this.receiver.launcher.runOnUiThread(new IconApplyRunnable(this, bitmap));
    }
}
