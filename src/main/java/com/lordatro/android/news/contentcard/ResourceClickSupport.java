/*
 * Turns a content card's JSON into a target made of a sub-resource type plus a matching cached
 * resource object, and opens that target through NavigationUtil.
 */
package com.lordatro.android.news.contentcard;

import android.app.Activity;

import androidx.core.util.Pair;

import com.lordatro.android.core.ClickSupport;
import com.lordatro.android.news.NavigationUtil;
import com.lordatro.android.news.Resource;
import com.lordatro.android.team.ResourceCache;

import org.json.JSONObject;

public class ResourceClickSupport implements ClickSupport<Pair<Resource, JSONObject>> {

    private Activity mActivity;

    public ResourceClickSupport(Activity activity) {
        super();
        mActivity = activity;
    }

    @Override
    public Pair<Resource, JSONObject> link(JSONObject json) {
        if (json == null)
            return null;

        final Resource resourceType    = Resource.safeValueOf(json.optString("resource-type", ""));
        final Resource subResourceType = Resource.safeValueOf(json.optString("sub-resource-type", ""));

        if (resourceType == null || subResourceType == null)
            return null;

        final String resourceField = json.optString("resource-field");
        final String resourceValue = json.optString("resource-value");

        // find the cached resource whose field matches the requested value
        for (JSONObject res : ResourceCache.get(resourceType, mActivity, true)) {
            // The first match wins. A resource lacking the field compares as "", so an empty or
            // absent resource-value matches it. For example, resource-field "id" with
            // resource-value "42" returns the first cached object whose id is "42".
            if (res.optString(resourceField, "").equals(resourceValue))
                return Pair.create(subResourceType, res);
        }

        return null;
    }

    @Override
    public void open(Pair<Resource, JSONObject> sub) {
        // The Pair is built as (type, resource), so second is the resource JSON and first is the
        // type.
        NavigationUtil.openAsIntent(sub.second, sub.first, mActivity);
    }

}
