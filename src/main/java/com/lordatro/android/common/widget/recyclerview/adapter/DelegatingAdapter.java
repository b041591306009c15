package com.lordatro.android.common.widget.recyclerview.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps another adapter, handing every call on to it and passing its change notifications on
 * unchanged. Subclasses override what they want to add.
 */
public class DelegatingAdapter<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    protected final RecyclerView.Adapter<V> mAdapter;

    public DelegatingAdapter(RecyclerView.Adapter<V> pAdapter) {
        super();
        mAdapter = pAdapter;
        // Must be set before anyone observes this adapter.
        setHasStableIds(pAdapter.hasStableIds());
        // Inner changes reach this adapter's observers through this; the wrapper adds no rows, so
        // positions need no shifting.
        pAdapter.registerAdapterDataObserver(new ForwardingObserver());
    }

    /**
     * For callers that need the wrapped adapter itself.
     */
    public RecyclerView.Adapter<V> getInnerAdapter() {
        return mAdapter;
    }

    @Override
    public int getItemCount() {
        // Subclasses that change the count also have to map positions, since the forwarded
        // notifications keep the inner ones.
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int pPosition) {
        return mAdapter.getItemViewType(pPosition);
    }

    @Override
    public long getItemId(int pPosition) {
        return mAdapter.getItemId(pPosition);
    }

    @Override
    public V onCreateViewHolder(ViewGroup pParent, int pViewType) {
        return mAdapter.onCreateViewHolder(pParent, pViewType);
    }

    @Override
    public void onBindViewHolder(V pViewHolder, int pPosition) {
        mAdapter.onBindViewHolder(pViewHolder, pPosition);
    }

    /**
     * Positions are passed on as the inner adapter gives them.
     */
    private class ForwardingObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int pPositionStart, int pItemCount) {
            notifyItemRangeChanged(pPositionStart, pItemCount);
        }

        @Override
        public void onItemRangeChanged(int pPositionStart, int pItemCount, Object pPayload) {
            notifyItemRangeChanged(pPositionStart, pItemCount, pPayload);
        }

        @Override
        public void onItemRangeInserted(int pPositionStart, int pItemCount) {
            notifyItemRangeInserted(pPositionStart, pItemCount);
        }

        @Override
        public void onItemRangeRemoved(int pPositionStart, int pItemCount) {
            notifyItemRangeRemoved(pPositionStart, pItemCount);
        }

        @Override
        public void onItemRangeMoved(int pFromPosition, int pToPosition, int pItemCount) {
            // RecyclerView moves one item at a time; larger moves are sent as a full change.
            if (pItemCount == 1) {
                notifyItemMoved(pFromPosition, pToPosition);
            } else {
                // For example, moving 3 items from position 0 to 5 rebinds the whole list.
                notifyDataSetChanged();
            }
        }
    }
}
