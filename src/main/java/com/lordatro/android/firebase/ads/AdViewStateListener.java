/*
 * Starts the Mobile Ads SDK and loads an ad request into the given AdView when the activity
 * reports postCreate. All other lifecycle events are ignored.
 */
package com.lordatro.android.firebase.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lordatro.android.core.state.State;
import com.lordatro.android.core.state.StateListener;

public class AdViewStateListener implements StateListener {

	private final AdView mAdView;
	private final String mAdmobAppId;
	private final Context mContext;
	private final boolean mDebugMode;

	public AdViewStateListener(AdView view, String admobAppId, Context context) {
		this(view, admobAppId, context, false);
	}

	public AdViewStateListener(AdView view, String admobAppId, Context context, boolean debugMode) {
		mAdView = view;
		mContext = context;
		mAdmobAppId = admobAppId;
		mDebugMode = debugMode;
	}

	@Override
	public void stateChanged(State newState) {
		// Each postCreate event repeats the SDK initialisation and loads a fresh request into the
		// same view.
		if (State.postCreate.equals(newState)) {
			MobileAds.initialize(mContext);
			// A default request, built with no targeting or test-device settings.
			final AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}
}
