/*
 * Gives every item the same bottom offset, fixed at construction, and sets no other side;
 * DividerItemDecoration extends it to make room for its divider.
 */
package com.lordatro.android.common.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpaceingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mVerticalSpace;

    public VerticalSpaceingItemDecoration(final int verticalSpace) {
        mVerticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mVerticalSpace;
    }

}
