/*
 * Robolectric tests of the team picker, driven through AndroidSystem, plus the App rules for
 * countries and package names. Picker tests start a served system, pick Fjordby FK, open Manage
 * teams, then read the picker's recycler with cards and card and the suggestion popup with
 * suggestions. After each test the screens are closed and the server stopped.
 */
package com.lordatro.news;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.AndroidSystem;
import com.lordatro.android.news.App;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.activity.HomeActivity;
import com.lordatro.news.module.setup.FirstTimeSettingsActivity;
import com.lordatro.news.shared.domain.TeamProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 2: the team picker; and the rule it rests on, App.supports/getApp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the search suggestions' popup shows only with native graphics
public class TeamPickerTest {

    private AndroidSystem system;

    @After
    public void stopServer() {
        if (system == null) return;
        // Screens are closed before the server stops.
        system.closeAll();
        system.stopServer();
    }

    @Test
    public void suggestsUnchosenNorwegianTeamsAddsAndRemovesCardsAndDoneStoresThemAndOpensHome() throws Exception {
        system = new AndroidSystem().serve();
        system.pickTeam("Fjordby FK");
        Activity picker = system.menu("Manage teams");
        // The picker starts with one card per chosen team.
        assertEquals(asList("Fjordby FK"), cards(picker));
        // Every team's name holds a "d": Fjordby FK is chosen already and Eastbridge United plays in England.
        system.type("d");
        assertEquals(asList("Nordvik IL"), suggestions());
        system.clickText("Nordvik IL");
        assertEquals(asList("Fjordby FK", "Nordvik IL"), cards(picker));
        // The remove button sits inside the card, so the click goes through card() to reach the
        // right one.
        system.click(card(picker, "Nordvik IL").findViewById(R.id.team_button_remove));
        assertEquals(asList("Fjordby FK"), cards(picker));
        // Nordvik IL may be chosen again, but its name doesn't match.
        system.type("fjord");
        assertEquals(asList(), suggestions());

        // click returns the activity left on top; Done leads to HomeActivity with the stored
        // team's home loaded.
        Activity home = system.click(picker.findViewById(R.id.settings_done));
        assertTrue(home instanceof HomeActivity);
        assertTrue(system.screen().contains("Fjordby Arena"));
        assertEquals("Fjordby FK", TeamProvider.favorite(system.app).getName());
        // Only Fjordby FK is stored: the added and removed Nordvik IL leaves no trace.
        assertEquals(1, TeamProvider.favorites(system.app).size());
    }

    @Test
    public void removingTheLastCardShowsTheWelcomeRowAndTheFirstPickIsStoredOnceAndOpensHome() throws Exception {
        system = new AndroidSystem().serve();
        system.pickTeam("Fjordby FK");
        Activity picker = system.menu("Manage teams");
        system.click(card(picker, "Fjordby FK").findViewById(R.id.team_button_remove));
        RecyclerView list = picker.findViewById(R.id.recycler);
        // With no cards the recycler holds one child without a team_name view: the welcome row.
        assertEquals(1, list.getChildCount());
        assertEquals(null, list.getChildAt(0).findViewById(R.id.team_name));

        system.type("Nordvik");
        // With no cards, picking a suggestion stores the team and opens home at once, with no Done
        // step.
        Activity home = system.clickText("Nordvik IL");
        assertTrue(home instanceof HomeActivity);
        // The picker list, still read after home opens, holds one item.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Nordvik IL", TeamProvider.favorite(system.app).getName());
        assertEquals(1, TeamProvider.favorites(system.app).size());
    }

    @Test
    public void whenBothTeamAddressesFailTheLoadingFailureDialogShows() {
        // Without serve() the teams setting points at a closed local port; the backup address fails by DNS here.
        system = new AndroidSystem();
        // Both addresses fail, so the picker's screen shows the loading-failure text.
        Activity picker = system.start(FirstTimeSettingsActivity.class);
        assertTrue(system.screen().contains(picker.getString(R.string.activity_settings_loading_failure)));
    }

    @Test
    public void anAppSupportsItsCountriesOrAllWithStarAndRefusesUnknownPackages() {
        // Each App supports a fixed set of countries; News supports England, matching the
        // star-for-all rule in the name.
        assertTrue(App.Tippeligaen.supports("Norway"));
        assertFalse(App.Tippeligaen.supports("England"));
        assertTrue(App.News.supports("England"));
        assertEquals(App.News_women, App.getApp("com.lordatro.android.soccer.news.women"));
        // getApp maps a package name to its App and throws IllegalArgumentException for an unknown
        // or null name.
        assertThrows(IllegalArgumentException.class, () -> App.getApp("com.example.other"));
        assertThrows(IllegalArgumentException.class, () -> App.getApp(null));
    }

    /** The names in the suggestions' popup window over the top screen, if it shows. */
    private List<String> suggestions() {
        // The last window is the topmost; if that is the top activity's own decor view, no popup
        // shows and the list is empty.
        List<View> windows = AndroidSystem.windows();
        View popup = windows.get(windows.size() - 1);
        return popup == system.top().getWindow().getDecorView() ? new ArrayList<>() : AndroidSystem.texts(popup);
    }

    /**
     * Returns the first card whose texts contain the name, and fails the test with that name when
     * none does.
     */
    private static View card(Activity picker, String team) {
        ViewGroup cards = picker.findViewById(R.id.recycler);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (AndroidSystem.texts(cards.getChildAt(i)).contains(team)) return cards.getChildAt(i);
        }
        throw new AssertionError("No card for " + team);
    }

    /**
     * Every child must have a team_name view, so this only works while cards show; the welcome row
     * has none.
     */
    private static List<String> cards(Activity picker) {
        List<String> names = new ArrayList<>();
        ViewGroup cards = picker.findViewById(R.id.recycler);
        for (int i = 0; i < cards.getChildCount(); i++) {
            names.add(((android.widget.TextView) cards.getChildAt(i).findViewById(R.id.team_name)).getText().toString());
        }
        return names;
    }
}
