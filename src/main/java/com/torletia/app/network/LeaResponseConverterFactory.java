/*
 * Converter factory built on one shared Gson. For any response or request type, it looks up Gson's
 * TypeAdapter for that exact type and wraps it in LeaResponseConverter or LeaRequestBodyConverter,
 * which do the actual conversion. It never returns null, so it takes every type that earlier
 * factories in the chain decline.
 */
package com.torletia.app.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class LeaResponseConverterFactory extends Converter.Factory {
    private Gson gson;

    public LeaResponseConverterFactory() {
        this.gson = new Gson();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        // TypeToken keeps generic parameters, so a declared type such as List<Foo> gets an adapter
        // for List<Foo> rather than for a raw list.
        TypeToken<?> typeToken = TypeToken.get(type);
        TypeAdapter<?> adapter = gson.getAdapter(typeToken);

        if (type instanceof File) {
            return new LeaResponseConverter<>(gson, adapter);
        }
        return new LeaResponseConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new LeaRequestBodyConverter<>(gson, adapter);
    }
}
