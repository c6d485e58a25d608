package com.so.launcher.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public final class StorageUtil {

    private StorageUtil() {
    }

    /** Whether a file or folder exists at the path; false for a null or empty path. */
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the file at the path, or a folder with all it holds. Returns whether it is gone. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            // listFiles gives null for a folder it cannot list; the folder's own delete then
            // fails.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored; the final check on the folder tells whether
                    // everything went.
                    delete(child);
                }
            }
        }
        // A file already gone counts as deleted; a folder left non-empty gives false.
        return file.delete() || !file.exists();
    }

    /** The shared storage root, without a trailing "/" (theme files live under root + "/.theme/"). */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
