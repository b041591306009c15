package com.lordatro.android.adsupport.stream;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.common.widget.recyclerview.adapter.DelegatingAdapter;
import com.lordatro.android.common.widget.recyclerview.adapter.SelectionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Places advertisements at fixed positions among the items of an inner adapter, translating list
 * positions to inner positions around them.
 */
class RecyclerViewStreamSupportAdapter extends DelegatingAdapter implements SelectionAdapter.SelectionListener {

    /**
     * Number used to assign view type.
     */
    private static final AtomicInteger viewCounter = new AtomicInteger();

    private final int mWrapAdInLayoutResourceId;
    private final int mViewGroupId;
    private final List<AdvertisementAndPosition> mAdvertisements;
    private final int mLeftPadding;
    private final int mRightPadding;
    private RecyclerView.Adapter mInnerAdapter;

    /**
     * @param pAdapter                The adapter around which the advertisements will be displayed
     * @param pAdvertisementPositions The initial position of all advertisements
     * @param pLeftPadding            Left padding to be added to the advertisement container view
     * @param pRightPadding           Right padding to be added to the advertisement container view
     * @param pWrapAdInLayoutResourceId
     *                                A layout resource id meant to wrap an advertisement, or 0
     * @param pViewGroupId            The view group id inside the above layout to which the advertisement is
     *                                to be added
     */
    public RecyclerViewStreamSupportAdapter(
            final RecyclerView.Adapter pAdapter,
            final List<Integer> pAdvertisementPositions,
            final int pLeftPadding,
            final int pRightPadding,
            final int pWrapAdInLayoutResourceId,
            final int pViewGroupId) {
        super(pAdapter);
        mWrapAdInLayoutResourceId = pWrapAdInLayoutResourceId;
        mViewGroupId = pViewGroupId;
        mInnerAdapter = getInnerAdapter();
        mAdvertisements = new ArrayList<AdvertisementAndPosition>();
        for (final Integer position : pAdvertisementPositions) {
            mAdvertisements.add(new AdvertisementAndPosition(null, position));
            // Each ad slot begins empty and is announced as inserted so the list makes room for
            // it.
            mInnerAdapter.notifyItemInserted(position);
        }
        mLeftPadding = pLeftPadding;
        mRightPadding = pRightPadding;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + mAdvertisements.size();
    }

    /**
     * Counts ads at positions before pPosition, which requires mAdvertisements sorted by position.
     * With ads at 2 and 5, position 4 counts the ad at 2 and stops at the ad at 5, giving 1.
     */
    private int getNumberOfAdsBefore(int pPosition) {
        int count = 0;
        for (final AdvertisementAndPosition pair : mAdvertisements) {
            if (pPosition > pair.mPosition) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Advertisement positions get the negated view type of their advertisement, which
     * changes on each call to {@link #newAds(List)} so that the ad views get recreated.
     * All other positions are delegated to the inner adapter.
     */
    @Override
    public int getItemViewType(final int pPosition) {
        if (mAdvertisements == null || mAdvertisements.size() == 0) {
            //no advertisements, delegate directly
            return super.getItemViewType(pPosition);
        }
        for (final AdvertisementAndPosition pair : mAdvertisements) {
            if (pPosition == pair.mPosition) {
                //this is the ad at position pPosition, we return negative, that view type is special
                return -pair.mType;
            }
        }
        //shift the position past the preceding advertisements
        final int adjustedPosition = pPosition - getNumberOfAdsBefore(pPosition);
        return super.getItemViewType(adjustedPosition);
    }

    /**
     * When the view type from {@link #getItemViewType(int)} is negative, a
     * {@link AdViewHolder} is created. If the advertisement is not null, it's view will
     * be added to the view into which the ad should be added. Otherwise, the view will
     * be hidden.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pParent, final int pViewType) {
        // Looks up the slot whose type equals the negated view type; since types change on every
        // newAds, a stale type falls through to the inner adapter.
        if (pViewType < 0 && mAdvertisements.size() > 0) {
            LinearLayout view = new LinearLayout(pParent.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            view.setPadding(mLeftPadding, 0, mRightPadding, 0);
            for (final AdvertisementAndPosition pair : mAdvertisements) {
                if (pair.mType == -pViewType) {
                    final Advertisement advertisement = pair.mAdvertisement;
                    if (advertisement == null) {
                        //TODO is it okay to change visibility here?
                        view.setVisibility(View.GONE);
                        return new AdViewHolder(view);
                    }
                    View advertisementView = advertisement.view();
                    if (advertisementView != null) {
                        //there might be left-over advertisement view from previous ones that wasnt cleaned up correctly
                        if (advertisementView.getParent() != null) {
                            if (advertisementView.getParent() instanceof LinearLayout) {
                                // The old LinearLayout holder is emptied; the new container takes the view.
                                ((LinearLayout) advertisementView.getParent()).removeAllViews();
                            } else if (advertisementView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) advertisementView.getParent()).removeAllViews();
                            }
                        }
                        if (mWrapAdInLayoutResourceId != 0) {
                            View wrapperView = LayoutInflater.from(pParent.getContext()).inflate(mWrapAdInLayoutResourceId, pParent, false);
                            // The wrapper layout must contain a view group with mViewGroupId,
                            // otherwise adding the ad fails.
                            ViewGroup wrapperGroup = (ViewGroup) wrapperView.findViewById(mViewGroupId);
                            wrapperGroup.addView(advertisementView);
                            advertisementView = wrapperView;
                        }
                        view.addView(advertisementView, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                    return new AdViewHolder(view);
                }
            }
        }
        return super.onCreateViewHolder(pParent, pViewType);
    }

    /**
     * Advertisement view holders need no binding. For all other items the position is shifted
     * down by the number of advertisements before it and bound by the inner adapter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pHolder, int pPosition) {
        // Ad holders were filled when created, so only inner items are bound, at their shifted
        // position.
        if (!(pHolder instanceof AdViewHolder)) {
            pPosition = pPosition - getNumberOfAdsBefore(pPosition);
            super.onBindViewHolder(pHolder, pPosition);
        }
    }

    /**
     * Clears every slot first, then fills slots in order; more ads than slots would go past the
     * end of the list.
     */
    void newAds(final List<Advertisement> pAdvertisements) {
        for (final AdvertisementAndPosition pair : mAdvertisements) {
            // Gives each slot a new view type even when empty, so every ad view is created again.
            pair.newAdvertisement(null);
        }
        if (pAdvertisements != null) {
            int num = 0;
            for (final Advertisement advertisement : pAdvertisements) {
                mAdvertisements.get(num).newAdvertisement(advertisement);
                num++;
            }
        }
        for (final AdvertisementAndPosition pair : mAdvertisements) {
            mInnerAdapter.notifyItemChanged(pair.mPosition);
        }
    }

    @Override
    public void itemSelected(final int pPosition) {
        // Only inner items are passed on to the inner adapter, at their shifted position.
        if (getItemViewType(pPosition) >= 0) {
            getInnerAdapter().notifyItemChanged(pPosition);
            if (mAdapter instanceof SelectionAdapter.SelectionListener) {
                ((SelectionAdapter.SelectionListener) mAdapter).itemSelected(pPosition - getNumberOfAdsBefore(pPosition));
            }
        }
    }

    @Override
    public void itemUnselected(final int pPosition) {
        if (getItemViewType(pPosition) >= 0) {
            getInnerAdapter().notifyItemChanged(pPosition);
            if (mAdapter instanceof SelectionAdapter.SelectionListener) {
                ((SelectionAdapter.SelectionListener) mAdapter).itemUnselected(pPosition - getNumberOfAdsBefore(pPosition));
            }
        }
    }

    /**
     * The view holder used to bind the empty view to an advertisement. Right now empty.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(final View pItemView) {
            super(pItemView);
        }

    }

    class AdvertisementAndPosition {

        private Advertisement mAdvertisement;
        private int mType;
        private int mPosition;

        AdvertisementAndPosition(final Advertisement pAdvertisement, final int pPosition) {
            mPosition = pPosition;
            newAdvertisement(pAdvertisement);
        }

        void newAdvertisement(final Advertisement pAdvertisement) {
            mAdvertisement = pAdvertisement;
            mType = RecyclerViewStreamSupportAdapter.viewCounter.incrementAndGet();
            //if we're running close to Integer.MAX_VALUE, reset the counter.
            if (RecyclerViewStreamSupportAdapter.viewCounter.get() > Integer.MAX_VALUE - 10) {
                RecyclerViewStreamSupportAdapter.viewCounter.set(0);
            }
        }

        @Override
        public String toString() {
            return super.toString() + "(ad=" + mAdvertisement + ")";
        }
    }

}
