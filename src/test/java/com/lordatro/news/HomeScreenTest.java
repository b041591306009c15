/*
 * These tests check the home screen: its tabs, switching between favourite teams from the options
 * menu, and the entries in its navigation drawer. Each test builds a fresh AndroidSystem and
 * serves content with it. It then drives the app with the system's helpers: picking a team,
 * opening menus, tapping views or texts and running frames. The checks read back the screen text,
 * the returned activities and the intents sent out of the app. The shared field is only set inside
 * each test, so the @After hook and openDrawer can only run after a test has assigned it.
 */
package com.lordatro.news;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;
import com.lordatro.AndroidSystem;
import com.lordatro.android.core.AboutActivity;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 3, 4 and 17: the home screen, switching team from its menu, and its navigation drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the options menu's popups show only with native graphics
public class HomeScreenTest {

    private AndroidSystem system;

    @After
    public void stopServer() {
        // The activities the test opened are closed before the content server is stopped.
        system.closeAll();
        system.stopServer();
    }

    @Test
    public void homeHasALabelledTabPerResourceADrawerAndABannerArea() throws Exception {
        system = new AndroidSystem().serve();
        // pickTeam returns the home activity that shows once the team is chosen.
        Activity home = system.pickTeam("Fjordby FK");
        TabLayout tabs = home.findViewById(R.id.tabs);
        List<String> labels = new ArrayList<>();
        // The labels are read in tab order, so the list comparison below checks their order as
        // well as their names.
        for (int i = 0; i < tabs.getTabCount(); i++) labels.add(tabs.getTabAt(i).getText().toString());
        assertEquals(asList("Home", "News", "Instagram", "Live", "Fixtures", "Results", "Table", "Squad"), labels);
        // openDrawer asserts that the drawer opened, and the banner view is then looked up on the
        // same home activity.
        openDrawer(home);
        assertTrue(home.findViewById(R.id.activity_advertisement_banner) != null);
    }

    @Test
    public void switchingToAnotherFavouriteBringsBackHomeWithThatTeamsContent() throws Exception {
        system = new AndroidSystem().serve();
        system.pickTeam("Fjordby FK");
        // A second favourite, added in the team picker; it becomes the selected team.
        system.menu("Manage teams");
        system.type("Nordvik");
        system.clickText("Nordvik IL");
        // Confirming the picker makes the newly added favourite the selected team, so the home
        // screen now shows its stadium.
        system.click(system.top().findViewById(R.id.settings_done));
        assertTrue(system.screen().contains("Nordvik Stadion"));

        // With two arguments, menu picks the second text from the popup that the first one opens,
        // and returns the activity then on top.
        Activity home = system.menu("Switch team", "Fjordby FK");
        assertTrue(home instanceof HomeActivity);
        assertTrue(system.screen().contains("Fjordby Arena"));
        // The content of the team switched away from must be gone, not merely joined by the new
        // team's content.
        assertFalse(system.screen().contains("Nordvik Stadion"));
    }

    @Test
    public void drawerEntriesStartTheirIntentOrScreenAndCloseTheDrawer() throws Exception {
        system = new AndroidSystem().serve();
        // A mail app, so "Contact us" is offered.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // A package-manager entry for an activity that accepts SENDTO mailto intents, so an
        // activity can be resolved for the contact entry.
        shadowOf(system.app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(system.app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        Activity home = system.pickTeam("Fjordby FK");
        DrawerLayout drawer = home.findViewById(R.id.activity_drawerLayout);

        // Each tap closes the drawer, so it is reopened before every entry, and frames lets the
        // close finish before the check.
        for (String entry : asList("Invite friends", "Rate the app", "Contact us", "Privacy policy")) {
            openDrawer(home);
            system.clickText(entry);
            system.frames();
            assertFalse(entry, drawer.isDrawerOpen(GravityCompat.START));
        }
        List<String> sent = new ArrayList<>();
        // system.outside collects the intents sent out of the app; each is reduced to "action
        // data", and an intent without data prints as "null".
        for (Intent intent : system.outside) sent.add(intent.getAction() + " " + intent.getData());
        // One intent per entry, in the order the entries were tapped.
        assertEquals(4, sent.size());
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE null", sent.get(0));
        assertTrue(sent.get(1).endsWith("details?id=com.lordatro.android.soccer.news.tippeligaen"));
        // The "%40" is the percent-encoded "@" of the mail address in the mailto URI.
        assertEquals(Intent.ACTION_SENDTO + " mailto:feedback%40apps.example", sent.get(2));
        assertEquals(Intent.ACTION_VIEW + " https://app-policies.example/policy/news-norway.html", sent.get(3));

        openDrawer(home);
        // About opens a screen inside the app, so it is checked through the returned activity
        // rather than through system.outside.
        assertTrue(system.clickText("About") instanceof AboutActivity);
        system.back();
        system.frames();
        // Coming back from the About screen must also leave the drawer closed.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Taps the toolbar's drawer button, as a user would. */
    private void openDrawer(Activity home) {
        Toolbar toolbar = home.findViewById(R.id.activity_toolbar);
        // The first ImageButton in the toolbar is the button that toggles the drawer.
        AndroidSystem.first(toolbar, ImageButton.class).performClick();
        // Frames are run so that the drawer's opening animation completes before its state is
        // asserted.
        system.frames();
        assertTrue(((DrawerLayout) home.findViewById(R.id.activity_drawerLayout)).isDrawerOpen(GravityCompat.START));
    }
}
