package com.lordatro.android.support.volley;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * An image cache that keeps nothing, so every image is fetched through the request queue and its
 * disk cache.
 */
public class NoopImageCache implements ImageLoader.ImageCache {

    @Override
    public Bitmap getBitmap(String pUrl) {
        // Always a miss, so ImageLoader goes to the request queue every time.
        return null;
    }

    @Override
    public void putBitmap(String pUrl, Bitmap pBitmap) {
        // nothing is kept
    }
}
