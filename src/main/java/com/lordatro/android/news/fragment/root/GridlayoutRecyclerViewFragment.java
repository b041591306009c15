/*
 * Lays a recycler list out as a grid whose column count comes from an integer resource, which can
 * resolve differently per configuration. While loading or when there is no content, the span count
 * drops to 1 so the single placeholder row spans the full width. When content arrives or the
 * configuration changes, the count is read from the resource again. The spacing decoration takes
 * the column count when it is built, so it is kept in a field and swapped for a new one after a
 * configuration change.
 */
package com.lordatro.android.news.fragment.root;

import android.content.res.Configuration;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.android.common.widget.recyclerview.adapter.SingletonAdapter;
import com.lordatro.android.common.widget.recyclerview.decoration.GridSpacingItemDecoration;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;

import java.util.List;

import org.json.JSONObject;

public abstract class GridlayoutRecyclerViewFragment extends RecyclerViewFragment {

    /**
     * Resource id rather than a value, so each getSpanCount call resolves it against the current
     * configuration.
     */
    private final int mNumberOfColumnsConfigurationResource;

    /** grid decoration needs to be recreated if the configuration changes */
    private RecyclerView.ItemDecoration mItemDecoration;


    public GridlayoutRecyclerViewFragment(Resource pResource, Resource pSubResource, int pNumberOfColumnsConfigurationResource) {
        super(pResource, pSubResource);
        mNumberOfColumnsConfigurationResource = pNumberOfColumnsConfigurationResource;
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // GridLayoutManager extends LinearLayoutManager, so it fits the inherited signature;
        // setSpanCount and contentRefreshed later cast the layout manager back to
        // GridLayoutManager, so this must stay the manager in use.
        return new GridLayoutManager(getActivity(), getSpanCount());
    }

    private int getSpanCount() {
        return getActivity().getResources().getInteger(mNumberOfColumnsConfigurationResource);
    }

    @Override
    protected void handleNoContent() {
        setSpanCount(1);
        super.handleNoContent();
    }

    @Override
    protected void onLoading() {
        setSpanCount(1);
        super.onLoading();
    }

    @Override
    protected void contentRefreshed(List<JSONObject> pListOfJsonObjects, boolean success) {
        // Only resets when the value differs, e.g. the manager is still at 1 from onLoading while
        // the resource gives 3.
        if (((GridLayoutManager) getLayoutManager()).getSpanCount() != getSpanCount()) {
            setSpanCount(getSpanCount());
        }
        super.contentRefreshed(pListOfJsonObjects, success);
    }

    @Override
    protected void afterConfigurationChanged(RecyclerView pRecyclerView, Configuration pConfiguration) {
        super.afterConfigurationChanged(pRecyclerView, pConfiguration);

        // Rereads the integer resource, which may resolve to a different value after rotation; a
        // loading or no-content row keeps its single column.
        setSpanCount(pRecyclerView.getAdapter() instanceof SingletonAdapter ? 1 : getSpanCount());

        // rebuild the decoration
        if (mItemDecoration != null) {
            // The decoration is rebuilt only if one was added before; addItemDecoration stores the
            // new instance in mItemDecoration through createItemDecoration, so a later change can
            // remove it again.
            pRecyclerView.removeItemDecoration(mItemDecoration);
            addItemDecoration(pRecyclerView);
        }
    }

    private void setSpanCount(int pSpanCount) {
        ((GridLayoutManager) getLayoutManager()).setSpanCount(pSpanCount);
    }

    @Override
    protected void addItemDecoration(RecyclerView pRecyclerView) {
        pRecyclerView.addItemDecoration(createItemDecoration());
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        // The column count is captured here, so the decoration goes stale whenever the resource
        // value changes; spacing is the default_padding dimension truncated to whole pixels.
        mItemDecoration = new GridSpacingItemDecoration(getSpanCount(), //
                        (int) getActivity().getResources().getDimension(R.dimen.default_padding),
                        true);
        return mItemDecoration;
    }
}
