/*
 * Stand-in for eightbitlab.com.blurview.BlurView (library BlurView 1.6, not served): a plain
 * FrameLayout. Instead of a blurred copy of the views behind it, it draws the frame-clear drawable
 * (when one is set) as its background.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * rootView is the layout that would be blurred; the stand-in keeps only the settings it draws.
     */
    public BlurViewFacade setupWith(ViewGroup rootView) {
        return new BlurViewFacade() {
            @Override
            public BlurViewFacade setBlurRadius(float radius) {
                return this;
            }

            @Override
            public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
                return this;
            }

            @Override
            public BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable) {
                if (frameClearDrawable != null && frameClearDrawable.getConstantState() != null) {
                    // This replaces any background the view already had, and a drawable without a
                    // constant state is dropped. The library instead keeps the frame-clear
                    // drawable and draws it under the blurred content.
                    setBackground(frameClearDrawable.getConstantState().newDrawable().mutate());
                }
                return this;
            }

            @Override
            public BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
                return this;
            }
        };
    }
}
