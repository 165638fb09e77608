/*
 * Writes a request body (RegisterRequest, QuerySchoolBean, JsonObject, ...) as UTF-8 JSON with the
 * Gson TypeAdapter of its declared type; the Gson's writer settings apply (null fields are left out).
 */
package com.torletia.app.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class LeaRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    LeaRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        StringWriter json = new StringWriter();
        JsonWriter writer = gson.newJsonWriter(json);
        adapter.write(writer, value);
        writer.close();
        return RequestBody.create(MEDIA_TYPE, json.toString());
    }
}
