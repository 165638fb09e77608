// Stand-in for RxEasyHttp's EasyHttp (not served): the app only initialises it, so this singleton
// keeps the global settings (timeouts in ms, retry policy, base url, interceptors, common headers).
package com.zhouyou.http;

import android.app.Application;

import com.zhouyou.http.model.HttpHeaders;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public final class EasyHttp {
    private static Application context;
    private static final EasyHttp INSTANCE = new EasyHttp();

    private String tag = "EasyHttp";
    private boolean debug;
    private long readTimeOut, writeTimeOut, connectTimeout;
    private int retryCount, retryDelay, retryIncreaseDelay;
    private String baseUrl;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final HttpHeaders commonHeaders = new HttpHeaders();

    private EasyHttp() {
    }

    public static void init(Application app) {
        context = app;
    }

    public static EasyHttp getInstance() {
        if (context == null) throw new IllegalStateException("call EasyHttp.init(Application) first");
        return INSTANCE;
    }

    public EasyHttp debug(String tag, boolean debug) { this.tag = tag; this.debug = debug; return this; }
    public EasyHttp setReadTimeOut(long ms) { readTimeOut = ms; return this; }
    public EasyHttp setWriteTimeOut(long ms) { writeTimeOut = ms; return this; }
    public EasyHttp setConnectTimeout(long ms) { connectTimeout = ms; return this; }
    public EasyHttp setRetryCount(int count) { retryCount = count; return this; }
    public EasyHttp setRetryDelay(int ms) { retryDelay = ms; return this; }
    public EasyHttp setRetryIncreaseDelay(int ms) { retryIncreaseDelay = ms; return this; }
    public EasyHttp setBaseUrl(String url) { baseUrl = url; return this; }
    public EasyHttp addInterceptor(Interceptor interceptor) { interceptors.add(interceptor); return this; }
    public EasyHttp addCommonHeaders(HttpHeaders headers) { commonHeaders.headersMap.putAll(headers.headersMap); return this; }
}
