/*
 * Builds the home screen as a vertical stack of content cards, one pass over the JSON entries. A
 * composite provider hands each entry to one of several providers: two-column centered cards, a
 * goal-scorer table, player info rows, and next and previous match cards chosen by the entry's
 * "placeholder" value. The match cards show the first cached fixture or result only inside a time
 * window measured from the current time. For that reason the layout is also rebuilt at least once
 * a minute. Player and goal-scorer rows load icons through the Volley image loader and become
 * clickable when ResourceClickSupport yields a link for the entry.
 */
package com.lordatro.android.news.fragment.root;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.core.ClickSupport;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.core.ViewUtils;
import com.lordatro.android.core.contentcard.CardViewContentCardProvider;
import com.lordatro.android.core.contentcard.CompositeContentCardProvider;
import com.lordatro.android.core.contentcard.ContentCardUtils;
import com.lordatro.android.core.contentcard.filters.StringPropertyValueFilter;
import com.lordatro.android.news.NavigationUtil;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.news.contentcard.ResourceClickSupport;
import com.lordatro.android.news.contentcard.TwoColCenteredContentCardProvider;
import com.lordatro.android.news.fragment.root.binding.TeamFixtureViewBinding;
import com.lordatro.android.team.ResourceCache;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends LinearLayoutRootFragment {

    /**
     * The "placeholder" value that selects the upcoming-match card; display also compares against
     * it to pick the seven-day window.
     */
    static String NEXT_MATCH = "next-match";

    /**
     * The "placeholder" value that selects the recent-result card; display uses it to pick the
     * one-day window.
     */
    static String PREVIOUS_MATCH = "previous-match";

    /**
     * Time of the last minute-based rebuild, starting at construction; it is not touched when the
     * inherited check alone asks for a rebuild.
     */
    private long mLastRefresh = System.currentTimeMillis();

    public HomeFragment() {
        setResource(Resource.HOME);
    }

    @Override
    protected boolean shouldWeRefreshLayout(List<JSONObject> pList) {
        // The inherited check runs first; when it returns true the minute timer is neither checked
        // nor reset.
        if (super.shouldWeRefreshLayout(pList)) {
            return true;
        }

        // refresh the layout at least once a minute
        if (System.currentTimeMillis() - mLastRefresh > DateUtils.MINUTE_IN_MILLIS) {
            // E.g. with mLastRefresh at 0 and now at 61000 ms the gap exceeds 60000, so the layout
            // is rebuilt and the clock restarts. The next time-based rebuild then comes at least a
            // minute later, which re-runs the match cards' time windows.
            mLastRefresh = System.currentTimeMillis();
            return true;
        }

        return false;
    }

    @Override
    protected void populateView(View pView, LayoutInflater pLayoutInflater, List<JSONObject> pListOfJsonObjects) {
        // The goal-scorer and player-info providers are anonymous subclasses that add their own
        // views straight to pParent rather than filling pCardView; the two match providers differ
        // only in placeholder and in which cached resource and item type they use.
        ContentCardUtils.createContentCards(pListOfJsonObjects,
                        (LinearLayout) pView.findViewById(R.id.inner),
                        new CompositeContentCardProvider(
                                new TwoColCenteredContentCardProvider(new ResourceClickSupport(getActivity()), pView.getContext()),
                                new CardViewContentCardProvider(new StringPropertyValueFilter("layout", "goal-scorers")) {
                                    @Override
                                    protected void createContentCard(final JSONObject jsonObject, //
                                                    LinearLayout pParent, CardView pCardView, //
                                                    LayoutInflater pLayoutInflater, Activity pActivity) {
                                        layoutGoalScorers(pLayoutInflater, jsonObject, pParent);
                                    }
                                },
                                new CardViewContentCardProvider(
                                        new StringPropertyValueFilter("layout", "two-row-player-info")) {
                                    @Override
                                    protected void createContentCard(final JSONObject jsonObject, //
                                                    LinearLayout pParent, CardView pCardView, //
                                                    LayoutInflater pLayoutInflater, Activity pActivity) {
                                        layoutPlayerInfo(pLayoutInflater, jsonObject, pParent);
                                    }
                                },
                                new MatchViewContentCardProvider(NEXT_MATCH, Resource.FIXTURE, Resource.FIXTURE_ITEM),
                                new MatchViewContentCardProvider(PREVIOUS_MATCH, Resource.RESULT, Resource.RESULT_ITEM)), //
                        pLayoutInflater, getActivity());
    }

    /**
     * Inner, not static, so it can reach HomeFragment.this for the resource and activity.
     */
    class MatchViewContentCardProvider extends CardViewContentCardProvider {

        private final String mPlaceHolder;

        private final Resource mResource;

        private final Resource mSubResource;

        MatchViewContentCardProvider(String pPlaceHolder, Resource pResource, Resource pSubResource) {
            // The filter selects only entries whose "placeholder" property equals pPlaceHolder.
            super(new StringPropertyValueFilter("placeholder", pPlaceHolder));
            mPlaceHolder = pPlaceHolder;
            mResource = pResource;
            mSubResource = pSubResource;
        }

        @Override
        protected void createContentCard(final JSONObject pJsonObject, LinearLayout pParent, CardView pCardView, LayoutInflater pLayoutInflater,
                        final Activity pActivity) {
            // Only the first cached entry is shown; a null or empty cache hides the card.
            List<JSONObject> collection = ResourceCache.get(mResource, pActivity, true);
            if (collection != null && collection.size() > 0) {

                // The binding is created with the home fragment's resource rather than mResource.
                final TeamFixtureViewBinding fixtureViewBinding = new TeamFixtureViewBinding(pActivity, HomeFragment.this.getResource());
                final JSONObject match = collection.get(0);

                if (display(match)) {
                    fixtureViewBinding.onBind(match, ViewBinder.noop);
                    fixtureViewBinding.getView().setPadding(0, 0, 0, 0); // we have our own inner
                    pParent.addView(fixtureViewBinding.getView());

                    // The listener captures this match and this binding, so each rebuild installs
                    // a fresh one.
                    setOnClickListener(pCardView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getPromotedTo is read at click time, so a match that has been
                            // promoted opens the live item instead of the fixture or result.
                            if (fixtureViewBinding.getPromotedTo() == null) {
                                NavigationUtil.openAsIntent(match, mSubResource, HomeFragment.this.getActivity());
                            } else {
                                NavigationUtil.openAsIntent(fixtureViewBinding.getPromotedTo(), Resource.LIVE_ITEM, HomeFragment.this.getActivity());
                            }
                        }
                    });
                    pCardView.setVisibility(View.VISIBLE);
                } else {
                    pCardView.setVisibility(View.GONE);
                }
            } else {
                pCardView.setVisibility(View.GONE);
            }
        }

        /**
         * The date is read with optLong, so a missing "date" gives 0. That makes a next-match card
         * show and a previous-match card hide. For next-match, any start before now plus seven
         * days passes, including one already past. For previous-match, the start must be later
         * than now minus one day: a result that started 20 hours ago shows, one from 30 hours ago
         * does not. Any other placeholder returns false.
         */
        private boolean display(JSONObject pJsonObject) {
            long startDate = pJsonObject.optLong("date");
            if (NEXT_MATCH.equals(mPlaceHolder)) {
                // show fixtures until 7 days in the future
                Calendar cal = Calendar.getInstance();
                // Calendar.add carries over month and year ends, so the limit is always seven days
                // ahead.
                cal.add(Calendar.DAY_OF_MONTH, 7);

                if (startDate < cal.getTimeInMillis()) {
                    return true;
                }
            } else if (PREVIOUS_MATCH.equals(mPlaceHolder)) {
                // show results that started within the last day
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                if (startDate > cal.getTimeInMillis()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The link is resolved once, when the row is bound, not at click time; a null link leaves the
     * view not clickable and installs no listener.
     */
    private void addClickSupport(View pView, final ClickSupport pClickSupport, JSONObject jsonObject) {
        // check link
        final Object link = pClickSupport.link(jsonObject);
        if (link == null) {
            pView.setClickable(false);
        } else {
            pView.setClickable(true);
            pView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pClickSupport.open(link);
                }
            });
        }
    }

    /**
     * Inflates one home_player_info row per element of "content", filling name and details and
     * loading the icon if one is given. Each row is appended to pParent in array order.
     */
    private void layoutPlayerInfo(LayoutInflater pLayoutInflater, JSONObject jsonObject, LinearLayout pParent) {

        final Activity activity = getActivity();

        JSONArray content = jsonObject.optJSONArray("content");
        // optJSONArray returns null when "content" is absent; such an entry adds nothing.
        if (content != null && content.length() > 0) {

            for (int i = 0; i < content.length(); i++) {
                // Inflated without a parent, so the root's layout_* attributes from the XML are
                // not applied; addView then gives the row default params.
                final View view = pLayoutInflater.inflate(R.layout.home_player_info, null);
                JSONObject playerInfo = content.optJSONObject(i);

                TextView nameTextView = (TextView) view.findViewById(R.id.home_player_info_name);
                nameTextView.setText(JSONUtil.getString(playerInfo, "name"));

                TextView detailsTextView = (TextView) view.findViewById(R.id.home_player_info_details);
                detailsTextView.setText(JSONUtil.getString(playerInfo, "details"));

                final String icon = JSONUtil.getString(playerInfo, "icon");

                if (StringUtils.isBlank(icon)) {
                    view.findViewById(R.id.home_player_info_icon).setVisibility(View.GONE);
                } else {
                    // Volley's ImageLoader may first call onResponse with a null bitmap while the
                    // request is pending, then again with the loaded one. Setting a null bitmap
                    // just leaves the icon empty until then. On error the icon is hidden.
                    VolleyClient.instance(activity).inMemoryCacheImageLoader().get(icon, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            ((CircleImageView) view.findViewById(R.id.home_player_info_icon)).setImageBitmap(response.getBitmap());
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            view.findViewById(R.id.home_player_info_icon).setVisibility(View.GONE);
                        }
                    });
                }

                // Runs after the texts are set, so a row with an empty name or details loses that
                // line.
                ViewUtils.hideIfEmpty(((TextView) view.findViewById(R.id.home_player_info_name)));
                ViewUtils.hideIfEmpty(((TextView) view.findViewById(R.id.home_player_info_details)));

                pParent.addView(view);

                addClickSupport(view, new ResourceClickSupport(activity), playerInfo);
            }
        }
    }

    /**
     * Fills one home_goalscorers layout that has exactly five fixed slots. Slot n shows element n
     * of "content" (0 to 4). Elements beyond the fifth are never shown. Slots without an element
     * are hidden, e.g. three scorers leave slots four and five gone.
     */
    private void layoutGoalScorers(LayoutInflater pLayoutInflater, JSONObject jsonObject, LinearLayout pParent) {
        final Activity activity = getActivity();

        JSONArray content = jsonObject.optJSONArray("content");
        // optJSONArray returns null when "content" is absent; such an entry adds nothing.
        if (content != null && content.length() > 0) {

            final View view = pLayoutInflater.inflate(R.layout.home_goalscorers, null);
            pParent.addView(view);

            // Groups the lookups for one slot: the slot container plus its name, goals, assists
            // and icon views, all found inside the shared inflated layout.
            class Binding {

                private View parent;

                private TextView name;

                private TextView goals;

                private TextView assists;

                private CircleImageView icon;

                Binding(final View view, final int parentId, final int name, final int goals, final int assists, final int icon) {
                    parent = view.findViewById(parentId);
                    this.name = (TextView) view.findViewById(name);
                    this.goals = (TextView) view.findViewById(goals);
                    this.assists = (TextView) view.findViewById(assists);
                    this.icon = (CircleImageView) view.findViewById(icon);
                }

                void bind(JSONArray jsonArray, int index) {
                    // Index guard: a short array hides this slot's container instead of binding
                    // it.
                    if (jsonArray.length() > index) {
                        JSONObject goalScorer = jsonArray.optJSONObject(index);

                        name.setText(JSONUtil.getString(goalScorer, "name"));
                        goals.setText(JSONUtil.getString(goalScorer, "goals"));
                        assists.setText(JSONUtil.getString(goalScorer, "assists"));

                        final String iconImage = JSONUtil.getString(goalScorer, "icon");

                        // A blank icon hides the image view straight away; a failed load hides it
                        // later from the error callback.
                        if (StringUtils.isNotBlank(iconImage)) {
                            VolleyClient.instance(activity).inMemoryCacheImageLoader().get(iconImage, new ImageLoader.ImageListener() {
                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                    icon.setImageBitmap(response.getBitmap());
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    icon.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            icon.setVisibility(View.GONE);
                        }
                        // The whole slot container, not just the name, becomes the click target.
                        addClickSupport(parent, new ResourceClickSupport(activity), goalScorer);
                    } else {
                        parent.setVisibility(View.GONE);
                    }
                }
            }

            // Slot ids and indices must stay paired, from home_goal_one at index 0 to
            // home_goal_five at index 4.
            new Binding(view, R.id.home_goal_one, R.id.home_goal_one_name, R.id.home_goal_one_goals, //
                            R.id.home_goal_one_assists, R.id.home_goal_one_icon).bind(content, 0);

            new Binding(view, R.id.home_goal_two, R.id.home_goal_two_name, R.id.home_goal_two_goals, //
                            R.id.home_goal_two_assists, R.id.home_goal_two_icon).bind(content, 1);

            new Binding(view, R.id.home_goal_three, R.id.home_goal_three_name, R.id.home_goal_three_goals, //
                            R.id.home_goal_three_assists, R.id.home_goal_three_icon).bind(content, 2);

            new Binding(view, R.id.home_goal_four, R.id.home_goal_four_name, R.id.home_goal_four_goals, //
                            R.id.home_goal_four_assists, R.id.home_goal_four_icon).bind(content, 3);

            new Binding(view, R.id.home_goal_five, R.id.home_goal_five_name, R.id.home_goal_five_goals, //
                            R.id.home_goal_five_assists, R.id.home_goal_five_icon).bind(content, 4);
        }
    }

}
