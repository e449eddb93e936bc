/*
 * Wraps one Gson instance and turns a JSON response, given as raw text or as an already parsed
 * JsonElement, into an object of type T. Each of the four serialize overloads logs its input at
 * debug level and asks Gson to map it to either a Class or a full generic Type. When Gson reports
 * a parse error, the overload returns null instead of throwing, so callers must null-check the
 * result.
 */
package com.ixlato.flu.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import timber.log.Timber;

public class DhSerializeProvider<T> {

    private static final String TAG = "DhSerializeProvider";

    private Gson mGson;

    public DhSerializeProvider(boolean includeExposeAnnotation) {
        if (includeExposeAnnotation) {
            mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        } else {
            mGson = new Gson();
        }
    }

    public DhSerializeProvider(Gson gson) {
        mGson = gson;
    }

    public T serialize(String response, Class<T> kind) {
        T result;
        try {
            Timber.d("Json Response: " + response);
            result = mGson.fromJson(response, kind);
        } catch (JsonParseException exception) {
            Timber.e(exception, "Error serializing: " + response);
            result = null;
        }
        return result;
    }

    public T serialize(JsonElement response, Class<T> kind) {
        T result;
        try {
            Timber.d("Json Response: " + response);
            result = mGson.fromJson(response, kind);
        } catch (JsonParseException exception) {
            Timber.e(exception, "Error serializing: " + response);
            result = null;
        }
        return result;
    }

    /**
     * The Type overloads serve generic targets such as a List of some model, whose element type a
     * Class cannot carry; Gson's result is not checked against T.
     */
    public T serialize(String response, Type type) {
        T result;
        try {
            Timber.d("Json Response: " + response);
            result = mGson.fromJson(response, type);
        } catch (JsonParseException exception) {
            Timber.e(exception, "Error serializing: " + response);
            result = null;
        }
        return result;
    }

    public T serialize(JsonElement response, Type type) {
        T result;
        try {
            Timber.d("Json Response: " + response);
            result = mGson.fromJson(response, type);
        } catch (JsonParseException exception) {
            Timber.e(exception, "Error serializing: " + response);
            result = null;
        }
        return result;
    }

}
