/*
 * Maps animation progress between 0 and 1 onto exponential easing curves, chosen by the EasingType
 * constant passed at construction. Any other type returns 0 for every input.
 */
package com.ixnorex.hailiao.view.device;

import android.graphics.Interpolator;

public class ExpoInterpolator extends Interpolator implements android.view.animation.Interpolator {

    private int type;

    public ExpoInterpolator(int type) {
        super(type);
        this.type = type;

    }

    @Override
    public float getInterpolation(float time) {
        float output = 0;

        if (type == EasingType.IN) {
            output = this.in(time);
        } else if (type == EasingType.OUT) {
            output = this.out(time);
        } else if (type == EasingType.INOUT) {
            output = this.inout(time);
        }

        return output;
    }

    private float in(float time) {
        // Starts slowly: at 0.5 this gives 2^-5 ≈ 0.031. Zero is forced to 0, because the formula
        // would give 2^-10 there.
        return (float) (time == 0 ? 0 : Math.pow(2, 10 * (time - 1)));
    }

    private float out(float time) {
        return (float) (time >= 1 ? 1 : -Math.pow(2, -10 * time) + 1);
    }

    private float inout(float time) {
        if (time == 0)
            return 0;
        if (time >= 1)
            return 1;
        // Doubling time lets each half reuse the in and out curves scaled to 0.5: 0.25 gives
        // ≈0.016, and 0.75 gives ≈0.984.
        if ((time *= 2) < 1)
            return (float) (0.5 * Math.pow(2, 10 * (time - 1)));

        return (float) (0.5 * (-Math.pow(2, -10 * (time - 1)) + 2));

    }

}
