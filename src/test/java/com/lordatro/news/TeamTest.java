/*
 * Tests the rules of a Team built from a domain team's JSON: which uris serve each Resource, which
 * resources it supports, how the hidden-features setting drops some of them, and matching of
 * resource names under a Turkish default locale. team() installs the same fixed team and reads it
 * back through Team.getTeam, so each check starts from one known set of resources.
 */
package com.lordatro.news;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lordatro.AndroidSystem;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    private static Team team(AndroidSystem system) throws Exception {
        // The fixture resource has both a uri and an alternate; no news resource is listed.
        Team.changeTeam(system.app, new com.lordatro.news.shared.domain.Team(new JSONObject("{'name': 'Rule FK', 'package': 'rule',"
                + " 'resources': [{'name': 'fixture', 'uri': 'f1', 'alternate': 'f2'}, {'name': 'podcast', 'uri': 'p'},"
                + " {'name': 'instagram', 'uri': 'i'}, {'name': 'squad', 'uri': 's'}]}")), false);
        return Team.getTeam(system.app);
    }

    @Test
    public void fixtureUrisAlsoServeResultsUnknownNamesAreSkippedAndHiddenFeaturesDropInstagramAndSquad() throws Exception {
        Team team = team(new AndroidSystem());
        // RESULT is served by the fixture's uri and then its alternate, in that order.
        assertEquals(asList("f1", "f2"), team.getUrisFor(Resource.RESULT));
        assertTrue(team.supports(Resource.INSTAGRAM) && team.supports(Resource.SQUAD));
        // A resource missing from the list is not supported.
        assertFalse(team.supports(Resource.NEWS));

        AndroidSystem hiding = new AndroidSystem();
        // The flag is set in the package's metadata before team() runs, so the team built from it
        // sees features hidden.
        shadowOf(hiding.app.getPackageManager()).getInternalMutablePackageInfo(hiding.app.getPackageName())
                .applicationInfo.metaData.putBoolean("com.lordatro.android.features.hidden", true);
        team = team(hiding);
        assertTrue(team.supports(Resource.FIXTURE) && team.supports(Resource.RESULT));
        // With features hidden, fixtures and results stay while Instagram and squad go.
        assertFalse(team.supports(Resource.INSTAGRAM) || team.supports(Resource.SQUAD));
        new AndroidSystem(); // forgets the hide-features setting read above
    }

    @Test
    public void resourceNamesMatchOnADeviceInTurkish() throws Exception {
        AndroidSystem system = new AndroidSystem();
        Locale.setDefault(new Locale("tr", "TR"));
        Team team = team(system);
        assertTrue(team.supports(Resource.FIXTURE) && team.supports(Resource.RESULT) && team.supports(Resource.INSTAGRAM));
        assertEquals(Resource.SQUAD_ITEM, Resource.safeValueOf("squad_item")); // as a home card names its link
    }
}
