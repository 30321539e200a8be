/*
 * Auto-advances the ViewPager by one page every three seconds while it is attached to a window.
 * Attaching starts a single-thread scheduled executor. Each tick reads the status set through
 * setStatus and either posts a page advance to the UI thread or shuts the executor down. Touch
 * events set a flag that makes ticks skip the advance while a finger is down or moving. Detaching
 * shuts the executor down.
 */
package com.ixnorex.hailiao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 轮播图控件
 *
 */
public class BannerViewPager extends ViewPager {
    private boolean isTouching = false;
    private Status status = Status.RESUME;
    private ScheduledExecutorService timer;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                break;
            // 手势离开屏幕，重新启动计时
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 先关闭已经存在的计时器
        closeTimer();
        // A new executor is made on each attach, because closeTimer leaves the field null and a
        // shut-down executor cannot accept new tasks.
        timer = Executors.newSingleThreadScheduledExecutor();
        // 每3秒钟切换一张图片
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Status is read on the executor thread at each tick, so a setStatus change takes
                // effect on the next tick, and DESTROY stops every later tick.
                switch (status) {
                    case RESUME:
                        startTimer();
                        break;
                    case DESTROY:
                        closeTimer();
                        break;
                }
            }
        }, 3000, 3000, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeTimer();
    }

    /**
     * 未触摸时切换到下一张
     */
    private void startTimer() {
        if (!isTouching && getAdapter() != null && getAdapter().getCount() > 1) {
            // The tick runs off the UI thread, so the page change is posted to the view's message
            // queue instead of being made directly.
            post(new Runnable() {
                @Override
                public void run() {
                    setCurrentItem(getCurrentItem() + 1);
                }
            });
        }
    }

    /**
     * 关闭计时
     */
    private void closeTimer() {
        if (timer != null) {
            if (!timer.isShutdown()) {
                timer.shutdown();
            }
        }
        timer = null;
    }

    public enum Status {
        RESUME, DESTROY
    }
}
