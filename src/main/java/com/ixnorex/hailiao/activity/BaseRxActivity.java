/*
 * Unwraps MallResult responses for activities that use RxJava, and cancels their requests when the
 * screen is destroyed. A caller composes handleResult() into a request chain and passes the
 * returned Subscription to addRxDestroy. onDestroy then clears every request registered that way.
 */
package com.ixnorex.hailiao.activity;

import com.ixnorex.hailiao.dto.mall.MallResult;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 使用 Retrofit/RxJava 接口的界面基类：把服务器返回的 MallResult 外壳拆开，
 * 成功时交出 result，失败时以服务器的 result_msg 作为错误；登录失效时按失效处理。
 */
public abstract class BaseRxActivity extends BaseActivity {

    /** 本界面发起的请求，界面销毁时一并取消 */
    private CompositeSubscription rxSubscriptions = new CompositeSubscription();

    /**
     * 登记一个请求，界面销毁时取消，结果不再回到已关闭的界面。
     */
    public void addRxDestroy(Subscription subscription) {
        rxSubscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        // clear() unsubscribes everything added so far but leaves the composite usable, so adding
        // to it afterwards still works.
        rxSubscriptions.clear();
        super.onDestroy();
    }

    @Override
    public <T> Observable.Transformer<MallResult<T>, T> handleResult() {
        return new Observable.Transformer<MallResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<MallResult<T>> upstream) {
                return upstream.flatMap(new Func1<MallResult<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(MallResult<T> result) {
                        // A null envelope is turned into an error instead of passing a null item
                        // downstream.
                        if (result == null) {
                            return Observable.error(new Exception("服务器无返回"));
                        }
                        if (result.isSuccess()) {
                            return Observable.just(result.getResult());
                        }
                        // tokenInvalid() runs only as a side effect. The failure is still emitted
                        // with result_msg, so the subscriber's onError fires as well.
                        if (result.isTokenInvalid()) {
                            tokenInvalid();
                        }
                        return Observable.error(new Exception(result.getResult_msg()));
                    }
                });
            }
        };
    }
}
