/*
 * These tests check what the launcher activity opens. With no stored team it shows the welcome
 * screen, whose button leads to the first-time team picker. With a team stored it goes home, and
 * back from home leaves no activity.
 */
package com.lordatro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lordatro.AndroidSystem;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.activity.HomeActivity;
import com.lordatro.news.module.bootstrap.BootstrapActivity;
import com.lordatro.news.module.setup.FirstTimeSettingsActivity;
import com.lordatro.news.module.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test serves content first, so a team can be picked and the later screens can load.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private AndroidSystem system;

    @After
    public void stopServer() {
        system.stopServer();
    }

    @Test
    public void withoutTeamTheLauncherWelcomesAndTheButtonOpensTheTeamPicker() throws Exception {
        system = new AndroidSystem().serve();
        // start returns the activity on top once the launch settles; it is the welcome screen and
        // not the bootstrap one.
        Activity welcome = system.start(BootstrapActivity.class);

        assertTrue(welcome instanceof WelcomeActivity);
        assertTrue(system.screen().contains(welcome.getString(R.string.welcome_button_setup)));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_content).getVisibility());
        // click returns the activity that the tap brought to the top.
        assertTrue(system.click(welcome.findViewById(R.id.welcome_button_setup)) instanceof FirstTimeSettingsActivity);
    }

    @Test
    public void withStoredTeamTheLauncherBootstrapsToHomeAndBackLeavesTheApp() throws Exception {
        system = new AndroidSystem().serve();
        system.pickTeam("Fjordby FK");
        // Every activity is closed, so the next start begins from the stored team alone.
        system.closeAll();

        Activity home = system.start(BootstrapActivity.class);

        assertTrue(home instanceof HomeActivity);
        // back returns the activity left on top, and null here means the app has no screen left.
        assertEquals(null, system.back());
    }
}
