/*
 * Reuses the image-and-text row with displaySource passed as false, so the source-and-date text is
 * never built.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;

import com.lordatro.android.news.Resource;

class InstagramViewBinding extends ImageWithTextBinding{
    public InstagramViewBinding(Context context, Resource resource) {
        super(context,resource,false);
    }
}
