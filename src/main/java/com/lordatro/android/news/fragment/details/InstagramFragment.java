/*
 * Shows a single image post: a title rendered from HTML, and an image loaded from the details'
 * image URL with a spinner while it loads. The static helper ImageWithTextAndSpinnerSupport does
 * the work. It takes plain values plus a parent view, so any layout with the same view ids can use
 * it.
 */
package com.lordatro.android.news.fragment.details;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.team.util.ActionModeSupport;

import org.json.JSONObject;

public class InstagramFragment extends DetailsFragment {

  public static InstagramFragment newInstance(JSONObject item) {
    InstagramFragment instagramFragment = new InstagramFragment();
    instagramFragment.initialize(item);
    return instagramFragment;
  }

  void initialize(JSONObject item) { setResource(Resource.INSTAGRAM_ITEM); setDetails(item); }

  @Override
  protected View createView(final LayoutInflater inflater, final ViewGroup container) {
    return inflater.inflate(R.layout.fragment_image_with_spinner_and_text, container, false);
  }

  @Override
  protected void populateView(final View fragmentView, final LayoutInflater inflater) {
    ImageWithTextAndSpinnerSupport.
      populate(JSONUtil.getString(getDetails(), "image"), getDetails().optString("title", ""), fragmentView, getActivity());
  }

  public static class ImageWithTextAndSpinnerSupport {
    /**
     * Sets the title first. Only for a non-blank URL does it show the spinner and request the
     * image through the loader without memory cache. A blank URL makes no request and leaves the
     * spinner and image as the layout set them.
     */
    public static void populate(final String imageUrl,
      final String title, final View parent,
      final Activity mainActivity) {
      final ProgressBar spinner = (ProgressBar)parent.findViewById(R.id.fragment_image_spinner);

      ((TextView)parent.findViewById(R.id.fragment_image_text)).setText(title != null ? Html.fromHtml(title) : title);

      final ImageView photo = (ImageView)parent.findViewById(R.id.fragment_image_imageView);

      if (StringUtils.isNotBlank(imageUrl)) {
        spinner.setVisibility(View.VISIBLE);
        VolleyClient.instance(mainActivity).noMemoryCacheImageLoader().
          get(imageUrl, new ImageLoader.ImageListener() {

              // On failure, the spinner and image are hidden and the not-loaded message shows in
              // their place.
              @Override
              public void onErrorResponse(VolleyError volleyError) {
                spinner.setVisibility(View.INVISIBLE);
                photo.setVisibility(View.INVISIBLE);
                final TextView errorMessage = (TextView)parent.findViewById(R.id.fragment_image_errorMessage);
                errorMessage.setVisibility(View.VISIBLE);
                errorMessage.setText(R.string.error_image_not_loaded);
              }

              @Override
              public void onResponse(ImageLoader.ImageContainer response, boolean b) {
                // The first, immediate call of an image not yet cached has no bitmap: the spinner stays.
                if (response.getBitmap() == null) return;
                spinner.setVisibility(View.GONE);
                photo.setImageBitmap(response.getBitmap());

                // Once the bitmap is shown, action mode is attached to the photo with its URL and
                // bitmap.
                ActionModeSupport.addActionMode(photo, imageUrl, response.getBitmap(), mainActivity);
              }
            }
          );
      }
    }
  }
}
