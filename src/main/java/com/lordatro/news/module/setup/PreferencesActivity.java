/*
 * Hosts the settings screen, a preference fragment inflated from an XML resource below the
 * toolbar, with listeners that act on some changes. The feedback entry gets an email intent, and a
 * change to large images resets the feed's cached bindings. A night-mode change is applied at once
 * through setNightMode, which the launch screen also calls with the stored value.
 */
package com.lordatro.news.module.setup;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.lordatro.android.core.ActivityUtils;
import com.lordatro.android.core.BaseActivity;
import com.lordatro.android.core.IntentFactory;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.fragment.root.binding.RootResourceRecyclerViewHolderBindingFactory;

public class PreferencesActivity extends BaseActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_toolbar_no_tabs);
		ActivityUtils.setupToolbar(this, (Toolbar) this.findViewById(R.id.activity_toolbar));

		// replace, rather than add, removes any fragment already in the container, so recreating
		// the activity does not stack a second settings fragment.
		this.getSupportFragmentManager().beginTransaction().replace(R.id.activity_content,
						new SettingsFragment()).commit();
	}

	public static class SettingsFragment extends PreferenceFragmentCompat {
		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			this.setPreferencesFromResource(R.xml.preferences, rootKey);

			Preference feedbackPreference = this.getPreferenceManager().findPreference("preferences.feedback");
			if (feedbackPreference != null) {
				feedbackPreference.setIntent(IntentFactory.email(this.getContext()));
			}

			// The feed keeps the large-images setting once read; a change makes it read it again.
			this.getPreferenceManager().findPreference("preferences.feed.largeImages").setOnPreferenceChangeListener((preference, newValue) -> {
				RootResourceRecyclerViewHolderBindingFactory.reset();
				return true;
			});

			Preference nightModePreference = this.getPreferenceManager().findPreference("preferences.nightmode");
			if (nightModePreference != null) {
				nightModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						setNightMode(newValue);

						// Returning true lets the preference save the new value.
						return true;
					}
				});
			}
		}
	}

	/** Applies a value of "preferences.nightmode", chosen here or stored, as the app's night mode. */
	public static void setNightMode(Object newValue) {
		if (newValue != null) {
			// A null value (nothing stored yet) or any value outside these four leaves the current
			// mode unchanged.
			switch (newValue.toString()) {
				case "default":
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
					break;
				case "no":
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
					break;
				case "yes":
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
					break;
				case "auto":
					// "auto" selects the mode that goes dark while battery saver is on.
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
					break;
			}
		}
	}

}
