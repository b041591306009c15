/*
 * Adds a fixed bottom gap under every row through its parent class and paints a drawable across
 * that gap, from the RecyclerView's left padding to its right padding. For each attached child,
 * the drawable's top edge sits at the child's bottom plus its bottom margin, and its height is the
 * drawable's own intrinsic height.
 */
package com.lordatro.android.common.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends VerticalSpaceingItemDecoration {

    private Drawable mDivider;

    public DividerItemDecoration(Drawable divider, int height) {
        super(height);
        mDivider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
