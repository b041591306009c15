/*
 * Shows live entries in a single linear layout, with one card per calendar day. Inside a card, a
 * competition title and a one-pixel separator are added whenever the competition changes, followed
 * by one LiveViewBinding row per entry. Grouping compares each entry only with the one before it,
 * so the incoming order decides the cards: an unsorted list can produce several cards for the same
 * day. The layout is also rebuilt at least once a minute so the day titles stay current.
 */
package com.lordatro.android.news.fragment.root;

import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.news.LiveUtils;
import com.lordatro.android.news.NavigationUtil;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.fragment.root.binding.LiveViewBinding;
import com.lordatro.android.team.util.ViewUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LatestLiveLinearLayoutFragment extends LinearLayoutRootFragment {

    /**
     * Time of the last full rebuild; set at the end of populateView, not in shouldWeRefreshLayout.
     */
    private long mLastLayoutRefresh = System.currentTimeMillis();

    public LatestLiveLinearLayoutFragment() {
        super();
        setResource(Resource.LIVE2);
    }

    @Override
    protected int getResourceIdentifierForNoContent() {
        return R.string.live_no_content;
    }

    /**
     * If the inherited check returns true the time is not looked at. Otherwise a rebuild is due
     * once more than 60000 ms have passed since the last populateView.
     */
    @Override
    protected boolean shouldWeRefreshLayout(List<JSONObject> pList) {
        // Rebuilds at least every minute so the day titles from LiveUtils stay current.
        return super.shouldWeRefreshLayout(pList) || (System.currentTimeMillis() - mLastLayoutRefresh > DateUtils.MINUTE_IN_MILLIS);
    }

    @Override
    protected void populateView(View pView, LayoutInflater pLayoutInflater, List<JSONObject> pListOfJsonObjects) {

        // These carry state between loop passes: the current day, the current competition and the
        // card rows are added to.
        Date lastDate = null;
        String lastCompetition = null;
        LinearLayout parent = null;

        for (final JSONObject liveChunk : pListOfJsonObjects) {

            // A missing "date" gives 0, i.e. the epoch.
            Date date = new Date(liveChunk.optLong("date"));

            // add new card if date changes
            if (lastDate == null || lastDate.getDate() != date.getDate() || lastDate.getMonth() != date.getMonth() || lastDate.getYear() != date.getYear()) {
                // Day, month and year come from the deprecated Date getters in the default time
                // zone. Entries at 23:50 and 00:10 the next day therefore get two cards. Clearing
                // lastCompetition makes each new card start with its own competition title.
                parent = createParentLayout((LinearLayout) pView.findViewById(R.id.inner), pLayoutInflater, date);
                lastDate = date;
                lastCompetition = null;
            }

            // optString gives "" for a missing "competition", so consecutive entries without one
            // share a single empty title.
            if (lastCompetition == null || !lastCompetition.equals(liveChunk.optString("competition"))) {
                final TextView title = new TextView(pView.getContext());
                title.setText(liveChunk.optString("competition"));
                // getDimension already returns pixels, so the unit must be PX; passing SP would
                // scale the size a second time.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_default));
                title.setTextColor(getResources().getColor(R.color.text_secondary));
                int innerPadding = getResources().getDimensionPixelSize(R.dimen.default_padding);
                int outerPadding = getResources().getDimensionPixelSize(R.dimen.list_padding);
                title.setPadding(outerPadding, innerPadding, outerPadding, innerPadding);
                parent.addView(title);

                View line = new View(pView.getContext());
                // A full-width line one pixel high, with a top margin and no bottom margin.
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                1);
                lineParams.setMargins(outerPadding, innerPadding, outerPadding, 0);
                line.setLayoutParams(lineParams);
                line.setBackgroundColor(getResources().getColor(R.color.contentcard_separator));
                parent.addView(line);

                lastCompetition = liveChunk.optString("competition");
            }

            // Each entry gets its own binding; the click listener captures this entry and opens it
            // as a live item.
            final LiveViewBinding viewBinding = new LiveViewBinding(pView.getContext());
            viewBinding.onBind(liveChunk, ViewBinder.noop);
            parent.addView(viewBinding.getRootView());
            viewBinding.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationUtil.openAsIntent(liveChunk, Resource.LIVE_ITEM, getActivity());
                }
            });
        }

        mLastLayoutRefresh = System.currentTimeMillis();
    }

    /**
     * Inflates an entry_card and places a live_card_inner layout inside its CardView. It then sets
     * the day title and appends the card to pParent. It returns the inner layout, so later titles
     * and rows land inside the card.
     */
    private LinearLayout createParentLayout(ViewGroup pParent, LayoutInflater pLayoutInflater, Date pDate) {
        // entry_card holds the cardView
        View entryCardLayout = pLayoutInflater.inflate(R.layout.entry_card, null);

        CardView cardView = (CardView) entryCardLayout.findViewById(R.id.entry_cardView);
        // The card itself takes no clicks; each row has its own listener.
        cardView.setClickable(false);

        LinearLayout child = (LinearLayout) pLayoutInflater.inflate(R.layout.live_card_inner, null);
        cardView.addView(child);

        TextView titleTextView = (TextView) child.findViewById(R.id.contentcard_title);

        // Today, Yesterday etc.
        // otherwise a formatted date
        String humanReadableDate = LiveUtils.getDayString(pDate.getTime(), pParent.getContext());

        // getDayString returning null means no relative day name applies, so a formatted date is
        // shown instead.
        titleTextView.setText(humanReadableDate != null ? humanReadableDate : //
                        ViewUtils.formatDate(true, false, pParent.getContext(), pDate.getTime()));

        pParent.addView(entryCardLayout);

        return child;
    }
}
