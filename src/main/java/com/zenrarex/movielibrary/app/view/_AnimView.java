/*
 * Static helpers that start short property animations on a view: one fades its alpha, the other
 * slides its x position.
 */
package com.zenrarex.movielibrary.app.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class _AnimView {

    /**
     * Animates alpha from its current value to blur (0.5 gives half opacity), starting after 100
     * ms and lasting 100 ms.
     */
    public static void animateBlur(View view, final float blur) {
        ObjectAnimator objAnim = ObjectAnimator.ofFloat(view,"alpha", blur);
        objAnim.setStartDelay(100);
        objAnim.setDuration(100);
        objAnim.start();
    }

    /**
     * Moves the view's x coordinate, not its width, from getX() to newX over 100 ms by setting X
     * on each frame.
     */
    public static void animateWidth(final View viewGroup, float newX) {
        ValueAnimator anim = ValueAnimator.ofFloat(viewGroup.getX(), newX);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (Float) valueAnimator.getAnimatedValue();
                viewGroup.setX(val);
            }
        });
        anim.setDuration(100);
        anim.start();
    }


}
