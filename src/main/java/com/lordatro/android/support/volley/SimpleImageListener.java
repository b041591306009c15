/*
 * Image listener bound to one view: a delivered bitmap replaces the view's image, and a load error
 * shows the fallback drawable resource given at construction.
 */
package com.lordatro.android.support.volley;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Shows the loaded bitmap in an image view, or a fallback drawable on error.
 */
public class SimpleImageListener implements ImageLoader.ImageListener
{
    private final ImageView 
        mImageView;
    private final int
        mFallbackDrawableResourceId;
    

    public SimpleImageListener(ImageView imageView, int fallbackDrawableResourcId)
    {
        mImageView = imageView;
        mFallbackDrawableResourceId  = fallbackDrawableResourcId;
    }


    @Override
    public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate)
    {
        // Volley may call this first with isImmediate true and no bitmap yet, which clears the
        // view until the real bitmap arrives.
        mImageView.setImageBitmap(container.getBitmap());
    }

    
    @Override
    public void onErrorResponse(VolleyError error)
    {
        try
        {
            // Running out of memory while loading the fallback is swallowed, leaving the view as
            // it was.
            mImageView.setImageDrawable(mImageView.getContext().getResources().getDrawable(mFallbackDrawableResourceId));
        }
        catch (OutOfMemoryError oome)
        {
            // do nothing
        }
    }
    
}
