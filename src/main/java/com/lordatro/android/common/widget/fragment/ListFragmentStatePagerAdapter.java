package com.lordatro.android.common.widget.fragment;

import android.app.Fragment;
import android.app.FragmentManager;

import com.lordatro.android.core.support.v13.app.SafeFragmentStatePagerAdapter;

import java.util.List;

/**
 * A specialized version of a {@link com.lordatro.android.core.support.v13.app.SafeFragmentStatePagerAdapter} that directly deals
 * with a list of data.
 *
 * @param <O> the type of object used as data for this pager
 */
public abstract class ListFragmentStatePagerAdapter<O> extends SafeFragmentStatePagerAdapter {

    /**
     * Held by reference, so changes to the list are seen by getCount but need notifyDataSetChanged
     * to refresh pages.
     */
    private final List<O> mObjects;

    public ListFragmentStatePagerAdapter(List<O> pObjects, FragmentManager pFragmentManager) {
        super(pFragmentManager);
        mObjects = pObjects;
    }

    @Override
    public final Fragment getItem(int pPosition) {
        // Builds a new fragment per request; positions must lie within the list, or List.get
        // throws.
        return createItemFor(mObjects.get(pPosition));
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    /**
     * Will be called by the containing adapter, allowing implementers to create the proper fragments matching the given
     * objects.
     *
     * @param pObject the object to be displayed represented as a {@link Fragment}
     * @return a new instance of a fragment for the given object
     */
    protected abstract Fragment createItemFor(O pObject);

}
