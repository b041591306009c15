package com.lordatro.android.support.volley;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Keeps recently used bitmaps in memory, up to an eighth of the memory the app may use. Bitmaps
 * used least recently go first; evictAll() empties the cache when memory runs low.
 */
public class LRUImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public LRUImageCache(Context pContext) {
        // The size has to be known before super runs, hence the static helper.
        super(maxSizeInBytes(pContext));
    }

    private static int maxSizeInBytes(Context pContext) {
        ActivityManager activityManager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
        long available = activityManager != null
                ? activityManager.getMemoryClass() * 1024L * 1024L
                : Runtime.getRuntime().maxMemory();
        // Clamped so that a large maxMemory fallback still fits in an int.
        return (int) Math.min(Integer.MAX_VALUE, available / 8);
    }

    @Override
    protected int sizeOf(String pKey, Bitmap pBitmap) {
        // Measured in bytes to match the limit; a bitmap larger than the whole limit is not kept.
        return pBitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String pUrl) {
        return get(pUrl);
    }

    @Override
    public void putBitmap(String pUrl, Bitmap pBitmap) {
        // LruCache.put throws on a null key or value, so those are skipped.
        if (pUrl != null && pBitmap != null) {
            put(pUrl, pBitmap);
        }
    }
}
