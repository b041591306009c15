/*
 * Renders a match from a details JSON object: a header with the date, the two teams with icons and
 * either the score or recent form, then a column of content cards. The cards hold game facts,
 * lineup, substitutes, timeline, statistics and sidelined players. populateView fixes the card
 * order, and each card comes from a content card provider whose createContentCard override fills
 * the card's container with inflated rows. Sections whose JSON is absent or empty add no card, but
 * the game facts card is added on every call. Subclasses can override populateHeader to change
 * only the date line.
 */
package com.lordatro.android.news.fragment.details;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.core.contentcard.CardViewContentCardProvider;
import com.lordatro.android.core.contentcard.ContentCardProvider;
import com.lordatro.android.core.contentcard.filters.TrueFilter;
import com.lordatro.android.news.App;
import com.lordatro.android.news.LiveUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.news.contentcard.TwoColCenteredContentCardProvider;
import com.lordatro.android.support.volley.SimpleImageListener;
import com.lordatro.android.team.util.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FixtureFragment extends DetailsFragment {

  /**
   * Tags the fragment as FIXTURE_ITEM; the two-argument form takes any other resource.
   */
  public static FixtureFragment newInstance(JSONObject jsonObject) {
    return newInstance(Resource.FIXTURE_ITEM, jsonObject);
  }

  public static FixtureFragment newInstance(Resource resource, JSONObject jsonObject) {
    FixtureFragment fixtureFragment = new FixtureFragment();
    fixtureFragment.initialize(resource, jsonObject);
    return fixtureFragment;
  }

  /**
   * Package-private so LiveFragment in this package can set resource and details on its own
   * instance. Both must be set before the fragment's state is saved, because the parent classes
   * read them then.
   */
  void initialize(Resource resource, JSONObject jsonObject) {
    setResource(resource);
    setDetails(jsonObject);
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fixture_fragment, container, false);
  }

  /**
   * Runs only when details are non-null. Cards are appended to match_content in the order of the
   * calls below, so reordering the calls reorders the cards on screen.
   */
  @Override
  protected void populateView(View fragmentView, LayoutInflater inflater) {
    LinearLayout matchContent = (LinearLayout)fragmentView.findViewById(R.id.match_content);

    populateHeader(fragmentView);
    populateTeams(fragmentView);
    populateGameDetails(inflater, matchContent);
    populateLineup(matchContent, inflater, "lineup", R.string.match_lineup);
    populateLineup(matchContent, inflater, "substitutes", R.string.match_substitutes);
    populateEvents(inflater, matchContent);
    populateStatistics(inflater, matchContent);
    populateLineup(matchContent, inflater, "sidelined", R.string.match_sidelined);
  }

  /**
   * Builds a single statistics card: the coach row first, then the formation row, then one row per
   * statistic in keyTranslation's order rather than the stats array's order. No card is added when
   * stats is empty and both formations and coach are absent.
   */
  private void populateStatistics(final LayoutInflater inflater, ViewGroup parent) {
    final JSONArray stats = JSONUtil.getArray(getDetails(), "statistics");
    final JSONObject formations = getDetails().optJSONObject("formations");
    final JSONObject coach = getDetails().optJSONObject("coach");
    if (stats.length() > 0 || formations != null || coach != null) { // if we have something to show
      ContentCardProvider contentCardProvider = new CardViewContentCardProvider(TrueFilter.instance()) {

        @Override
        protected void createContentCard(JSONObject object, LinearLayout container, CardView card, LayoutInflater cardInflater, Activity parentActivity) {

          // The coach and formation rows read home and away values as strings from their own
          // objects, under the fixed labels match_coach and match_formation.
          if (coach != null) {
            View coachRow = inflater.inflate(R.layout.fixture_fragment_statistics_single_row, container, false);
            container.addView(coachRow);
            ((TextView)coachRow.findViewById(R.id.match_statisticText)).setText(FixtureFragment.this.getResources().getString(R.string.match_coach));
            populateTextView(coachRow.findViewById(R.id.match_statisticHomeTeam), coach, "home");
            populateTextView(coachRow.findViewById(R.id.match_statisticAwayTeam), coach, "away");
          }

          if (formations != null) {
            View formationRow = inflater.inflate(R.layout.fixture_fragment_statistics_single_row, container, false);
            container.addView(formationRow);
            ((TextView)formationRow.findViewById(R.id.match_statisticText)).setText(FixtureFragment.this.getResources().getString(R.string.match_formation));
            populateTextView(formationRow.findViewById(R.id.match_statisticHomeTeam), formations, "home");
            populateTextView(formationRow.findViewById(R.id.match_statisticAwayTeam), formations, "away");
          }

          // keyTranslation lists shots-on-target and shots-off-target before shots, so finding
          // either of them sets the flag and the plain shots entry is then passed over. For
          // example, stats holding shots-on-target and shots show only the on-target row, while
          // stats holding only shots show the shots row.
          boolean shotsPopulated = false; // only populate either shots or shots-on-target+shots-off-target
          for (Map.Entry<String, Integer> entry : keyTranslation.entrySet()) {
            // For each known key the whole stats array is scanned. A key repeated in the array
            // therefore yields one row per occurrence, and a key missing from keyTranslation never
            // gets a row.
            if (!shotsPopulated || !entry.getKey().equals("shots"))
              for (int i = 0; i < stats.length(); i++) {
                JSONObject stat = stats.optJSONObject(i);
                String key = JSONUtil.getString(stat, "key");
                if (key.equals(entry.getKey())) {
                  View statRow = inflater.inflate(R.layout.fixture_fragment_statistics_single_row, container, false);
                  final String label = FixtureFragment.this.getResources().getString(keyTranslation.get(key));
                  container.addView(statRow);
                  populateTextView(statRow.findViewById(R.id.match_statisticHomeTeam), stat, "home");
                  ((TextView)statRow.findViewById(R.id.match_statisticText)).setText(label);
                  populateTextView(statRow.findViewById(R.id.match_statisticAwayTeam), stat, "away");

                  if (entry.getKey().equals("shots-on-target") || entry.getKey().equals("shots-off-target"))
                    shotsPopulated = true;
                }
              }
          }
        }
      };
      // The card title travels as a JSON object with a title key. The rows come from the captured
      // stats, formations and coach, not from this object.
      JSONObject title = new JSONObject();
      JSONUtil.put(title, "title", getResources().getString(R.string.match_statistics));
      View card = contentCardProvider.createContentCard(title, inflater, getActivity());
      parent.addView(card);
    }
  }

  /**
   * Shared by the lineup, substitutes and sidelined cards. select names the details key whose
   * object holds home and away arrays, and titleId gives the card heading. An absent key, or two
   * empty arrays, adds no card.
   */
  private void populateLineup(ViewGroup matchContent, final LayoutInflater inflater, final String select, int titleId) {
    JSONObject lineup = getDetails().optJSONObject(select);
    if (lineup != null) {
      final JSONArray homelineup = JSONUtil.getArray(lineup, "home");
      final JSONArray awaylineup = JSONUtil.getArray(lineup, "away");

      // if we have something to show
      if (homelineup.length() > 0 || awaylineup.length() > 0) {
        ContentCardProvider contentCardProvider = new CardViewContentCardProvider(TrueFilter.instance()) {

          @Override
          protected void createContentCard(JSONObject object, LinearLayout container, CardView card, LayoutInflater cardInflater, Activity parentActivity) {
            // Rows pair players by index up to the longer side. For example, 11 home and 10 away
            // names give 11 rows, and the last row's away cell stays as inflated.
            for (int i = 0; i < Math.max(homelineup.length(), awaylineup.length()); i++) {
              View lineupRow = inflater.inflate(R.layout.fixture_fragment_lineup_one_line, container, false);
              if (i < homelineup.length())
                populateTextView(lineupRow.findViewById(R.id.match_home), homelineup.optJSONObject(i), "name");
              if (i < awaylineup.length())
                populateTextView(lineupRow.findViewById(R.id.match_away), awaylineup.optJSONObject(i), "name");
              container.addView(lineupRow);
            }
          }
        };
        JSONObject title = new JSONObject();
        JSONUtil.put(title, "title", matchContent.getResources().getString(titleId));
        View card = contentCardProvider.createContentCard(title, inflater, getActivity());
        matchContent.addView(card);
      }
    }
  }

  /**
   * Builds the timeline card with one row per event in array order. Each row puts the text on the
   * event's team side and picks an icon from its type.
   */
  private void populateEvents(final LayoutInflater inflater, ViewGroup matchContent) {
    final JSONArray events = JSONUtil.getArray(getDetails(), "events");
    if (events.length() > 0) {
      JSONObject title = new JSONObject();
      JSONUtil.put(title, "title", matchContent.getResources().getString(R.string.match_timeline));

      ContentCardProvider contentCardProvider = new CardViewContentCardProvider(TrueFilter.instance()) {

        @Override
        protected void createContentCard(JSONObject object, LinearLayout container, CardView card, LayoutInflater cardInflater, Activity parentActivity) {

          for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            // An IllegalArgumentException while building a row drops only that event, and the loop
            // goes on with the next one.
            try {
              View eventRow = inflater.inflate(R.layout.fixture_fragment_event_single_row, container, false);

              final TextView home = (TextView)eventRow.findViewById(R.id.match_homeEvent);
              final TextView away = (TextView)eventRow.findViewById(R.id.match_awayEvent);

              if (JSONUtil.getString(event, "team").equals("home")) {
                home.setText(JSONUtil.getString(event, "text"));
                // A non-breaking space fills the other side's cell. The assist branch below then
                // finds the side holding real text by a length greater than one.
                away.setText(Html.fromHtml("&nbsp;"));
              }

              // An event whose team is neither home nor away leaves both text cells as inflated.
              if (JSONUtil.getString(event, "team").equals("away")) {
                away.setText(JSONUtil.getString(event, "text"));
                home.setText(Html.fromHtml("&nbsp;"));
              }

              ImageView eventIcon = (ImageView)eventRow.findViewById(R.id.match_eventIcon);

              // type is compared with EventType constant names, so the JSON must use forms such as
              // yellow_card. penalty_missed and any other type have no branch here and fall
              // through to the continue below.
              if (EventType.yellow_card.name().equals(JSONUtil.getString(event, "type")))
                eventIcon.setImageResource(R.drawable.yellow_card);
              else if (EventType.red_card.name().equals(JSONUtil.getString(event, "type")))
                eventIcon.setImageResource(R.drawable.red_card);
              else if (EventType.red_yellow_card.name().equals(JSONUtil.getString(event, "type")))
                eventIcon.setImageResource(R.drawable.red_yellow_card);
              else if (EventType.goal.name().equals(JSONUtil.getString(event, "type")))
                eventIcon.setImageResource(R.drawable.goal);
              else if (EventType.goal_miss.name().equals(JSONUtil.getString(event, "type")))
                eventIcon.setImageResource(R.drawable.goal_miss);
              else if (EventType.sub_in.name().equals(JSONUtil.getString(event, "type")))
                eventIcon.setImageResource(R.drawable.sub_in);
              else if (EventType.sub_out.name().equals(JSONUtil.getString(event, "type")))
                eventIcon.setImageResource(R.drawable.sub_out);
              else if (EventType.assist.name().equals(JSONUtil.getString(event, "type"))) {
                // An assist row gets no icon. Instead, the side with text is set in italics,
                // shrunk by three pixels and prefixed with the assist label, joined by a
                // non-breaking space. getTextSize returns pixels, hence COMPLEX_UNIT_PX.
                if (home.getText().length() > 1) {
                  home.setTypeface(null, Typeface.ITALIC);
                  home.setTextSize(TypedValue.COMPLEX_UNIT_PX, home.getTextSize() - 3);
                  home.setText(FixtureFragment.this.getResources().getString(R.string.match_assist_by) + Html.fromHtml("&nbsp;") + home.getText());
                } else if (away.getText().length() > 1) {
                  away.setTypeface(null, Typeface.ITALIC);
                  away.setTextSize(TypedValue.COMPLEX_UNIT_PX, away.getTextSize() - 3);
                  away.setText(FixtureFragment.this.getResources().getString(R.string.match_assist_by) + Html.fromHtml("&nbsp;") + away.getText());
                }
              } else
                continue; // unknown event types get no row

              container.addView(eventRow);
            } catch (IllegalArgumentException iaex) {
              continue;
            }
          }
        }
      };
      View card = contentCardProvider.createContentCard(title, inflater, getActivity());
      matchContent.addView(card);
    }
  }

  /**
   * Builds the game facts card. A wrapper carries the layout two-col-centered and a content object
   * that maps localized labels to values taken from the details; the two-column provider turns it
   * into the card.
   */
  private void populateGameDetails(LayoutInflater inflater, ViewGroup matchContent) {
    ContentCardProvider contentCardProvider = new TwoColCenteredContentCardProvider(matchContent.getContext());

    final Resources resources = getActivity().getResources();

    JSONObject wrapper = new JSONObject();
    JSONUtil.put(wrapper, "layout", "two-col-centered");

    JSONObject object = new JSONObject();
    JSONUtil.put(wrapper, "content", object);
    JSONUtil.put(object, resources.getString(R.string.match_when), ViewUtils.formatDate(true, true, true, getActivity(), getDetails().optLong("date")));
    JSONUtil.put(object, resources.getString(R.string.match_when), ViewUtils.formatDate(true, true, true, getActivity(), getDetails().optLong("date")));
    JSONUtil.put(object, resources.getString(R.string.match_competition), JSONUtil.getString(getDetails(), "competition"));
    JSONUtil.put(object, resources.getString(R.string.match_venue), JSONUtil.getString(getDetails(), "venue"));
    JSONUtil.put(object, resources.getString(R.string.match_channel), JSONUtil.getString(getDetails(), "channel"));
    JSONUtil.put(object, resources.getString(R.string.match_attendance), JSONUtil.getString(getDetails(), "attendance"));
    JSONUtil.put(object, resources.getString(R.string.match_referee), JSONUtil.getString(getDetails(), "referee"));
    final JSONArray assistantReferees = JSONUtil.getArray(getDetails(), "assistantReferee");
    if (assistantReferees.length() > 0) {
      // Each entry of assistantReferee must be an object, because optString is called straight on
      // what optJSONObject returns.
      int label = R.string.match_assistantReferee;
      for (int i = 0; i < assistantReferees.length(); i++) {
        JSONUtil.put(object, resources.getString(label), assistantReferees.optJSONObject(i).optString("name"));
        label = R.string.empty; // only label first one
      }
    }
    JSONUtil.put(object, resources.getString(R.string.match_fourthOfficial), JSONUtil.getString(getDetails(), "forthOfficial"));
    JSONUtil.put(object, resources.getString(R.string.match_halfTime), JSONUtil.getString(getDetails(), "halfTime"));
    JSONUtil.put(object, resources.getString(R.string.match_fullTime), JSONUtil.getString(getDetails(), "fullTime"));
    JSONUtil.put(object, resources.getString(R.string.match_extraTime), JSONUtil.getString(getDetails(), "extraTime"));
    JSONUtil.put(object, resources.getString(R.string.match_shootout), JSONUtil.getString(getDetails(), "shootOut"));
    JSONUtil.put(object, resources.getString(R.string.match_onAggregate), JSONUtil.getString(getDetails(), "aggregate"));
    View gameDetails = contentCardProvider.createContentCard(wrapper, inflater, getActivity());
    matchContent.addView(gameDetails);
  }

  /**
   * Fills the team strip. When App.hideFeatures is true, no icon is requested, and the placeholder
   * logo is set only if Team.enableForScreenshots is true. Otherwise both icons are requested
   * through the in-memory-cache loader, with the placeholder logo handed to each listener.
   */
  private void populateTeams(View view) {
    if (App.hideFeatures(getActivity())) {
      if (Team.enableForScreenshots()) {
        ((ImageView)view.findViewById(R.id.match_homeTeamIcon)).setImageResource(R.drawable.official_logo_soon);
        ((ImageView)view.findViewById(R.id.match_awayTeamIcon)).setImageResource(R.drawable.official_logo_soon);
      }
    } else {
      VolleyClient.instance(view.getContext()).inMemoryCacheImageLoader().
        get(getDetails().optString("homeTeamIcon"),
          new SimpleImageListener((ImageView)view.findViewById(R.id.match_homeTeamIcon),
            R.drawable.official_logo_soon));

      VolleyClient.instance(view.getContext()).inMemoryCacheImageLoader().
        get(getDetails().optString("awayTeamIcon"),
          new SimpleImageListener((ImageView)view.findViewById(R.id.match_awayTeamIcon),
            R.drawable.official_logo_soon));
    }

    populateTextView(view.findViewById(R.id.match_homeTeam), getDetails(), "homeTeam");
    populateTextView(view.findViewById(R.id.match_awayTeam), getDetails(), "awayTeam");

    // A score containing a dash is split at its first dash and both parts are trimmed; for
    // example, "2 - 1" gives "2" and "1". Without a dash, recent form is shown instead when the
    // details have it, by making the form views' parent visible.
    String score = JSONUtil.getString(getDetails(), "score");
    if (StringUtils.isNotBlank(score) && score.contains("-")) {
      ((TextView)view.findViewById(R.id.match_homescore)).setText(score.substring(0, score.indexOf("-")).trim());
      ((TextView)view.findViewById(R.id.match_awayscore)).setText(score.substring(score.indexOf("-") + 1).trim());
    } else {
      JSONObject form = getDetails().optJSONObject("form");
      if (form != null) {
        TextView homeForm = (TextView)view.findViewById(R.id.match_homeForm);
        TextView awayForm = (TextView)view.findViewById(R.id.match_awayForm);

        homeForm.setText(formatForm(form.optString("home", ""), homeForm.getContext()));
        awayForm.setText(formatForm(form.optString("away", ""), awayForm.getContext()));

        View formLayout = (View)homeForm.getParent();
        formLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Colours each w, l or d in the form string, in either case, green, red or orange with a
   * one-character span; other characters keep the default colour. For example, "WDL" gives green,
   * orange, red.
   */
  private Spannable formatForm(String form, Context context) {
    Spannable formText = new SpannableString(form);
    for (int i = 0; i < form.length(); i++)
      switch (form.toLowerCase().charAt(i)) {
        case 'w':
          formText.setSpan(new ForegroundColorSpan(context.getResources().getColor(android.R.color.holo_green_light)),
            i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          break;
        case 'l':
          formText.setSpan(new ForegroundColorSpan(context.getResources().getColor(android.R.color.holo_red_light)),
            i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          break;
        case 'd':
          formText.setSpan(new ForegroundColorSpan(context.getResources().getColor(android.R.color.holo_orange_light)),
            i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          break;
      }
    return formText;
  }

  /**
   * Uses the day string from LiveUtils when it returns one for the match date, else the formatted
   * date from the details. LiveFragment overrides this to show a live time instead.
   */
  protected void populateHeader(View view) {
    String interestingDate = LiveUtils.getDayString(getDetails().optLong("date"), getActivity());
    if (interestingDate != null)
      ((TextView)view.findViewById(R.id.match_date)).setText(interestingDate);
    else
      ViewUtils.formatAndPopulateDateView(getActivity(), getDetails(), (TextView)view.findViewById(R.id.match_date), true, false, true);
  }

  /**
   * view must be a TextView, or the cast throws.
   */
  private void populateTextView(View view, JSONObject parent, String key) {
    ((TextView)view).setText(JSONUtil.getString(parent, key));
  }

  /**
   * The constant names are matched against the type strings in the events JSON.
   */
  enum EventType {
    goal, yellow_card, red_card, red_yellow_card, sub_in, sub_out, goal_miss, assist, penalty_missed
  }

  /**
   * Insertion order is the display order of statistic rows, and only these keys are ever shown.
   * The LinkedHashMap keeps that order, which the shots rule in populateStatistics relies on.
   */
  private static final Map<String, Integer> keyTranslation = new LinkedHashMap<String, Integer>() {
    {
      put("shots-on-target", R.string.match_statistics_shots_on_target);
      put("shots-off-target", R.string.match_statistics_shots_off_target);
      put("shots", R.string.match_statistics_shots);
      put("fouls", R.string.match_statistics_fouls);
      put("corners", R.string.match_statistics_corners);
      put("offside", R.string.match_statistics_offside);
      put("possession", R.string.match_statistics_possession);
      put("yellow-cards", R.string.match_statistics_yellow_cards);
      put("red-cards", R.string.match_statistics_red_cards);
      put("saves", R.string.match_statistics_saves);
    }
  };
}
