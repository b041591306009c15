/*
 * Renders one TableLayout per JSON object in the resource, with a row per entry in its "table"
 * array. Rows whose team name contains the current team's name use a medium typeface, and the data
 * may colour a row's background. Goal columns appear only on tablets and only when rows carry
 * them. Errors are logged, and tables already added stay on screen.
 */
package com.lordatro.android.news.fragment.root;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.utils.DeviceUtil;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.App;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.support.volley.SimpleImageListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for presenting league tables
 */
public class TableFragment extends LinearLayoutRootFragment {

    /**
     * Shared by every instance; applied to each cell of a highlighted row.
     */
    private static Typeface sHighlight = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    public TableFragment() {
        setResource(Resource.TABLE);
    }

    @Override
    protected void populateView(View pView, LayoutInflater inflater, List<JSONObject> pContent) {

        LinearLayout inner = (LinearLayout) pView.findViewById(R.id.inner);

        // One try around the whole loop: an error in any table stops the remaining ones.
        try {
            for (int i = 0; i < pContent.size(); i++) {

                JSONObject table = pContent.get(i);
                // Table names are shown only when there is more than one table.
                presentSingleTable(inner, table, pContent.size() > 1, inflater);
            }

        } catch (Exception e) {
            Log.e("error", "Creating league table for " + getTeam().getName() + " failed", e);
        }
    }

    private void presentSingleTable(LinearLayout pInner, JSONObject pContent, boolean pShowTableName, LayoutInflater
            pInflater) throws JSONException {

        TableLayout rootTable = (TableLayout) pInflater.inflate(R.layout.fragment_table_single_table, pInner, false);

        TextView tableName = (TextView) rootTable.findViewById(R.id.table_name);
        tableName.setText(JSONUtil.getString(pContent, "name"));

        if (pShowTableName == false)
            tableName.setVisibility(View.GONE);

        JSONArray items = pContent.getJSONArray("table");
        boolean showExpandedColumns = false;

        for (int i = 0; i < items.length(); i++) {

            // A separator above the first row plus one after each row gives n + 1 lines for n
            // rows; an empty table gets none.
            if (i == 0) {
                addSeparator(pInner, rootTable);
            }

            JSONObject row = items.getJSONObject(i);

            final TableRow tr = (TableRow) pInflater.inflate(R.layout.fragment_table_single_row, rootTable, false);
            String teamName = JSONUtil.getString(row, "team");
            // Substring match, so any team name containing the current team's name is highlighted
            // too.
            boolean highlight = teamName.contains(getTeam().getName());
            // The position is the row's order in the array plus one. The row's highlight string is
            // parsed as a colour; an unparsable value throws and ends the tables through the catch
            // in populateView.
            setTextAndHighlightIfNeeded(tr, R.id.league_position, String.valueOf(i + 1), highlight, row.optString
                    ("highlight"));
            setTextAndHighlightIfNeeded(tr, R.id.league_team, teamName, highlight);

            int won = row.optInt("won");
            int draw = row.optInt("draw");
            int lost = row.optInt("lost");
            // Games are derived, not read: won 10, draw 5, lost 3 give 18.
            int games = won + draw + lost;
            setTextAndHighlightIfNeeded(tr, R.id.league_games_total, String.valueOf(games), highlight);

            setTextAndHighlightIfNeeded(tr, R.id.league_games_won, String.valueOf(won), highlight);
            setTextAndHighlightIfNeeded(tr, R.id.league_games_draw, String.valueOf(draw), highlight);
            setTextAndHighlightIfNeeded(tr, R.id.league_games_lost, String.valueOf(lost), highlight);

            // A missing "pro" reads as -1, so the goal columns stay hidden for that row.
            if (row.optInt("pro", -1) >= 0 && DeviceUtil.isTablet(getActivity())) {
                setTextAndHighlightIfNeeded(tr, R.id.league_goals_pro, String.valueOf(row.optInt("pro")), highlight);
                setTextAndHighlightIfNeeded(tr, R.id.league_goals_against, String.valueOf(row.optInt("against")),
                        highlight);

                tr.findViewById(R.id.league_goals_pro).setVisibility(View.VISIBLE);
                tr.findViewById(R.id.league_goals_against).setVisibility(View.VISIBLE);

                showExpandedColumns = true;
            }

            // A stored goalDifference wins; otherwise pro minus against, e.g. 30 − 12 = 18, and 0
            // when both are missing.
            int goalDifference = row.optInt("goalDifference", row.optInt("pro") - row.optInt("against"));

            setTextAndHighlightIfNeeded(tr, R.id.league_goals_difference, String.valueOf(goalDifference), highlight);
            tr.findViewById(R.id.league_goals_difference).setVisibility(View.VISIBLE);

            int points = row.optInt("points");

            setTextAndHighlightIfNeeded(tr, R.id.league_points, String.valueOf(points), highlight);

            rootTable.addView(tr);

            ImageView imageView = (ImageView) tr.findViewById(R.id.league_icon);

            // With features hidden, the icon is set only for screenshots; otherwise it loads
            // through Volley's in-memory image cache with the same drawable as fallback.
            if (App.hideFeatures(getActivity())) {

                if (Team.enableForScreenshots()) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.official_logo_soon));
                }
            } else {
                VolleyClient.instance(getActivity()).inMemoryCacheImageLoader().get(row.optString("icon"),
                        new SimpleImageListener(imageView, R.drawable.official_logo_soon));
            }

            addSeparator(pInner, rootTable);
        }

        // Header columns are shown when at least one row filled the goal cells.
        if (showExpandedColumns) {
            rootTable.findViewById(R.id.table_conceded).setVisibility(View.VISIBLE);
            rootTable.findViewById(R.id.table_scored).setVisibility(View.VISIBLE);
        }

        pInner.addView(rootTable);
        rootTable.setVisibility(View.VISIBLE);
    }

    private void addSeparator(LinearLayout pInner, TableLayout pRootTable) {
        View separator = new View(pInner.getContext());
        // The layout params make it one pixel tall and full width.
        separator.setPadding(0, 1, 0, 1);
        separator.setBackgroundColor(getResources().getColor(R.color.contentcard_separator));
        pRootTable.addView(separator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, 1));
    }

    private void setTextAndHighlightIfNeeded(final TableRow pTr, int pId, String pText, boolean pHighlight) {
        setTextAndHighlightIfNeeded(pTr, pId, pText, pHighlight, null);
    }

    private void setTextAndHighlightIfNeeded(final TableRow pTr, int pId, String pText, boolean pHighlight, String
            pBackgroundColor) {
        TextView tv = (TextView) pTr.findViewById(pId);
        tv.setText(pText);

        if (pHighlight)
            tv.setTypeface(sHighlight);

        // Only the position cell passes a colour, and it paints the whole row, not just that cell.
        if (StringUtils.isNotBlank(pBackgroundColor))
            pTr.setBackgroundColor(Color.parseColor(pBackgroundColor));
    }

}
