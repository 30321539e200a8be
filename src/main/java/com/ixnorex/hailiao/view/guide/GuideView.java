package com.ixnorex.hailiao.view.guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * First-use guide laid over the whole screen: a tinted cover with a clear circle around a target
 * view, and a hint view (the "custom guide view") placed next to the target. A tap anywhere tells
 * the OnClickCallback. Made with {@link Builder}; build() shows it, {@link #hide()} takes it away.
 */
public class GuideView extends RelativeLayout {

    /** Where the hint goes relative to the target. */
    public enum Direction {
        RIGHT_BOTTOM
    }

    /** Shape of the clear area around the target. */
    public enum MyShape {
        CIRCULAR
    }

    /**
     * Told of a tap on the guide.
     */
    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private final Activity mActivity;
    private View mTargetView;
    private View mCustomGuideView;
    private Direction mDirection = Direction.RIGHT_BOTTOM;
    private MyShape mShape = MyShape.CIRCULAR;
    private int mBgColor = 0xCC000000;
    private OnClickCallback mOnClickCallback;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GuideView(Activity activity) {
        super(activity);
        mActivity = activity;
        setWillNotDraw(false);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickCallback != null) {
                    mOnClickCallback.onClickedGuideView();
                }
            }
        });
    }

    /**
     * Target's place in this view's coordinates: left, top, right, bottom; null without a target.
     */
    private int[] targetRect() {
        if (mTargetView == null || mTargetView.getWidth() == 0) {
            return null;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        mTargetView.getLocationOnScreen(target);
        getLocationOnScreen(self);
        int left = target[0] - self[0];
        int top = target[1] - self[1];
        return new int[]{left, top, left + mTargetView.getWidth(), top + mTargetView.getHeight()};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] rect = targetRect();
        if (mCustomGuideView != null && rect != null && mDirection == Direction.RIGHT_BOTTOM) {
            LayoutParams lp = (LayoutParams) mCustomGuideView.getLayoutParams();
            if (lp.leftMargin != rect[2] || lp.topMargin != rect[3]) {
                lp.leftMargin = rect[2];
                lp.topMargin = rect[3];
                mCustomGuideView.setLayoutParams(lp);
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap cover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas coverCanvas = new Canvas(cover);
        coverCanvas.drawColor(mBgColor);
        int[] rect = targetRect();
        if (rect != null && mShape == MyShape.CIRCULAR) {
            float cx = (rect[0] + rect[2]) / 2f;
            float cy = (rect[1] + rect[3]) / 2f;
            float radius = Math.max(rect[2] - rect[0], rect[3] - rect[1]) / 2f;
            coverCanvas.drawCircle(cx, cy, radius, mClearPaint);
        }
        canvas.drawBitmap(cover, 0, 0, null);
        cover.recycle();
    }

    /**
     * Takes the guide off the screen.
     */
    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private void show() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        if (mCustomGuideView != null) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(mCustomGuideView, lp);
        }
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Chained settings of a guide.
     */
    public static class Builder {

        private final GuideView guiderView;

        private Builder(Activity activity) {
            guiderView = new GuideView(activity);
        }

        public static Builder newInstance(Activity activity) {
            return new Builder(activity);
        }

        public Builder setTargetView(View target) {
            guiderView.mTargetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guiderView.mCustomGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guiderView.mDirection = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guiderView.mShape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guiderView.mBgColor = color;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guiderView.mOnClickCallback = callback;
            return this;
        }

        /**
         * Shows the guide over the activity and returns it.
         */
        public GuideView build() {
            guiderView.show();
            return guiderView;
        }
    }
}
