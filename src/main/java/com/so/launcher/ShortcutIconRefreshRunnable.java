/*
 * Redraws the icons of shortcuts in one ViewGroup that target a given component. The flag string
 * is split into package and class, and each child whose AppShortcutInfo intent names exactly that
 * component gets its icon rescaled, decorated with the badge count and set as the top drawable of
 * its BubbleTextView. Other children are left untouched.
 */
package com.so.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.ActivityLauncher;
import com.so.launcher.util.BitmapLoader;

final class ShortcutIconRefreshRunnable implements Runnable {
        public final void run()
        {
            if(packageName != null)
            {
                (new StringBuilder("Flag: ")).append(packageName);
                // splitFlag must yield at least a package and a class; a shorter result makes the
                // run do nothing.
                String as[] = ActivityLauncher.splitFlag(packageName);
                if(as.length >= 2)
                {
                    String s = as[0];
                    String s1 = as[1];
                    int i = group.getChildCount();
                    for(int j = 0; j < i; j++)
                    {
                        View view = group.getChildAt(j);
                        Object obj = view.getTag();
                        if(obj instanceof AppShortcutInfo)
                        {
                            AppShortcutInfo appshortcutinfo = (AppShortcutInfo)obj;
                            Intent intent = appshortcutinfo.intent;
                            if(intent != null)
                            {
                                ComponentName componentname = intent.getComponent();
                                // Package and class must both match exactly; a shortcut whose
                                // intent has no explicit component is skipped.
                                if(componentname != null && componentname.getPackageName().equals(s) && componentname.getClassName().equals(s1))
                                {
                                    BubbleTextView bubbletextview = (BubbleTextView)view;
                                    // Desktop shortcuts use the desktop icon scale and other
                                    // containers keep 1.0; with a desktop scale of 0.8 and an icon
                                    // scale of 1.1, decorate receives 0.88.
                                    float f = 1.0F;
                                    if(appshortcutinfo.container == Workspace.CONTAINER_DESKTOP)
                                        f = LauncherPreferences.getDesktopIconScale(launcher);
                                    Bitmap bitmap = BitmapLoader.scaleBitmap(appshortcutinfo.getIcon(launcher.iconCache), f);
                                    Bitmap bitmap1 = IconBitmapUtils.decorate(launcher, bitmap, badgeCount, f * LauncherPreferences.getIconScale(launcher));
                                    // The icon goes in the top compound slot, above the label.
                                    bubbletextview.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawableWrapper(bitmap1), null, null);
                                }
                            }
                        }
                    }
                    
                }
            }
        }
    
        ShortcutIconRefreshRunnable(Launcher launcher1, String s, ViewGroup viewgroup, int i)
        {
            launcher = launcher1;
            packageName = s;
            group = viewgroup;
            badgeCount = i;
        }
    
        final ViewGroup group;
        final int badgeCount;
        final String packageName;
        final Launcher launcher;
    }
