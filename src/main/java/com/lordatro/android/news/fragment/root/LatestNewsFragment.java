/*
 * Shows news in a recycler list whose items open as news items. Entries first pass through
 * ResourceCache.filterBySource, and refreshes merge through mergeReplaceNonExisting with the flag
 * set to false.
 */
package com.lordatro.android.news.fragment.root;

import com.lordatro.android.news.Resource;
import com.lordatro.android.team.ResourceCache;

import java.util.List;

import org.json.JSONObject;

public class LatestNewsFragment extends RecyclerViewFragment {

    public LatestNewsFragment() {
        super(Resource.NEWS, Resource.NEWS_ITEM);
    }

    @Override
    protected List<JSONObject> filter(List<JSONObject> pListOfJsonObjects) {
        // Filtering is delegated entirely to ResourceCache; this list adds no rule of its own.
        return ResourceCache.filterBySource(pListOfJsonObjects);
    }

    @Override
    protected void merge(JSONObjectAdapter pAdapter, List<JSONObject> pRefreshedJSONObjects, boolean pForcedRefresh) {
        mergeReplaceNonExisting(pAdapter, pRefreshedJSONObjects, false, getActivity(), pForcedRefresh);
    }
}
