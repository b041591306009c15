/*
 * Splits Volley's disk cache into two DiskBasedCache stores under the app cache directory:
 * "icons", capped at 10 MiB, and "images", capped at 40 MiB. getCacheForUrl picks one of them for
 * each URL. Every stored entry is rewritten so it never expires. A lookup that runs out of memory
 * clears the in-memory image cache through VolleyClient and is tried once more.
 */
package com.lordatro.android.news.common.network.volley;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.lordatro.android.core.StorageUtils;
import com.lordatro.android.support.volley.CompositeCache;

import java.io.File;
import java.util.Arrays;
import java.util.List;

class DelegatingImageCache extends CompositeCache {

    private static final String sDefaultImageHost = "http://cache.images.core.optasports.com";

    private final Context mContext;
    private final String  mTeamIconHost;

    private final Cache mImages;
    private final Cache mIcons;

    DelegatingImageCache(Context context) {
        super();
        mContext      = context;
        mTeamIconHost = sDefaultImageHost;
        // 40 * 1024 * 1024 is 41,943,040 bytes, and the icon store below gets a quarter of that.
        mImages = new DiskBasedCache(new File(StorageUtils.getCacheDirectory(context), "images"), 40 * 1024 * 1024);
        mIcons  = new DiskBasedCache(new File(StorageUtils.getCacheDirectory(context), "icons"),  10 * 1024 * 1024);
    }

    @Override
    protected Cache getCacheForUrl(String url) {
        // A null URL goes to the image store, as does any URL without the icon host, "/flags" or
        // "flags.net"; a URL whose path holds "/flags/de.png", for example, lands in the icon
        // store.
        return ((url != null) && ((mTeamIconHost != null && url.contains(mTeamIconHost)) || url.contains("/flags") || url.contains("flags.net"))) ? mIcons : mImages;
    }

    @Override
    public Cache.Entry get(String key) {
        // on OutOfMemoryError, trim the in-memory image cache and retry once
        try {
            return super.get(key);
        } catch (OutOfMemoryError error) {
            VolleyClient.instance(mContext).trimMemory();
            // A second OutOfMemoryError is not caught here and propagates to the caller.
            return super.get(key);
        }
    }

    @Override
    public void put(String key, Cache.Entry entry) {
        super.put(key, ensureCacheHeadersAreProperlySet(entry));
    }

    @Override
    protected List<Cache> initializeCaches() {
        mImages.initialize();
        mIcons .initialize();
        return Arrays.asList(mImages, mIcons);
    }

    private static Cache.Entry ensureCacheHeadersAreProperlySet(Cache.Entry entry) {
        // make every cached image as cacheable as possible
        entry.responseHeaders.put("Cache-Control", "max-age=2592000");
        entry.responseHeaders.remove("Expires");
        // Volley treats an entry as expired or due for refresh only once these times lie before
        // the current time, so MAX_VALUE keeps it fresh. The entry is changed in place and the
        // same object returned.
        entry.softTtl = java.lang.Long.MAX_VALUE;
        entry.ttl     = java.lang.Long.MAX_VALUE;
        return entry;
    }

}
