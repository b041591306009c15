/*
 * Turns a content item (a JSON object) plus its Resource kind into something the UI can show: an
 * in-app detail fragment, a root list fragment, or an Intent to launch. resolveResource first
 * refines a NEWS_ITEM from the item's own fields, and both getFragmentFor and getIntentFor switch
 * on that refined kind. openAsIntent wraps getIntentFor and starts an activity only when an Intent
 * comes back. The current Team's name is read for the browser-consent preferences and the video
 * player extra. replaceFragment swaps a fragment into a container view.
 */
package com.lordatro.android.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lordatro.android.VideoPlayerActivity;
import com.lordatro.android.common.utils.DeviceUtil;
import com.lordatro.android.core.ActivityUtils;
import com.lordatro.android.core.BaseActivity;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.activity.DetailsActivity;
import com.lordatro.android.news.common.activity.GalleryActivity;
import com.lordatro.android.news.fragment.ResourceFragment;
import com.lordatro.android.news.fragment.details.FixtureFragment;
import com.lordatro.android.news.fragment.details.LiveFragment;
import com.lordatro.android.news.fragment.details.NewsFragment;
import com.lordatro.android.news.fragment.details.SquadFragment;
import com.lordatro.android.news.fragment.root.HomeFragment;
import com.lordatro.android.news.fragment.root.LatestFixturesFragment;
import com.lordatro.android.news.fragment.root.LatestInstagramFragment;
import com.lordatro.android.news.fragment.root.LatestLiveFragment;
import com.lordatro.android.news.fragment.root.LatestLiveLinearLayoutFragment;
import com.lordatro.android.news.fragment.root.LatestNewsFragment;
import com.lordatro.android.news.fragment.root.LatestResultFragment;
import com.lordatro.android.news.fragment.root.LeagueFragment;
import com.lordatro.android.news.fragment.root.TabletLatestNewsFragment;
import com.lordatro.android.news.fragment.root.TabletSquadFragment;

import java.util.Arrays;

import org.json.JSONObject;

public class NavigationUtil {

    /**
     * Expects an item kind, because resolveResource throws for root kinds such as NEWS. Returns
     * null when the refined kind is listed in excludedResources, or when a news-like item asks to
     * open in the browser.
     */
    public static Fragment getFragmentFor(JSONObject pItem, Resource pResource, Context pContext, Resource... excludedResources) {
        Resource resolvedResource = resolveResource(pResource, pItem);

        // The exclusion test uses the refined kind. For example, excluding GALLERY_ITEM also
        // suppresses a NEWS_ITEM that has a gallery and a blank body.
        if (excludedResources != null && excludedResources.length > 0 && Arrays.asList(excludedResources).contains(resolvedResource)) {
            return null;
        }

        switch (resolvedResource) {
            case RESULT_ITEM:
                // RESULT_ITEM and FIXTURE_ITEM share FixtureFragment, and only the result case
                // passes its kind explicitly.
                return FixtureFragment.newInstance(Resource.RESULT_ITEM, pItem);
            case FIXTURE_ITEM:
                return FixtureFragment.newInstance(pItem);
            case LIVE_ITEM:
                return LiveFragment.newInstance(pItem);
            case SQUAD_ITEM:
                return SquadFragment.newInstance(pItem);
            case INSTAGRAM_ITEM:
            case GALLERY_ITEM:
            case VIDEO_ITEM:
            case NEWS_ITEM:
                // The fragment receives the caller's kind, not the refined one. A gallery-shaped
                // NEWS_ITEM therefore still opens a NewsFragment built with NEWS_ITEM.
                return pItem.optBoolean("openInBrowser", false) ? null : NewsFragment.newInstance(pItem, pResource);
        }

        // Reached only for SPONSORED2, AFFILIATE_LINKS and TABLE_ITEM. pResource is then NEWS_ITEM
        // or TABLE_ITEM, and the root factory has no case for either, so the result is null.
        return getFragmentFor(pResource, pContext);
    }

    /**
     * For NEWS_ITEM, the order of the checks decides ties. Take
     * {"sponsored":true,"video":"x","body":""}: it has no gallery, so the sponsored test matches
     * first and it becomes SPONSORED2, not VIDEO_ITEM. Other item kinds map to themselves. Root
     * kinds, the virtual kinds and null all reach the exception.
     */
    private static Resource resolveResource(Resource pResource, JSONObject pItem) {
        if (Resource.NEWS_ITEM.equals(pResource)) {
            if (pItem.optJSONArray("gallery") != null && StringUtils.isBlank(pItem.optString("body"))) {
                return Resource.GALLERY_ITEM;
            } else if (pItem.optBoolean("sponsored", false)) {
                return Resource.SPONSORED2;
            } else if (pItem.optBoolean("affiliate", false)) {
                return Resource.AFFILIATE_LINKS;
            } else if ((StringUtils.isNotBlank(pItem.optString("video")) || StringUtils.isNotBlank(pItem.optString("externalVideo"))) && StringUtils.isBlank(pItem.optString("body"))) {
                return Resource.VIDEO_ITEM;
            } else {
                return Resource.NEWS_ITEM;
            }
        }

        if (Resource.SQUAD_ITEM.equals(pResource)) return Resource.SQUAD_ITEM;
        if (Resource.VIDEO_ITEM.equals(pResource)) return Resource.VIDEO_ITEM;
        if (Resource.GALLERY_ITEM.equals(pResource)) return Resource.GALLERY_ITEM;
        if (Resource.FIXTURE_ITEM.equals(pResource)) return Resource.FIXTURE_ITEM;
        if (Resource.RESULT_ITEM.equals(pResource)) return Resource.RESULT_ITEM;
        if (Resource.LIVE_ITEM.equals(pResource)) return Resource.LIVE_ITEM;
        if (Resource.TABLE_ITEM.equals(pResource)) return Resource.TABLE_ITEM;
        if (Resource.INSTAGRAM_ITEM.equals(pResource)) return Resource.INSTAGRAM_ITEM;

        throw new UnsupportedOperationException("Unsupported resource " + pResource);
    }

    public static Intent getIntentFor(JSONObject pItem, Resource pResource, Activity pActivity) {
        // GALLERY_ITEM overrides this. Every other kind that reaches the openInBrowser check keeps
        // DetailsActivity.
        Class<?> activityClass = DetailsActivity.class;

        switch (resolveResource(pResource, pItem)) {
            case RESULT_ITEM:
            case FIXTURE_ITEM:
            case NEWS_ITEM:
            case LIVE_ITEM:
            case SQUAD_ITEM:
            case INSTAGRAM_ITEM:
            case TABLE_ITEM:
                break;
            case GALLERY_ITEM:
                activityClass = GalleryActivity.class;
                break;
            case VIDEO_ITEM:
                return createVideoIntent(pItem, pActivity);
            case SPONSORED2:
                // The analytics event is logged only when the activity is a BaseActivity, but the
                // browser Intent is returned either way.
                if (pActivity instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) pActivity;

                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", "sponsored");
                    bundle.putString("item_name", "clicked");
                    bundle.putString("affiliation", pItem.optString("source"));
                    activity.analytics().logEvent("campaign_details", bundle);
                }
                return new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(pItem.optString("url")));
            case AFFILIATE_LINKS:
                // Affiliate items read their target from "link", while sponsored and openInBrowser
                // items read "url".
                return new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(pItem.optString("link")));
            default:
                return null;
        }

        if (pItem.optBoolean("openInBrowser", false)) {
            // The preferences file is named after the current team, so the consent flag is stored
            // per team.
            final SharedPreferences preferences = pActivity.getSharedPreferences(Team.getTeam(pActivity).getName(), Context.MODE_PRIVATE);
            final Intent theIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(pItem.optString("url")));
            // The flag becomes true once the user has confirmed the dialog below. After that, the
            // Intent goes straight back to the caller.
            if (preferences.getBoolean("displayCopyrightInformation", false)) {
                return theIntent;
            }

            // The dialog is non-blocking, so execution falls through to return null and the caller
            // starts nothing. OK commits the consent flag synchronously and then starts the
            // browser directly.
            new AlertDialog.Builder(pActivity)
                    .setMessage(R.string.copyright_warning)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            preferences.edit().putBoolean("displayCopyrightInformation", true).commit();
                            pActivity.startActivity(theIntent);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        } else {
            // The "resource" extra carries the caller's kind. For example, a gallery-shaped
            // NEWS_ITEM opens GalleryActivity with resource "NEWS_ITEM".
            Intent intent = new Intent(pActivity, activityClass);
            intent.putExtra("id", pItem.optString("id"));
            intent.putExtra("resource", pResource.name());
            return intent;
        }
        return null;
    }

    /**
     * Builds the top-level list fragment for a root kind. NEWS and SQUAD pick a tablet variant via
     * DeviceUtil, and LIVE2 picks its layout through LiveUtils. Item kinds and virtual kinds
     * return null.
     */
    public static ResourceFragment getFragmentFor(Resource pResource, Context pContext) {
        switch (pResource) {
            case NEWS:
                return (DeviceUtil.isTablet(pContext)) ? new TabletLatestNewsFragment() : new LatestNewsFragment();
            case RESULT:
                return new LatestResultFragment();
            case FIXTURE:
                return new LatestFixturesFragment();
            case LIVE2:
                return LiveUtils.useLinearLayoutForLive() ? new LatestLiveLinearLayoutFragment() : new LatestLiveFragment();
            case INSTAGRAM:
                return new LatestInstagramFragment();
            case TABLE:
                return new LeagueFragment();
            case SQUAD:
                return (DeviceUtil.isTablet(pContext)) ? new TabletSquadFragment() : new com.lordatro.android.news.fragment.root.SquadFragment();
            case HOME:
                return new HomeFragment();
            default:
                return null;
        }
    }

    /**
     * Does nothing when getIntentFor returns null, which covers the pending consent dialog and a
     * missing video.
     */
    public static void openAsIntent(JSONObject item, Resource pResource, Activity pActivity) {
        Intent intent = getIntentFor(item, pResource, pActivity);
        if (intent != null) {
            ActivityUtils.startActivityWithAnimation(pActivity, intent);
        }
    }

    /**
     * Same as above, but starts the activity with a request code so the caller can receive a
     * result.
     */
    public static void openAsIntent(JSONObject item, Resource pResource, Activity pActivity, int pRequestCode) {
        Intent intent = getIntentFor(item, pResource, pActivity);
        if (intent != null) {
            ActivityUtils.startActivityWithAnimation(pActivity, intent, pRequestCode);
        }
    }

    /**
     * "video" takes priority over "externalVideo". An external URL is handed to any ACTION_VIEW
     * handler without rewriting.
     */
    private static Intent createVideoIntent(JSONObject pItem, Activity pActivity) {
        String url = pItem.optString("video");

        if (StringUtils.isBlank(url)) {
            String externalUrl = pItem.optString("externalVideo");

            if (StringUtils.isBlank(externalUrl)) {
                // A fresh Exception is passed only so the log records a stack trace. The caller
                // gets null and opens nothing.
                Log.e("error", "Trying to display video, but no video is present for team " + Team.getTeam(pActivity).getName(), new Exception());
                return null;
            }

            return new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(externalUrl));
        }

        Intent intent;
        if (url.contains("youtube.com")) {
            intent = new Intent(android.content.Intent.ACTION_VIEW);
            String formattedUrl = "http://m.youtube.com/watch?";
            if (url.contains("v=")) {
                formattedUrl += url.substring(url.indexOf("?") + 1);
            } else if (url.contains("/v/")) {
                formattedUrl += "v=" + url.substring(url.indexOf("/v/") + 3, url.indexOf("?") > 0 ? url.indexOf("?") : url.length());
            }
            intent.setData(Uri.parse(formattedUrl));

        } else {
            // Any other URL plays in-app. VideoPlayerActivity gets the URL as data plus the
            // current team name.
            intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url), pActivity, VideoPlayerActivity.class);
            intent.putExtra("team", Team.getTeam(pActivity).getName());
        }
        return intent;
    }

    /**
     * Replaces whatever fragment occupies pHolderId, using the open transition. With
     * pAddToBackStack, Back restores the previous fragment. The back-stack entry has no name, and
     * commit schedules the change rather than applying it at once.
     */
    public static void replaceFragment(int pHolderId, Fragment pFragment, boolean pAddToBackStack, Activity pActivity) {
        FragmentTransaction transaction = pActivity.getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(pHolderId, pFragment);
        if (pAddToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
