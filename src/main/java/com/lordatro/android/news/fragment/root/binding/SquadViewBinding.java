/*
 * Shows one squad player in a card: a circular photo and a name, plus position, country, flag and
 * shirt number when the entry carries a "details" object. The constructor builds a circular
 * placeholder once per holder, and bind caches the child views. onBind resets the photo, starts an
 * asynchronous photo request and fills the text views. The handle of that request is kept so the
 * next bind can cancel it.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;

import org.json.JSONObject;

class SquadViewBinding extends RootResourceRecyclerViewHolderBinding {

    private ImageView mPlayerImageView;
    /**
     * Circular default photo, reused on every bind of this holder until a loaded photo replaces
     * it.
     */
    private RoundedBitmapDrawable mDefaultPlayerImage;
    private NetworkImageView mFlag;
    private TextView mName;
    private TextView mCountry;
    private TextView mPosition;
    private TextView mNumber;
    /**
     * Handle of the latest photo request; null until the first request is made.
     */
    private ImageLoader.ImageContainer mPlayerImageRequest;

    SquadViewBinding(Context context, Resource r) {
        super(context, R.layout.squad_list_item, r);
        // Built after the base constructor has already called bind, so the placeholder is not yet
        // set while bind runs.
        mDefaultPlayerImage = RoundedBitmapDrawableFactory.create(mContext.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.default_player_img));
        mDefaultPlayerImage.setCircular(true);
    }

    @Override
    protected void bind(View parent) {
        super.bind(parent);

        mPlayerImageView = parent.findViewById(R.id.squad_player_image);
        mFlag = parent.findViewById(R.id.squad_player_flag);
        mName = parent.findViewById(R.id.squad_player_name);
        mNumber = parent.findViewById(R.id.squad_player_number);
        mCountry = parent.findViewById(R.id.squad_player_country);
        mPosition = parent.findViewById(R.id.squad_player_position);
    }

    @Override
    public void onBind(JSONObject entry, ViewBinder.Callback callback) {
        // Resets the placeholder on every bind and cancels the previous player's photo request, so
        // a reused holder never shows the previous player's photo.
        if (mPlayerImageRequest != null)
            mPlayerImageRequest.cancelRequest();
        mPlayerImageView.setImageDrawable(mDefaultPlayerImage);
        // No photo is requested when features are hidden or the entry has no "teaserImage", so the
        // placeholder set above stays.
        if (!FeatureUtils.hideFeatures(mContext) && entry.has("teaserImage")) {
            mPlayerImageRequest = VolleyClient.instance(mContext).inMemoryCacheImageLoader().get(JSONUtil.getString(entry, "teaserImage"), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                    // The container may hold no usable bitmap, for example on an immediate call
                    // before the image is loaded. The size check below then keeps the placeholder.
                    RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), container.getBitmap());
                    roundedDrawable.setCircular(true);
                    if (roundedDrawable.getIntrinsicWidth() > 0 && roundedDrawable.getIntrinsicHeight() > 0) {
                        mPlayerImageView.setImageDrawable(roundedDrawable);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }

        // Without "details", only the title is shown, and position, country, flag and number are
        // hidden.
        JSONObject details = entry.optJSONObject("details");
        if (details == null) {
            mName.setText(JSONUtil.getString(entry, "title"));
            mFlag.setVisibility(View.GONE);
            mPosition.setVisibility(View.GONE);
            mCountry.setVisibility(View.GONE);
            mNumber.setVisibility(View.GONE);
        } else {
            // Set visible again because a bind without details may have hidden them. Flag and
            // number visibility is decided in the branches below.
            mPosition.setVisibility(View.VISIBLE);
            mCountry.setVisibility(View.VISIBLE);

            mName.setText(JSONUtil.getString(details, "name"));
            mPosition.setText(JSONUtil.getString(details, "position"));
            mCountry.setText(JSONUtil.getString(details, "country"));

            // The flag is hidden when features are hidden, even if the details contain one.
            if (details.has("flag") && !FeatureUtils.hideFeatures(mContext)) {
                mFlag.setVisibility(View.VISIBLE);
                mFlag.setImageUrl(JSONUtil.getString(details, "flag"), VolleyClient.instance(mContext).inMemoryCacheImageLoader());
            } else {
                mFlag.setVisibility(View.GONE);
            }
            if (details.has("shirt")) {
                mNumber.setVisibility(View.VISIBLE);
                // The shirt value gets a trailing dot, so "7" shows as "7.".
                mNumber.setText(JSONUtil.getString(details, "shirt") + ".");
            } else {
                mNumber.setVisibility(View.GONE);
            }
        }
    }
}
