/*
 * Keeps JSON resources in one static cache and serves them through CacheListener callbacks, along
 * with the user's filtered sources and favourite articles stored in the "settings" preferences.
 * Most methods that read or change this data first call initialize, which builds the cache and
 * loads filters and favourites once, and again after flush. load answers from a fresh entry, or
 * shows a stale one and requests the team's urls in order, moving to the next url on error.
 * addToCache splits, sorts or applies each response before the listener is called, and when every
 * url fails DefaultErrorListener reports the cached list and may probe connectivity.
 */
package com.lordatro.android.team;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.SafeAsyncTask;
import com.lordatro.android.common.cache.Cache;
import com.lordatro.android.core.DeviceUtils;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.LiveUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.cache.CacheListener;
import com.lordatro.android.news.cache.TeamCache;
import com.lordatro.android.news.common.activity.HomeActivity;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.news.shared.domain.TeamProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maintains the local caches of Resources.
 */
public class ResourceCache
{
    /** The actual cache used to store retrieved resources. */
    private static Cache<String, List<JSONObject>>
        mCache;
    
    /**
     * True until initialize has built the cache; flush sets it back to true so the next initialize
     * builds a fresh cache and rereads filters and favourites from preferences.
     */
    private static final AtomicBoolean 
        mCacheMustBeInitialised = new AtomicBoolean(true);

    /**
     * Sources whose articles filterBySource drops; saved as the "filter" string set in the
     * "settings" preferences and handed out as this same instance by getFilters.
     */
    private static Set<String> 
        sFilteredSources = new TreeSet<String>();
    
    /**
     * Read again from the stored favorites on each initialisation, e.g. after flush().
     */
    private static List<JSONObject> 
        sFavorites = new ArrayList<JSONObject>();
   
    /**
     * Each listener is told after every filter change made through setFilters or addFilter.
     */
    private static List<FilterListener> 
        mFilterListeners = new LinkedList<FilterListener>();
    
    
    /**
     * The method is synchronized and also locks the flag with a second check, so concurrent
     * callers build the cache only once per flush.
     */
    public synchronized static void initialize(Context context)
    {
        if (mCacheMustBeInitialised.get())
        {
            synchronized (mCacheMustBeInitialised)
            {
                if (mCacheMustBeInitialised.get())
                {
                    try
                    {
                        mCache = new TeamCache(context);
                        // Cleared right after the cache is built, so an exception while reading
                        // filters or favourites below is caught, logged and not retried until the
                        // next flush.
                        mCacheMustBeInitialised.set(false);
                        
                        sFilteredSources = new TreeSet<String>();
                        sFilteredSources.addAll(
                            context
                                .getSharedPreferences("settings", Context.MODE_PRIVATE)
                                .getStringSet("filter", new TreeSet<String>()));
                        
                        String favoritesStr = 
                            context
                                .getSharedPreferences("settings", Context.MODE_PRIVATE)
                                .getString("favorites", null);
                        sFavorites = new ArrayList<JSONObject>();
                        if (favoritesStr != null)
                        {
                            // Favourites are stored as one JSON array string; each element becomes
                            // one favourite object, and a parse error keeps only the objects read
                            // before it.
                            JSONArray array = new JSONArray(favoritesStr);
                            for (int i = 0; i < array.length(); i++)
                            {
                                sFavorites.add(array.getJSONObject(i));
                            }
                        }
                    }
                    catch (Throwable t)
                    {
                        Log.e("error", "Initialize cache", t);
                    }
                }
            }
        }
    }
    
    
    public static void add(FilterListener listener) {
        mFilterListeners.add(listener);
    }
    
    
    public static void remove(FilterListener listener) {
        mFilterListeners.remove(listener);
    }
    
    
    private static void notifyFilterListeners() {
        
        for (FilterListener listener : mFilterListeners)
        {
            listener.filtersChanged();
        }
    }
    
    
    /**
     * Returns the set this class filters with, not a copy, so changes made directly to it skip
     * storage and listeners.
     */
    public static Set<String> getFilters(Context context)
    {
        initialize(context);
        return sFilteredSources;
    }
    
    
    /**
     * Replaces the whole filter set, saves it under "filter" and only then notifies listeners, so
     * they read the new set.
     */
    public static void setFilters(List<String> filters, Context context)
    {
        sFilteredSources.clear();
        sFilteredSources.addAll(filters);
        
        context
            .getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit()
            .putStringSet("filter", sFilteredSources)
            .apply();
        
        notifyFilterListeners();
    }
    
    
    /**
     * A duplicate source leaves the set unchanged, but the set is still saved and listeners are
     * still notified.
     */
    public static void addFilter(String source, Context context)
    {
        initialize(context);
        sFilteredSources.add(source);
        
        context
            .getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit()
            .putStringSet("filter", sFilteredSources)
            .apply();
        
        notifyFilterListeners();
    }
    
    
    /**
     * Marks the article with favorite true, appends it and rewrites the whole stored list; adding
     * the same article twice stores it twice.
     */
    public static void addFavorite(JSONObject article, Context context)
    {
        initialize(context);
        JSONUtil.put(article, "favorite", Boolean.TRUE);
        sFavorites.add(article);
        storeFavorites(context);
    }
    
    
    /**
     * Removal finds the article by equals, which JSONObject does not override, so only the same
     * instance held in the list is removed; the favorite flag is set to false and the list is
     * saved either way.
     */
    public static void removeFavorite(JSONObject article, Context context)
    {
        initialize(context);
        JSONUtil.put(article, "favorite", Boolean.FALSE);
        sFavorites.remove(article);
        storeFavorites(context);
    }
    
    
    /**
     * Serialises every favourite into one JSON array string under "favorites", replacing the
     * previous value; a favourite that cannot be added is logged and left out.
     */
    private static void storeFavorites(Context context) {
     
        JSONArray array = new JSONArray();
        for (JSONObject favorite : sFavorites)
        {
            try
            {
                array.put(array.length(), favorite);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        context
            .getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit()
            .putString("favorites", array.toString())
            .apply();
    }
    
    
    /**
     * Keeps articles whose "source" is missing or not filtered: with filters {A}, articles from A,
     * B and no source leave the last two. With no filters the given list itself is returned.
     */
    public static List<JSONObject> filterBySource(List<JSONObject> articles)
    {
        if (sFilteredSources.isEmpty()) return articles;
        
        List<JSONObject> filtered = new LinkedList<JSONObject>();
        for (JSONObject article : articles)
        {
            String source = JSONUtil.getString(article, "source");
            if (source == null ||
                ! sFilteredSources.contains(source))
            {
                filtered.add(article);
            }
        }
        
        return filtered;
    }
    
    
    /**
     * Empties the stored resources and marks the class for reinitialisation; the next initialize
     * builds a new cache and rereads filters and favourites.
     */
    public static void flush()
    {
        if (mCache != null) mCache.clear();
        
        mCacheMustBeInitialised.set(true);
        
    }
    
    
    /**
     * Does not force a refresh, so a fresh cached entry is used as it is.
     */
    public static void load(final Context context, Resource resource, CacheListener listener)
    {
        load(context, resource, listener, false);
    }

    
    private static void load(final Context pContext, final Resource pResource, final CacheListener pCacheListener, final boolean forceRefresh)
    {
        initialize(pContext);
        
        //prep request for cache or for server
        final Cache.CacheEntry<List<JSONObject>> entry = mCache.get(pResource.name());
        // An entry that has not expired answers the request without network access, unless a
        // refresh is forced.
        if (entry != null && !entry.isExpired() && !forceRefresh)
        {
            Log.d("ResourceCache", "We were asked to load "+pResource+", but the resource is already cached so no need to do anything");
            // The cached value is delivered from the task's post-execute callback rather than
            // inside this call.
            new SafeAsyncTask<Void, Void, Void>()
            {
                @Override
                protected void safeOnPostExecute(Void aVoid)
                {
                    super.safeOnPostExecute(aVoid);
                    pCacheListener.refreshed(pResource, entry.value());
                }
            }.execute();
        }
        else
        {
            //serve the old content while the refresh is running
            Log.d("ResourceCache", "We were asked to load "+pResource+". The resource is out-of-date so spawning a task");
            // Stale content is shown first so the screen has something while the request runs, and
            // the listener is called again once new data arrives; a forced refresh skips this
            // interim call.
            if (entry != null && !forceRefresh)
            {
                Log.d("ResourceCache", "We have cached content. Display the cached content before spawing the task");
                pCacheListener.refreshed(pResource, entry.value());
            }
            // Starts with the first of the team's urls for this resource; later ones are tried
            // only after a failure.
            load(
                Team.getTeam(pContext).getUrisFor(pResource).iterator(), 
                pContext, 
                pResource, 
                pCacheListener);
        }
    }
    
    
    /**
     * With no url left this returns without calling the listener; each failure moves on to the
     * next url, and only when the last one fails does the default error handling run.
     */
    private static void load(final Iterator<String> pUrls, final Context pContext, final Resource pResource, final CacheListener pCacheListener)
    {
        if (! pUrls.hasNext()) return;
        
        String url = pUrls.next();
        
        Request<?> request;
        
        switch (pResource)
        {
            // These resources come as a bare JSON array that is cached under the requested
            // resource alone.
            case SQUAD:
            case LIVE2:
                request = 
                    new JsonArrayRequest(
                        Request.Method.GET, 
                        url, 
                        null, 
                        new Response.Listener<JSONArray>()
                        {
                            @Override
                            public void onResponse(JSONArray resources)
                            {
                                // The listener gets the list read back from the cache, so it sees
                                // any sorting addToCache applied.
                                addToCache(pResource, resources, pContext);
                                Log.d("ResourceCache", "Resource "+pResource+" added to cache");
                                pCacheListener.refreshed(pResource, get(pResource, pContext));
                            }
                        },
                        new DefaultErrorListener(pCacheListener, pResource, pContext, false)
                        {
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                if (pUrls.hasNext())
                                {
                                    load(pUrls, pContext, pResource, pCacheListener);
                                }
                                else
                                {
                                    super.onErrorResponse(error);
                                }
                            }
                        });
                break;
            // Other resources come as one JSON object whose arrays are keyed by lowercase resource
            // names, so one response can fill several entries: a "news" array refreshes NEWS even
            // when another resource was asked for. Resources without a key keep their old entries.
            default:
                request = 
                    new JsonObjectRequest(
                        Request.Method.GET, 
                        url, 
                        null, 
                        new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                Log.d("ResourceCache", "Multi resource");
                                
                                for (Resource resource : Resource.values())
                                {
                                    JSONArray resources = 
                                        response.optJSONArray(resource.name().toLowerCase(Locale.ROOT));
                                    
                                    if (resources != null)
                                    {
                                        addToCache(resource, resources, pContext);
                                        Log.d("ResourceCache", "Resource "+resource+" added to cache");
                                    }
                                }
                                
                                pCacheListener.refreshed(pResource, get(pResource, pContext));
                            }
                        },
                        new DefaultErrorListener(pCacheListener, pResource, pContext, true)
                        {
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                if (pUrls.hasNext())
                                {
                                    load(pUrls, pContext, pResource, pCacheListener);
                                }
                                else
                                {
                                    super.onErrorResponse(error);
                                    // After the default handler has reported the cached list, the
                                    // listener is called once more with that list, expired entries
                                    // included.
                                    pCacheListener.refreshed(pResource, get(pResource, pContext, true));
                                }
                            }
                        })
                {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError
                    {
                        // Adds the package name, team name and device id to a copy of the default
                        // headers.
                        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
                        headers.put("app-packagename", pContext.getPackageName());
                        headers.put("app-team", Team.getTeam(pContext).getName());
                        headers.put("device-id", DeviceUtils.getDeviceId(pContext));
                        return headers;
                    }
                    
                };
                break;
        }

        // Volley's default policy with a 10 second first timeout, 2 retries and multiplier 1,
        // which doubles the timeout on each retry, so the three attempts wait 10, 20 and 40
        // seconds.
        request.setRetryPolicy(
            new DefaultRetryPolicy(
                10000, 
                2, 
                1));
        
        request.setShouldCache(true);

        Log.d("ResourceCache", "loading "+pResource);
        Log.d("ResourceCache", "Requesting "+request.getUrl());
        VolleyClient.instance(pContext).cachingRequest(request);
    }
    
    
    /**
     * Forces a network load, skipping both the fresh-cache shortcut and the stale preview.
     */
    public static void refresh(final HomeActivity pActivity, Resource pResource, CacheListener pCacheListener)
    {
        load(pActivity, pResource, pCacheListener, true);
    }
    
    
    /**
     * Returns the cached list even when it has expired.
     */
    public static List<JSONObject> get(Resource pResource, Context context)
    {
        return get(pResource, context, true);
    }
    
    
    public static boolean contains(Resource pResource, Context context)
    {
        initialize(context);
        return mCache.contains(pResource.name());
    }
    
    
    /**
     * Returns an empty object rather than null when the cache could not be built.
     */
    public static JSONObject getConfiguration(String name, Context context)
    {
        initialize(context);
        
        if (mCache == null)
        {
            return new JSONObject();
        }
           
        return getConfiguration(name);
    }
    
    
    /**
     * Finds the configuration2 entry whose "name" equals the given name; a missing list or no
     * match gives a new empty object, so callers can chain opt calls.
     */
    private static JSONObject getConfiguration(String name)
    {
        Cache.CacheEntry<List<JSONObject>> entry = mCache.get(Resource.configuration2.name());
        if (entry == null)
        {
            return new JSONObject();
        }
        
        for (int i = 0; i < entry.value().size(); i++)
        {
            JSONObject entryAsJson = entry.value().get(i);
            if (name.equals(entryAsJson.optString("name")))
            {
                return entryAsJson;
            }
        }
        
        return new JSONObject();
    }
    

    /**
     * Never returns null: a missing cache, a missing entry, or an expired entry when expired ones
     * are not wanted each give a new empty list.
     */
    public static List<JSONObject> get(Resource pResource, Context context, boolean returnEvenIfExpired)
    {
        initialize(context);
        
        if (mCache == null)
        {
            return new ArrayList<JSONObject>();
        }
        
        Cache.CacheEntry<List<JSONObject>> entry = 
            mCache.get(pResource.name());
        if (entry == null)
        {
            return new ArrayList<JSONObject>();
        }

        if (entry.isExpired() && ! returnEvenIfExpired)
        {
            return new ArrayList<JSONObject>();
        }

        return entry.value();
    }
    
    
    
    /**
     * FIXTURE is split into two entries, LIVE2 is sorted first, configuration2 also refreshes the
     * team, and every other resource is stored as received.
     */
    private static void addToCache(Resource pResource, JSONArray pResources, Context context)
    {
        List<JSONObject> list = JSONUtil.toList(pResources);
        
        if (pResource == Resource.FIXTURE)
        {                        
            List<JSONObject> fixtures = 
                new ArrayList<JSONObject>(pResources.length());
            List<JSONObject> results = 
                new ArrayList<JSONObject>(pResources.length());
            
            // matches without a score are fixtures, the others are results
            for (JSONObject resource : list)
            {
                if (StringUtils.isBlank(JSONUtil.getString(resource, "score")))
                {
                    fixtures.add(resource);
                }
                else
                {
                    results.add(resource);
                }
            }
            
            // Results are stored in reverse order of arrival, so scores arriving as "2-1" then
            // "0-0" are stored as "0-0", "2-1"; fixtures keep their order.
            Collections.reverse(results);
            // One FIXTURE download fills both the FIXTURE and the RESULT entries.
            reallyAddToCache(Resource.FIXTURE.name(), fixtures);
            reallyAddToCache(Resource.RESULT.name(), results);
        }
        
        else if (pResource == Resource.LIVE2)
        {
            reallyAddToCache(
                pResource.name(), 
                LiveUtils.sort(list));
        }
        
        else if (pResource == Resource.configuration2)
        {
            // Stored first because getConfiguration below reads the team settings back from the
            // cache.
            reallyAddToCache(pResource.name(), list);
            
            //refresh current team
            JSONObject team = getConfiguration("team").optJSONObject("configuration");
            // Only a non-empty "configuration" object of the "team" entry is passed on; otherwise
            // the team stays as it was.
            if (team != null && team.length() > 0)
            {
                TeamProvider.refresh(team, context);
            }
            
        }
        
        else
        {
            reallyAddToCache(pResource.name(), list);
        }
    }
    
    
    private static void reallyAddToCache(String pName, List<JSONObject> pResource)
    {
        mCache.put(pName, pResource);
    }

    
    
    /**
     * Error handler used once every url has failed: it reports the cached list, expired content
     * included, and may check whether the device is online.
     */
    private static class DefaultErrorListener implements Response.ErrorListener
    {
        private final CacheListener 
            mCacheListener;
        private final Resource
            mResource;
        private final Context
            mContext;
        
        /**
         * Set only for requests that expect a JSON object response.
         */
        private boolean
            mCheckNetworkConnection;
        
        
        private DefaultErrorListener(CacheListener pCacheListener, Resource pResource, Context pContext, boolean pCheckNetworkConnection)
        {
            mCacheListener = pCacheListener;
            mResource = pResource;
            mContext = pContext;
            mCheckNetworkConnection = pCheckNetworkConnection;
        }

        
        @Override
        public void onErrorResponse(VolleyError error)
        {
            /*
             * if refresh of news feed failed, no news will reach the user. 
             * If they dont have news already (cached content) for the last three hours, we ought to check whether their device has internet connectivity
             */
            List<JSONObject> list = get(mResource, mContext);

            if (mCheckNetworkConnection)
            {
                //get news 
                Cache.CacheEntry entry = mCache.get(Resource.NEWS.name());
                // Probes when news were never cached or were last stored over three hours ago; at
                // 10:00, for example, an entry stored at 6:30 triggers the check.
                if (entry == null || 
                    entry.lastModified() < System.currentTimeMillis()-TimeUnit.HOURS.toMillis(3))
                {
                    checkConnection();
                }
            }
            
            // Called whatever the probe finds; the probe's result arrives later through the
            // listener's connection callbacks.
            mCacheListener.refreshed(mResource, list);
        }
        

        /**
         * Sends a HEAD request to a public site: a response means the internet works and the app's
         * server is the problem, while an error means the device has no connection.
         */
        private void checkConnection()
        {
            Request<String> request = 
                new StringRequest(
                    Request.Method.HEAD, 
                    "https://www.google.com", 
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            //the internet is reachable, so the server is the problem
                            mCacheListener.noConnectionToServer();
                        }
                    }, 
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            //the device has no internet connection
                            mCacheListener.noInternetConnection();
                        }
                    });

            request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1));
            // Not cached, so a stored response cannot pass for a live connection.
            request.setShouldCache(false);
            
            VolleyClient.instance(mContext).cachingRequest(request);
        }
    }
    
    
    /**
     * Called after the set of filtered sources changes.
     */
    public static interface FilterListener
    {
        public void filtersChanged();
    }
}
