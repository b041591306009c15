/*
 * Adapts TeamFixtureViewBinding, which is not a view holder, to the feed's holder type. The card
 * content is the match layout, and each onBind call is passed to a binding built over that
 * content.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.view.View;

import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;

import org.json.JSONObject;

public class TeamFixtureRootResourceWrapper extends RootResourceRecyclerViewHolderBinding {

    private TeamFixtureViewBinding mWrapped;

    TeamFixtureRootResourceWrapper(Context context, Resource r) {
        super(context, R.layout.match, r);
    }

    @Override
    protected void bind(View parent) {
        super.bind(parent);

        // Created in bind, which the base constructor calls, so it exists before any onBind.
        mWrapped = new TeamFixtureViewBinding(mContext, mResource, parent);
    }

    @Override
    public void onBind(JSONObject data, ViewBinder.Callback callback) {
        mWrapped.onBind(data, callback);
    }
}
