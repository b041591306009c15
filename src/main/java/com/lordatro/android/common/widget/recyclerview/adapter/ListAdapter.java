/*
 * Backs a RecyclerView adapter with its own copy of the given list, so later changes to the
 * caller's list do not reach it. insert and remove edit that copy and then send the matching
 * change notification, so the view updates only the affected rows. Subclasses read rows through
 * getItem, and getContent hands out a read-only view of the copy.
 */
package com.lordatro.android.common.widget.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ListAdapter<O, V extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<V> {

    private List<O> mContent;

    public ListAdapter(final List<O> content) {
        super();
        mContent = new ArrayList<O>(content);
    }

    @Override
    public int getItemCount() {
        return mContent.size();
    }

    protected O getItem(int position) {
        // Positions at or past the end give null rather than throwing, e.g. position 5 in a 5-item
        // list returns null.
        return position < mContent.size() ? mContent.get(position) : null;
    }

    public List<O> getContent() {
        return Collections.unmodifiableList(mContent);
    }

    public void insert(List<O> content) {
        if (content.size() > 0) {
            mContent.addAll(0, content);
            notifyItemRangeInserted(0, content.size());
        }
    }

    public void insert(int position, O item) {
        if (item != null) {
            mContent.add(position, item);
            notifyItemInserted(position);
        }
    }

    public void remove(final int position) {
        mContent.remove(position);
        notifyItemRemoved(position);
    }

}
