/*
 * Adds standard entries to an options or navigation menu, each wired to a
 * StartActivityOnMenuItemClickListener that closes the drawer if one is given and then starts a
 * prepared intent. defaults adds invite, rate, contact, privacy policy and about entries, in that
 * order, for a drawer menu. defaultOptions adds only the invite, rate and contact entries, with no
 * drawer. The contact and privacy entries are skipped rather than added when they cannot be used.
 */
package com.lordatro.android.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.appinvite.AppInviteInvitation;

public class MenuItemFactory {

    private MenuItemFactory() {

    }

    public static void defaults(Menu menu, DrawerLayout drawerLayout,
                                Activity activity, Uri privacyPolicy) {
        inviteFriends(menu, drawerLayout, activity);
        rate(menu, drawerLayout, activity);
        contactUs(menu, drawerLayout, activity);
        privacyPolicy(menu, drawerLayout, activity, privacyPolicy);
        aboutMenu(menu, drawerLayout, activity);
    }

    public static void defaultOptions(Menu menu, Activity activity) {
        inviteFriends(menu, null, activity);
        rate(menu, null, activity);
        contactUs(menu, null, activity);
    }

    private static void rate(Menu menu, DrawerLayout layout, Activity activity) {
        menu.add(R.string.menu_rate).setIcon(R.drawable.ic_star_border_black_24dp).
                setOnMenuItemClickListener(new StartActivityOnMenuItemClickListener(
                        IntentFactory.rate(activity), layout, activity));
    }

    private static void contactUs(Menu menu, DrawerLayout layout, Activity activity) {
        Intent email = IntentFactory.email(activity);
        // The contact entry is added only when ActivityUtils.isSupported accepts the email intent.
        if (ActivityUtils.isSupported(email, activity)) {
            menu.add(R.string.menu_contact_us).setIcon(R.drawable.ic_mail_outline_black_24dp).
                    setOnMenuItemClickListener(new StartActivityOnMenuItemClickListener(
                            email, layout, activity));
        }
    }

    private static void inviteFriends(Menu menu, DrawerLayout layout, Activity activity) {
        // The invite entry alone passes a nonzero request code, 100, so its clicks take the
        // listener branch that hands a request code on.
        menu.add(R.string.menu_invite_friends).setIcon(R.drawable.ic_person_add_black_24dp).
                setOnMenuItemClickListener(new StartActivityOnMenuItemClickListener(
                        new AppInviteInvitation.IntentBuilder(
                                activity.getResources().getString(R.string.menu_invite_friends_title)).
                                setMessage(activity.getResources().getString(R.string.menu_invite_friends_message)).
                                build(),
                        layout, activity, 100));
    }

    private static void aboutMenu(Menu menu, DrawerLayout layout, Activity activity) {
        menu.add(R.string.about_menu).setIcon(R.drawable.ic_info_outline_black_24dp).
                setOnMenuItemClickListener(new StartActivityOnMenuItemClickListener(
                        new Intent(activity, AboutActivity.class),
                        layout, activity));
    }

    private static void privacyPolicy(Menu menu, DrawerLayout layout, Activity activity,
                                      Uri privacyPolicy) {
        // With a null policy URI no entry is added; otherwise the URI opens through a plain
        // ACTION_VIEW intent.
        if (privacyPolicy != null) {
            menu.add(R.string.menu_privacy_policy).setIcon(R.drawable.ic_info_outline_black_24dp).
                    setOnMenuItemClickListener(new StartActivityOnMenuItemClickListener(
                            new Intent(Intent.ACTION_VIEW, privacyPolicy), layout, activity
                    ));
        }
    }

    /**
     * Holds one prepared intent and starts it on every click of its menu item; the intent is built
     * when the menu is filled, not at click time.
     */
    static class StartActivityOnMenuItemClickListener
            implements MenuItem.OnMenuItemClickListener {

        private final Intent mIntent;
        private final DrawerLayout mDrawerLayout;
        private final Activity mActivity;
        /**
         * Zero means no request code, and onMenuItemClick then starts the intent through the
         * overload without one.
         */
        private int mRequestCode;

        private StartActivityOnMenuItemClickListener(
                Intent intent, DrawerLayout layout, Activity activity) {
            this(intent, layout, activity, 0);
        }

        private StartActivityOnMenuItemClickListener(
                Intent intent, DrawerLayout layout, Activity activity,
                int requestCode) {
            mIntent = intent;
            mActivity = activity;
            mDrawerLayout = layout;
            mRequestCode = requestCode;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Closing the start drawer first matters only for drawer menus; defaultOptions passes
            // null, so this step is skipped there.
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            if (mRequestCode == 0) {
                ActivityUtils.startActivityWithAnimation(mActivity, mIntent);
            } else {
                ActivityUtils.startActivityWithAnimation(mActivity, mIntent, mRequestCode);
            }
            // Returning true marks the click as handled, so no further handling of the item runs.
            return true;
        }
    }

}
