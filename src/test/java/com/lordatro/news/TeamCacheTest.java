/*
 * Tests TeamCache expiry and ResourceCache favorites against a team installed with
 * Team.changeTeam. The first test writes four lists, backdates their files, and reads them through
 * a new TeamCache so ages come from the files and not from memory. The second checks the favorites
 * stored in the settings preferences after a flush.
 */
package com.lordatro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordatro.AndroidSystem;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.cache.TeamCache;
import com.lordatro.android.team.ResourceCache;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamCacheTest {

    @Test
    public void listsExpireByTheirResourcesTimeToLiveCountedFromTheFileAcrossRestarts() throws Exception {
        AndroidSystem system = new AndroidSystem();
        // The team lists only home and squad among its resources.
        Team.changeTeam(system.app, new com.lordatro.news.shared.domain.Team(new JSONObject("{'name': 'Cache FK', 'package': 'cache',"
                + " 'resources': [{'name': 'home', 'uri': 'h'}, {'name': 'squad', 'uri': 's'}]}")), false);
        TeamCache cache = new TeamCache(system.app);
        // configuration2 and INSTAGRAM are not resources of this team, so they show how other keys
        // are kept or dropped.
        for (String key : new String[] {"HOME", "SQUAD", "configuration2", "INSTAGRAM"}) {
            cache.put(key, Collections.singletonList(new JSONObject("{'id': '" + key + "'}")));
        }
        // The lists are files in the team's cache directory under resources; the configuration
        // file is named by its key.
        File dir = new File(Team.getTeam(system.app).getCacheDirectory(system.app), "resources");
        for (File file : dir.listFiles()) {
            // Seven minutes with the app closed; a year for the configuration.
            long age = file.getName().equals("configuration2") ? TimeUnit.DAYS.toMillis(365) : TimeUnit.MINUTES.toMillis(7);
            // setLastModified returns false when it fails, so the assertion keeps a failed
            // backdate from passing silently.
            assertTrue(file.setLastModified(System.currentTimeMillis() - age));
        }

        cache = new TeamCache(system.app);
        // Seven minutes expires HOME but not SQUAD, and an expired list is still returned with its
        // value.
        assertTrue(cache.get("HOME").isExpired());
        assertEquals("HOME", cache.get("HOME").value().get(0).optString("id"));
        assertFalse(cache.get("SQUAD").isExpired());
        assertFalse(cache.get("configuration2").isExpired());
        // INSTAGRAM, not a resource of this team, is not held after the reload.
        assertFalse(cache.contains("INSTAGRAM"));
    }

    @Test
    public void favoritesAreStoredOnceEachAfterTheCacheIsFlushed() throws Exception {
        AndroidSystem system = new AndroidSystem();
        Team.changeTeam(system.app, new com.lordatro.news.shared.domain.Team(new JSONObject("{'name': 'Cache FK', 'package': 'cache', 'resources': []}")), false);
        ResourceCache.addFavorite(new JSONObject("{'id': 'first'}"), system.app);
        // The flush between the two additions is what the test checks: the second add must not
        // write the first favorite twice.
        ResourceCache.flush();
        ResourceCache.addFavorite(new JSONObject("{'id': 'second'}"), system.app);
        JSONArray stored = new JSONArray(system.app.getSharedPreferences("settings", 0).getString("favorites", null));
        assertEquals(2, stored.length());
        // Favorites are a JSON array under "favorites" in the "settings" preferences, in the order
        // they were added.
        assertEquals("second", stored.getJSONObject(1).optString("id"));
    }
}
