/*
 * Launch entry point that applies the stored night-mode choice, then opens the welcome screen and
 * finishes itself.
 */
package com.lordatro.news.module.bootstrap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.lordatro.news.module.setup.PreferencesActivity;
import com.lordatro.news.module.welcome.WelcomeActivity;

public class BootstrapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The stored dark theme choice applies from the start, before any screen shows.
		PreferencesActivity.setNightMode(PreferenceManager.getDefaultSharedPreferences(this).getString("preferences.nightmode", null));

		startActivity(new Intent(this, WelcomeActivity.class));
		// Finishing removes this screen from the back stack, so pressing back on the welcome
		// screen does not return here.
		finish();
	}
}
