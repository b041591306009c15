package com.lordatro.android.core.contentcard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordatro.android.core.R;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.core.support.Function;

import org.json.JSONObject;

/**
 * An abstract ContentCardProvider that provides a default content card layout, as defined by the {@link R.layout#contentcard}
 * layout resource, which provides the {@link R.id#contentcard_card} and {@link R.id#contentcard_content} views. Subclasses fill in
 * the content through {@link #createContentCard(JSONObject, LinearLayout, CardView, LayoutInflater, Activity)}.
 *
 */
public abstract class CardViewContentCardProvider extends FilteringContentCardProvider {

	/**
	 * Optional; when null, header icons are never requested and the image view keeps its layout
	 * default.
	 */
	private final ImageLoader mImageLoader;

	public CardViewContentCardProvider(Function<JSONObject, Boolean> f) {
		this(f, null);
	}

	public CardViewContentCardProvider(Function<JSONObject, Boolean> f, ImageLoader loader) {
		super(f);
		mImageLoader = loader;
	}

	@Override
	protected View filteredCreateContentCard(JSONObject item, LayoutInflater inflater, Activity context) {

		// Inflated with no parent, so the root's layout params are not applied here; the caller
		// attaches the returned view.
		View v = inflater.inflate(R.layout.contentcard, null);

		final CardView card = v.findViewById(R.id.contentcard_card);
		// Cards start non-clickable; only setOnClickListener turns clicking back on.
		card.setClickable(false);

		final LinearLayout content = v.findViewById(R.id.contentcard_content);

		if (mImageLoader != null) {
			final String imgUrl = item.optString("header_icon");
			if (StringUtils.isNotBlank(imgUrl)) {
				final ImageView view = v.findViewById(R.id.contentcard_image);
				if (view != null) {
					// The listener updates the view captured here, so a loader reply arriving
					// later still targets this card's image view. Load errors leave the image as
					// it was.
					mImageLoader.get(imgUrl, new ImageLoader.ImageListener() {

						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							// Only an image response makes the view visible.
							if (response.getBitmap() != null) {
								view.setImageBitmap(response.getBitmap());
								view.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// ignored
						}

					});
				}
			}
		}

		TextView title = content.findViewById(R.id.contentcard_title);
		title.setText(item.optString("title"));
		// Reads the text back from the view, so a missing "title" (empty optString) and an empty
		// title both hide it.
		if (title.getText().length() == 0) {
			title.setVisibility(View.GONE);
			// also hide the separator
			final View separator = content.findViewById(R.id.contentcard_separator);
			if (separator != null) {
				separator.setVisibility(View.GONE);
			}
		}

		// Runs after the title and image setup, so subclasses see the header state already
		// applied.
		createContentCard(item, content, card, inflater, context);

		return v;
	}

	/**
	 * Creates the content card of the specified item by adding views to the provided content linear layout, according to the card layout
	 * defined by the {@link R.layout#contentcard} resource defined by this library.
	 *
	 * @param item The contentcard item JSON object.
	 * @param contentLayout The content layout included in the card layout.
	 * @param card The CardView instance for the card layout created
	 * @param inflater The layout inflater.
	 * @param context The context.
	 */
	protected abstract void createContentCard(JSONObject item, LinearLayout contentLayout, CardView card, LayoutInflater inflater,
			Activity context);

	/**
	 * Use this instead of card.setOnClickListener directly so the card is made clickable again
	 * after the setClickable(false) above.
	 */
	protected void setOnClickListener(CardView card, View.OnClickListener listener) {
		card.setClickable(true);
		card.setOnClickListener(listener);
	}

}
