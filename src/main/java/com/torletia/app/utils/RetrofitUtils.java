package com.torletia.app.utils;

import com.torletia.app.network.LeaFailure;

import retrofit2.Call;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;

/**
 * Turns a Retrofit call into an rx Observable. Each subscription executes a clone of the call
 * synchronously on the subscribing thread (callers choose it with subscribeOn), emits the body and
 * completes. A non-2xx reply or any exception is delivered to onError; an HTTP error becomes a
 * LeaFailure with the status code and message.
 */
public class RetrofitUtils {

    public static <T> Observable<T> create(final Call<T> call) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    Response<T> response = call.clone().execute();
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        subscriber.onError(new LeaFailure("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    subscriber.onNext(response.body());
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }
}
