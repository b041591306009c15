/*
 * Holds the process-wide Volley setup. One started image queue of four threads over
 * DelegatingImageCache is shared by two image loaders that differ only in their memory cache. A
 * single-thread queue over a disk cache in the "other" directory carries every other request.
 * instance() builds all of this lazily on its first call, and trimMemory() empties the in-memory
 * bitmap cache, which DelegatingImageCache calls when a lookup runs out of memory.
 */
package com.lordatro.android.news.common.network.volley;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.DiskBasedCache;
import com.lordatro.android.core.StorageUtils;
import com.lordatro.android.support.volley.LRUImageCache;
import com.lordatro.android.support.volley.NoopImageCache;
import com.lordatro.android.support.volley.SafeImageLoader;

import java.io.File;

public class VolleyClient {

    private static VolleyClient mInstance;

    private final SafeImageLoader       mNoMemoryCacheImageLoader;

    private final LRUImageCache         mInMemoryImageCache;
    private final SafeImageLoader       mInMemoryCacheImageLoader;

    private final RequestQueue          mNonImageRequestQueue;

    private RequestQueue newRequestQueue(Cache cache, int numThreads) {
        final RequestQueue queue = new RequestQueue(cache, new BasicNetwork(new HurlStack()), numThreads);
        // The queue is started here, so requests added later are dispatched without any further
        // call.
        queue.start();
        return queue;
    }

    private VolleyClient(Context context) {

        final RequestQueue queue = newRequestQueue(new DelegatingImageCache(context), 4);
        mNoMemoryCacheImageLoader = new SafeImageLoader(queue, new NoopImageCache());
        mInMemoryImageCache       = new LRUImageCache(context);
        mInMemoryCacheImageLoader = new SafeImageLoader(queue, mInMemoryImageCache);

        mNonImageRequestQueue = newRequestQueue(new DiskBasedCache(new File(StorageUtils.getCacheDirectory(context), "other")), 1);
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; the context from that
     * first call is the one kept, and later contexts are ignored.
     */
    public synchronized static VolleyClient instance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyClient(context);
        }
        return mInstance;
    }

    public ImageLoader noMemoryCacheImageLoader() {
        return mNoMemoryCacheImageLoader;
    }

    public ImageLoader inMemoryCacheImageLoader() {
        return mInMemoryCacheImageLoader;
    }

    public void cachingRequest(Request request) {
        mNonImageRequestQueue.add(request);
    }

    public void trimMemory() {
        // This only affects inMemoryCacheImageLoader; the other loader shares the queue but not
        // this cache.
        mInMemoryImageCache.evictAll();
    }

}
