package com.ixnorex.hailiao.view.device;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A red dot shown at the top right corner of another view ("something new here"). bind puts the
 * target view in a small frame together with the dot, in the target's place; unbind takes the dot
 * away and puts the target back.
 */
public class BadgeView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Frame holding the target and the dot while bound. */
    private FrameLayout mContainer;
    private View mTarget;

    /**
     * @param sizeDp diameter of the dot in dp
     */
    public BadgeView(Context context, int sizeDp) {
        super(context);
        mPaint.setColor(0xFFFF3B30);
        int size = (int) (sizeDp * getResources().getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
    }

    /**
     * Shows the dot on the target (moving it from any view it was shown on before).
     */
    public void bind(View target) {
        if (target == null || target == mTarget) {
            return;
        }
        unbind();
        if (!(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        mContainer = new FrameLayout(getContext());
        mContainer.setLayoutParams(lp);
        int width = lp.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width;
        int height = lp.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height;
        mContainer.addView(target, new FrameLayout.LayoutParams(width, height));
        mContainer.addView(this);
        parent.addView(mContainer, index);
        mTarget = target;
    }

    /**
     * Takes the dot away and puts the target back in its place; nothing when not bound.
     */
    public void unbind() {
        if (mContainer == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mContainer.getParent();
        mContainer.removeView(this);
        mContainer.removeView(mTarget);
        if (parent != null) {
            int index = parent.indexOfChild(mContainer);
            parent.removeView(mContainer);
            parent.addView(mTarget, index, mContainer.getLayoutParams());
        }
        mContainer = null;
        mTarget = null;
    }
}
