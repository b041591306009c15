/*
 * Ties a GoogleApiClient's connection to the activity lifecycle: it connects on start and
 * disconnects on stop.
 */
package com.lordatro.android.gms.base;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lordatro.android.core.state.State;
import com.lordatro.android.core.state.StateListener;

public class GoogleAPIClientStateListener implements StateListener {
	private final GoogleApiClient mGoogleAPIClient;

	public GoogleAPIClientStateListener(GoogleApiClient client) {
		mGoogleAPIClient = client;
	}

	public GoogleApiClient client() {
		return mGoogleAPIClient;
	}

	@Override
	public void stateChanged(State newState) {
		// Other states fall through without action; a null state would throw when switched on.
		switch (newState) {
			case start: mGoogleAPIClient.connect(); break;
			case stop: mGoogleAPIClient.disconnect(); break;
		}
	}
}
