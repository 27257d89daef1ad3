/*
 * Height animations for showing and hiding a view. expand measures the view's full content height
 * first and then animates to it, while collapse animates to zero. Both go through one
 * ValueAnimator that rewrites the layout height on every frame.
 */
package org.zenvevex.neshan.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animates a view's height up to its wrap-content height, or down to 0.
 */
public class ViewAnimations {

    public static void expand(View view, int durationMillis) {
        // Width is fixed to the parent's current width and height is left unspecified, so
        // getMeasuredHeight is the full content height; the parent must already be laid out, or
        // its width is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animateHeight(view, view.getMeasuredHeight(), durationMillis);
    }

    public static void collapse(View view, int durationMillis) {
        animateHeight(view, 0, durationMillis);
    }

    private static void animateHeight(final View view, int height, int durationMillis) {
        // Starts from the current height, so a call made mid-animation carries on from where the
        // view is, for example from 60 px toward 120.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The last value stays in the layout params: after expand the height is a fixed
                // pixel count, and after collapse it is 0 with visibility unchanged.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.start();
    }
}
