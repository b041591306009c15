/*
 * Routes each Volley cache operation on a key to the single underlying cache that the subclass
 * picks for that key, while clear reaches every cache the subclass built. initialize must run
 * before clear, since it stores the list returned by initializeCaches; get, put, invalidate and
 * remove go only through getCacheForUrl.
 */
package com.lordatro.android.support.volley;

import com.android.volley.Cache;

import java.util.List;

/**
 * A Volley cache that delegates each key to one of several underlying caches.
 */
public abstract class CompositeCache implements Cache
{
    private List<Cache> mCaches;

    @Override
    public Entry get(String key)
    {
        return getCacheForUrl(key).get(key);
    }

    
    @Override
    public void put(String key, Entry entry)
    {
        getCacheForUrl(key).put(key, entry);
    }


    protected abstract List<Cache> initializeCaches();

    protected abstract Cache getCacheForUrl(String url);


    @Override
    public final void initialize()
    {
        mCaches = initializeCaches();
    }
    

    @Override
    public final void invalidate(String key, boolean fullExpire)
    {
        getCacheForUrl(key).invalidate(key, fullExpire);
    }
    

    @Override
    public final void remove(String key)
    {
        getCacheForUrl(key).remove(key);
    }

    @Override
    public final void clear() {
        for (Cache cache : mCaches)
        {
            cache.clear();
        }
    }
}
