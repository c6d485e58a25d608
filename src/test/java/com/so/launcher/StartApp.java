package com.so.launcher;

import android.app.Activity;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): plays the host's part only. It starts one activity of the manifest, default the
 * HOME activity, brings it to resumed, writes target/screens/NAME.png and prints the visible view tree.
 * -Dactivity=CLASS names another activity; -Dextras=key=value,key=value adds string extras to its intent.
 * Like the host, it runs the services the app starts (for example the store's config syncs), for -Dwait=SECONDS
 * (default 3), the clock keeping pace; -Dclick=ID[:N] then taps the (N-th, from 0) view with that id name, e.g.
 * theme_tab_online or title:1 (the store's wallpaper tab), and waits again. Like the host, it draws the wallpaper
 * behind a window that shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: Robolectric's default 320x470dp clips the desktop's labels
public class StartApp {

    @Test
    public void start() throws Exception {
        // With no -Dactivity, the HOME activity declared by this package is resolved and started.
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> homes = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            // Takes the first HOME match; a manifest with no HOME activity fails here with
            // IndexOutOfBoundsException.
            name = homes.get(0).activityInfo.name;
        } else {
            intent = new Intent();
        }
        // The component is set explicitly, so even the resolved HOME intent targets exactly the
        // class loaded below.
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        // An empty property splits to one empty pair, which adds nothing. Only the first '='
        // splits, so "a=b=c" gives key "a" and value "b=c". Pairs with no '=' or an empty key are
        // skipped.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during create and resume before any service is started.
        ShadowLooper.idleMainLooper();
        String click = System.getProperty("click", "");
        host(Integer.parseInt(System.getProperty("wait", "3")));
        if (!click.isEmpty()) {
            List<View> found = new ArrayList<View>();
            find(activity.getWindow().getDecorView(), click.split(":")[0], found);
            // "title:1" picks index 1 of the matches, in tree order. No match, or too high an
            // index, throws IndexOutOfBoundsException.
            View target = found.get(click.contains(":") ? Integer.parseInt(click.split(":")[1]) : 0);
            // The named view may sit inside a clickable parent, so this walks up to the nearest
            // clickable ancestor. It stops at the root, whose parent is not a View.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
            host(Integer.parseInt(System.getProperty("wait", "3")));
        }

        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, which an unlaid-out decor view has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The wallpaper is drawn first so the window paints over it.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0) {
            // The host draws the wallpaper behind a window that shows it: the one set, else the system's default.
            WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
            // The shadow returns the bitmap last set, or null when none was set.
            Bitmap set = Shadows.shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
            Drawable wallpaper = set != null ? new BitmapDrawable(activity.getResources(), set)
                    : wallpapers.getBuiltInDrawable();
            wallpaper.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            wallpaper.draw(canvas);
        }
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        print(root, "");
    }

    /** Runs the services the app starts and its loopers for the given seconds, the clock keeping pace. */
    private static void host(int seconds) throws Exception {
        // The loop runs on wall-clock time. Each round idles the main looper 50 ms and sleeps 50
        // ms, so both the looper clock and background threads advance.
        long end = System.currentTimeMillis() + 1000L * seconds;
        while (System.currentTimeMillis() < end) {
            // At most one service is started per round. Intents without a component are dropped
            // unstarted.
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && started.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> service = (Class<? extends Service>) Class.forName(
                        started.getComponent().getClassName());
                // The arguments are flags 0 and startId 1.
                Robolectric.buildService(service, started).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static void find(View view, String idName, List<View> found) {
        // Ids above 0xffffff are resource ids. Ids made by View.generateViewId stay below that,
        // have no entry name, and would make getResourceEntryName throw.
        if (view.getId() > 0xffffff && idName.equals(view.getResources().getResourceEntryName(view.getId()))) {
            found.add(view);
        }
        // Depth-first, parent before children: this order gives the N of -Dclick=ID:N.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), idName, found);
        }
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() > 0xffffff) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        // Views with empty text print no quoted part.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
