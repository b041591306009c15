/*
 * Receives each lifecycle event that a StateActivity forwards to it.
 */
package com.lordatro.android.core.state;

public interface StateListener {

	void stateChanged(State newState);
}
