/*
 * Reads a response body with the Gson TypeAdapter of the declared type. A reply type that is a
 * BaseResponse with a non-zero code is an error reply from the cloud, so it is thrown as a
 * LeaFailure carrying that response (its message becomes the failure's message).
 */
package com.torletia.app.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.torletia.app.model.BaseResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class LeaResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    LeaResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            T result = adapter.read(gson.newJsonReader(value.charStream()));
            if (result instanceof BaseResponse && ((BaseResponse) result).getCode() != 0) {
                throw new LeaFailure((BaseResponse) result);
            }
            return result;
        } finally {
            value.close();
        }
    }
}
