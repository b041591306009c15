package com.lordatro.news.module.bootstrap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordatro.news.module.welcome.WelcomeActivity;

public class BootstrapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Forwards straight to the welcome screen and finishes, so this activity never stays on
		// the back stack.
		startActivity(new Intent(this, WelcomeActivity.class));
		finish();
	}
}
