/*
 * Gathers ad consent during creation, registers banner support once ads may be requested, forces
 * portrait mode on start, and fills the navigation header and toolbar icon. Consent is requested
 * in afterOnCreate. The consent callbacks and onResume both call registerBannerSupportIfNeeded,
 * and its flag limits registration to a single time whichever caller gets there first. The toolbar
 * icon view comes from setupHeaderImage and gets the team icon on resume through the in-memory
 * image loader.
 */
package com.lordatro.android.news.common.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.lordatro.android.common.activity.BaseActivity;
import com.lordatro.android.core.ActivityUtils;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.cache.CacheListener;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.team.ResourceCache;
import com.lordatro.android.team.ad.AdvertisementProviderConfiguration;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Base class for all activities that have a navigation drawer.
 *
 */

public abstract class ContentActivity extends BaseActivity {

	/**
	 * Cleared after the first banner registration, so later resumes and consent callbacks skip it.
	 */
	private AtomicBoolean mNeedToRegisterBannerSupport = new AtomicBoolean(true);
	private ImageView mToolbarIcon;
	/**
	 * Null when consent is turned off in the application's manifest metadata.
	 */
	private ConsentInformation mConsentInformation;

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		// Set before delegating to the parent, so isAdvertisementsEnabled sees the consent object
		// for the rest of creation and in onResume.
		mConsentInformation = getConsentInformation();
		super.afterOnCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// On the first resume consent may still be pending; canRequestAds decides then, and the
		// consent callbacks try again later.
		registerBannerSupportIfNeeded();

		super.onResume();
		// The result replaces the field. Once the view is tagged "OK", setTeamIcon returns null,
		// so later resumes stop reloading the icon.
		mToolbarIcon = setTeamIcon(mToolbarIcon);
	}

	private void registerBannerSupportIfNeeded() {
		if (mNeedToRegisterBannerSupport.get() && isAdvertisementsEnabled()) {
			register(AdvertisementProviderConfiguration
					.getBannerSupport(this));
			mNeedToRegisterBannerSupport.set(false);
		}
	}

	protected boolean isAdvertisementsEnabled() {
		// A null consent object, meaning consent is turned off, counts as ads allowed.
		return mConsentInformation == null || mConsentInformation.canRequestAds();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityUtils.requestPortraitMode(this);
	}

	@Override
	protected void setupHeaderImage(ImageView headerImage) {
		super.setupHeaderImage(headerImage);
		this.mToolbarIcon = headerImage;
	}

	@Override
	protected void setupNavigationView(NavigationView view) {
		super.setupNavigationView(view);
		View headerContainer = view.getHeaderView(0);
		ImageView headerImage = headerContainer.findViewById(R.id.navigation_header_image);
		headerImage.setImageDrawable(getResources().getDrawable(R.drawable.nav_header_soccer_field_color));
	}

	private void executeRunnableWhenConfigurationIsPresent(final Context context, final Runnable runnable) {
		// An empty "team" configuration starts a NEWS load, and the runnable runs only after that
		// load refreshes. On either connection failure it never runs.
		if (ResourceCache.getConfiguration("team", context).length() == 0) {
			ResourceCache.load(this, Resource.NEWS, new CacheListener() {

				@Override
				public void refreshed(Resource resource, List<JSONObject> content) {
					runnable.run();
				}

				@Override
				public void noInternetConnection() {

				}

				@Override
				public void noConnectionToServer() {

				}
			});
		} else {
			runnable.run();
		}
	}

	private ImageView setTeamIcon(ImageView toolbarIcon) {
		// Null views and views already tagged "OK" by a successful load skip loading.
		if (toolbarIcon != null && !"OK".equals(toolbarIcon.getTag())) {
			// When features are hidden, the view is kept but no icon is loaded.
			if (!FeatureUtils.hideFeatures(this)) {
				Team team = getTeam();
				if (team != null) {
					loadAndSetTeamIconOnHeader(toolbarIcon, team.getIcon());
				}
			}
			return toolbarIcon;
		}
		return null;
	}

	private void loadAndSetTeamIconOnHeader(final ImageView headerImage,
			String iconUrl) {
		VolleyClient.instance(this).inMemoryCacheImageLoader().get(iconUrl, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (headerImage.equals(mToolbarIcon)) { // check if the image still maps to header
					CollapsingToolbarLayout bar = findViewById(R.id.collapse_toolbar);
				}
				// The bitmap is applied whether or not the view still matches mToolbarIcon. The
				// "OK" tag tells setTeamIcon not to load it again.
				headerImage.setImageBitmap(response.getBitmap());
				headerImage.setTag("OK");
			}
		});
	}

	protected Team getTeam() {
		return Team.getTeam(this);
	}

	private ConsentInformation getConsentInformation() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// Consent handling stays on unless this metadata flag is explicitly false. If the
			// package lookup throws, the code carries on as enabled.
			if (!info.metaData.getBoolean("com.lordatro.android.consent.enabled", true)) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Consent is requested with the under-age tag set to false.
		ConsentRequestParameters params = new ConsentRequestParameters
				.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();

		ConsentInformation information = UserMessagingPlatform.getConsentInformation(this);
		// The update runs asynchronously and the information object is returned at once. The
		// success path (after the form is shown or not needed) and the failure path both call
		// registerBannerSupportIfNeeded, which then checks canRequestAds.
		information.requestConsentInfoUpdate(
				this,
				params,
				() -> { // The consent information state was updated.
					// You are now ready to check if a form is available.
					UserMessagingPlatform.loadAndShowConsentFormIfRequired(
							this,
							formError -> {
								if (formError != null) {
									// Consent gathering failed.
									Log.w("consent", String.format("%s: %s",
											formError.getErrorCode(),
											formError.getMessage()));
								}
								registerBannerSupportIfNeeded();
							}
					);
				},
				requestConsentError -> {
					// Consent gathering failed.
					Log.w("consent", String.format("%s: %s",
							requestConsentError.getErrorCode(),
							requestConsentError.getMessage()));
					registerBannerSupportIfNeeded();
				});

		return information;
	}
}
