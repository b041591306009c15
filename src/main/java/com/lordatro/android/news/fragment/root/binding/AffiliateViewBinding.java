/*
 * Binds one affiliate row. bind runs the base setup on the inflated root and then finds the
 * network image view. onBind picks an image URL that matches the device's size class and loads it
 * through the shared in-memory image loader. It always makes the image visible.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.lordatro.android.adsupport.Dimension;
import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;

import org.json.JSONObject;

public class AffiliateViewBinding extends RootResourceRecyclerViewHolderBinding {

    private NetworkImageView mImageView;

    AffiliateViewBinding(Context context, Resource resource) {
        super(context, R.layout.affiliate_list_item,resource,true);
    }

    @Override
    protected void bind(View root) {
        super.bind(root);
        mImageView = (NetworkImageView) root.findViewById(R.id.affiliate_list_image);
    }


    @Override
    public void onBind(JSONObject obj, ViewBinder.Callback callback) {
        // The size class is taken from the image view's own context, while the loader comes from
        // the context given to the constructor.
        String url = resolveImage(Dimension.resolve(mImageView.getContext()), obj);

        mImageView.setImageUrl(url, VolleyClient.instance(mContext).inMemoryCacheImageLoader());
        mImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the size class to a JSON key. Any value other than LARGE or MEDIUM falls back to
     * small-image, and optString yields an empty string when the key is missing.
     */
    private String resolveImage(Dimension dimension, JSONObject entry) {
        switch (dimension) {
            case LARGE:
                return entry.optString("large-image");
            case MEDIUM:
                return entry.optString("medium-image");
            default:
                return entry.optString("small-image");
        }
    }
}
