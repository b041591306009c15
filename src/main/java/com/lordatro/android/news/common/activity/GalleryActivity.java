/*
 * Shows the images of one gallery entry as swipeable pages with a position counter. The entry's
 * "gallery" and "gallery-text" arrays are paired by index into url/caption pairs, and each pair
 * becomes a GalleryFragment. The page-change listener keeps the "n/total" label current, and ads
 * are turned off on this screen.
 */
package com.lordatro.android.news.common.activity;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lordatro.android.common.widget.fragment.CachingFragment;
import com.lordatro.android.common.widget.fragment.ListFragmentStatePagerAdapter;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.fragment.details.InstagramFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryActivity extends ChildActivity {
	
    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup container) {
        return layoutInflater.inflate(R.layout.content_gallery, container, false);
    }
    
    @Override
	protected void afterOnCreate(Bundle savedInstanceState, JSONObject resourceItem, List<JSONObject> content) {
		ViewPager pager = findViewById(R.id.content_pager);
		PagerAdapter adapter = new ImagePagerAdapter(getGalleryItems(resourceItem));
		pager.setAdapter(adapter);
		final TextView indicator = findViewById(R.id.content_gallery_indicator);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Positions start at zero, so the second page of a five-image gallery shows "2/5".
				indicator.setText((position + 1) + "/" + adapter.getCount());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		pager.setCurrentItem(0);
		// The listener only fires when the page changes, so the starting label is written here; an
		// empty gallery shows "1/0".
		indicator.setText("1/" + adapter.getCount());
	}
	
	private List<Pair<String, String>> getGalleryItems(JSONObject item) {
		List<Pair<String, String>> result = new ArrayList<Pair<String,String>>();
		JSONArray gallery = item.optJSONArray("gallery");
		JSONArray galleryText = item.optJSONArray("gallery-text");
		if (gallery != null) {
			// Captions are matched by array index. Gallery entries that are not objects are
			// skipped, but the index still advances, so each caption stays with its own image.
			for (int idx = 0; idx < gallery.length(); idx++) {
				JSONObject galleryItem = gallery.optJSONObject(idx);
				if (galleryItem != null) {
					// The url comes from each object's "href". A missing caption array gives null
					// text, and a shorter one gives empty strings.
					result.add(new Pair<>(galleryItem.optString("href"), galleryText == null ? null : galleryText.optString(idx)));
				}
			}
		}
		return result;
	}

	@Override
	protected boolean isAdvertisementsEnabled() {
		return false;
	}

	@Override
	protected Uri getPrivacyPolicyUrl() {
		return null;
	}

	private class ImagePagerAdapter extends ListFragmentStatePagerAdapter<Pair<String, String>> {
		
	    ImagePagerAdapter(List<Pair<String, String>> items) {
	        super(items, GalleryActivity.this.getFragmentManager());
	    }

		@Override
		protected Fragment createItemFor(Pair<String, String> item) {
			GalleryFragment fragment = new GalleryFragment();
			fragment.initialize(item.first, item.second);
			return fragment;
		}
	}

	/**
	 * Shows one image with its caption and a spinner. Its inputs live only in the arguments bundle
	 * that initialize fills.
	 */
	public static class GalleryFragment extends CachingFragment {
		
		public GalleryFragment() {
		}
		
		/**
		 * Set via arguments, which the system hands back when it recreates the fragment.
		 */
		void initialize(String uri, String text) {
			Bundle arguments = new Bundle();
			arguments.putString("uri", uri);
			arguments.putString("text", text);
			setArguments(arguments);
		}
		
		@Override
		protected View onCreateViewImpl(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
			View view = layoutInflater.inflate(R.layout.fragment_image_with_spinner_and_text, null);
			// The uri and caption are read back from the arguments, and a null caption comes back
			// as null. The shared helper fills the image, text and spinner in the inflated view.
			InstagramFragment.ImageWithTextAndSpinnerSupport.populate(getArguments().getString("uri"), getArguments().getString("text"), view, getActivity());
			return view;
		}
	}

}
