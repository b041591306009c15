/*
 * Rejects a null or empty url before Volley sees it: the listener gets an error at once and the
 * caller gets null instead of a container, so callers must allow for a null result. Every other
 * url goes to the standard loader unchanged.
 */
package com.lordatro.android.support.volley;

import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * An image loader that reports an error instead of requesting an empty url.
 */
public class SafeImageLoader extends ImageLoader
{

    public SafeImageLoader(RequestQueue queue, ImageCache imageCache)
    {
        super(queue, imageCache);
    }

    
    @Override
    public ImageContainer get(String requestUrl, ImageListener imageListener,
        int maxWidth, int maxHeight, ImageView.ScaleType scaleType)
    {
        if (requestUrl == null || requestUrl.length() == 0) {
            imageListener.onErrorResponse(new VolleyError("no requesturl"));
            return null;
        }
        
        return super.get(requestUrl, imageListener, maxWidth, maxHeight, scaleType);
    }

}
