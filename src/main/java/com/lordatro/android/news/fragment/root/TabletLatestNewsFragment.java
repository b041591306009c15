package com.lordatro.android.news.fragment.root;

import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;
import com.lordatro.android.team.ResourceCache;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements ui for displaying latest news on tablet.
 */
public class TabletLatestNewsFragment extends GridlayoutRecyclerViewFragment {

	/**
	 * Grid of news items whose column count is read from the news_numberOfColumns integer
	 * resource.
	 */
	public TabletLatestNewsFragment() {
		super(Resource.NEWS, Resource.NEWS_ITEM, R.integer.news_numberOfColumns);
	}

	@Override
	protected List<JSONObject> filter(List<JSONObject> data) {
		return ResourceCache.filterBySource(data);
	}

	@Override
	protected void merge(
			RecyclerViewFragment.JSONObjectAdapter adapter,
			List<JSONObject> data,
			boolean forcedRefresh) {
		// The third argument is passed as false, unlike the forced-refresh flag, which is forwarded
		// unchanged.
		mergeReplaceNonExisting(adapter, data, false,getActivity(), forcedRefresh);
	}
}
