/*
 * Builds Retrofit service proxies for AuthApi, NoteApi and FileApi against Constant.host.
 * getInstance returns one lazily created instance and calls init whenever no Retrofit exists yet.
 * init builds an OkHttpClient with 5-second connect and read timeouts and a network interceptor,
 * then a Retrofit that consults the scalars converter before LeaResponseConverterFactory. Each
 * get...Api call creates a new proxy from the shared Retrofit.
 */
package com.torletia.app.network;

import android.text.TextUtils;

import com.torletia.app.Constant;
import com.torletia.app.network.api.AuthApi;
import com.torletia.app.network.api.FileApi;
import com.torletia.app.network.api.NoteApi;
import com.torletia.app.utils.TimeManager;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiProvider {

    /**
     * The holder class is loaded, and INSTANCE created, only on the first getInstance call,
     * following Java class-initialisation rules.
     */
    private static class SingletonHolder {
        private static final ApiProvider INSTANCE = new ApiProvider();
    }


    /**
     * init runs whenever mApiRetrofit is still null, so every caller receives an instance whose
     * Retrofit has been built at least once.
     */
    public static ApiProvider getInstance() {
        if (SingletonHolder.INSTANCE.mApiRetrofit == null)
            SingletonHolder.INSTANCE.init();
        return SingletonHolder.INSTANCE;
    }

    private Retrofit mApiRetrofit;

    private ApiProvider() {

    }

    public void init() {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).addNetworkInterceptor(new Interceptor() {
            // Starting at Long.MAX_VALUE means the first round trip handed to calibration is
            // always shorter and is therefore accepted.
            long minResponseTime = Long.MAX_VALUE;//max long value

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl oldHttpUrl = request.url();
                long startTime = System.nanoTime();
                request = request.newBuilder().url(oldHttpUrl).build();
                Response response = chain.proceed(request);
                calibration(System.nanoTime() - startTime, response.headers());
                return response;
            }

            // Accepts a server Date header only when this round trip is shorter than every round
            // trip accepted before it. It then passes the parsed time in milliseconds to
            // TimeManager and records the round trip as the new minimum. For example, with round
            // trips of 80, 120 and then 50, only 80 and 50 update the server time; a missing or
            // unparsable header changes nothing.
            private void calibration(long roundTrip, Headers headers) {
                if (headers == null) return;
                if (roundTrip >= minResponseTime) return;
                String dateString = headers.get("Date");
                if (!TextUtils.isEmpty(dateString)) {
                    Date date = HttpDate.parse(dateString);
                    if (date != null) {
                        TimeManager.getInstance().initServerTime(date.getTime());
                        minResponseTime = roundTrip;
                    }
                }
            }
        }).build();
        // Retrofit asks converter factories in the order they were added, so scalars handles
        // String and primitive-wrapper types and every other type falls through to
        // LeaResponseConverterFactory.
        mApiRetrofit = new Retrofit.Builder().baseUrl(Constant.host).client(client).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(new LeaResponseConverterFactory()).build();
    }

    /**
     * String.replace swaps every occurrence of Constant.host for Constant.noteHost; a URL without
     * Constant.host comes back unchanged.
     */
    private static String changeHost(String originUrl) {
        String tempurl = originUrl;
        return tempurl.replace(Constant.host,Constant.noteHost);
    }


    public AuthApi getAuthApi() {
        return mApiRetrofit.create(AuthApi.class);
    }

    public NoteApi getNoteApi() {
        return mApiRetrofit.create(NoteApi.class);
    }

    public FileApi getFileApi() {
        return mApiRetrofit.create(FileApi.class);
    }

}
