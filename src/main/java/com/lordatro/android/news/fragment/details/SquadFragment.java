/*
 * Shows a squad player's detail screen from a native layout instead of a WebView. populateView
 * first puts a circular placeholder in the portrait slot and, unless features are hidden, swaps in
 * the teaser image once Volley delivers it. It then fills the shirt number, name, position, flag
 * and country from the nested "details" object. Any "panels" array in the top-level details
 * becomes content cards appended to the inner container.
 */
package com.lordatro.android.news.fragment.details;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.core.contentcard.CompositeContentCardProvider;
import com.lordatro.android.core.contentcard.ContentCardUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.news.contentcard.TwoColCenteredContentCardProvider;

import org.json.JSONObject;

public class SquadFragment extends DetailsFragment {

    public static SquadFragment newInstance(JSONObject details) {
        final SquadFragment squadFragment = new SquadFragment();
        // The resource is always SQUAD_ITEM; only the details vary between instances.
        squadFragment.initialize(Resource.SQUAD_ITEM, details);
        return squadFragment;
    }

    @Override
    protected final View createView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.squad_fragment, container, false);
    }

    void initialize(Resource resource, JSONObject details) {
        setResource(resource);
        setDetails(details);
    }

    @Override
    protected void populateView(View view, LayoutInflater inflater) {

        final ImageView img = (ImageView) view.findViewById(R.id.squad_player_image);

        // The placeholder is set before any network request, so the portrait is never empty while
        // loading or after a failed load.
        final RoundedBitmapDrawable default_teaser = RoundedBitmapDrawableFactory.create(
                view.getContext().getResources(),
                BitmapFactory.decodeResource(
                        view.getContext().getResources(),
                        R.drawable.default_player_img
                ));
        default_teaser.setCircular(true);
        img.setImageDrawable(default_teaser);

        // Skipped when there is no teaserImage key or when features are hidden, leaving the
        // placeholder in place.
        if (getDetails().has("teaserImage") && !FeatureUtils.hideFeatures(view.getContext())) {
            VolleyClient.instance(view.getContext()).inMemoryCacheImageLoader().get(JSONUtil.getString(getDetails(), "teaserImage"), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(final ImageLoader.ImageContainer imageContainer, final boolean b) {
                    // The response can arrive after the fragment has left its activity; the null
                    // check avoids reading resources from a detached fragment.
                    final Activity activity = getActivity();
                    if (activity != null) {
                        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), imageContainer.getBitmap());
                        bitmapDrawable.setCircular(true);
                        // A drawable made from a missing bitmap has no positive intrinsic size, so
                        // this check keeps the placeholder when the response carries no usable
                        // image.
                        if(bitmapDrawable.getIntrinsicWidth() > 0 && bitmapDrawable.getIntrinsicHeight() > 0) {
                            img.setImageDrawable(bitmapDrawable);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
        }

        // Player fields live in this nested object, while teaserImage and panels sit at the top
        // level of the details.
        JSONObject jsonObject = getDetails().optJSONObject("details");

        final TextView shirtView = (TextView) view.findViewById(R.id.squad_player_number);
        // The shirt number gets a trailing period, so "7" is shown as "7."; without a shirt key
        // the view is GONE and frees its space.
        if (jsonObject != null && jsonObject.has("shirt")) {
            shirtView.setVisibility(View.VISIBLE);
            shirtView.setText(JSONUtil.getString(jsonObject, "shirt") + ".");
        } else {
            shirtView.setVisibility(View.GONE);
        }

        final TextView nameView = (TextView) view.findViewById(R.id.squad_player_name);
        nameView.setText(JSONUtil.getString(jsonObject, "name"));

        final TextView positionView = (TextView) view.findViewById(R.id.squad_player_position);
        positionView.setText(JSONUtil.getString(jsonObject, "position"));

        // With features hidden, no flag URL is set and the flag view keeps its layout default.
        if(!FeatureUtils.hideFeatures(view.getContext())) {
            final NetworkImageView flagView = (NetworkImageView) view.findViewById(R.id.squad_player_flag);
            flagView.setImageUrl(JSONUtil.getString(jsonObject, "flag"),
                    VolleyClient.instance(view.getContext()).inMemoryCacheImageLoader());
        }

        final TextView countryView = (TextView) view.findViewById(R.id.squad_player_country);
        countryView.setText(JSONUtil.getString(jsonObject, "country"));

        final LinearLayout innerView = (LinearLayout) view.findViewById(R.id.inner);
        if (getDetails().has("panels")) {
            // Cards are built by the two-column centered provider wrapped in a composite provider
            // and added to the inner LinearLayout.
            ContentCardUtils.createContentCards(getDetails().optJSONArray("panels"), innerView, new CompositeContentCardProvider(new TwoColCenteredContentCardProvider(view.getContext())), inflater, getActivity());
        }

    }
}
