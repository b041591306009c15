/*
 * Shows Instagram entries as a grid whose column count comes from instagram_numberOfColumns; on
 * refresh, merging goes through mergeReplaceNonExisting with the flag set to false.
 */
package com.lordatro.android.news.fragment.root;

import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;

import java.util.List;

import org.json.JSONObject;

public class LatestInstagramFragment extends GridlayoutRecyclerViewFragment {

    public LatestInstagramFragment() {
        // The integer resource is re-resolved on each configuration change by the grid base class.
        super(Resource.INSTAGRAM, Resource.INSTAGRAM_ITEM, R.integer.instagram_numberOfColumns);
    }

    @Override
    protected void merge(JSONObjectAdapter pAdapter, List<JSONObject> pRefreshedJSONObjects, boolean pForcedRefresh) {
        mergeReplaceNonExisting(pAdapter, pRefreshedJSONObjects, false, getActivity(), pForcedRefresh);
    }

}
