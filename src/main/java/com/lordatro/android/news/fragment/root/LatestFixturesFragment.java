/*
 * Shows fixtures in a recycler list whose items open as fixture items, with its own text for the
 * empty state. On refresh, merging goes through the inherited mergeReplaceNonExisting with the
 * flag set to true, unlike the news and Instagram lists. Live and result lists subclass it and
 * replace only the resources and the empty-state text.
 */
package com.lordatro.android.news.fragment.root;

import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;

import java.util.List;

import org.json.JSONObject;

public class LatestFixturesFragment extends RecyclerViewFragment {

    public LatestFixturesFragment() {
        super(Resource.FIXTURE, Resource.FIXTURE_ITEM);
    }

    @Override
    protected int getResourceIdentifierForNoContent() {
        return R.string.fixture_no_content;
    }

    @Override
    protected void merge(JSONObjectAdapter pAdapter, List<JSONObject> pRefreshedJSONObjects, boolean pForcedRefresh) {
        // The true flag is the only difference from the news and Instagram merges.
        mergeReplaceNonExisting(pAdapter, pRefreshedJSONObjects, true, getActivity(), pForcedRefresh);
    }
}
