/*
 * Builds one OkHttp client and one Retrofit instance on the first getInstance call, then exposes
 * the generated ApiService; every call shares the client's timeouts and logging interceptor.
 */
package com.ixnorex.hailiao.netapi;

import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 接口的入口：service 为按 ApiService 生成的接口对象，返回值由 Gson 解析、以 RxJava 的
 * Observable 交出。
 */
public class HttpApi {

    /** 接口的根地址；系统属性 C.BACKEND_PROPERTY 可指向其它服务器 */
    public static final String BASE_URL = System.getProperty(C.BACKEND_PROPERTY, C.API_BASE);

    public ApiService service;

    private HttpApi() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Whole request and response bodies are logged only in debug builds; otherwise logging is
        // off.
        loggingInterceptor.setLevel(MainApp.isApkDebug() ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);
        // Connect, read and write each get their own 30-second limit.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // Assigned once in the constructor; callers use the field directly.
        service = retrofit.create(ApiService.class);
    }

    public static HttpApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call, and
     * class initialisation makes that thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final HttpApi INSTANCE = new HttpApi();
    }
}
