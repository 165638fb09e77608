/*
 * Works like ApiProvider but targets Constant.noteHost and exposes only NoteApi and FileApi.
 * getInstance lazily creates one instance and runs init when no Retrofit exists yet. init builds
 * an OkHttpClient with 15-second connect, read and write timeouts plus a network interceptor, and
 * each getter creates a fresh proxy from the shared Retrofit.
 */
package com.torletia.app.network;

import android.text.TextUtils;

import com.torletia.app.Constant;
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

public class NoteApiProvider {

    /**
     * INSTANCE is created only when the holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final NoteApiProvider INSTANCE = new NoteApiProvider();
    }


    public static NoteApiProvider getInstance() {
        if (SingletonHolder.INSTANCE.mApiRetrofit == null)
            SingletonHolder.INSTANCE.init();
        return SingletonHolder.INSTANCE;
    }

    private Retrofit mApiRetrofit;

    private NoteApiProvider() {

    }

    public void init() {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).addNetworkInterceptor(new Interceptor() {
            // Long.MAX_VALUE ensures the first round trip seen by calibration is accepted.
            long minResponseTime = Long.MAX_VALUE;//max long value

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl oldHttpUrl = request.url();
                request = request.newBuilder().url(oldHttpUrl).build();
                long startTime = System.currentTimeMillis();
                Response response = chain.proceed(request);
                long roundTrip = System.currentTimeMillis() - startTime;
                calibration(roundTrip, response.headers());
                return response;
            }

            // Updates TimeManager from the Date header only when the round trip beats every
            // earlier accepted one; for example, round trips of 200, 150 and then 300 calibrate on
            // 200 and 150 only, and a missing or unparsable header changes nothing.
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
        // The scalars converter is consulted first, so String and primitive-wrapper results bypass
        // Gson; all other types go to LeaResponseConverterFactory.
        mApiRetrofit = new Retrofit.Builder().baseUrl(Constant.noteHost).client(client).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(new LeaResponseConverterFactory()).build();
    }


    public NoteApi getNoteApi() {
        return mApiRetrofit.create(NoteApi.class);
    }

    public FileApi getFileApi() {
        return mApiRetrofit.create(FileApi.class);
    }

}
