/*
 * Reuses the fixtures list and its merge, but loads the RESULT resource, opens entries as result
 * items and shows the results empty-state text.
 */
package com.lordatro.android.news.fragment.root;

import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;

public class LatestResultFragment extends LatestFixturesFragment {

    public LatestResultFragment() {
        super();
        setResource(Resource.RESULT);
        setSubResource(Resource.RESULT_ITEM);
    }

    @Override
    protected int getResourceIdentifierForNoContent() {
        return R.string.results_no_content;
    }
}
