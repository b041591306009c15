/*
 * Shows a cached resource's JSON items in a RecyclerView and keeps the list in step as fresh
 * content arrives. createView attaches either a loading placeholder or an adapter built from the
 * cache. contentRefreshed later swaps placeholders for a real adapter, or hands the new list to
 * the subclass's merge, which can use mergeReplaceNonExisting to add new leading items, drop rows
 * that vanished and scroll back to the top. For news root resources, sponsored and affiliate rows
 * are taken out before a merge and put back at their stated index afterwards. The fragment listens
 * for cache filter changes only between onStart and onStop.
 */
package com.lordatro.android.news.fragment.root;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.common.widget.recyclerview.RecyclerViewUtil;
import com.lordatro.android.common.widget.recyclerview.adapter.ListAdapter;
import com.lordatro.android.common.widget.recyclerview.adapter.SingletonAdapter;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.activity.HomeActivity;
import com.lordatro.android.news.fragment.root.binding.RootResourceRecyclerViewHolderBinding;
import com.lordatro.android.news.fragment.root.binding.RootResourceRecyclerViewHolderBindingFactory;
import com.lordatro.android.team.ResourceCache;
import com.lordatro.android.team.ad.AdvertisementProviderConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class RecyclerViewFragment extends RootResourceFragment implements ResourceCache.FilterListener {

    /**
     * Key used to match items across refreshes, both to find new leading items and to drop rows no
     * longer present.
     */
    private static final String PROPERTY_ID = "id";
    private Resource mSubResource;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Either a single-row placeholder (loading or no content) or a JSONObjectAdapter; the field
     * outlives the view, so a recreated view reuses the same adapter.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Minimum width applied to every item view at bind time; it holds the display width, so each
     * row spans the screen.
     */
    private int mRecyclerItemMinimumWidth;
    /**
     * Epoch millis after which a merge that brings new items scrolls to the top on its own; until
     * first set it is zero, so the first such merge always scrolls.
     */
    private long mNextForceScroll;

    public RecyclerViewFragment(Resource resource, Resource subResource) {
        setResource(resource);
        setSubResource(subResource);
    }

    /**
     * For example, called at time t, automatic scrolling is held back until t + 900000 ms unless a
     * merge forces it.
     */
    protected void calculateNextForcedScroll() {
        mNextForceScroll = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(15);
    }

    protected void setSubResource(Resource resource) {
        mSubResource = resource;
    }

    protected int getResourceIdentifierForNoContent() {
        return R.string.no_content_default;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {

        // Not attached here; the fragment framework attaches the returned view to the container.
        View view = inflater.inflate(R.layout.recycler, container, false);
        mRecyclerView = view.findViewById(R.id.recycler);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = createLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);

        addItemDecoration(mRecyclerView);

        // A kept adapter is reattached as is, so the list survives view recreation without reading
        // the cache again.
        if (mAdapter == null) {
            List<JSONObject> content = ResourceCache.get(getResource(), container.getContext(), false);

            // An empty cache shows the loading row and calls the onLoading hook; otherwise
            // createAdapter may still return the no-content row if filtering leaves nothing.
            if (content == null || content.size() == 0) {
                mAdapter = new LoadingAdapter(mRecyclerView);
                onLoading();
            } else
                mAdapter = createAdapter(content);
        }

        // Runs before setAdapter so the first bound rows already get the width.
        calculateMinimumWidth();
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    /**
     * Reads the default display size in pixels and keeps only its x, the screen width in the
     * current orientation.
     */
    private void calculateMinimumWidth() {
        Point outPoint = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(outPoint);
        mRecyclerItemMinimumWidth = outPoint.x;
    }

    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    /**
     * Allows the item decoration to be added to the root view
     */
    protected void addItemDecoration(RecyclerView rv) {
        // Override to add decoration
    }

    /**
     * Final so subclasses hook in through the before and after methods; the after hook runs once
     * super has applied the new configuration.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        beforeConfigurationChanged(mRecyclerView, newConfig);
        super.onConfigurationChanged(newConfig);
        afterConfigurationChanged(mRecyclerView, newConfig);
    }

    /**
     * Setting the same adapter again makes the RecyclerView rebind every row; the helper keeps the
     * scroll position across it.
     */
    public void invalidateViews() {
        if (mRecyclerView != null)
            RecyclerViewUtil.retainScrollPositionAfterCommand(mRecyclerView, new RecyclerViewUtil.Command() {
                @Override
                public void doCommand() {
                    mRecyclerView.setAdapter(mAdapter);
                }
            });
    }

    protected void beforeConfigurationChanged(RecyclerView rv, Configuration newConfig) {
    }

    /**
     * A rotation changes the display width, so the width is read again and all rows are rebound
     * with the scroll position kept.
     */
    protected void afterConfigurationChanged(RecyclerView rv, Configuration newConfig) {

        calculateMinimumWidth();
        RecyclerViewUtil.retainScrollPositionAfterCommand(mRecyclerView, new RecyclerViewUtil.Command() {
            @Override
            public void doCommand() {
                mAdapter.notifyItemRangeChanged(0, mRecyclerView.getAdapter().getItemCount());
            }
        });
    }

    /**
     * Restarts the forced-scroll window, so new items arriving soon after this call do not scroll
     * the list on their own.
     */
    public void onRestart() {
        calculateNextForcedScroll();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop so filter callbacks reach this fragment only while it
        // is started.
        ResourceCache.add(this);
    }

    @Override
    public void onStop() {
        ResourceCache.remove(this);
        super.onStop();
    }

    /**
     * A source hidden meanwhile loses all its rows at once: the list is built again from the cache.
     */
    @Override
    public void filtersChanged() {
        // Clearing the adapter makes contentRefreshed build a new one instead of merging into the
        // old list.
        mAdapter = null;
        contentRefreshed(ResourceCache.get(getResource(), getActivity(), true), false);
    }

    @Override
    protected void contentRefreshed(List<JSONObject> content, boolean forcedRefresh) {

        // Null when the fragment is detached; the sponsored-row steps are skipped then.
        Activity activity = getActivity();
        List<JSONObject> filteredContent = filter(content);

        // Placeholder adapters (loading or no content) hold no list to merge into, so they are
        // swapped for a fresh adapter; so is a list whose refresh filters down to nothing, which
        // then shows the no-content view.
        if (mAdapter == null || mAdapter instanceof SingletonAdapter || filteredContent.isEmpty()) {
            mAdapter = createAdapter(content);
            mRecyclerView.setAdapter(mAdapter);
        } else {

            // Sponsored and affiliate rows are not part of the resource list, so they are removed
            // first and the merge compares only the resource's own rows.
            if (activity != null && getResource().getRootResource().equals(Resource.NEWS))
                removeSponsoredContent((JSONObjectAdapter) mAdapter, activity);

            merge((JSONObjectAdapter) mAdapter, filteredContent, forcedRefresh);
        }

        // Runs after either branch, but only when the result is a list adapter, not the no-content
        // row.
        if (activity != null && getResource().getRootResource().equals(Resource.NEWS) && mAdapter instanceof JSONObjectAdapter)
            addSponsoredContent((JSONObjectAdapter) mAdapter, activity);
    }

    /**
     * Filters the list, then returns the subclass's list adapter, or the no-content row when
     * filtering leaves nothing.
     */
    private RecyclerView.Adapter createAdapter(List<JSONObject> content) {

        List<JSONObject> filteredContent = filter(content);

        if (filteredContent.size() > 0)
            return createAdapterImpl(filteredContent);

        return new NoContentAdapter(mRecyclerView);
    }

    protected RecyclerView.Adapter createAdapterImpl(List<JSONObject> content) {
        return new JSONObjectAdapter(content);
    }

    /**
     * The default keeps every item; an override that drops all of them leads to the no-content
     * view.
     */
    protected List<JSONObject> filter(List<JSONObject> content) {
        return content;
    }

    @Override
    protected void handleNoContent() {
        mAdapter = new NoContentAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Collects the leading items of pSource until one has the same id as the adapter's current
     * first row. Example: adapter starts with id c, source ids a, b, c, d give [a, b]; if the id
     * is never met, the whole source is returned. The adapter must hold at least one row.
     */
    static private List<JSONObject> detectNewObjects(JSONObjectAdapter pTarget, List<JSONObject> pSource) {

        List<JSONObject> newContent = new ArrayList<JSONObject>();

        for (JSONObject jo : pSource) {

            if (jo.optString(PROPERTY_ID).equals(pTarget.getContent().get(0).optString(PROPERTY_ID)))
                break;

            newContent.add(jo);
        }

        return newContent;
    }

    /**
     * True only for news root resources when features are not hidden and the user is not premium.
     */
    private boolean supportsSponsoredContent(Context pContext) {

        if (getResource().getRootResource().equals(Resource.NEWS) == false)
            return false;

        if (FeatureUtils.hideFeatures(pContext))
            return false;

        return !AdvertisementProviderConfiguration.isPremium(pContext);
    }

    protected abstract void merge(JSONObjectAdapter pAdapter, List<JSONObject> pContent, boolean forcedRefresh);

    protected void mergeReplaceNonExisting(JSONObjectAdapter pAdapter, List<JSONObject> pContent, boolean forceUpdate,
                                           Context pContext, boolean pForceScroll) {

        Set<String> allResourceIds = new HashSet<>();

        for (JSONObject entry : pContent)
            allResourceIds.add(entry.optString(PROPERTY_ID));

        // The rows after the first newObjects.size() positions are rebound below only when an
        // update or scroll is forced.
        List<JSONObject> newObjects = detectNewObjects(pAdapter, pContent);
        pAdapter.insert(newObjects);

        if (forceUpdate || pForceScroll)
            pAdapter.notifyItemRangeChanged(newObjects.size(), pAdapter.getItemCount() - newObjects.size());

        // The loop walks a copy so removals do not disturb iteration; position advances only past
        // kept rows, because a removal slides the next row into the same index. Example: rows a,
        // x, b with ids {a, b} in the source: a kept (position 1), x removed at 1, b now at 1 and
        // kept.
        int position = 0;
        List<JSONObject> currentContent = new ArrayList<>(pAdapter.getContent());

        for (JSONObject entry : currentContent) {
            if (allResourceIds.contains(entry.optString(PROPERTY_ID)))
                position++;
            else
                pAdapter.remove(position);
        }

        // Scrolls only when items were added and a context is present, and only if forced or the
        // window has passed; more than 5 new items jump straight to the top, fewer scroll
        // smoothly, and the window restarts.
        if (pContext != null && newObjects.size() > 0) {
            if (pForceScroll || System.currentTimeMillis() > mNextForceScroll) {

                if (newObjects.size() > 5)
                    mRecyclerView.scrollToPosition(0);
                else
                    mRecyclerView.smoothScrollToPosition(0);

                calculateNextForcedScroll();
            }
        }
    }

    /**
     * Sponsored items come first, then affiliate links; each goes to the position in its index
     * field. The loop stops at the first item whose index is 0 or below, or not below the current
     * row count, so later items are skipped. Example: 20 rows, indexes 3, 8, 25, 10 insert at 3
     * and 8 only.
     */
    private void addSponsoredContent(JSONObjectAdapter pReceiver, Context pContext) {

        if (supportsSponsoredContent(pContext) == false)
            return;

        final List<JSONObject> sponsored = new ArrayList<>();
        sponsored.addAll(ResourceCache.get(Resource.SPONSORED2, pContext, true));


        sponsored.addAll(ResourceCache.get(Resource.AFFILIATE_LINKS, pContext, true));

        for (JSONObject item : sponsored) {

            int index = item.optInt("index");

            if (index <= 0 || pReceiver.getItemCount() <= index)
                break;

            pReceiver.insert(index, item);
        }
    }

    private void removeSponsoredContent(JSONObjectAdapter pReceiver, Context pContext) {

        if (supportsSponsoredContent(pContext) == false)
            return;

        // Same walk over a copy as in mergeReplaceNonExisting: index advances only past rows that
        // stay.
        int index = 0;

        List<JSONObject> currentContent = new ArrayList<>(pReceiver.getContent());

        for (JSONObject jsonObject : currentContent) {
            if (jsonObject.optBoolean("sponsored", false) || jsonObject.optBoolean("affiliate", false))
                pReceiver.remove(index);
            else
                index++;
        }

    }

    protected void onLoading() {
        // Override to set up a loading view
    }

    /**
     * A SingletonAdapter subclass, so contentRefreshed replaces it rather than merging into it.
     */
    class LoadingAdapter extends SingletonAdapter {

        LoadingAdapter(RecyclerView parent) {
            super(parent, R.layout.loading);
        }

    }

    class NoContentAdapter extends SingletonAdapter {

        NoContentAdapter(RecyclerView parent) {
            super(parent, R.layout.no_content);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            TextView title = viewHolder.itemView.findViewById(R.id.no_content_title);
            // The message comes from getResourceIdentifierForNoContent, so subclasses can change
            // it.
            title.setText(getResourceIdentifierForNoContent());
        }
    }

    class JSONObjectAdapter extends ListAdapter<JSONObject, RootResourceRecyclerViewHolderBinding> {

        JSONObjectAdapter(List<JSONObject> pContent) {
            super(pContent);
        }

        @Override
        public RootResourceRecyclerViewHolderBinding onCreateViewHolder(final ViewGroup parent, final int viewType) {

            // Sponsored and affiliate rows are bound with their own resource's binder; every other
            // type uses this fragment's resource.
            Resource res = getResource();

            if (viewType == 2)
                res = Resource.SPONSORED2;
            else if (viewType == 3)
                res = Resource.AFFILIATE_LINKS;

            return RootResourceRecyclerViewHolderBindingFactory.createViewBinderFor(parent.getContext(), res);
        }

        @Override
        public int getItemViewType(int position) {

            // Only news resources use custom types: sponsored is checked before affiliate, so a
            // row flagged both gets type 2; other rows get 1 with an image key and 0 without.
            if (getResource().getRootResource().equals(Resource.NEWS)) {

                if (getItem(position).optBoolean("sponsored"))
                    return 2;
                else if (getItem(position).optBoolean("affiliate"))
                    return 3;

                return getItem(position).has("image") ? 1 : 0;
            }

            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RootResourceRecyclerViewHolderBinding pViewBinder, int position) {

            pViewBinder.itemView.setMinimumWidth(mRecyclerItemMinimumWidth);

            final JSONObject object = getItem(position);

            pViewBinder.onBind(object, new ViewBinder.Callback<JSONObject>() {
                @Override
                public void action(JSONObject pObject, Actions pAction) {

                    switch (pAction) {
                        case remove:
                            // The position is read when the action fires, not at bind time, since
                            // rows may have moved; a negative value means the row is no longer in
                            // the adapter.
                            int position = pViewBinder.getAdapterPosition();
                            if (position >= 0)
                                remove(position);
                            break;
                    }
                }
            });

            // The card inside the item takes the click when the layout has one; otherwise the
            // whole item does.
            View target = pViewBinder.itemView.findViewById(R.id.entry_cardView);

            if (target == null)
                target = pViewBinder.itemView;

            target.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A row with a realUrl selects the first row carrying the same URL, so
                    // duplicates open the earliest one; rows without one use their current adapter
                    // position.
                    String url = object.optString("realUrl");

                    if (url != null && url.length() > 0) {
                        for (int i = 0; i < JSONObjectAdapter.this.getItemCount(); i++) {
                            JSONObject current = JSONObjectAdapter.this.getItem(i);
                            String currentUrl = current.optString("realUrl", "");

                            if (url.equals(currentUrl)) {
                                itemSelected(i);
                                return;
                            }
                        }
                    } else
                        itemSelected(pViewBinder.getAdapterPosition());
                }
            });
        }

        private void itemSelected(int position) {

            // The cast requires the host to be a HomeActivity; nothing happens while detached or
            // for a missing item.
            HomeActivity activity = (HomeActivity) RecyclerViewFragment.this.getActivity();
            JSONObject object = JSONObjectAdapter.this.getItem(position);

            if (activity != null && object != null)
                activity.navigateTo(object, mSubResource);
        }

    }

}
