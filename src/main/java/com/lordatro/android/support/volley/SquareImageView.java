/*
 * Network image view forced to be square: after the normal measurement, the measured width is
 * reused as the height.
 */
package com.lordatro.android.support.volley;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image view whose height always equals its width.
 */
public class SquareImageView extends NetworkImageView
{

    public SquareImageView(Context context)
    {
        super(context);
    }


    public SquareImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public SquareImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The parent measure must run first so getMeasuredWidth holds this pass's width; for
        // example, a 300 by 120 measurement becomes 300 by 300, whatever the height constraint.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Set measured dimensions such that width==height
        int sqSize = getMeasuredWidth();
        setMeasuredDimension(sqSize, sqSize);

    };
}
