/*
 * These tests check the match tabs: live matches, fixtures and results, and the league table. They
 * follow a row into its match screen. tab builds a new system and opens one labelled home tab.
 * assertInOrder checks that texts appear in a given order while allowing others between them. The
 * table test finds the team rows and compares their typefaces to see which row is highlighted.
 */
package com.lordatro.news;

import static com.lordatro.AndroidSystem.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lordatro.AndroidSystem;
import com.lordatro.android.news.common.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchesTest {

    private AndroidSystem system;

    @After
    public void stopServer() {
        system.stopServer();
    }

    /** Opens a tab of Fjordby FK's home screen and returns its page. */
    private View tab(String label) throws Exception {
        // A new system on each call, so a test calls tab only once and then works from that page.
        system = new AndroidSystem();
        return system.homeTab(label);
    }

    /** The texts hold these in this order (others may come between). */
    private static void assertInOrder(List<String> texts, String... expected) {
        // at is the index just after the last match. Each expected text is searched from there on,
        // and found is relative to at. For example, with texts [A, x, B] and expected A, B, A is
        // found at 0, so at becomes 1. B is then found at 1 in [x, B], so at becomes 3.
        int at = 0;
        for (String text : expected) {
            int found = texts.subList(at, texts.size()).indexOf(text);
            assertTrue(text + " in order in " + texts, found >= 0);
            at += found + 1;
        }
    }

    @Test
    public void liveTabGroupsByDayAndCompetitionWithMinuteAndHalfTimeBadgesAndARowOpensTheMatch() throws Exception {
        View live = tab("Live");

        // Day headings, then competition headings, then each match row with its minute or an HT
        // badge, in feed order.
        assertInOrder(texts(live), "Today", "Norsk Toppliga", "Bjerkely BK", "54", "Sørhavn SK", "HT",
                "Premier Division", "Eastbridge United", "23", "Tomorrow", "Norsk Toppliga", "Vestmo FK", "Premier Division");
        system.clickText(live, "Bjerkely BK");
        // The match screen shows the minute, the home side, both scores, the away side and then
        // the goal events.
        assertInOrder(texts(system.page()), "54", "Bjerkely BK", "2", "1", "Trollstad IF", "51' Olav Riise");
    }

    @Test
    public void fixturesAndResultsSplitOneFeedAndAResultOpensItsEventsLineupsStatisticsAndDetails() throws Exception {
        List<String> fixtures = texts(tab("Fixtures"));
        assertEquals("Vestmo FK", fixtures.get(0));
        // Fixtures show no score, so no " - " appears anywhere in their texts.
        assertFalse(fixtures.toString(), fixtures.toString().contains(" - "));
        system.clickText(system.page(), "Vestmo FK"); // only the home side has sidelined players
        assertInOrder(texts(system.page()), "Terje Voll", "Sidelined", "Arvid Lien (hamstring)");
        // Back returns to the home screen, where the Results tab label can be tapped.
        system.back();

        system.clickText("Results");
        View results = system.page();
        // Latest result first.
        assertInOrder(texts(results), "Nordvik IL", "3 - 1", "Sørhavn SK", "2 - 2", "Trollstad IF", "1 - 1");
        system.clickText(results, "Nordvik IL");
        List<String> match = texts(system.page());
        assertTrue(match.toString(), match.containsAll(asList("12' Lars Vik", "Lineup", "Henrik Aas",
                "Substitutes", "Possession", "58%", "Referee", "Rune Solberg", "Attendance", "8 112", "4-3-3")));
    }

    @Test
    public void tableTabHighlightsTheTeamsRowAndShowsTheStatisticCards() throws Exception {
        View table = tab("Table");

        assertInOrder(texts(table), "Latest round", "Next round", "Bjerkely BK", "Fjordby FK", "Top scorers", "Lars Vik");
        Map<String, TextView> teams = new HashMap<>();
        // The league table is the first TableLayout on the page.
        TableLayout rows = AndroidSystem.first(table, TableLayout.class);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView team = rows.getChildAt(i).findViewById(R.id.league_team);
            // Rows without a league_team view, such as headings, are skipped; a team name seen
            // twice would keep only one entry.
            if (team != null) teams.put(team.getText().toString(), team);
        }
        // Six distinct team names were found in the table.
        assertEquals(6, teams.size());
        assertEquals(teams.get("Bjerkely BK").getTypeface(), teams.get("Nordvik IL").getTypeface());
        // Two other teams share a typeface, and the picked team's row differs from them, which is
        // how its highlight is detected.
        assertNotEquals(teams.get("Bjerkely BK").getTypeface(), teams.get("Fjordby FK").getTypeface());
    }
}
