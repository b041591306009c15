/*
 * Builds a RecyclerView holder whose item view is a card shell with a content layout inflated into
 * its card view. Before any data arrives, subclasses look up their child views through the bind
 * hook. The two shorter constructors chain into the last one: by default the card has rounded
 * corners, and the same layout is used whether or not features are hidden. Subclasses implement
 * onBind to fill the cached views from a JSON object.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;

import org.json.JSONObject;

public abstract class RootResourceRecyclerViewHolderBinding extends RecyclerView.ViewHolder implements ViewBinder<JSONObject> {
    protected final Resource mResource;
    protected final Context mContext;

    RootResourceRecyclerViewHolderBinding(Context context, final int viewId, Resource r) {
        this(context, viewId, r, true);
    }

    RootResourceRecyclerViewHolderBinding(Context context, final int viewId, Resource r, final boolean useRoundedCorners) {
        this(context, viewId, viewId, r, useRoundedCorners);
    }

    RootResourceRecyclerViewHolderBinding(Context context, final int viewId, final int viewIdForHiddenScreenshots, Resource r, final boolean useRoundedCorners) {
        // Picks the card shell with or without rounded corners. It is inflated with no parent, so
        // it gets no RecyclerView layout params of its own.
        super(LayoutInflater.from(context).inflate(useRoundedCorners ? R.layout.entry_card : R.layout.entry_card_no_corners, null));

        // When features are hidden, the alternate layout id is inflated instead. With the two
        // shorter constructors both ids are equal, so the choice makes no difference there.
        LayoutInflater.from(context).inflate(FeatureUtils.hideFeatures(context) ? viewIdForHiddenScreenshots : viewId, (CardView) this.itemView.findViewById(R.id.entry_cardView), true);
        // Full width, height wrapped to content, set here because the shell was inflated without a
        // parent.
        this.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mResource = r;
        mContext = context;

        // Runs inside the base constructor, before subclass field initializers and constructor
        // bodies. Any initializer on a field that bind sets would overwrite the value bind stored.
        bind(itemView);
    }

    /**
     * Empty hook that subclasses override to cache child views of parent.
     */
    protected void bind(View parent) {

    }
}
