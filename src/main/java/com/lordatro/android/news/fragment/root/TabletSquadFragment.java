/*
 * Shows the squad resource in a grid whose column count comes from an integer resource, merging
 * new entries with the third flag fixed to false.
 */
package com.lordatro.android.news.fragment.root;

import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements squad screen for tablet.
 */
public class TabletSquadFragment extends GridlayoutRecyclerViewFragment {

	public TabletSquadFragment() {
		super(Resource.SQUAD, Resource.SQUAD_ITEM, R.integer.squad_numberOfColumns);
	}

	@Override
	protected void merge(RecyclerViewFragment.JSONObjectAdapter adapter, List<JSONObject> data, boolean forcedRefresh) {
		// The forced-refresh flag is forwarded unchanged, so only the caller decides whether a
		// refresh is forced.
		mergeReplaceNonExisting(adapter, data, false, getActivity(), forcedRefresh);
	}
}
