/*
 * An OkHttp interceptor that logs the request line with optional headers and body, passes the
 * request on, then logs the status line with the elapsed time and optional headers and body. The
 * Level read at the start of each call decides all of this, and the response is returned
 * unchanged.
 */
package com.ixnorex.hailiao.netapi;

import com.ixnorex.hailiao.util.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 记录 OkHttp 请求与响应的拦截器，记录多少由 Level 决定。
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "HttpLog";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        /** 不记录 */
        NONE,
        /** 请求行与响应行 */
        BASIC,
        /** 另加请求与响应的头 */
        HEADERS,
        /** 另加请求与响应的正文 */
        BODY
    }

    /**
     * volatile so that a setLevel on one thread is seen by requests running on OkHttp's threads.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once into a local, so a concurrent setLevel cannot change the level halfway through
        // one exchange.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        RequestBody requestBody = request.body();
        LogUtils.d(TAG, "--> " + request.method() + " " + request.url()
                + (requestBody != null && !logHeaders ? " (" + requestBody.contentLength() + "-byte body)" : ""));
        if (logHeaders) {
            logHeaders(request.headers());
            if (requestBody != null && requestBody.contentType() != null) {
                LogUtils.d(TAG, "Content-Type: " + requestBody.contentType());
            }
            // writeTo copies the request body into a separate buffer, and only text-like types are
            // printed.
            if (logBody && requestBody != null && isText(requestBody.contentType())) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                LogUtils.d(TAG, buffer.readString(charset(requestBody.contentType())));
                LogUtils.d(TAG, "--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
            } else {
                LogUtils.d(TAG, "--> END " + request.method());
            }
        }

        // The timer covers only chain.proceed, so the time spent logging is not counted.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is logged and rethrown unchanged, so callers see the same IOException.
            LogUtils.d(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        ResponseBody responseBody = response.body();
        LogUtils.d(TAG, "<-- " + response.code() + " " + response.message() + " "
                + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
            if (logBody && responseBody != null && isText(responseBody.contentType())) {
                BufferedSource source = responseBody.source();
                // Asking for Long.MAX_VALUE bytes makes the source buffer the whole body.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                // Reading from a clone leaves the buffered bytes in place, so the caller still
                // gets the full body from the returned response.
                LogUtils.d(TAG, buffer.clone().readString(charset(responseBody.contentType())));
                LogUtils.d(TAG, "<-- END HTTP (" + buffer.size() + "-byte body)");
            } else {
                LogUtils.d(TAG, "<-- END HTTP");
            }
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            LogUtils.d(TAG, headers.name(i) + ": " + headers.value(i));
        }
    }

    /** 只记录文本类正文（无类型时按文本处理） */
    private static boolean isText(MediaType type) {
        // A missing type counts as text, so a body without a Content-Type is printed.
        if (type == null) {
            return true;
        }
        String subtype = type.subtype();
        // For example, application/json and application/xml pass through the subtype, text/html
        // passes through the type, and image/png fails.
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("plain");
    }

    private static Charset charset(MediaType type) {
        // Uses the type's charset parameter and falls back to UTF-8 when there is no type or no
        // charset.
        Charset charset = type == null ? null : type.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
