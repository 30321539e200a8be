/*
 * Returns a reusable transformer for compose: subscription work moves to the io scheduler, and
 * observers are called on the Android main thread.
 */
package com.ixnorex.hailiao.netapi;

import com.ixnorex.hailiao.dto.mall.MallResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 线程切换：接口请求（返回 MallResult 外壳）在 io 线程执行，结果回到主线程。
 */
public class RxSchedulersHelper {

    public static <T> Observable.Transformer<MallResult<T>, MallResult<T>> io_main() {
        return new Observable.Transformer<MallResult<T>, MallResult<T>>() {
            @Override
            public Observable<MallResult<T>> call(Observable<MallResult<T>> observable) {
                // subscribeOn decides where the request runs; observeOn makes onNext, onError and
                // onCompleted arrive on the main thread.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
