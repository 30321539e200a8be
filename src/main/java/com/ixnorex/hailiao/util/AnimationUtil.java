package com.ixnorex.hailiao.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtil {

    /**
     * Fades the view from opaque to transparent over duration milliseconds, then sets it to GONE.
     * A null view or a negative duration returns without doing anything. A duration of zero is
     * allowed.
     */
    public static void setHideAnimation(final View view, int duration, Animation mHideAnimation) {
        if (view == null || duration < 0) {
            return;
        }

        // The passed instance and any animation still running on the view are cancelled. The new
        // animation is assigned to the parameter, so the caller's field still points at the old
        // one; the running fade is reachable through view.getAnimation() instead.
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        Animation running = view.getAnimation();
        if (null != running && running != mHideAnimation) {
            running.cancel();
        }

        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        // setFillAfter keeps the view at alpha 0 after the end, so it does not flash back to
        // opaque before GONE is applied.
        mHideAnimation.setFillAfter(true);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });

        view.startAnimation(mHideAnimation);
    }
}
