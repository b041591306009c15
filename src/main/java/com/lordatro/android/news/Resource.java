/*
 * Enumerates the app's content kinds. Root kinds carry a cache lifetime in minutes and a string
 * resource for their tab title. Virtual kinds are flagged, with zero lifetime and identifier. Item
 * kinds point to a root and copy its lifetime and title.
 */
package com.lordatro.android.news;

import com.lordatro.android.news.common.R;

import java.util.Locale;

public enum Resource {
    HOME(6, R.string.tab_home),
    NEWS(15, R.string.tab_news),
    INSTAGRAM(30, R.string.tab_instagram),
    LIVE2(2, R.string.tab_live),
    FIXTURE(30, R.string.tab_fixture),
    RESULT(30, R.string.tab_results, true),
    TABLE(30, R.string.tab_table),
    /**
     * Squad data lives one week: 60 * 24 * 7 = 10080 minutes.
     */
    SQUAD(60 * 24 * 7, R.string.tab_squad),
    SPONSORED2(0, 0, true),
    AFFILIATE_LINKS(0, 0, true),
    configuration2(0, 0, true),

    /**
     * An item constructor reads its root's fields, so every root constant must be declared above
     * the items that reference it. A later root would still be null here.
     */
    NEWS_ITEM(NEWS), VIDEO_ITEM(NEWS), SQUAD_ITEM(SQUAD), FIXTURE_ITEM(FIXTURE), RESULT_ITEM(RESULT), TABLE_ITEM(TABLE), GALLERY_ITEM(NEWS), INSTAGRAM_ITEM(INSTAGRAM), LIVE_ITEM(LIVE2);


    private final long mTTL;
    private final Resource mRootResource;
    private final boolean mIsRootResource;
    private final int mResourceIdentifier;
    /**
     * Left unset by the item constructor, so every item kind reports false.
     */
    private boolean mIsVirtualResource;

    Resource(long pTTLInMinutes, int pResource) {
        this(pTTLInMinutes, pResource, false);
    }

    Resource(long pTTLInMinutes, int pResource, boolean pIsVirtualRessource) {
        mTTL = pTTLInMinutes;
        mRootResource = this;
        mIsRootResource = true;
        mResourceIdentifier = pResource;
        mIsVirtualResource = pIsVirtualRessource;
    }

    Resource(Resource pRoot) {
        mRootResource = pRoot;
        mTTL = pRoot.getTTL();
        mIsRootResource = false;
        mResourceIdentifier = pRoot.mResourceIdentifier;
    }

    /**
     * Trims and upper-cases with Locale.ROOT before the lookup, so " news " gives NEWS. Null or
     * unknown names give null instead of throwing.
     */
    public static Resource safeValueOf(String pString) {
        Resource resource = null;
        try {
            if (pString != null) {
                resource = Resource.valueOf(pString.trim().toUpperCase(Locale.ROOT));
            }
        } catch (Exception ex) {
        }
        return resource;
    }

    public boolean isVirtualResource() {
        return mIsVirtualResource;
    }

    public int getResourceIdentifier() {
        return mResourceIdentifier;
    }

    public long getTTL() {
        return mTTL;
    }

    public Resource getRootResource() {
        return mRootResource;
    }

    public boolean isRootResource() {
        return mIsRootResource;
    }
}
