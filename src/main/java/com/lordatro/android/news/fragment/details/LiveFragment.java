/*
 * Shows a live match with all of FixtureFragment's cards, tagged LIVE_ITEM. Only the header
 * changes: its date line shows a time string that LiveUtils builds from the details.
 */
package com.lordatro.android.news.fragment.details;

import android.view.View;
import android.widget.TextView;

import com.lordatro.android.news.LiveUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;

import org.json.JSONObject;

public class LiveFragment extends FixtureFragment {

  public static LiveFragment newInstance(JSONObject jsonObject) {
    LiveFragment liveFragment = new LiveFragment();
    liveFragment.initialize(Resource.LIVE_ITEM, jsonObject);
    return liveFragment;
  }

  @Override
  protected void populateHeader(View view) {
    ((TextView)view.findViewById(R.id.match_date)).setText(LiveUtils.resolveTimeString(getDetails(), getActivity()));
  }
}
