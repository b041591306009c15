/*
 * Turns each activity lifecycle callback into a State value, records it as the current state and
 * passes it to every registered listener in registration order. The lifecycle callbacks are the
 * only callers of stateChanged. A listener only sees events raised after it is registered, so one
 * added after super.onCreate returns misses create.
 */
package com.lordatro.android.core.state;

import android.content.res.Configuration;
import android.os.Bundle;

import com.lordatro.android.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class StateActivity extends BaseActivity {

	/**
	 * Null until onCreate runs; afterwards the most recent event, including configurationChanged.
	 */
	private State mCurrentState;
	private List<StateListener> mListeners = new ArrayList<>();

	/**
	 * Returns its argument, so a listener can be built, registered and kept in one expression.
	 */
	protected <T extends StateListener> T register(T listener) {
		if (listener == null) {
			throw new IllegalArgumentException("The listener may not be null");
		}
		mListeners.add(listener);
		return listener;
	}

	protected State currentState() {
		return mCurrentState;
	}

	/**
	 * The state is stored before the listeners run, so currentState() called inside a listener
	 * already returns the new value.
	 */
	private void stateChanged(State newState) {
		mCurrentState = newState;
		for (StateListener listener : mListeners) {
			listener.stateChanged(newState);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each callback calls super first, so listeners run after the superclass has handled that
		// step.
		super.onCreate(savedInstanceState);
		stateChanged(State.create);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		stateChanged(State.postCreate);
	}

	@Override
	protected void onStart() {
		super.onStart();
		stateChanged(State.start);
	}

	@Override
	protected void onResume() {
		super.onResume();
		stateChanged(State.resume);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stateChanged(State.pause);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stateChanged(State.stop);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		stateChanged(State.configurationChanged);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stateChanged(State.destroy);
	}
}
