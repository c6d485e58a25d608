package com.so.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppInstallUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storePageOpensInStoreAppElseOnWeb() {
        // Nothing resolves the market: URI yet, so the page falls back to the web address.
        AppInstallUtil.openDownloadPage(app, "com.kk.wallpaper");
        assertEquals("https://play.google.com/store/apps/details?id=com.kk.wallpaper",
                shadowOf(app).getNextStartedActivity().getDataString());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Once an activity resolves the market: intent, the store counts as present and the next
        // call uses the market: URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kk.wallpaper")), store);
        AppInstallUtil.openDownloadPage(app, "com.kk.wallpaper");
        assertEquals("market://details?id=com.kk.wallpaper", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void proKeyNeedsTheInstalledKeyAppWithItsPermission() {
        assertFalse(AppInstallUtil.isKeyAppInstalled(app, AppInstallUtil.KEY_PACKAGE, AppInstallUtil.KEY_PERMISSION));
        assertFalse(AppInstallUtil.isAdDisabled(app));

        PackageInfo fake = new PackageInfo();
        fake.packageName = AppInstallUtil.KEY_PACKAGE;
        // The package is installed but lacks the key permission, so it is found as a package yet
        // not accepted as the key app.
        shadowOf(app.getPackageManager()).installPackage(fake);
        assertTrue(AppInstallUtil.isPackageInstalled(app, AppInstallUtil.KEY_PACKAGE));
        assertFalse(AppInstallUtil.isKeyAppInstalled(app, AppInstallUtil.KEY_PACKAGE, AppInstallUtil.KEY_PERMISSION));
    }

    @Test
    public void drawerHeadingsComeFromPinyin() {
        PinyinConverter converter = PinyinConverter.getInstance();
        assertEquals("weixin", converter.convert("微信"));
        assertEquals("Maps", converter.convert("Maps"));
        // The pinyin of a Chinese name starts with a letter, so it gets a letter heading; a digit
        // does not.
        assertFalse(AppInstallUtil.isNonLetter(converter.convert("微信").substring(0, 1)));
        assertTrue(AppInstallUtil.isNonLetter("1"));
    }
}
