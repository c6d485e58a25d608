/*
 * Dispatches the Launcher's broadcasts by comparing the intent action with fixed strings. The
 * branches build a drawer folder from a list of components, apply a theme, and refresh unread
 * counts, notifications and badges. Others open all apps, start ad and offer updates, replace an
 * ad shortcut's icon from a file or from a URL, and refresh the game folder. Every branch works
 * through the Launcher held at construction, along with its workspace, model and preferences. A
 * null intent is ignored.
 */
package com.so.launcher;

import com.so.launcher.util.BitmapTarget;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.batmobi.Ad;
import com.charging.model.MobiOfferService;
import com.lib.ch.ChargingVersionService;
import com.so.ad.AdDeviceInfo;
import com.so.ad.BatMobiAdService;
import com.so.ad.DynBatMobiAdService;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.theme.store.config.AppPicksConfigService;
import com.so.launcher.theme.store.config.ThemeConfigService;
import com.so.launcher.util.AppInstallUtil;
import com.so.launcher.util.BitmapLoader;

import java.net.URISyntaxException;
import java.util.ArrayList;

final class LauncherActionReceiver extends BroadcastReceiver {
    final Launcher launcher;

    LauncherActionReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action;
        if (intent != null) {
            action = intent.getAction();
            if (TextUtils.equals(action, "com.so.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT")) {
                ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("intent_key_apps");
                String stringExtra = intent.getStringExtra("intent_key_title");
                ArrayList arrayList = new ArrayList();
                for (ComponentName componentName : (ArrayList<ComponentName>) parcelableArrayListExtra) {
                    // Null components are skipped, so size counts only real apps.
                    if (componentName != null) {
                        arrayList.add(new AppShortcutInfo(componentName, this.launcher.iconCache));
                    }
                }
                int size = arrayList.size();
                // If no components remain, no folder is created and nothing changes.
                if (size > 0) {
                    CharSequence title;
                    FolderInfo folderInfo = new FolderInfo();
                    // Without a title extra, the folder takes the default drawer folder title
                    // resource.
                    if (stringExtra == null) {
                        title = this.launcher.getText(R.string.drawer_folder_default_title);
                    } else {
                        title = stringExtra;
                    }
                    folderInfo.title = title;
                    // The folder is stored first, with container -200 and zeros for the screen and
                    // cell, because each app below is stored with folderInfo.id as its container.
                    LauncherModel.addItemToDatabase(this.launcher, folderInfo, -200, 0, 0, 0);
                    // The column count grows with size: 1 to 4 apps use 2 columns, 5 to 9 use 3,
                    // and 10 or more use 4.
                    int columns = 2;
                    if (size >= 5) {
                        if (size < 10) {
                            columns = 3;
                        } else {
                            columns = 4;
                        }
                    }
                    // Apps fill the folder row by row. For example, with 7 apps and 3 columns,
                    // index 5 goes to row 1, column 2, and index 6 goes to row 2, column 0.
                    for (int index = 0; index < size; index++) {
                        int row = index / columns;
                        int column = index % columns;
                        AppShortcutInfo appShortcutInfo = (AppShortcutInfo) arrayList.get(index);
                        // Each app is written with screen 0 and its computed cell, then added to
                        // the in-memory folder.
                        LauncherModel.addOrMoveItemInDatabase(this.launcher, appShortcutInfo, folderInfo.id, 0, column, row);
                        folderInfo.add(appShortcutInfo);
                    }
                    // Registering the folder in both maps lets the model and the Launcher find it
                    // by id.
                    LauncherModel.folderCache.put(folderInfo.id, folderInfo);
                    Launcher.folders.put(folderInfo.id, folderInfo);
                    // With the refresh extra set, the whole all-apps view is rebuilt. Otherwise
                    // only the grouped components are updated, passing the original extra list and
                    // an empty second list.
                    if (intent.getBooleanExtra("extra_refresh_allapps_view", false)) {
                        this.launcher.refreshAllAppsView();
                    } else {
                        this.launcher.appsCustomizeContent.updateApps(parcelableArrayListExtra, new ArrayList());
                    }
                }
            } else if (action.equals("com.kk.launcher.ACTION_APPLY_THEME")) {
                String themePackage = intent.getStringExtra("EXTRA_THEME_PKG");
                String stringExtra2 = intent.getStringExtra("EXTRA_THEME_NAME");
                String stringExtra3 = intent.getStringExtra("EXTRA_THEME_FILE_NAME");
                // The theme file name is stored through the broadcast's context, while the package
                // and the app name are stored through the Launcher.
                LauncherPreferences.setThemeFileName(context, stringExtra3);
                LauncherPreferences.setThemePackageName(this.launcher, themePackage);
                LauncherPreferences.setThemeAppName(this.launcher, stringExtra2);
                // The folder preview background gets a fixed alternative color only for a theme
                // whose package differs from the launcher's own and that either has a theme file
                // name or names an installed package. In every other case the default color is
                // restored.
                if (!TextUtils.equals(themePackage, "com.so.launcher") && (!TextUtils.isEmpty(stringExtra3)
                        || !TextUtils.isEmpty(themePackage) && AppInstallUtil.isPackageInstalled(context, themePackage))) {
                    LauncherPreferences.setFolderPreviewBackgroundColor(this.launcher, 1291845631);
                } else {
                    LauncherPreferences.setFolderPreviewBackgroundColor(this.launcher, LauncherPreferences.DEFAULT_FOLDER_PREVIEW_BG_COLOR);
                }
            } else if (action.equals("com.so.launcher.ACTION_UNREAD_UPDATE_APP")) {
                this.launcher.updateUnreadApps();
            } else if (action.equals("com.kk.launcher.accessibility.CHANGE_NOTIFICATION")) {
                this.launcher.onNotificationChanged(intent.getStringExtra("extra_notification_package"),
                        intent.getBooleanExtra("extra_notification_icon_clean", false));
            } else if (action.equals("com.kk.launcher.ACTION_KK_THEME_ICON_CHANGE")) {
                // The badge flag is static, and only a change in it redraws the icons, so repeated
                // broadcasts with the same state do nothing. THEME and APPS are the same mode
                // strings that IconStyleUpdateRunnable matches.
                boolean showBadge = ThemeConfigService.isThemeNew(this.launcher);
                if (Launcher.themeIconBadge != showBadge) {
                    Launcher.themeIconBadge = showBadge;
                    this.launcher.updateBadgedIcons(Launcher.themeIconBadge, "THEME");
                }
            } else if (action.equals("com.kk.launcher.ACTION_KK_PICKS_ICON_CHANGE")) {
                boolean showBadge = AppPicksConfigService.hasNewPicks(this.launcher);
                if (Launcher.picksIconBadge != showBadge) {
                    Launcher.picksIconBadge = showBadge;
                    this.launcher.updateBadgedIcons(Launcher.picksIconBadge, "APPS");
                }
            } else if (action.equals("com.so.launcher.ACTION_ALL_APPS")) {
                this.launcher.showAllApps(true, AppsDisplayMode.Applications, true);
            } else if (action.equals("com.so.launcher.ACTION_UPDATA_BATMOBIAD")) {
                // The user agent is fetched once and cached in the static Launcher.userAgent for
                // later updates.
                if (BatMobiAdService.needsUpdate(this.launcher.getApplicationContext())) {
                    if (Launcher.userAgent == null) {
                        Launcher.userAgent = AdDeviceInfo.getUserAgent(this.launcher.getApplicationContext());
                    }
                    BatMobiAdService.startUpdate(this.launcher.getApplicationContext(), Launcher.userAgent);
                }
            } else if (action.equals("com.so.launcher.dyn_ad_updata")) {
                // This branch fetches the user agent again on every update instead of using the
                // cached one.
                if (DynBatMobiAdService.needsUpdate(this.launcher)) {
                    DynBatMobiAdService.startUpdate(this.launcher, AdDeviceInfo.getUserAgent(this.launcher));
                }
            } else if (action.equals("com.so.launcher.dyn_adchange_action")) {
                try {
                    LauncherModel.loadAdsAsync(this.launcher);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if (action.equals("com.so.launcher.updata_ad_icon_action")) {
                // Needs non-null extras. The branch replaces one ad shortcut's title and icon
                // using an image file, and does nothing if the file does not decode.
                int itemId = intent.getExtras().getInt("_id");
                String string = intent.getExtras().getString("_title");
                String iconPath = intent.getExtras().getString("_icon_path");
                String string2 = intent.getExtras().getString("intent_str");
                String string3 = intent.getExtras().getString("save_info");
                Bitmap bitmap = BitmapLoader.decodeFile(iconPath);
                if (bitmap != null) {
                    // Uses the same createIcon and processIcon steps as IconApplyRunnable; the
                    // flattened result is what the database gets.
                    bitmap = IconBitmapUtils.createIcon(new BitmapDrawable(this.launcher.getResources(), bitmap), this.launcher);
                    bitmap = IconBitmapUtils.processIcon(this.launcher.getApplicationContext(), bitmap);
                    byte[] iconBytes = ItemInfo.flattenBitmap(bitmap);
                    if (this.launcher.workspace != null) {
                        // The view is updated only when the workspace and an icon with this id
                        // both exist, but the database row below is updated either way.
                        BubbleTextView iconView = this.launcher.workspace.findIconById(itemId);
                        if (iconView != null) {
                            AppShortcutInfo appShortcutInfo2 = (AppShortcutInfo) iconView.getTag();
                            appShortcutInfo2.title = string;
                            appShortcutInfo2.setIcon(bitmap);
                            iconView.applyShortcut(appShortcutInfo2, this.launcher.iconCache);
                        }
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("title", string);
                    contentValues.put("iconType", Integer.valueOf(1));
                    contentValues.put("icon", iconBytes);
                    this.launcher.getContentResolver().update(FavoritesContract.CONTENT_URI, contentValues, "_id = ?", new String[]{String.valueOf(itemId)});
                    // intent_str picks which of the slot indexes 0, 1 or 2 stores save_info; any
                    // other value stores nothing.
                    if ("so_ad_first".equals(string2)) {
                        LauncherPreferences.setAdSlotInfo(context, 0, string3);
                    } else if ("so_ad_second".equals(string2)) {
                        LauncherPreferences.setAdSlotInfo(context, 1, string3);
                    } else if ("so_ad_third".equals(string2)) {
                        LauncherPreferences.setAdSlotInfo(context, 2, string3);
                    }
                }
            } else if (action.equals("com.itop.launcher.UPDATE_DESKTOP_ICON")) {
                Bundle extras = intent.getExtras();
                int itemId = extras.getInt("_id");
                String pkgName = extras.getString("pkg_name");
                String appName = extras.getString("app_name");
                String iconUrl = extras.getString("icon_url");
                String trackLink = extras.getString("track_link");
                // Missing intent_str and pid_head default to empty strings, and a missing ad_type
                // defaults to 0.
                String adSlot = extras.getString("intent_str", "");
                String clickCallbackUrl = extras.getString("click_callbakc_url");
                Ad ad = (Ad) extras.getParcelable("native_ad");
                int campId = extras.getInt("camp_id");
                int adType = extras.getInt("ad_type", 0);
                String pidHead = extras.getString("pid_head", "");
                // Nothing loads when the workspace or the icon for this id is missing.
                if (this.launcher.workspace != null) {
                    BubbleTextView iconView = this.launcher.workspace.findIconById(itemId);
                    if (iconView != null) {
                        // The image loader fetches icon_url asynchronously into a BitmapTarget.
                        // Its IconLoadCallback then passes the bitmap, together with these extras,
                        // to IconApplyRunnable.
                        com.squareup.picasso.Picasso.with(this.launcher.getApplicationContext()).load(iconUrl).into(new BitmapTarget(new IconLoadCallback(this, adSlot, iconView, appName, ad, adType, campId, trackLink, pidHead, itemId, pkgName, iconUrl, clickCallbackUrl)));
                    }
                }
            } else if (action.equals("com.so.launcher.CHECK_GAME_UPDATE_ACTION")) {
                LauncherModel.loadOffersIfCharging(this.launcher.getApplicationContext());
            } else if (action.equals("com.so.launcher.UPDATA_GAME_FOLDER_ACTION")) {
                // The game folder is found through the id stored in preferences, and it is
                // refreshed only if it is registered and has a FolderIcon view on the workspace.
                long gameBoostId = LauncherPreferences.getGameBoostId(this.launcher);
                FolderInfo gameFolder = (FolderInfo) Launcher.folders.get(gameBoostId);
                if (gameFolder != null && this.launcher.workspace != null) {
                    View folderView = this.launcher.workspace.getViewForFolder(gameFolder);
                    if (folderView != null && (folderView instanceof FolderIcon)) {
                        ((FolderIcon) folderView).folder.updateContents();
                    }
                }
            } else if (action.equals("com.so.launcher.ACTION_ADD_DESKTOP_AD_ICON")) {
                // Desktop ad icons are added only when the named charging-version flag is enabled.
                // Any exception is sent to the analytics error reporter instead of escaping the
                // receiver.
                if (LauncherPreferences.isChargingVersionEnabled(context, "ad_desk_app_afthour_0100")) {
                    try {
                        this.launcher.addDesktopAdIcons();
                    } catch (Exception e2) {
                        com.umeng.analytics.MobclickAgent.reportError(this.launcher.getApplicationContext(), e2);
                    }
                }
            } else if (action.equals(this.launcher.getPackageName() + ".UPDATE_DESKTOP_DRAWER_AD.ACTION")) {
                // Offers are refreshed only when due.
                if (MobiOfferService.needsUpdate(this.launcher.getApplicationContext())) {
                    MobiOfferService.startUpdate(this.launcher.getApplicationContext(), AdDeviceInfo.getUserAgent(this.launcher));
                }
                // With the charging version service enabled, ads load fully and a
                // URISyntaxException is silently dropped. Otherwise ads are refreshed for the
                // named placement.
                if (ChargingVersionService.isEnabled(this.launcher.getApplicationContext())) {
                    try {
                        LauncherModel.loadAdsAsync(this.launcher.getApplicationContext());
                    } catch (URISyntaxException e3) {
                    }
                } else {
                    LauncherModel.refreshAdsForPlacement(this.launcher.getApplicationContext(), true, "ad_desk_refresh_screen_on_diff_para");
                }
            }
        }
    }
}
