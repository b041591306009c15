/*
 * Renders league standings into the inner linear layout, one pass per league-table object in the
 * content. For each table it first adds match cards from its statistics array with layout
 * "previous-matches" and then "upcoming-matches". It then adds a card holding the standings grid,
 * titled with the table name, and finally runs the statistics through a composite provider that
 * has no sub-providers. Each match is looked up by home and away team in the cached live, result
 * and fixture lists, and a match that is found is displayed from that cache and opens it on click.
 * Build failures are logged, not thrown.
 */
package com.lordatro.android.news.fragment.root;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.common.utils.DeviceUtil;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.core.contentcard.CardViewContentCardProvider;
import com.lordatro.android.core.contentcard.CompositeContentCardProvider;
import com.lordatro.android.core.contentcard.ContentCardProvider;
import com.lordatro.android.core.contentcard.ContentCardUtils;
import com.lordatro.android.core.contentcard.filters.StringPropertyValueFilter;
import com.lordatro.android.core.contentcard.filters.TrueFilter;
import com.lordatro.android.news.App;
import com.lordatro.android.news.NavigationUtil;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.news.fragment.root.binding.LiveViewBinding;
import com.lordatro.android.support.volley.SimpleImageListener;
import com.lordatro.android.team.ResourceCache;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeagueFragment extends LinearLayoutRootFragment {

   /**
    * Shared medium typeface applied to every cell of a row whose team name contains the current
    * team's name.
    */
   private static Typeface sHighlight = Typeface.create("sans-serif-medium", Typeface.NORMAL);

   public LeagueFragment() {
      super();
      // Chooses the table resource, which the base class later passes to ResourceCache.get through
      // getResource().
      setResource(Resource.TABLE);
   }

   /**
    * Each content object is one league with a "name", a "table" array and an optional "statistics"
    * array. Because the try wraps the whole loop, an exception in one league skips all leagues
    * after it and is only logged.
    */
   @Override
   protected void populateView(final View rootView, LayoutInflater inflater, List<JSONObject> content) {
      LinearLayout inner = (LinearLayout) rootView.findViewById(R.id.inner);
      try {
         for (int tableNumber = 0; tableNumber < content.size(); tableNumber++) {
            final JSONObject table = content.get(tableNumber);
            JSONArray statsAndLinks = table.optJSONArray("statistics");
            if (statsAndLinks == null) {
               // An absent statistics array becomes empty, so the card passes below still run
               // without null checks.
               statsAndLinks = new JSONArray();
            }
            // The match passes run before the standings card is added, so previous and then
            // upcoming matches appear above the table in the layout.
            ContentCardUtils.createContentCards(statsAndLinks, inner, new CompositeContentCardProvider(
                     new MatchContentCardProvider("previous-matches")), inflater, getActivity(), true);
            ContentCardUtils.createContentCards(statsAndLinks, inner, new CompositeContentCardProvider(
                     new MatchContentCardProvider("upcoming-matches")), inflater, getActivity(), true);

            // With TrueFilter, the field it receives is ignored and the card content is built from
            // the enclosing table. Errors here are caught per card, so a bad table array does not
            // abort the loop.
            ContentCardProvider contentCardProvider = new CardViewContentCardProvider(TrueFilter.instance()) {
               @Override
               protected void createContentCard(JSONObject field, LinearLayout inner, CardView cardView,
                        LayoutInflater inflater, Activity activity) {
                  try {
                     presentSingleTable(inner, table, /* isMoreThanOne */false, inflater);
                  }
                  catch (Exception e) {
                     Log.e("error", "Creating league table for " + getTeam().getName() + " failed", e);
                  }
               }
            };

            // A throwaway object carrying only the league name as "title", used to label the card.
            // table.getString throws when "name" is missing, which ends the loop through the outer
            // catch.
            JSONObject nameDummy = new JSONObject();
            JSONUtil.put(nameDummy, "title", table.getString("name"));
            inner.addView(contentCardProvider.createContentCard(nameDummy, inflater, getActivity()));

            ContentCardUtils.createContentCards(statsAndLinks, inner, new CompositeContentCardProvider(), inflater,
                     getActivity());
         }
      }

      catch (Exception e) {
         Log.e("error", "Creating league table for " + getTeam().getName() + " failed", e);
      }
   }

   /**
    * Match-list card provider built once per layout value. Its own catch means a failing match
    * card is logged without stopping the other cards.
    */
   private class MatchContentCardProvider extends CardViewContentCardProvider {

      MatchContentCardProvider(final String layout) {
         super(new StringPropertyValueFilter("layout", layout));
      }

      @Override
      protected void createContentCard(JSONObject field, LinearLayout inner, CardView cardView, LayoutInflater inflater,
               Activity activity) {
         try {
            presentMatches(inner, field, cardView);
         }
         catch (Exception e) {
            Log.e("error", "Creating matches for " + getTeam().getName() + " failed", e);
         }
      }
   }

   /**
    * Builds one TableLayout and adds a separator before the first row and after every row, so n
    * rows give n+1 separators. For example, three rows give separator, row, separator, row,
    * separator, row, separator.
    */
   private void presentSingleTable(LinearLayout inner, JSONObject table, boolean showingMoreThanOneTable,
            LayoutInflater inflater) throws JSONException {
      TableLayout tableLayout = (TableLayout) inflater.inflate(R.layout.fragment_table_single_table, inner, false);

      TextView leagueNameView = (TextView) tableLayout.findViewById(R.id.table_name);
      leagueNameView.setText(JSONUtil.getString(table, "name"));
      // populateView passes false, so the name is hidden inside the grid and the card title
      // carries it instead.
      if (!showingMoreThanOneTable) {
         leagueNameView.setVisibility(View.GONE);
      }

      // getJSONArray throws JSONException when "table" is absent. The standings card's catch
      // handles it.
      JSONArray leagueTable = table.getJSONArray("table");
      boolean includeExpandable = false;

      for (int rowNumber = 0; rowNumber < leagueTable.length(); rowNumber++) {
         if (rowNumber == 0) {
            addSeparator(inner, tableLayout);
         }
         JSONObject row = leagueTable.getJSONObject(rowNumber);
         TableRow tableRow = (TableRow) inflater.inflate(R.layout.fragment_table_single_row, tableLayout, false);

         String competitor = JSONUtil.getString(row, "team");
         // This is a substring match, so a competitor named "City Reserves" is highlighted when
         // the team is named "City".
         boolean highlight = competitor.contains(getTeam().getName());
         // The position comes from array order, not from the feed, so index 0 shows "1". A
         // non-blank "highlight" hex value tints the whole row.
         setTextAndHighlightIfNeeded(tableRow, R.id.league_position, String.valueOf(rowNumber + 1), highlight,
                  row.optString("highlight"));
         setTextAndHighlightIfNeeded(tableRow, R.id.league_team, competitor, highlight);

         // optInt gives 0 for absent counts. The games total is their sum, so 10 won, 3 lost and 5
         // drawn shows 18.
         int won = row.optInt("won");
         int lost = row.optInt("lost");
         int draw = row.optInt("draw");

         setTextAndHighlightIfNeeded(tableRow, R.id.league_games_total, String.valueOf(won + lost + draw), highlight);
         setTextAndHighlightIfNeeded(tableRow, R.id.league_games_won, String.valueOf(won), highlight);
         setTextAndHighlightIfNeeded(tableRow, R.id.league_games_draw, String.valueOf(draw), highlight);
         setTextAndHighlightIfNeeded(tableRow, R.id.league_games_lost, String.valueOf(lost), highlight);

         int goalsConceded = row.optInt("against");
         int goalsScored = row.optInt("pro");

         // goal columns are only shown when the feed provides them
         if (row.optInt("pro", -1) >= 0 && DeviceUtil.isTablet(getActivity())) {
            setTextAndHighlightIfNeeded(tableRow, R.id.league_goals_pro, String.valueOf(goalsScored), highlight);
            setTextAndHighlightIfNeeded(tableRow, R.id.league_goals_against, String.valueOf(goalsConceded), highlight);
            tableRow.findViewById(R.id.league_goals_pro).setVisibility(View.VISIBLE);
            tableRow.findViewById(R.id.league_goals_against).setVisibility(View.VISIBLE);

            // One qualifying row is enough to reveal the scored and conceded header columns after
            // the loop.
            includeExpandable = true;
         }

         // A feed "goalDifference" wins. Otherwise the value is scored minus conceded, so 24 for
         // and 30 against gives -6, and with neither present it shows 0.
         int difference = row.optInt("goalDifference", goalsScored - goalsConceded);
         setTextAndHighlightIfNeeded(tableRow, R.id.league_goals_difference, String.valueOf(difference), highlight);
         tableRow.findViewById(R.id.league_goals_difference).setVisibility(View.VISIBLE);

         int points = row.optInt("points");
         setTextAndHighlightIfNeeded(tableRow, R.id.league_points, String.valueOf(points), highlight);

         tableLayout.addView(tableRow);

         ImageView icon = (ImageView) tableRow.findViewById(R.id.league_icon);

         // While features are hidden, the placeholder logo is set only in screenshot mode, and
         // otherwise the icon keeps its layout default. In all other cases the "icon" URL is
         // loaded through the in-memory cache loader, with official_logo_soon passed to the
         // listener.
         if (App.hideFeatures(getActivity())) {
            if (Team.enableForScreenshots()) {
               icon.setImageDrawable(getResources().getDrawable(R.drawable.official_logo_soon));
            }
         }
         else {
            VolleyClient.instance(getActivity()).inMemoryCacheImageLoader()
                     .get(row.optString("icon"), new SimpleImageListener(icon, R.drawable.official_logo_soon));
         }

         addSeparator(inner, tableLayout);
      }

      if (includeExpandable) {
         tableLayout.findViewById(R.id.table_conceded).setVisibility(View.VISIBLE);
         tableLayout.findViewById(R.id.table_scored).setVisibility(View.VISIBLE);
      }
      inner.addView(tableLayout);
      tableLayout.setVisibility(View.VISIBLE);
   }

   /**
    * Reads content.items from the statistics field, and adds nothing when either is absent. Each
    * item gets its own live-style binding appended to inner. It is made non-clickable right away
    * and only gets a click handler when a cached match is found.
    */
   private void presentMatches(LinearLayout inner, JSONObject field, CardView cardView) throws JSONException {
      JSONObject content = field.optJSONObject("content");
      if (content != null) {
         JSONArray matches = content.optJSONArray("items");

         if (matches != null) {

            for (int matchNumber = 0; matchNumber < matches.length(); matchNumber++) {
               LiveViewBinding liveItemViewBinding = new LiveViewBinding(inner.getContext(), false);
               JSONObject originalMatch = matches.optJSONObject(matchNumber);
               Pair<Resource, JSONObject> promoted = promote(originalMatch, inner.getContext());
               // When a cached copy exists, it is displayed in place of the statistics entry.
               liveItemViewBinding.onBind((promoted != null) ? promoted.second : originalMatch, ViewBinder.noop);
               inner.addView(liveItemViewBinding.getRootView());
               liveItemViewBinding.getRootView().setClickable(false);

               if (promoted != null) {
                  navigateTo(promoted, liveItemViewBinding, getActivity());
               }
            }
         }
      }
   }

   /**
    * Without an activity nothing is attached, so the row stays non-clickable. On each click,
    * promote runs again against the current caches so the newest cached entry opens. If that
    * lookup fails, the entry captured at bind time is opened with its resource.
    */
   private void navigateTo(final Pair<Resource, JSONObject> match, final LiveViewBinding binding, final Activity activity) {
      if (activity != null) {
         binding.getRootView().setClickable(true);
         binding.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Pair<Resource, JSONObject> promoted = promote(match.second, activity);
               if (promoted == null) {
                  NavigationUtil.openAsIntent(match.second, match.first, LeagueFragment.this.getActivity());
               }
               else {
                  NavigationUtil.openAsIntent(promoted.second, promoted.first, LeagueFragment.this.getActivity());
               }
            }

         });
      }
   }

   /**
    * Searches the live, then result, then fixture caches, and returns the first entry whose
    * homeTeam and awayTeam strings both equal the match's. The result is paired with that list's
    * item resource, and null caches are skipped. Returns null when nothing matches, so a match in
    * both live and fixture caches resolves to the live entry.
    */
   private Pair<Resource, JSONObject> promote(JSONObject originalMatch, Context context) {
      String homeTeam = originalMatch.optString("homeTeam");
      String awayTeam = originalMatch.optString("awayTeam");

      List<Pair<Resource, List<JSONObject>>> sources =
               Arrays.asList(Pair.create(Resource.LIVE_ITEM, ResourceCache.get(Resource.LIVE2, context, true)),
                        Pair.create(Resource.RESULT_ITEM, ResourceCache.get(Resource.RESULT, context, true)),
                        Pair.create(Resource.FIXTURE_ITEM, ResourceCache.get(Resource.FIXTURE, context, true)));
      for (Pair<Resource, List<JSONObject>> anotherSource : sources) {
         if (anotherSource.second != null) {
            for (JSONObject another : anotherSource.second) {
               if (homeTeam.equals(another.optString("homeTeam")) && awayTeam.equals(another.optString("awayTeam"))) {
                  return Pair.create(anotherSource.first, another);
               }
            }
         }
      }
      return null;
   }

   /**
    * Adds a one-pixel-high, full-width line in the separator colour to the table, not to inner.
    */
   private void addSeparator(LinearLayout inner, TableLayout tableLayout) {
      View separator = new View(inner.getContext());
      separator.setPadding(0, 1, 0, 1);
      separator.setBackgroundColor(getResources().getColor(R.color.contentcard_separator));
      tableLayout.addView(separator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
   }

   /**
    * Overload for cells that never tint the row background.
    */
   private void setTextAndHighlightIfNeeded(TableRow tableRow, int id, String text, boolean highlight) {
      setTextAndHighlightIfNeeded(tableRow, id, text, highlight, null);
   }

   /**
    * Highlighting only changes the typeface. A non-blank hexColor repaints the whole row, and
    * Color.parseColor throws IllegalArgumentException for an unparseable value, which reaches the
    * card's catch.
    */
   private void setTextAndHighlightIfNeeded(TableRow tableRow, int id, String text, boolean highlight, String hexColor) {
      TextView view = (TextView) tableRow.findViewById(id);
      view.setText(text);
      if (highlight) {
         view.setTypeface(sHighlight);
      }
      if (StringUtils.isNotBlank(hexColor)) {
         tableRow.setBackgroundColor(Color.parseColor(hexColor));
      }
   }
}
