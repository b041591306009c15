/*
 * Wraps another adapter and adds single selection. Each new row view gets a click listener that
 * records the clicked layout position, and each bind marks the row view selected only when its
 * position matches that record. When the wrapped adapter implements SelectionListener, each click
 * tells it which position lost selection and which gained it. All selection state lives in one
 * SelectionSupport shared by every row of this adapter.
 */
package com.lordatro.android.common.widget.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SelectionAdapter<V extends RecyclerView.ViewHolder>
        extends DelegatingAdapter<V> {

    private SelectionSupport mSelectionSupport;

    public SelectionAdapter(RecyclerView recyclerView, RecyclerView.Adapter<V> adapter) {
        super(adapter);
        // Passes the inherited mAdapter field, so the SelectionListener checks in the click
        // handler look at the wrapped adapter rather than at this wrapper.
        mSelectionSupport = new SelectionSupport(recyclerView, mAdapter);
    }

    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        V viewHolder = super.onCreateViewHolder(parent, viewType);
        mSelectionSupport.onCreateViewHolder(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(V viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        mSelectionSupport.onBindViewHolder(viewHolder, position);
    }

    public static class SelectionSupport {

        private RecyclerView mRecyclerView;
        private final RecyclerView.Adapter mAdapter;
        private int mSelectedPosition = RecyclerView.NO_POSITION;

        SelectionSupport(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
            mRecyclerView = recyclerView;
            mAdapter = adapter;
        }

        public void onCreateViewHolder(RecyclerView.ViewHolder viewHolder) {
            final View itemView = viewHolder.itemView;
            // Rows whose view already has a click listener keep it and take no part in selection.
            if (!itemView.hasOnClickListeners()) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bounds check skips the unselect call when nothing is selected yet
                        // (NO_POSITION is -1) or when the old position has since dropped off the
                        // end of the list.
                        if (mSelectedPosition >= 0 && mSelectedPosition < mAdapter.getItemCount() &&
                                mAdapter instanceof SelectionListener) {
                            ((SelectionListener)mAdapter).itemUnselected(mSelectedPosition);
                        }
                        mSelectedPosition = mRecyclerView.getChildLayoutPosition(v);
                        if (mAdapter instanceof SelectionListener) {
                            ((SelectionListener)mAdapter).itemSelected(mSelectedPosition);
                        }
                    }
                });
            }
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            viewHolder.itemView.setSelected(mSelectedPosition == position);
        }

    }

    public static interface SelectionListener {

        void itemSelected(int position);

        void itemUnselected(int position);

    }

}
