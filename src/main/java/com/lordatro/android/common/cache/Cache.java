package com.lordatro.android.common.cache;

/**
 * A cache implementation that allows storage and retrieval of objects.
 *
 * @param <K> the cache key
 * @param <V> the cached object
 */
public interface Cache<K, V> {

    /**
     * Clears the cache. All cached values will be removed.
     * <p/>
     * <p><b>Note</b>: if the cache is backed by a persistence layer this may be handled asynchronous to the caller
     */
    void clear();

    /**
     * Returns the backing cache value for the specified key if present. If the key is not present <tt>null</tt> is
     * returned.
     * <p/>
     * <p/>
     * <p><b>Note</b>: this call may block if the cache is backed by a persistence layer and the value is not currently
     * present in memory</p>
     *
     * @param pKey the key whose associated value is to be returned
     * @return the backing cache value for the specified key if present, otherwise <tt>null</tt>
     */
    CacheEntry<V> get(K pKey);

    /**
     * Returns whether the specific cache key is currently present.
     * <p/>
     * <p><b>Note</b>: this call may block if the cache is backed by a persistence layer</p>
     *
     * @param pKey the key whose associated value is to be returned
     * @return <tt>true</tt> if the cache key is present, otherwise <tt>false</tt>
     */
    boolean contains(K pKey);

    /**
     * Associates the specified value with the specified key in this map. If the map previously contained a mapping for
     * the key, the old value is replaced.
     * <p/>
     * <p><b>Note</b>: if the cache is backed by a persistence layer this may be handled asynchronous to the caller</p>
     *
     * @param pKey   key with which the specified value is to be associated
     * @param pValue value to be associated with the specified key
     */
    void put(K pKey, V pValue);

    /**
     * A cached value together with the time it was stored, so implementations can decide on
     * expiry.
     */
    public interface CacheEntry<V> {

        V value();

        /**
         * Milliseconds since the epoch when the value was stored, as System.currentTimeMillis or
         * File.lastModified returns it.
         */
        long lastModified();

        /**
         * Checked on read only; expired entries are still returned by get and counted by contains.
         */
        boolean isExpired();

    }
}
