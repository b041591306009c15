/*
 * Chooses the view holder type for a feed entry from its root resource, and remembers whether news
 * items use large images. That flag is read from settings on first use and kept in a static field.
 * It stays until reset clears it, and the next call then reads the preferences again.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.lordatro.android.news.Resource;

import java.util.concurrent.atomic.AtomicBoolean;

public class RootResourceRecyclerViewHolderBindingFactory {

    /**
     * Null means not read yet, and reset sets it back to null.
     */
    private static AtomicBoolean mUseLargeImagesInFeed;

    public static void reset() {
        mUseLargeImagesInFeed = null;
    }

    public static boolean useLargeImagesInFeed(Context context) {
        if (mUseLargeImagesInFeed == null) {
            // On API level S the stored setting is ignored and large images are used.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.S) {
                // The default preference wins. If it has no value, the "useLargeImages" flag in
                // the "settings.feed" file is used, and if that is missing too, true.
                mUseLargeImagesInFeed = new AtomicBoolean(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preferences.feed.largeImages", context.getSharedPreferences("settings.feed", Context.MODE_PRIVATE).getBoolean("useLargeImages", true)));
            } else {
                mUseLargeImagesInFeed = new AtomicBoolean(true);
            }
        }
        return mUseLargeImagesInFeed.get();
    }

    public static RootResourceRecyclerViewHolderBinding createViewBinderFor(Context context, Resource resource) {
        // A sub-resource is mapped to its root first, so it gets the same holder as its root.
        Resource rootResource = resource.isRootResource() ? resource : resource.getRootResource();
        switch (rootResource) {
            case RESULT:
            case FIXTURE:
                return new TeamFixtureRootResourceWrapper(context, resource);
            case LIVE2:
                return new FixtureViewBinding(context, resource);
            case SQUAD:
                return new SquadViewBinding(context, resource);
            case INSTAGRAM:
                return new InstagramViewBinding(context, resource);
            case AFFILIATE_LINKS:
                return new AffiliateViewBinding(context, resource);
            case SPONSORED2:
                return new SponsoredViewBinding(context, resource);
            case NEWS:
                return new NewsItemViewBinding(context, resource, useLargeImagesInFeed(context));
        }
        // Root resources without a case above fall through the switch to this exception.
        throw new IllegalArgumentException("Resource " + resource + " not supported");
    }
}
