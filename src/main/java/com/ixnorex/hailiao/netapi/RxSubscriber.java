/*
 * Base RxJava subscriber that turns any error into a message string for _onError and forwards each
 * item to _onNext. Completion is ignored.
 */
package com.ixnorex.hailiao.netapi;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.util.HailiaoMethod;

import rx.Subscriber;

public abstract class    RxSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Connectivity is checked first, so offline failures always get the network hint instead
        // of the exception's own message, which may be null.
        if (!HailiaoMethod.isOpenNetwork(MainApp.getInstance())) {
            _onError("网络连接不可用,请检查网络");
        } else if (e instanceof Exception) {
            //访问获得对应的Exception
            _onError(e.getMessage());
        } else {
            _onError("请求失败，请稍后重试...");
        }
    }

    public abstract void _onError(String msg);


    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    public abstract void _onNext(T t);
}
