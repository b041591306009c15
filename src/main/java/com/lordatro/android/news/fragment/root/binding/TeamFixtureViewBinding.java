/*
 * Fills a match row for one fixture from the team's point of view: opponent, home or away,
 * competition, date or countdown, score or TV channel, and the opponent's crest. It works either
 * over its own inflated match layout or over a view supplied by a holder, and caches the child
 * views once. For today's fixtures on the home resource, onBind looks in the cached live feed for
 * today's entry of the team. If it finds one, score, channel and crest come from that entry
 * instead, which getPromotedTo then returns.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.LiveUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.team.ResourceCache;
import com.lordatro.android.team.util.ViewUtils;

import org.json.JSONObject;

import java.text.DateFormat;

public class TeamFixtureViewBinding implements ViewBinder<JSONObject> {

    private Context mContext;
    /**
     * The app's own team, read once per binding; its name decides which side of a fixture is the
     * opponent.
     */
    private Team mTeam;

    private View mRootView;

    private TextView team;
    private TextView homeOrAway;
    private TextView competition;
    private TextView date;
    private TextView score;
    private ImageView icon;
    private ImageView channel;

    private Resource mResource;
    /**
     * Live entry that replaced the fixture in the last onBind, or null.
     */
    private JSONObject mPromotedTo;

    public TeamFixtureViewBinding(Context context, Resource r) {
        // Inflated with no parent, so the caller attaches getView() where it is needed.
        this(context, r, LayoutInflater.from(context).inflate(R.layout.match, null));
    }

    public TeamFixtureViewBinding(Context context, Resource r, View parent) {
        mRootView = parent;
        mContext = context;
        mTeam = Team.getTeam(mContext);
        mResource = r;

        team = mRootView.findViewById(R.id.match_team);
        homeOrAway = mRootView.findViewById(R.id.match_homeOrAway);
        competition = mRootView.findViewById(R.id.match_competition);
        date = mRootView.findViewById(R.id.match_date);
        score = mRootView.findViewById(R.id.match_score);
        icon = mRootView.findViewById(R.id.match_icon);
        channel = mRootView.findViewById(R.id.match_channel_icon);
    }

    public JSONObject getPromotedTo() {
        return mPromotedTo;
    }

    public View getView() {
        return mRootView;
    }

    @Override
    public void onBind(JSONObject fixture, ViewBinder.Callback callback) {
        // Cleared first so a reused binding does not keep the live entry of an earlier fixture.
        mPromotedTo = null;
        final String homeTeamName = JSONUtil.getString(fixture, "homeTeam");
        // Exact name match. If neither side matches, the team is treated as away, so the home team
        // is shown as the opponent.
        final boolean teamIsHomeTeam = mTeam.getName().equals(homeTeamName);

        team.setText(JSONUtil.getString(fixture, teamIsHomeTeam ? "awayTeam" : "homeTeam"));
        homeOrAway.setText(mContext.getResources().getString(teamIsHomeTeam ? R.string.match_home : R.string.match_away));
        competition.setText(StringUtils.capitalize(JSONUtil.getString(fixture, "competition")));

        // A missing date reads as 0, which is not today, so it takes the else branch.
        final long matchTimestamp = fixture.optLong("date");
        if (DateUtils.isToday(matchTimestamp)) {
            // Negative while kick-off is still ahead.
            long timeToMatch = System.currentTimeMillis() - matchTimestamp;

            date.setText(mContext.getResources().getString(R.string.today) + ", " + DateUtils.formatSameDayTime(matchTimestamp, System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT));
            // Upcoming match within 12 hours: show a countdown instead of the kick-off time
            if (timeToMatch < 0) {
                long seconds = Math.abs(timeToMatch / 1000);
                StringBuilder countdown = new StringBuilder();
                // Example: kick-off in 2 h 35 min gives 9300 seconds, hours 2 and minutes 35, so
                // the text is the hours plural, a space and the minutes plural. With 0 hours only
                // minutes are shown, and from 12 hours the time set above stays.
                int hours = (int) seconds / 3600;
                if (hours < 12) {
                    int minutes = (int) (seconds % 3600) / 60;

                    if (hours > 0) {
                        countdown.append(mContext.getResources().getQuantityString(R.plurals.hours, hours, hours));
                        countdown.append(" ");
                    }
                    countdown.append(mContext.getResources().getQuantityString(R.plurals.minutes, minutes, minutes));
                    date.setText(countdown.toString());
                }
            }
            // The fixture variable is replaced by the live entry. The score, channel and crest
            // code below therefore reads the live entry, while opponent, home or away and
            // competition already came from the original fixture.
            if (Resource.HOME.equals(mResource)) {
                JSONObject liveMatch = tryToFindLiveMatch();
                if ((mPromotedTo = liveMatch) != null) {
                    fixture = liveMatch;

                    // Repeats the day check from tryToFindLiveMatch. A live entry that is neither
                    // live nor finished keeps the date text set above.
                    boolean isToday = DateUtils.isToday(liveMatch.optLong("date"));
                    if (isToday) {
                        if (liveMatch.optBoolean("isMatchLive")) {
                            date.setText(JSONUtil.getString(liveMatch, "time"));
                        } else if (liveMatch.optBoolean("isMatchFinished")) {
                            date.setText(mContext.getString(R.string.live_finished));
                        }
                    }
                }
            }
        } else {
            // If LiveUtils gives a day label, it is joined to a shorter date. Without one, the
            // longer formatDate variant is used.
            String dayString = LiveUtils.getDayString(matchTimestamp, mContext);

            date.setText(dayString == null ? ViewUtils.formatDate(true, true, true, mContext, matchTimestamp) : dayString + ", " + ViewUtils.formatDate(false, true, mContext, matchTimestamp));
        }
        // A blank score means the match has not been played: the channel icon appears only when a
        // "channel" key is present, drawn in grey, and the score text is cleared.
        if (StringUtils.isBlank(JSONUtil.getString(fixture, "score"))) {
            channel.setVisibility(fixture.has("channel") ? View.VISIBLE : View.GONE);
            LiveViewBinding.makeGreyScale(channel);
            score.setText("");
        } else {
            channel.setVisibility(View.GONE);
            score.setText(JSONUtil.getString(fixture, "score"));
            score.setTextColor(mContext.getResources().getColor(resolveScoreColor(JSONUtil.getString(fixture, "score"), teamIsHomeTeam)));
        }

        // With features hidden, a fixed logo is shown only when Team.enableForScreenshots allows
        // it; otherwise no crest is shown.
        if (FeatureUtils.hideFeatures(mContext)) {
            if (Team.enableForScreenshots()) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.official_logo_soon));
            } else {
                icon.setVisibility(View.GONE);
            }
        } else {
            icon.setVisibility(View.VISIBLE);
            // The placeholder is set before the request so a reused row does not show the previous
            // crest, and a response without a bitmap leaves it in place.
            icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image));
            VolleyClient.instance(mContext).inMemoryCacheImageLoader().get(fixture.optString(teamIsHomeTeam ? "awayTeamIcon" : "homeTeamIcon"), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                    if (container.getBitmap() != null)
                        icon.setImageBitmap(container.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    /**
     * Returns a colour resource id: green when the team scored more, red when it scored less. The
     * primary text colour is kept on a draw, or when the text is blank or has no dash.
     */
    private int resolveScoreColor(String text, boolean teamIsHomeTeam) {
        int color = R.color.text_primary;
        if (!StringUtils.isBlank(text) && text.contains("-")) {
            String ownGoals = text.substring(0, text.indexOf("-")).trim();
            String opponentGoals = text.substring(text.indexOf("-") + 1).trim();
            // Swaps the sides so that ownGoals always holds the team's own goals. For example,
            // "2 - 1" is green at home and red away.
            if (!teamIsHomeTeam) {
                String a = ownGoals;
                ownGoals = opponentGoals;
                opponentGoals = a;
            }

            // A longer digit string counts as the bigger number without parsing, so "10" against
            // "9" is green. Only sides of equal length are parsed and compared.
            if (ownGoals.length() > opponentGoals.length()) {
                color = android.R.color.holo_green_dark;
            } else if (ownGoals.length() < opponentGoals.length()) {
                color = android.R.color.holo_red_light;
            } else {
                int a = safeToInteger(ownGoals);
                int b = safeToInteger(opponentGoals);

                if (a > b) {
                    color = android.R.color.holo_green_dark;
                } else if (a < b) {
                    color = android.R.color.holo_red_light;
                }
            }
        }
        return color;
    }

    /**
     * Parses str as a whole first. If that fails, only its digit characters are kept, so "2 (4)"
     * gives 24, and a string without digits gives 0.
     */
    public static int safeToInteger(final String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            String result = "";
            for (char c : str.toCharArray()) {
                if (Character.isDigit(c))
                    result += c;
            }
            return result.length() == 0 ? 0 : Integer.parseInt(result);
        }
    }

    /**
     * Returns the first entry in the cached live feed where the team plays on either side and the
     * date is today, or null if there is none.
     */
    private JSONObject tryToFindLiveMatch() {
        for (JSONObject entry : ResourceCache.get(Resource.LIVE2, mContext, true)) {
            if ((mTeam.getName().equals(entry.optString("homeTeam")) || mTeam.getName().equals(entry.optString("awayTeam"))) && DateUtils.isToday(entry.optLong("date")))
                return entry;
        }
        return null;
    }
}
