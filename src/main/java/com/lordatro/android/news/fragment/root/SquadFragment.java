/*
 * Lists squad items, opening squad-item entries on tap; a forced refresh is passed to
 * mergeReplaceNonExisting as the force-scroll flag.
 */
package com.lordatro.android.news.fragment.root;

import com.lordatro.android.news.Resource;

import java.util.List;

import org.json.JSONObject;

public class SquadFragment extends RecyclerViewFragment {

    public SquadFragment() {
        super(Resource.SQUAD, Resource.SQUAD_ITEM);
    }

    @Override
    protected void merge(JSONObjectAdapter pAdapter, List<JSONObject> pContent, boolean forceUpdate) {
        mergeReplaceNonExisting(pAdapter, pContent, false, getActivity(), forceUpdate);
    }
}
