/*
 * Binds a row made of a title, an optional source-and-date line and an image. A constructor flag
 * decides whether the source-and-date text is built at all. bind caches the views, and onBind
 * fills them for each entry. The image is loaded only when the entry has an "image" key and
 * features are not hidden; otherwise the image URL is cleared.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.common.utils.DeviceUtil;
import com.lordatro.android.news.App;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.team.util.ViewUtils;

import org.json.JSONObject;

class ImageWithTextBinding extends RootResourceRecyclerViewHolderBinding {


    /**
     * Fixed at construction. When false, onBind never writes the source-and-date text.
     */
    private boolean mDisplaySource;
    private NetworkImageView mImageView;
    private TextView mSourceAndDate;
    private TextView mTitle;

    ImageWithTextBinding(Context context, Resource resource,boolean displaySource) {
        super(context, R.layout.image_and_text, resource,true);
        mDisplaySource = displaySource;
    }

    @Override
    protected void bind(View root) {
        super.bind(root);
        mImageView = (NetworkImageView) root.findViewById(R.id.news_list_image);
        mSourceAndDate = (TextView) root.findViewById(R.id.news_list_sourceAndDate);
        mTitle = (TextView) root.findViewById(R.id.news_list_title);

    }


    @Override
    public void onBind(JSONObject obj,ViewBinder.Callback callback){

        mTitle.setText(JSONUtil.getString(obj,"title"));

        if (mDisplaySource) {
            StringBuilder sourceAndDate = new StringBuilder();

            sourceAndDate.append(JSONUtil.getString(obj, "source"));
            // The separator is added only when a source exists. For example, an empty source
            // yields just the date, while "Source" yields "Source, " followed by the date.
            if (sourceAndDate.length() > 0) {
                sourceAndDate.append(", ");
            }
            sourceAndDate.append(ViewUtils.getFormattedDateString(mContext, obj));

           mSourceAndDate.setText(sourceAndDate.toString());

        }
        // Runs whether or not the text was set in this bind.
        com.lordatro.android.core.ViewUtils.hideIfEmpty(mSourceAndDate);


        if (obj.has("image") &&!App.hideFeatures(mContext)) {
            //teaser image on phones, regular image on tablets
            String imagePropertyName = "image";
            // The key check above looks only at "image", so a phone entry without "teaserImage"
            // gets an empty URL from optString.
            if(!DeviceUtil.isTablet(mContext)){
                imagePropertyName = "teaserImage";
            }
            String url = obj.optString(imagePropertyName);
            mImageView.setImageUrl(url,VolleyClient.instance(mContext).inMemoryCacheImageLoader());
        } else {
            // A null url clears the previous entry's picture from a reused row.
            mImageView.setImageUrl(null,VolleyClient.instance(mContext).inMemoryCacheImageLoader());
        }

    }
}
