/*
 * Shows or hides a view with a circular reveal animation centred on the view.
 */
package com.lordatro.android.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

public class AnimationUtil {

    public static void makeVisible(final View view) {
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        // The radius reaches the corners; for a 200x100 view, cx 100 and cy 50 give about 111.8,
        // so the full circle covers the whole view.
        float finalRadius = (float) Math.hypot(cx, cy);
        Animator anim = ViewAnimationUtils.createCircularReveal(view,cx, cy, 0, finalRadius);
        // The view becomes visible before the animation starts, so the circle is seen growing from
        // zero.
        view.setVisibility(View.VISIBLE);
        anim.start();
    }

    public static void makeInvisible(final View view) {
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        float initialRadius = (float) Math.hypot(cx, cy);
        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, 0);
        // Visibility is switched to INVISIBLE only when the shrink ends; setting it earlier would
        // hide the view before the circle is seen closing.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.INVISIBLE);
            }
        });
        anim.start();
    }
}
