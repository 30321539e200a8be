/*
 * Tracks page visibility from setUserVisibleHint and calls lazyLoad each time the page becomes
 * visible; onInvisible is an empty hook.
 */
package com.ixnorex.hailiao.fragment;

/**
 * 懒加载页面的基类（如 ViewPager 中的页签）：页面对用户可见时才调用 lazyLoad()，
 * 子类在其中判断视图是否已准备好、是否已加载过。
 */
public abstract class BaseLazyFragment extends BaseFragment {

    /** 页面当前是否对用户可见 */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stores it; every true hint calls lazyLoad again, even
        // when the page was already visible.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    /** 页面可见时调用，加载数据 */
    protected abstract void lazyLoad();
}
