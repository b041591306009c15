/*
 * Names the activity lifecycle events that StateActivity reports to its listeners.
 */
package com.lordatro.android.core.state;

public enum State {
	create, start, postCreate, pause, resume, stop, destroy, configurationChanged;
}
