package com.lordatro.android.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Picks where the app keeps its cached files.
 */
public class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The app's cache folder on external storage while it is mounted, which usually has more
     * room, and the internal cache folder otherwise.
     */
    public static File getCacheDirectory(Context pContext) {
        File cacheDirectory = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDirectory = pContext.getExternalCacheDir();
        }
        // The internal folder is used when external storage gives no folder or its folder cannot
        // be created.
        if (cacheDirectory == null || (!cacheDirectory.isDirectory() && !cacheDirectory.mkdirs())) {
            cacheDirectory = pContext.getCacheDir();
        }
        return cacheDirectory;
    }
}
