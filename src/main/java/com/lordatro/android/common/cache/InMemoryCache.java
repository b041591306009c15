package com.lordatro.android.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe map-backed cache; as ConcurrentHashMap is used, null keys or values throw on put and
 * get.
 */
public class InMemoryCache<K, V> implements Cache<K, V> {

    final Map<K, CacheEntry<V>> mCache = new ConcurrentHashMap<K, CacheEntry<V>>();

    @Override
    public void clear() {
        mCache.clear();
    }

    @Override
    public CacheEntry<V> get(K pKey) {
        return mCache.get(pKey);
    }

    @Override
    public boolean contains(K pKey) {
        return mCache.containsKey(pKey);
    }

    @Override
    public void put(K pKey, V pValue) {
        putImpl(pKey, pValue, System.currentTimeMillis());
    }

    /**
     * Takes an explicit timestamp so loaders can keep a stored modification time instead of now.
     */
    protected void putImpl(final K pKey, final V pValue, final long pLastModified){
        mCache.put(pKey, new CacheEntry<V>() {
            @Override
            public V value() {
                return pValue;
            }

            @Override
            public long lastModified() {
                return pLastModified;
            }

            @Override
            public boolean isExpired() {
                // TTL is read at check time, not at insertion, so changing getTTL affects existing
                // entries.
                final long lTTL = getTTL(pKey);
                if(lTTL == 0){
                    return false;
                }else{
                    // For example, stored at 1000 ms with a 5 s TTL expires once the clock passes
                    // 6000 ms.
                    return (pLastModified + (lTTL * 1000) - System.currentTimeMillis()) < 0 ? true : false; //TTL 0 = infinite
                }
            }
        });
    }

    /**
     * Override this to let cached entries expire.
     * @param key The key of the asset to check ttl for
     * @return ttl of the object as seconds, 0 means the entry never expires
     */
    protected long getTTL(K key){
        return 0;
    }
}
