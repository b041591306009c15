// Stand-in: Volley 1.2.1 has no LazyDiskBasedCache. A DiskBasedCache that reads its folder on
// first use, handing on to Volley's DiskBasedCache for the real work.
package com.android.volley.toolbox;

import java.io.File;

public class LazyDiskBasedCache extends DiskBasedCache {

    private boolean mInitialized;

    public LazyDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }

    public LazyDiskBasedCache(File rootDirectory) {
        super(rootDirectory);
    }

    @Override
    public synchronized void initialize() {
        if (!mInitialized) {
            mInitialized = true;
            super.initialize();
        }
    }

    @Override
    public synchronized Entry get(String key) {
        initialize();
        return super.get(key);
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        initialize();
        super.put(key, entry);
    }
}
