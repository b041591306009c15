/*
 * Shows a sponsored entry in a card: title, teaser, source and an optional network image. bind
 * caches the four views once per holder. onBind fills them for each JSON entry and hides the image
 * when the entry has none.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;

import org.json.JSONObject;

class SponsoredViewBinding extends RootResourceRecyclerViewHolderBinding {

    private TextView mTitle;
    private NetworkImageView mImageView;
    private TextView mTeaser;
    private TextView mSource;

    SponsoredViewBinding(Context context, Resource r) {
        super(context, R.layout.sponsored_list_item, r);
    }

    @Override
    protected void bind(View parent) {
        super.bind(parent);

        mTitle = parent.findViewById(R.id.sponsored_list_title);
        mImageView = parent.findViewById(R.id.sponsored_list_image);
        mTeaser = parent.findViewById(R.id.sponsored_list_teaser);
        mSource = parent.findViewById(R.id.sponsored_list_source);
    }

    @Override
    public void onBind(JSONObject data, ViewBinder.Callback callback) {
        mTitle.setText(JSONUtil.getString(data, "title"));
        // Visibility is set on both branches because a holder is reused for other entries, and a
        // hidden image from an earlier entry must be shown again.
        if (data.has("image")) {
            // Loaded through the shared in-memory image cache of VolleyClient.
            mImageView.setImageUrl(data.optString("image"), VolleyClient.instance(mContext).inMemoryCacheImageLoader());
            mImageView.setVisibility(View.VISIBLE);
        } else {
            mImageView.setVisibility(View.GONE);
        }
        mTeaser.setText(JSONUtil.getString(data, "teaser"));
        mSource.setText(JSONUtil.getString(data, "source"));
    }
}
