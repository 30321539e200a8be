package com.ixnorex.hailiao.view.insure;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixnorex.hailiao.util.ImageUtil;
import com.ixnorex.hailiao.view.ShopDotView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: pages of pictures loaded from URLs with a row of dots along the bottom marking the
 * page shown; once started it turns to the next page every few seconds, round and round.
 */
public class SimpleImageBanner extends RelativeLayout {

    /** Time each page stays before the next one, in ms. */
    private static final long SCROLL_INTERVAL = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<String> mUrls = new ArrayList<>();
    private boolean mScrolling;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (mScrolling && mUrls.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mUrls.size(), true);
                postDelayed(this, SCROLL_INTERVAL);
            }
        }
    };

    public SimpleImageBanner(Context context) {
        this(context, null);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(mIndicator, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * Shows these pictures (by URL), from the first.
     */
    public SimpleImageBanner setSource(List<String> urls) {
        mUrls.clear();
        if (urls != null) {
            mUrls.addAll(urls);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageUtil.loadImg(image, mUrls.get(position));
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mIndicator.removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mUrls.size() && mUrls.size() > 1; i++) {
            ShopDotView dot = new ShopDotView(getContext());
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(size, size);
            dotLp.setMargins(size / 2, 0, size / 2, 0);
            mIndicator.addView(dot, dotLp);
        }
        updateIndicator(0);
        return this;
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((ShopDotView) mIndicator.getChildAt(i)).setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    /**
     * Starts turning the pages by themselves.
     */
    public void startScroll() {
        mScrolling = true;
        removeCallbacks(mNextPage);
        postDelayed(mNextPage, SCROLL_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScrolling = false;
        removeCallbacks(mNextPage);
    }
}
