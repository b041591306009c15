package com.lordatro.android.common.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.lordatro.android.common.R;
import com.lordatro.android.common.state.listeners.DrawerLayoutStateListener;
import com.lordatro.android.core.ActivityUtils;
import com.lordatro.android.core.MenuItemFactory;
import com.lordatro.android.core.state.StateActivity;

/**
 * Base class meant to be used for all activities.
 */
public abstract class BaseActivity extends StateActivity {

    @Override
    protected final void onCreate(Bundle pSavedInstanceState) {
        // Runs before super.onCreate so subclasses can prepare state, for example a theme, before
        // the framework restores anything.
        beforeOnCreate(pSavedInstanceState);
        super.onCreate(pSavedInstanceState);

        // The layout must be set before the lookups below, since every find relies on the views it
        // inflates.
        setContentView(getContentViewLayoutResourceId());

        setupToolbar();
        setupHeaderImage();
        setupNavigationView();

        // Layouts without an activity_content container skip the content hook entirely, so
        // createContentView is never called for them.
        ViewGroup contentView = findViewById(R.id.activity_content);

        if (contentView != null) {
            View content = createContentView(getLayoutInflater(), contentView);
            if (content != null) {
                contentView.addView(content);
            }
        }
        // Runs last, after toolbar, header, navigation and content are all in place.
        afterOnCreate(pSavedInstanceState);
    }

    private void setupNavigationView() {
        NavigationView navigationView = findViewById(R.id.activity_navigationView);
        if (navigationView != null) {
            setupNavigationView(navigationView);
        }
    }

    /**
     * Casts whatever activity_drawerLayout resolves to; a layout without it passes null on to
     * MenuItemFactory.
     */
    protected void setupNavigationView(NavigationView pNavigationView) {
        MenuItemFactory.defaults(pNavigationView.getMenu(), (DrawerLayout) findViewById(R.id.activity_drawerLayout), this, getPrivacyPolicyUrl());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    protected void afterOnCreate(Bundle pSavedInstanceState) {

    }

    @SuppressWarnings("SameReturnValue")
    protected abstract int getContentViewLayoutResourceId();

    /**
     * Returning null, the default, adds nothing to the content container.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup contentView) {
        return null;
    }

    protected void beforeOnCreate(Bundle pSavedInstanceState) {
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }
    }

    private void setupHeaderImage() {
        ImageView headerImage = findViewById(R.id.activity_toolbar_headerImage);
        if (headerImage != null) {
            setupHeaderImage(headerImage);
        }
    }

    protected void setupHeaderImage(ImageView headerImage) {
        // Hook method
    }

    /**
     * Will be called for every activity that extends {@link BaseActivity} that is meant to contain a {@link Toolbar}.
     * <p/>
     * This allows for implementors to customize the look and feel of a specific activity without having access to the
     * {@link Activity#onCreate(Bundle)} method.
     *
     * @param pToolbar the {@link Toolbar} instance that is used as the activities {@link ActionBar} replacement.
     */
    @SuppressWarnings("UnchangedMethod")
    protected void setupToolbar(Toolbar pToolbar) {
        ActivityUtils.setupToolbar(this, pToolbar);
        // The drawer listener is registered only for activities with no parent activity, that is
        // top-level screens.
        if(getSupportParentActivityIntent() == null){
            register(new DrawerLayoutStateListener(this));
        }
    }

    protected abstract Uri getPrivacyPolicyUrl();
}
