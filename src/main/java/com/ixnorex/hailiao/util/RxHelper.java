/*
 * Builds countdown streams with RxJava 1: a one-second interval on the computation scheduler is
 * mapped to remaining seconds and delivered on the Android main thread.
 */
package com.ixnorex.hailiao.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * RxJava 辅助
 */
public class RxHelper {

    /**
     * 倒计时：每秒发出剩余秒数 time, time-1 ... 0，然后结束；在主线程回调
     */
    public static Observable<Integer> countdown(int time) {
        // Negative input is clamped, so countdown(-5) behaves like countdown(0) and emits a single
        // 0.
        if (time < 0) {
            time = 0;
        }
        final int countTime = time;
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        // The first tick is immediate with index 0, so countdown(3) emits 3, 2, 1,
                        // 0, and take(countTime + 1) ends the stream right after the 0.
                        return countTime - increaseTime.intValue();
                    }
                })
                .take(countTime + 1)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
