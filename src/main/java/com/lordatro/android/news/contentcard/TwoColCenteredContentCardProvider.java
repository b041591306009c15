/*
 * Renders content cards whose layout is "two-col-centered" and whose content object is non-empty
 * as centered key/value rows inside a card. When the icon URL is non-blank and features are not
 * hidden, it loads a round icon through the shared in-memory-cached image loader and builds the
 * rows in code inside a TableLayout. Otherwise it hides the icon and inflates one row layout per
 * entry. Link values open a view intent and email values an email intent, and when the
 * ClickSupport returns a non-null link the whole card opens it.
 */
package com.lordatro.android.news.contentcard;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordatro.android.core.ActivityUtils;
import com.lordatro.android.core.ClickSupport;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.core.IntentFactory;
import com.lordatro.android.core.LinkUtils;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.core.contentcard.CardViewContentCardProvider;
import com.lordatro.android.core.contentcard.filters.AndFilter;
import com.lordatro.android.core.contentcard.filters.StringPropertyValueFilter;
import com.lordatro.android.core.support.Function;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Iterator;

import org.json.JSONObject;

public class TwoColCenteredContentCardProvider extends CardViewContentCardProvider {

    /**
     * A raw ClickSupport: link() results are passed back to open() untouched, so both ends must
     * agree on the type.
     */
    private ClickSupport mClickSupport;

    public TwoColCenteredContentCardProvider(Context context) {
        // With no ClickSupport, the card itself never gets a click listener.
        this(null, context);
    }

    public TwoColCenteredContentCardProvider(ClickSupport clickSupport, Context context) {
        super(new AndFilter(new StringPropertyValueFilter("layout", "two-col-centered"),
                new Function<JSONObject, Boolean>() {
                    @Override
                    public Boolean apply(JSONObject contentCard) {
                        // Cards without a content object, or with an empty one, are rejected along
                        // with any whose layout property differs.
                        final JSONObject content = contentCard.optJSONObject("content");
                        if (content == null)
                            return false;
                        return (content.length() > 0);
                    }
                }), VolleyClient.instance(context).inMemoryCacheImageLoader());

        mClickSupport = clickSupport;
    }

    @Override
    protected void createContentCard(JSONObject contentCard, LinearLayout container, CardView cardView, LayoutInflater inflater, Activity hostActivity) {
        // content is used without a null check, since the constructor's filter admits only cards
        // with a non-empty content object.
        final JSONObject                content     = contentCard.optJSONObject("content");
        final View                      view        = inflater.inflate(R.layout.contentcard_two_col_centered, container, false);
        final CircleImageView           icon        = (CircleImageView) view.findViewById(R.id.contentcard_icon);
        final LinearLayout              contentview = (LinearLayout)    view.findViewById(R.id.contentcard_content);

        // The view is attached before the icon loads, so the listener below edits views already in
        // the container.
        container.addView(view);

        final String iconUrl = contentCard.optString("icon");
        // FeatureUtils.hideFeatures forces the icon-less layout even when an icon URL is present.
        if (StringUtils.isNotBlank(iconUrl) && !FeatureUtils.hideFeatures(hostActivity)) {
            // show icon and content
            icon.setVisibility(View.VISIBLE);
            VolleyClient.instance(hostActivity).inMemoryCacheImageLoader().get(iconUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader may first call this with isImmediate true and a null
                    // bitmap when the image is not cached yet, then again with the loaded bitmap,
                    // so the width change runs each time.
                    icon.setImageBitmap(response.getBitmap());

                    // let the content wrap its width next to the icon
                    final ViewGroup.LayoutParams lp = contentview.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentview.setLayoutParams(lp);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // don't show an icon
                    icon.setVisibility(View.GONE);
                }
            });

            // The table is added even when every value turns out blank, in which case it stays
            // empty.
            final TableLayout table = new TableLayout(hostActivity);
            table.setGravity(Gravity.CENTER_HORIZONTAL);
            table.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            contentview.addView(table);

            for (Iterator<String> keys = content.keys(); keys.hasNext(); ) {
                final String key   = keys.next();
                final String value = content.optString(key);
                // A blank value skips the whole row, so a key with no value never shows as a
                // dangling label.
                if (!StringUtils.isNotBlank(value))
                    continue;

                final TableRow tr = new TableRow(hostActivity);
                table.addView(tr);
                // The same padding goes above and below every row, and it is read again for each
                // row.
                final int padding = hostActivity.getResources().getDimensionPixelSize(com.lordatro.android.core.R.dimen.component_padding);
                tr.setPadding(0, padding, 0, padding);
                tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

                // Keys sit right-aligned in the secondary color and values left-aligned, so each
                // pair meets at the column boundary.
                final TextView left = createTextView(hostActivity, Gravity.RIGHT);
                left.setTextColor(hostActivity.getResources().getColor(R.color.text_secondary));
                tr.addView(left);

                final TextView right = createTextView(hostActivity, Gravity.LEFT);
                tr.addView(right);

                left.setText(key);
                // The scheme is removed only from the shown text; the click intent still gets the
                // full value.
                if (LinkUtils.isLink(value)) {
                    // don't show http(s) in link
                    right.setText(value.replace("http://", "").replace("https://", ""));
                    right.setTextColor(hostActivity.getResources().getColor(R.color.text_link));
                    right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityUtils.startActivityWithAnimation(hostActivity, IntentFactory.view(value, hostActivity));
                        }
                    });
                } else {
                    right.setText(value);
                }

                // This is checked independently of the link test: if a value passes both, this
                // listener replaces the view-intent one while the text stays stripped.
                if (LinkUtils.isEmail(value)) {
                    right.setTextColor(hostActivity.getResources().getColor(R.color.text_link));
                    right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityUtils.startActivityWithAnimation(hostActivity, IntentFactory.email(value, hostActivity));
                        }
                    });
                }
            }
        } else {
            // don't show icon, and only show content item if it is not blank
            icon.setVisibility(View.GONE);

            for (Iterator<String> keys = content.keys(); keys.hasNext(); ) {
                final String key   = keys.next();
                final String value = content.optString(key);
                if (!StringUtils.isNotBlank(value))
                    continue;

                // The row is inflated with no parent and attached only at the end of the
                // iteration, after its text and listeners are set.
                final View row   = inflater.inflate(R.layout.common_two_col_centered, null);
                final TextView left  = (TextView) row.findViewById(R.id.two_col_left);
                final TextView right = (TextView) row.findViewById(R.id.two_col_right);

                left.setText(key);
                if (LinkUtils.isLink(value)) {
                    // don't show http(s) in link
                    right.setText(value.replace("http://", "").replace("https://", ""));
                    right.setTextColor(hostActivity.getResources().getColor(R.color.text_link));
                    right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityUtils.startActivityWithAnimation(hostActivity, IntentFactory.view(value, hostActivity));
                        }
                    });
                } else {
                    right.setText(value);
                }

                if (LinkUtils.isEmail(value)) {
                    right.setTextColor(hostActivity.getResources().getColor(R.color.text_link));
                    right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityUtils.startActivityWithAnimation(hostActivity, IntentFactory.email(value, hostActivity));
                        }
                    });
                }

                contentview.addView(row);
            }
        }

        // The link is resolved once while the card is built, and the listener opens that same
        // object on every click; a null result leaves the card unclickable.
        if (mClickSupport != null) {
            final Object link = mClickSupport.link(contentCard);
            if (link != null) {
                setOnClickListener(cardView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickSupport.open(link);
                    }
                });
            }
        }
    }

    /**
     * Padding goes only on the side facing the other column: right padding for the right-gravity
     * key and left padding for the left-gravity value. If component_padding is 8 px, the two
     * columns sit 16 px apart.
     */
    private TextView createTextView(Context context, int gravity) {
        final TextView tv = new TextView(context);
        tv.setGravity(gravity);
        final int padding = context.getResources().getDimensionPixelSize(com.lordatro.android.core.R.dimen.component_padding);
        tv.setPadding((gravity == Gravity.LEFT)? padding : 0, 0, (gravity == Gravity.RIGHT)? padding : 0, 0);
        // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling it a
        // second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.material_textsize_default));
        return tv;
    }
}
