/*
 * Runs on the UI thread once an ad icon bitmap has loaded. It turns the bitmap into a launcher
 * icon and updates the workspace shortcut in place as an AdPickItem that carries the ad fields
 * from IconLoadCallback. It then writes the new title and icon into the favorites table and saves
 * a JSON record for the ad slot in preferences. A null bitmap does nothing.
 */
package com.so.launcher;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.so.ad.AdManager;
import com.so.ad.AdPickItem;
import com.so.launcher.setting.prefs.LauncherPreferences;

import org.json.JSONException;
import org.json.JSONObject;

final class IconApplyRunnable implements Runnable {
    final IconLoadCallback loader;
    final Bitmap bitmap;

    IconApplyRunnable(IconLoadCallback loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (this.bitmap != null) {
            Bitmap icon;
            // The bitmap goes through createIcon and then processIcon. The flattened bytes are
            // taken from this result, before any red point is added, and those are what the
            // database stores.
            icon = IconBitmapUtils.createIcon(new BitmapDrawable(this.loader.receiver.launcher.getResources(), this.bitmap), this.loader.receiver.launcher);
            icon = IconBitmapUtils.processIcon(this.loader.receiver.launcher.getApplicationContext(), icon);
            byte[] iconBytes = ItemInfo.flattenBitmap(icon);
            // Chooses one of three preference keys by substring match. For example,
            // "x_so_ad_second" gives so_ad_second, and a slot with neither of the first two names
            // falls to so_ad_third.
            String soAdSlotValue = this.loader.adSlot.contains("so_ad_first") ? "so_ad_first" : this.loader.adSlot.contains("so_ad_second") ? "so_ad_second" : "so_ad_third";
            // The view's tag must be an AppShortcutInfo, or this cast throws.
            AppShortcutInfo appShortcutInfo = (AppShortcutInfo) this.loader.iconView.getTag();
            AdPickItem adPickItem;
            // An existing AdPickItem is updated in place. Any other shortcut is updated and then
            // wrapped in a new AdPickItem, and that item is what gets applied to the view below.
            if (appShortcutInfo instanceof AdPickItem) {
                appShortcutInfo.setIcon(icon);
                appShortcutInfo.title = this.loader.appName;
                adPickItem = (AdPickItem) appShortcutInfo;
            } else {
                appShortcutInfo.title = this.loader.appName;
                appShortcutInfo.setIcon(icon);
                adPickItem = new AdPickItem(appShortcutInfo);
            }
            // When the slot's red-point reminder is due, only the displayed icon gets the red
            // point; the stored bytes stay without it.
            if (LauncherPreferences.isAdRedPointDue(this.loader.receiver.launcher.getApplicationContext(), soAdSlotValue)) {
                adPickItem.setIcon(IconBitmapUtils.addRedPoint(this.loader.receiver.launcher.getApplicationContext(), icon));
            }
            adPickItem.ad = this.loader.adInfo;
            adPickItem.adType = this.loader.adType;
            adPickItem.campaignId = this.loader.campId;
            adPickItem.trackLink = this.loader.trackLink;
            adPickItem.source = this.loader.pidHead;
            this.loader.iconView.applyShortcut(adPickItem, this.loader.receiver.launcher.iconCache);
            // The Launcher becomes the click listener only when a desktop ad exists and this item
            // carries an ad object.
            if (AdManager.getInstance(this.loader.receiver.launcher.getApplicationContext()).getDesktopAd() != null && adPickItem.ad != null) {
                this.loader.iconView.setOnClickListener(this.loader.receiver.launcher);
            }
            new StringBuilder().append(this.loader.appName).append(" 更新 YeahMobi的图标").append(this.loader.iconView);
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", this.loader.appName);
            contentValues.put("iconType", Integer.valueOf(1));
            contentValues.put("icon", iconBytes);
            // Updates the favorites row whose _id equals the item id, storing the title, iconType
            // 1 and the flattened icon bytes.
            this.loader.receiver.launcher.getContentResolver().update(FavoritesContract.CONTENT_URI, contentValues, "_id = ?", new String[]{"" + this.loader.itemId});
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("app_name", this.loader.appName);
                jSONObject.put("pkg_name", this.loader.pkgName);
                jSONObject.put("track_link", this.loader.trackLink);
                jSONObject.put("icon_url", this.loader.iconUrl);
                // Records when the icon was refreshed, in epoch milliseconds.
                jSONObject.put("icon_update", System.currentTimeMillis());
                jSONObject.put("click_callbakc_url", this.loader.clickCallbackUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Saved under the slot key chosen above, replacing that slot's previous record.
            LauncherPreferences.saveStringPreference(this.loader.receiver.launcher.getApplicationContext(), soAdSlotValue, jSONObject.toString());
        }
    }
}
