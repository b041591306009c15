/*
 * Both setCurrentItem overloads compare the requested index with the current one and pass the call
 * to ViewPager only when they differ.
 */
package com.lordatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A {@link ViewPager} that ignores requests to switch to the page that is already current.
 */
public class SecureViewPager extends ViewPager {

    public SecureViewPager(Context context) {
        super(context);
    }

    public SecureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int pPageIndex) {
        if (getCurrentItem() != pPageIndex) {
            super.setCurrentItem(pPageIndex);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // With page 2 showing, setCurrentItem(2, true) returns without calling into ViewPager.
        if (getCurrentItem() != item) {
            super.setCurrentItem(item, smoothScroll);
        }
    }
}
