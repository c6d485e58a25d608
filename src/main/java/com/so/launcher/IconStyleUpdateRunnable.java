/*
 * Redraws the icons of the shortcuts in one container that match a mode: THEME selects theme
 * items, APPS selects picks items, and any other mode matches nothing. Each matching icon is
 * scaled, decorated with flag passed to decorateIcon, and set as the view's top drawable.
 */
package com.so.launcher;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.BitmapLoader;

final class IconStyleUpdateRunnable implements Runnable {
    final Launcher launcher;
    final ViewGroup container;
    final String mode;
    final boolean flag;

    IconStyleUpdateRunnable(Launcher launcher, ViewGroup container, String mode, boolean flag) {
        this.launcher = launcher;
        this.container = container;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public final void run() {
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.container.getChildAt(i);
            Object tag = childAt.getTag();
            if (tag instanceof AppShortcutInfo) {
                AppShortcutInfo appShortcutInfo = (AppShortcutInfo) tag;
                // An unknown mode leaves matches false for every child, so nothing is redrawn.
                boolean matches = TextUtils.equals(this.mode, "THEME") ? Launcher.isThemeItem(appShortcutInfo.intent) : TextUtils.equals(this.mode, "APPS") ? Launcher.isPicksItem(appShortcutInfo.intent) : false;
                if (matches) {
                    // A matching child is assumed to be a BubbleTextView; the cast throws
                    // otherwise.
                    BubbleTextView bubbleTextView = (BubbleTextView) childAt;
                    // Only items whose container is -100 use the desktop icon scale; all others
                    // use 1.0. For example, a desktop scale of 0.9 and an icon scale of 1.1 give a
                    // decoration scale of 0.99 for container -100 and 1.1 elsewhere.
                    float desktopIconScale = appShortcutInfo.container == -100L ? LauncherPreferences.getDesktopIconScale(this.launcher) : 1.0f;
                    Bitmap icon = BitmapLoader.scaleBitmap(appShortcutInfo.getIcon(this.launcher.iconCache), desktopIconScale);
                    icon = IconBitmapUtils.decorateIcon(this.launcher, icon, this.flag, desktopIconScale * LauncherPreferences.getIconScale(this.launcher));
                    // Setting the icon as the top compound drawable places it above the label.
                    bubbleTextView.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawableWrapper(icon), null, null);
                }
            }
        }
    }
}
