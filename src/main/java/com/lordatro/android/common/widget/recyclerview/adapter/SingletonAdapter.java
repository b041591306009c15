package com.lordatro.android.common.widget.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows exactly one row, inflated from a layout, for example a loading or a no-content message.
 * Subclasses fill the row in onBindViewHolder.
 */
public class SingletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    private final int mLayoutResourceId;

    public SingletonAdapter(RecyclerView pParent, int pLayoutResourceId) {
        super();
        // The inflater uses the list's context, so rows take on its theme.
        mInflater = LayoutInflater.from(pParent.getContext());
        mLayoutResourceId = pLayoutResourceId;
    }

    @Override
    public int getItemCount() {
        // Always one row, even when a subclass has nothing to show in it.
        return 1;
    }

    /**
     * The layout id is the view type, so rows of different singleton adapters are never recycled
     * into each other.
     */
    @Override
    public int getItemViewType(int pPosition) {
        return mLayoutResourceId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pParent, int pViewType) {
        // false: RecyclerView attaches the row itself; the parent here only supplies the layout
        // params.
        return new SingletonViewHolder(mInflater.inflate(mLayoutResourceId, pParent, false));
    }

    /**
     * The row shows the layout as inflated unless a subclass fills it in.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder, int pPosition) {
        // Set on every bind, so a row a subclass hid earlier shows again.
        pViewHolder.itemView.setVisibility(View.VISIBLE);
    }

    static class SingletonViewHolder extends RecyclerView.ViewHolder {

        SingletonViewHolder(View pItemView) {
            super(pItemView);
        }
    }
}
