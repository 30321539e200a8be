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

        // Only the passed instance is cancelled. The new animation is assigned to the parameter,
        // so the caller's field still points at the old one and cannot cancel this fade later.
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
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
