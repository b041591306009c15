/*
 * Keeps the currently selected team as a process-wide singleton. It wraps a shared domain Team and
 * maps Resource kinds to that team's URI lists. getTeam lazily loads the persisted favorite, and
 * sends the user to first-time settings when none exists. changeTeam replaces the singleton,
 * persists the choice, flushes ResourceCache and can restart the app at WelcomeActivity. Each team
 * also gets a cache directory named from its name.
 */
package com.lordatro.android.news;

import android.content.Context;
import android.content.Intent;

import com.lordatro.android.core.StorageUtils;
import com.lordatro.android.team.ResourceCache;
import com.lordatro.news.module.setup.FirstTimeSettingsActivity;
import com.lordatro.news.module.welcome.WelcomeActivity;
import com.lordatro.news.shared.domain.TeamProvider;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Team {
    /**
     * Shared by all callers; null until the first changeTeam or successful getTeam.
     */
    private static Team mCurrentTeam;

    private final com.lordatro.news.shared.domain.Team mPrototype;
    private final Map<Resource, List<String>> mResources;

    /**
     * Keys that safeValueOf cannot map are dropped. When App.hideFeatures is on, INSTAGRAM and
     * SQUAD are left out as well. A FIXTURE entry also registers the same URI list under RESULT.
     */
    private Team(com.lordatro.news.shared.domain.Team pTeam, Context pContext) {
        mPrototype = pTeam;
        mResources = new HashMap<Resource, List<String>>();

        for (Map.Entry<String, List<String>> entry : pTeam.getResources().entrySet()) {
            Resource resource = Resource.safeValueOf(entry.getKey());

            if (resource != null) {
                if (App.hideFeatures(pContext) && shouldBeRemovedIfWeAreHiding(resource))
                    continue;

                mResources.put(resource, entry.getValue());
                if (resource.equals(Resource.FIXTURE)) {
                    mResources.put(Resource.RESULT, entry.getValue());
                }
            }
        }
    }

    public String getName() {
        return mPrototype.getName();
    }

    public String getCountry() {
        return mPrototype.getCountry();
    }

    /**
     * Returns an empty list, never null, for a kind the team lacks.
     */
    public List<String> getUrisFor(Resource kind) {
        List<String> uris = mResources.get(kind);
        return uris == null ? Collections.<String>emptyList() : uris;
    }

    /**
     * Checks keys only, so a kind mapped to an empty list still counts as supported.
     */
    public boolean supports(Resource kind) {
        return mResources.containsKey(kind);
    }

    public static void changeTeam(Context pContext, com.lordatro.news.shared.domain.Team pTeam) {
        changeTeam(pContext, pTeam, true);
    }

    /**
     * Falls back to the first team in pAll when pTeam is null, so pAll must then be non-empty.
     */
    public static void store(Context pContext, com.lordatro.news.shared.domain.Team pTeam, List<com.lordatro.news.shared.domain.Team> pAll) {
        TeamProvider.favorites(pAll, pContext);
        changeTeam(pContext, pTeam == null ? pAll.get(0) : pTeam);
    }

    /**
     * The singleton is replaced before anything else, so code run afterwards already sees the new
     * team. NEW_TASK with CLEAR_TASK drops the existing back stack before WelcomeActivity opens.
     */
    public static void changeTeam(Context pContext, com.lordatro.news.shared.domain.Team pTeam, boolean pExecuteActivity) {
        mCurrentTeam = new Team(pTeam, pContext);
        TeamProvider.favorite(pTeam, pContext);
        ResourceCache.flush();
        if (pExecuteActivity) {
            Intent intent = new Intent(pContext, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pContext.startActivity(intent);
        }
    }

    private static Team unsafeGetTeam(Context pContext) throws IllegalArgumentException {
        if (mCurrentTeam == null) {
            com.lordatro.news.shared.domain.Team persistedTeam = TeamProvider.favorite(pContext);
            if (persistedTeam == null) {
                // Raised only when nothing has been persisted yet. getTeam catches it.
                throw new IllegalArgumentException("No favorite team selected");
            }
            mCurrentTeam = new Team(persistedTeam, pContext);
        }
        return mCurrentTeam;
    }

    /**
     * Returns null after launching FirstTimeSettingsActivity, so every caller must handle a null
     * team.
     */
    public static Team getTeam(Context pContext) {
        try {
            return unsafeGetTeam(pContext);
        } catch (IllegalArgumentException ex) {
            pContext.startActivity(new Intent(pContext, FirstTimeSettingsActivity.class));
            return null;
        }
    }

    private static boolean shouldBeRemovedIfWeAreHiding(Resource pResource) {
        switch (pResource) {
            case INSTAGRAM:
            case SQUAD:
                return true;
        }
        return false;
    }

    public File getCacheDirectory(Context pContext) {
        File cacheDir = StorageUtils.getCacheDirectory(pContext);

        // The name's bytes are read as an unsigned number and printed in hex. "AB" is 0x41 0x42,
        // which is 16706, giving "4142" zero-padded to 40 digits. Longer names give longer
        // strings, because 40 is only the minimum width.
        byte[] bytes = getName().getBytes(Charset.defaultCharset());
        BigInteger nameNumber = new BigInteger(1, bytes);
        String hexName = String.format("%040x", nameNumber);

        return new File(cacheDir, hexName);
    }

    public String getIcon() {
        return mPrototype.getIcon();
    }

    public static boolean enableForScreenshots() {
        return false;
    }
}
