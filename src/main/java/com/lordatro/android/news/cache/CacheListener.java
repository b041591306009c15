/*
 * Callback for a resource load: delivers refreshed content, or reports missing internet or
 * unreachable server.
 */
package com.lordatro.android.news.cache;

import com.lordatro.android.news.Resource;

import java.util.List;

import org.json.JSONObject;

public interface CacheListener {

    void refreshed(Resource resource, List<JSONObject> content);
    void noInternetConnection();
    void noConnectionToServer();
}
