package com.so.launcher.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the applied theme: copies the images of the theme package (the PNG files of its assets)
 * into LauncherPreferences.themeDirectory + package + "/", where the launcher looks for its theme
 * icons, and makes that folder the theme file name. Runs on its own thread and reports to the
 * handler: arg1 1 the theme's name, 2 the files copied so far, 3 the end (success unless
 * cancelled or nothing was found). The built-in theme needs no files: loading it clears the theme
 * file name.
 */
public class ThemeLoader {

    private static ThemeLoader instance;

    /**
     * Volatile so load and cancel on any thread see the latest task; each thread keeps its own
     * Task and checks only its own cancelled flag.
     */
    private volatile Task task;

    /**
     * Created on first use under the class lock, so every caller shares one loader and one current
     * task.
     */
    public static synchronized ThemeLoader getInstance() {
        if (instance == null) {
            instance = new ThemeLoader();
        }
        return instance;
    }

    /**
     * Starts loading; a load still running is cancelled first.
     */
    public synchronized void load(Context context, Handler handler) {
        // Cancelled first so the old thread sends nothing more and can no longer set the theme
        // file name.
        cancel();
        // The application context keeps the thread from holding on to an activity.
        task = new Task(context.getApplicationContext(), handler);
        // The loader does not wait for a cancelled thread to stop; the two may run side by side.
        new Thread(task, "ThemeLoader").start();
    }

    /**
     * Stops the running load, if any: none of its messages is delivered any more, its files are
     * removed and the theme stays as it was.
     */
    public synchronized void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private static final class Task implements Runnable {
        final Context context;
        final Handler handler;
        volatile boolean cancelled;

        Task(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        /**
         * Synchronized with send and with the end block, so once cancel returns no new message is
         * queued. removeMessages clears every what-0 message on the handler, and those are all the
         * messages a task sends.
         */
        synchronized void cancel() {
            cancelled = true;
            handler.removeMessages(0);
        }

        private synchronized void send(int what, LoadResult result) {
            if (!cancelled) {
                // what is always 0; the kind of report is in arg1 and the LoadResult in obj.
                handler.obtainMessage(0, what, 0, result).sendToTarget();
            }
        }

        @Override
        public void run() {
            String pkg = LauncherPreferences.getThemePackageName(context);
            String name = LauncherPreferences.getThemeAppName(context);
            // Without a stored app name the package name is shown.
            if (TextUtils.isEmpty(name)) {
                name = pkg;
            }
            // Sent before any copying so the handler can show the name at once.
            send(1, new LoadResult(name, 0, false));
            // These values all mean the built-in theme, which has no files to copy.
            if (TextUtils.isEmpty(pkg) || pkg.equals(context.getPackageName()) || pkg.equals("native")) {
                // The check and the write sit under the task lock so a cancel cannot fall between
                // them. The send below skips itself once cancelled.
                synchronized (this) {
                    if (!cancelled) {
                        LauncherPreferences.setThemeFileName(context, "");
                    }
                    send(3, new LoadResult(name, 0, true));
                }
                return;
            }
            // themeDirectory ends with "/", so this folder lies directly inside it.
            File dir = new File(LauncherPreferences.themeDirectory + pkg);
            int count = 0;
            boolean failed = false;
            try {
                // createPackageContext throws when the theme package is not installed, and that
                // counts as a failure.
                AssetManager assets = context.createPackageContext(pkg, 0).getAssets();
                String[] files = assets.list("");
                // A folder that could not be made shows up as a failure at the first copy.
                dir.mkdirs();
                // cancelled is read before each file, so a cancel stops the copy after the current
                // file.
                for (int i = 0; files != null && i < files.length && !cancelled; i++) {
                    // Only PNG files at the asset root are copied; every other file is skipped.
                    if (!files[i].endsWith(".png")) {
                        continue;
                    }
                    copy(assets.open(files[i]), new File(dir, files[i]));
                    count++;
                    // Reports the running count after each file: 1, 2, 3 and so on.
                    send(2, new LoadResult(name, count, false));
                }
            } catch (Exception e) {
                // Any failure ends the loop; the files copied so far are removed below unless they
                // belong to the applied theme.
                failed = true;
            }
            // Under the task lock, a cancel lands either before this block, and the theme stays as
            // it was, or after it, once the result is written.
            synchronized (this) {
                // A theme with no PNG files fails, which keeps the previous theme.
                boolean success = !cancelled && !failed && count > 0;
                if (success) {
                    LauncherPreferences.setThemeFileName(context, pkg);
                } else if (!pkg.equals(LauncherPreferences.getThemeFileName(context))) {
                    StorageUtil.deleteFile(dir.getPath());
                }
                send(3, new LoadResult(name, count, success));
            }
        }

        /**
         * Takes over both streams and closes them, also when the copy fails.
         */
        private static void copy(InputStream in, File to) throws java.io.IOException {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        }
    }
}
