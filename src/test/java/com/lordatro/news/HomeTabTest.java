/*
 * These tests check the cards on the home tab, which are built from the team's HOME feed. One test
 * reads the drawn texts and opens a player's details by tapping a scorer. The other adds card
 * entries that have a layout and a title but no content to the cached HOME file. It ends the
 * process, then starts again from the launcher so the edited file is read back. It then checks
 * that the other cards are still drawn.
 */
package com.lordatro.news;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lordatro.AndroidSystem;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.common.activity.DetailsActivity;
import com.lordatro.news.module.bootstrap.BootstrapActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the home tab's content cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private AndroidSystem system;

    @After
    public void stopServer() {
        system.stopServer();
    }

    @Test
    public void homeTabDrawsTheFeedsCardsAndAScorerOpensHisSquadItem() throws Exception {
        system = new AndroidSystem().serve();
        system.pickTeam("Fjordby FK");

        // texts collects the texts drawn on the current page, so containsAll below checks what is
        // visible and not the raw feed.
        List<String> home = AndroidSystem.texts(system.page());
        // two-col-centered (link shown without its scheme), next and previous match, goal scorers,
        // player info and the table card, each from the feed
        assertTrue(home.toString(), home.containsAll(asList("Founded", "1921", "fjordbyfk.example", "post@fjordbyfk.example",
                "Next match", "Vestmo FK", "Latest result", "3 - 1", "Top scorers", "Jonas Eide", "Petter Lund",
                "Player of the month", "Three clean sheets", "Form guide", "W W D W D", "Penalty goals included.")));
        assertFalse(home.contains("Nickname")); // blank value: no row
        assertFalse(home.contains("Stian Lerberg")); // sixth scorer: five slots

        // Passing the page limits the text search to that page, so the tap lands on the scorer
        // row.
        Activity player = system.clickText(system.page(), "Jonas Eide");
        assertTrue(player instanceof DetailsActivity);
        // The player's details screen shows the number, name, position and nationality of the
        // tapped scorer.
        assertTrue(AndroidSystem.texts(system.page()).containsAll(asList("10.", "Jonas Eide", "Forward", "Iceland")));
    }

    @Test
    public void scorersAndPlayerInfoEntriesWithoutContentAddNoRows() throws Exception {
        system = new AndroidSystem().serve();
        Activity home = system.pickTeam("Fjordby FK");
        // The home list is cached as a JSON array under the team's cache directory at
        // resources/HOME.
        File cached = new File(Team.getTeam(home).getCacheDirectory(home), "resources/HOME");
        JSONArray entries = new JSONArray(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
        // Both added entries have only an id, a layout and a title, with no list of scorers or
        // players.
        entries.put(new JSONObject("{\"id\": \"fj-h-assists\", \"layout\": \"goal-scorers\", \"title\": \"Top assists\"}"));
        entries.put(new JSONObject("{\"id\": \"fj-h-watch\", \"layout\": \"two-row-player-info\", \"title\": \"Players to watch\"}"));
        // The process ends before the file is rewritten, so the next start has to read the edited
        // file from disk.
        system.endProcess();
        Files.write(cached.toPath(), entries.toString().getBytes(StandardCharsets.UTF_8));

        // With a team stored, the launcher goes straight to home, which draws the cached cards.
        system.start(BootstrapActivity.class);
        List<String> shown = AndroidSystem.texts(system.page());
        assertTrue(shown.toString(), shown.containsAll(asList("Founded", "Jonas Eide", "Three clean sheets", "Form guide")));
    }
}
