/*
 * Builds the home screen once the base content setup has run: a pager with one page per tab and a
 * tab strip that follows it, plus an options menu for switching teams, managing them and opening
 * preferences. The tab list is filled once in afterOnCreate, and both the pager adapter and its
 * page titles read that same list, so page positions and titles always line up.
 */
package com.lordatro.android.news.common.activity;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordatro.android.common.widget.fragment.ListFragmentStatePagerAdapter;
import com.lordatro.android.core.ActivityUtils;
import com.lordatro.android.news.App;
import com.lordatro.android.news.NavigationUtil;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.common.R;
import com.lordatro.news.module.setup.ManageTeamsActivity;
import com.lordatro.news.module.setup.PreferencesActivity;
import com.lordatro.news.shared.domain.TeamProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The main screen: one tab per root resource the current team supports, in enum order.
 */
public class HomeActivity extends ContentActivity {

	/**
	 * Filled only in afterOnCreate and handed to the pager adapter itself, so its index is the
	 * page position.
	 */
	private final List<Resource> mTabs = new ArrayList<>();

	@Override
	protected int getContentViewLayoutResourceId() {
		return R.layout.activity_home;
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		super.afterOnCreate(savedInstanceState);
		// Without a stored team, Team.getTeam has already opened the first-time setup.
		Team team = getTeam();
		if (team == null) {
			// Closing here, before any pager is built, keeps the code below from running with no
			// team.
			finish();
			return;
		}
		// Only root resources with a label become tabs; virtual ones have none.
		for (Resource resource : Resource.values()) {
			// The non-zero identifier check also protects getPageTitle, which passes this
			// identifier to getString.
			if (resource.isRootResource() && resource.getResourceIdentifier() != 0 && team.supports(resource)) {
				mTabs.add(resource);
			}
		}

		// The tab strip is set up from this pager only after its adapter is set, so it takes its
		// tabs from the adapter's page titles.
		ViewPager pager = findViewById(R.id.pager);
		pager.setAdapter(new ListFragmentStatePagerAdapter<Resource>(mTabs, getFragmentManager()) {
			@Override
			protected Fragment createItemFor(Resource resource) {
				return NavigationUtil.getFragmentFor(resource, HomeActivity.this);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(mTabs.get(position).getResourceIdentifier());
			}
		});
		((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		SubMenu teams = menu.findItem(R.id.menu_switch_team).getSubMenu();
		// The submenu is filled from the stored favourites each time the menu is created; each
		// entry's listener keeps its own favourite and hands it to Team.changeTeam.
		for (final com.lordatro.news.shared.domain.Team favorite : TeamProvider.favorites(this)) {
			teams.add(favorite.getName()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Team.changeTeam(HomeActivity.this, favorite);
					return true;
				}
			});
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both handled items start their screen with the fade animation and consume the click; all
		// other items go to the base class.
		if (item.getItemId() == R.id.menu_manage_teams) {
			ActivityUtils.startActivityWithAnimation(this, new Intent(this, ManageTeamsActivity.class));
			return true;
		} else if (item.getItemId() == R.id.menu_preferences) {
			ActivityUtils.startActivityWithAnimation(this, new Intent(this, PreferencesActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens an item of a tab as its own screen, or outside the app where NavigationUtil says so.
	 */
	public void navigateTo(JSONObject item, Resource subResource) {
		NavigationUtil.openAsIntent(item, subResource, this);
	}

	@Override
	protected Uri getPrivacyPolicyUrl() {
		// The privacy policy address comes from the App entry found by this build's package name.
		return App.getApp(getPackageName()).getPrivacyPolicyUrl();
	}
}
