/*
 * Pages horizontally through a resource's sibling items, starting at the item the intent named.
 * ChildActivity supplies the chosen entry and the list, and these feed a ViewPagerFragment whose
 * adapter builds one fragment per item. The pager's current position decides which item the
 * browser menu action opens for news resources. navigateTo either swaps in a detail fragment or
 * starts another activity.
 */
package com.lordatro.android.news.common.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.lordatro.android.common.widget.fragment.CachingFragment;
import com.lordatro.android.common.widget.fragment.ListFragmentStatePagerAdapter;
import com.lordatro.android.core.ActivityUtils;
import com.lordatro.android.news.NavigationUtil;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.common.R;

import java.util.List;

import org.json.JSONObject;

public class DetailsActivity extends ChildActivity {
	
	private ViewPagerFragment mViewPagerFragment;
    private List<JSONObject> mContent;
    
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 25 and below the override configuration is not applied.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected int getContentViewLayoutResourceId() {
    	// News items use the transparent toolbar layout; every other resource, including a null
    	// one, uses the parent's layout.
    	if (getResource() != null && getResource().equals(Resource.NEWS_ITEM)) {
    		return R.layout.activity_transparent_toolbar;
    	}
    	return super.getContentViewLayoutResourceId();
    }

	@Override
	protected View createContentView(LayoutInflater layoutInflater, ViewGroup container) {
		View result = layoutInflater.inflate(R.layout.details, container, false);

		// Children of the Instagram resource get the image background colour.
		if (getResource() != null && getResource().getRootResource().equals(Resource.INSTAGRAM)) {
			result.setBackgroundColor(getResources().getColor(R.color.fragment_image_background));
		}

		return result;
	}

	@Override
    protected void afterOnCreate(Bundle savedInstanceState, JSONObject resourceItem, List<JSONObject> content) {
    	mContent = content;
    	mViewPagerFragment = new ViewPagerFragment();
        // The start page is the item's index in the list. The entry came from this same list, so
        // indexOf finds it; for example, the third entry gives 2.
        mViewPagerFragment.initialize(getResource(), mContent, mContent.indexOf(resourceItem), getFragmentManager(), this);
        // Unlike navigateTo's default, this replacement passes false for the back-stack flag.
        NavigationUtil.replaceFragment(R.id.fragment_main, mViewPagerFragment, false, this);
    }
    
    private String getSafeTeamNameThatCanBeUsedInPreferences() {
        Team team = getTeam();
        // Slashes are removed, so "A/B" becomes "AB"; with no team the result is an empty string.
        return team != null ? team.getName().replace("/", "") : "";
    }

    private JSONObject getCurrentItem() {
        // Requires afterOnCreate to have built the fragment and the fragment's view to have
        // created mPager.
        int currentPosition = mViewPagerFragment.mPager.getCurrentItem();
        // Out-of-range positions give an empty object, so the url and title lookups then return
        // empty strings.
        return currentPosition >= 0 && currentPosition < mContent.size() ? 
        		mContent.get(currentPosition) : new JSONObject();
    }
    
    private String getUrlOfCurrentItem() {
        JSONObject entry = getCurrentItem(); 
        // Uses "realUrl" when present and falls back to "url".
        return entry.optString("realUrl", entry.optString("url")); 
    }
    
    private String getTitleOfCurrentItem() {
        return getCurrentItem().optString("title"); 
    }
    
    
    @Override
    protected boolean isAdvertisementsEnabled() {
    	// getResource() is null when the screen was started without a valid resource.
    	return super.isAdvertisementsEnabled() && !Resource.INSTAGRAM_ITEM.equals(getResource());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Only news resources get the open-in-browser item. The URL is read at click time, so it
    	// follows the page currently shown.
    	if (Resource.NEWS.equals(getResource().getRootResource())) {
	        MenuItem openInBrowserItem = menu.add(R.string.menu_openInBrowser);
	        openInBrowserItem.setIcon(R.drawable.browser);
	        openInBrowserItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
	        openInBrowserItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	
	            @Override
	            public boolean onMenuItemClick(MenuItem item) {
	                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getUrlOfCurrentItem())));
	                return true;
	            }
	        });
    	}
        return super.onCreateOptionsMenu(menu);
    }
    
    public void navigateTo(JSONObject jsonObject, Resource resource) {
        navigateTo(jsonObject, resource, true);
    }
    
    private void navigateTo(JSONObject jsonObject, Resource resource, boolean addToBackStack) {
        // If getFragmentFor gives no fragment, the code falls back to an intent for the item; if
        // that is null too, nothing happens.
        Fragment fragment = NavigationUtil.getFragmentFor(jsonObject, resource, this, Resource.VIDEO_ITEM, Resource.GALLERY_ITEM, Resource.INSTAGRAM_ITEM);
        if (fragment == null) {
            Intent intent = NavigationUtil.getIntentFor(jsonObject, resource, this);
            if (intent != null) {
                ActivityUtils.startActivityWithAnimation(this, intent);
            }
        } else {
            NavigationUtil.replaceFragment(R.id.fragment_main, fragment, addToBackStack, this);
        }
    }

	@Override
	protected Uri getPrivacyPolicyUrl() {
		return null;
	}

	/**
	 * initialize must run before the view is created, because onCreateViewImpl installs the
	 * adapter and start position that it stores.
	 */
	public static class ViewPagerFragment extends CachingFragment {
		
		/**
		 * The outer activity reads this directly to find the current page.
		 */
		private ViewPager mPager;
		
	    private ResourcePagerAdapter mResourcePagerAdapter;
	    private int mInitialSelection;
		
		public ViewPagerFragment() {
		}
		
		void initialize(Resource resource, List<JSONObject> content, int initialSelection, FragmentManager fm, Context context) {
			mResourcePagerAdapter = new ResourcePagerAdapter(resource, content, fm, context);
			mInitialSelection = initialSelection;
		}

	    @Override
	    protected View onCreateViewImpl(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
	    	View view = layoutInflater.inflate(R.layout.details_pager, container, false);
	    	mPager = view.findViewById(R.id.pager);
	        mPager.setAdapter(mResourcePagerAdapter);
	        mPager.setCurrentItem(mInitialSelection);
	        view.setBackgroundResource(R.color.background);
	        return view;
		}
	}
	
	/**
	 * Each page is built by asking NavigationUtil for a fragment for the item under the shared
	 * resource.
	 */
	private static class ResourcePagerAdapter extends ListFragmentStatePagerAdapter<JSONObject> {

		private final Resource mResource;
		private final Context mContext;

		ResourcePagerAdapter(Resource resource, List<JSONObject> content, FragmentManager fm, Context context) {
	        super(content, fm);
	        mResource = resource;
	        mContext = context;
	    }

		@Override
		protected Fragment createItemFor(JSONObject item) {
			return NavigationUtil.getFragmentFor(item, mResource, mContext);
		}
	}
}
