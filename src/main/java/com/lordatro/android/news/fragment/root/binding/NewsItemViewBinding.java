/*
 * Binds a news row with a title, source and date, an optional teaser, an image, a type icon, a
 * favicon and an options button. Which views exist depends on the inflated layout, so each
 * optional view is checked for null before use. The options button opens a popup whose only entry
 * adds the item's source to a filter and asks the callback to remove the item.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.common.utils.DeviceUtil;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.team.ResourceCache;
import com.lordatro.android.team.util.ViewUtils;

import org.json.JSONObject;

class NewsItemViewBinding extends RootResourceRecyclerViewHolderBinding {

    private NetworkImageView mImageView;
    private View mImageWrapper;
    private ImageView mIcon;
    private ImageView mOptions;
    private NetworkImageView mFavicon;
    private TextView mSourceAndDate;
    private TextView mTitle;
    private TextView mTeaser;
    /**
     * Chooses the large-image layout at construction. It also makes "image" rather than
     * "teaserImage" the default key on phones.
     */
    private final boolean mUseLargeImages;

    NewsItemViewBinding(Context context, Resource resource, boolean useLargeImages) {
        super(context, useLargeImages ? R.layout.news_list_entry_large_image : R.layout.news_list_entry, getDefaultHiddenLayout(context),resource,true);
        mUseLargeImages = useLargeImages;
    }

    /**
     * Uses the reduced layout only when features are hidden and screenshot mode is off; otherwise
     * it uses the regular entry layout.
     */
    private static int getDefaultHiddenLayout(Context context){
       return FeatureUtils.hideFeatures(context) &&!Team.enableForScreenshots()? R.layout.entry_news_hidefeatures : R.layout.news_list_entry;
    }

    @Override
    protected void bind(View root) {
        super.bind(root);
        mImageView = (NetworkImageView) root.findViewById(R.id.news_list_image);
        mImageWrapper = root.findViewById(R.id.news_list_imagewrapper);
        mIcon = (ImageView) root.findViewById(R.id.news_list_icon);
        mOptions = (ImageView) root.findViewById(R.id.news_list_options);
        mFavicon = (NetworkImageView) root.findViewById(R.id.news_list_favicon);
        mSourceAndDate = (TextView) root.findViewById(R.id.news_list_sourceAndDate);
        mTitle = (TextView) root.findViewById(R.id.news_list_title);
        mTeaser = (TextView) root.findViewById(R.id.news_list_teaser);
    }


    @Override
    public void onBind(JSONObject obj,ViewBinder.Callback callback){

        mTitle.setText(JSONUtil.getString(obj, "title"));

        StringBuilder sourceAndDate = new StringBuilder();

        sourceAndDate.append(JSONUtil.getString(obj, "source"));
        if (sourceAndDate.length() > 0) {
            sourceAndDate.append(", ");
        }
        // Uses the same rule as the image-and-text row: the ", " separator appears only after a
        // non-empty source.
        sourceAndDate.append(ViewUtils.getFormattedDateString(mContext, obj));

        mSourceAndDate.setText(sourceAndDate.toString());

        if (mTeaser != null) {
            mTeaser.setText(JSONUtil.getString(obj, "teaser"));
        }


        if (mImageWrapper != null) {

            final String largeImage = "image";
            final String regularImage = "teaserImage";
            // Tablets always read "image", whatever the large-images flag says.
            String image = mUseLargeImages? largeImage : regularImage;

            if (obj.has("image")) {

                if(DeviceUtil.isTablet(mContext)){
                    image = largeImage;
                }

                // When features are hidden, no URL is loaded. In screenshot mode a default
                // drawable is set instead.
                if(FeatureUtils.hideFeatures(mContext)){
                    if(Team.enableForScreenshots()) {
                        mImageView.setDefaultImageResId(R.drawable.nav_header_2);
                    }
                }
                else {
                    String url = obj.optString(image);
                    mImageView.setImageUrl(url, VolleyClient.instance(mContext).inMemoryCacheImageLoader());
                }
            }
            else{
                // Entries without an "image" key hide the whole image wrapper.
                mImageWrapper.setVisibility(View.GONE);
            }
        }

        if (mIcon != null) {
            mIcon.setImageResource(ViewUtils.getIconForObject(obj, mResource, mContext));
        }

        if (mFavicon != null) {
            // The null fallback means a missing favicon key leads to the GONE branch, not to an
            // empty URL.
            String faviconUrl = obj.optString("favicon", null);

            if (StringUtils.isNotBlank(faviconUrl)) {
                mFavicon.setVisibility(View.VISIBLE);
                // Clears the current drawable first, so a reused row does not show the previous
                // favicon while the new one loads.
                mFavicon.setImageDrawable(null);
                mFavicon.setImageUrl(faviconUrl, VolleyClient.instance(mContext).inMemoryCacheImageLoader());

            } else {
                mFavicon.setVisibility(View.GONE);
            }
        }


        if (mOptions != null) {

            // The menu needs the "enablePopupMenu" flag, which defaults to true, and a non-blank
            // source. The click handler rechecks the source of the entry captured at bind time.
            boolean enablePopupMenu = obj.optBoolean("enablePopupMenu",true) && StringUtils.isNotBlank(JSONUtil.getString(obj, "source"));
            if (enablePopupMenu) {

                    mOptions.setVisibility(View.VISIBLE);
                    mOptions.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StringUtils.isNotBlank(JSONUtil.getString(obj, "source"))) {
                                displayPopupWindow(mOptions, callback, obj);
                            }
                        }
                    });
            } else {
                mOptions.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Builds a popup sized to its content and anchors it below the options button.
     */
    private   void displayPopupWindow(View anchorView, final ViewBinder.Callback callback, final JSONObject entryObject) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.newsitempopupmenu, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popup.setElevation(5.0f);

        // Making the popup focusable and outside-touchable lets a tap outside it close the popup.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);

        //handle hide source click
        final String source = JSONUtil.getString(entryObject, "source");
        View hideParent = popupView.findViewById(R.id.popup_hide_parent);
        // The description string is formatted with the source name. Tapping the entry adds that
        // source as a filter, sends the remove action for this entry to the callback, and then
        // closes the popup.
        configurePopupElements(hideParent, R.id.popup_hide_title, mContext.getResources().getString(R.string.filter_popup_source_title), R.id.popup_hide_description, mContext.getResources().getString(R.string.filter_popup_source_description, source), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceCache.addFilter(source,mContext);
                callback.action(entryObject, ViewBinder.Callback.Actions.remove);
                popup.dismiss();
            }
        });

        popup.showAsDropDown(anchorView);
    }

    /**
     * Sets the title and description text on two child views of the popup entry and attaches the
     * click listener to the entry itself.
     */
    private   void configurePopupElements(View root, int titleId, String title, int descriptionId, String description, View.OnClickListener clickListener) {
        ((TextView) root.findViewById(titleId)).setText(title);
        ((TextView) root.findViewById(descriptionId)).setText(description);
        root.setOnClickListener(clickListener);
    }
}
