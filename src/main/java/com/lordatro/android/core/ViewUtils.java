package com.lordatro.android.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a view only when it has something to show.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Gone without text, visible again with text, so a recycled view follows its current content.
     */
    public static void hideIfEmpty(TextView pTextView) {
        if (pTextView != null) {
            // GONE rather than INVISIBLE, so an empty view takes no space.
            pTextView.setVisibility(TextUtils.isEmpty(pTextView.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Gone without a drawable, visible with one.
     */
    public static void hideIfEmpty(ImageView pImageView) {
        if (pImageView != null) {
            // A drawable set later needs another call before the view shows.
            pImageView.setVisibility(pImageView.getDrawable() == null ? View.GONE : View.VISIBLE);
        }
    }
}
