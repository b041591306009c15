/*
 * Fills a fixture row with date, competition, team names, split scores and team icons. bind caches
 * the text and image views once per inflated root. onBind then writes every field on each call,
 * which is needed because a view holder is reused for other entries. Fixture and result resources
 * show a formatted date and a venue, while any other resource shows a live time string in the same
 * date view.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.LiveUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.support.volley.SimpleImageListener;
import com.lordatro.android.team.util.ViewUtils;

import org.json.JSONObject;

/**
 * Handles list and grid fixture information.
 */
class FixtureViewBinding extends RootResourceRecyclerViewHolderBinding {

    private ImageView mHomeTeamIcon;
    private ImageView mAwayTeamIcon;
    private TextView date;
    private TextView competition;
    private TextView home;
    private TextView away;
    private TextView awayScore;
    private TextView homeScore;
    private TextView venue;

    /**
     * Passes a second layout id alongside the regular one. The base class decides which of the two
     * to inflate.
     */
    FixtureViewBinding(Context context, Resource resource) {
        super(context, R.layout.fixture_list_entry, R.layout.entry_fixture_hidefeatures, resource,true);
    }

    @Override
    protected void bind(View root) {
        super.bind(root);
        date = (TextView) root.findViewById(R.id.match_date);
        competition = (TextView) root.findViewById(R.id.match_competition);
        home = (TextView) root.findViewById(R.id.match_homeTeam);
        away = (TextView) root.findViewById(R.id.match_awayTeam);
        awayScore = (TextView) root.findViewById(R.id.match_awayscore);
        homeScore = (TextView) root.findViewById(R.id.match_homescore);
        venue = (TextView) root.findViewById(R.id.match_venue);

        // The icon views may be absent from the inflated layout, which is why onBind checks for
        // null before loading icons.
        mHomeTeamIcon = (ImageView) root.findViewById(R.id.match_homeTeamIcon);
        mAwayTeamIcon = (ImageView) root.findViewById(R.id.match_awayTeamIcon);
    }

    @Override
    public void onBind(JSONObject obj, ViewBinder.Callback callback) {

        if (mResource.equals(Resource.FIXTURE) || mResource.equals(Resource.RESULT)) {
            // The fifth argument is true when the entry has no score yet, so the date formatting
            // can tell unplayed matches from played ones.
            ViewUtils.formatAndPopulateDateView(mContext, obj, date, true, StringUtils.isEmpty(JSONUtil.getString(obj, "score")), true);
            venue.setText(JSONUtil.getString(obj, "venue"));
        }
        else {
            // Entries of any other resource leave the venue view untouched and show only the time
            // string.
            date.setText(LiveUtils.resolveTimeString(obj, mContext));
        }

        competition.setText(StringUtils.capitalize(JSONUtil.getString(obj, "competition")));
        home.setText(JSONUtil.getString(obj, "homeTeam"));
        away.setText(JSONUtil.getString(obj, "awayTeam"));

        // The score is split at its first hyphen and each side is trimmed. For example, "2 - 1"
        // gives home "2" and away "1".
        String score = JSONUtil.getString(obj, "score");
        if (StringUtils.isNotBlank(score) && score.contains("-")) {
            homeScore.setText(score.substring(0, score.indexOf("-")).trim());
            awayScore.setText(score.substring(score.indexOf("-") + 1).trim());
        }
        else {
            // Both scores are cleared when there is no usable score, so a reused row does not keep
            // an earlier match's result.
            homeScore.setText("");
            awayScore.setText("");
        }

        if (mHomeTeamIcon != null) {
            // Each icon is fetched through the in-memory loader, and the listener is given a
            // placeholder drawable for the image view.
            VolleyClient.instance(mContext).inMemoryCacheImageLoader().get(obj.optString("homeTeamIcon"), new SimpleImageListener(mHomeTeamIcon, R.drawable.official_logo_soon));
            VolleyClient.instance(mContext).inMemoryCacheImageLoader().get(obj.optString("awayTeamIcon"), new SimpleImageListener(mAwayTeamIcon, R.drawable.official_logo_soon));
        }

    }
}
