/*
 * Deserializes JSON into a ListDataResponse whose type parameter is bound to a class known only at
 * runtime. type() builds the ParameterizedType Gson needs for this, because ListDataResponse.class
 * alone loses T to erasure.
 */
package com.eldalin.onkioskqsr.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ListDataResponse<T> extends ResponseObject<T> {

    public static ListDataResponse parse(String json, Class clazz) {

        Gson gson = new GsonBuilder().create();
        Type objectType = type(ListDataResponse.class, clazz);
        // Gson returns null for null or empty input, so parse can return null.
        ListDataResponse rs = gson.fromJson(json, objectType);
        return rs;
    }

    @Override
    public String toString() {
        return "ListDataResponse [data=16842798, statusCode=" + getStatusCode() + ", message=" + getMessage() + "]";
    }

    /**
     * Owner type is null because ListDataResponse is top-level; type(ListDataResponse.class,
     * Foo.class) stands for ListDataResponse<Foo>, and args are returned as given.
     */
    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

}
