/*
 * Reuses the fixtures list and its merge, but loads the LIVE2 resource, opens entries as live
 * items and shows the live empty-state text.
 */
package com.lordatro.android.news.fragment.root;

import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;

public class LatestLiveFragment extends LatestFixturesFragment {

    public LatestLiveFragment() {
        super();
        // The setters run after the fixtures constructor, so they replace the fixture resources it
        // passed.
        setResource(Resource.LIVE2);
        setSubResource(Resource.LIVE_ITEM);
    }

    @Override
    protected int getResourceIdentifierForNoContent() {
        return R.string.live_no_content;
    }
}
