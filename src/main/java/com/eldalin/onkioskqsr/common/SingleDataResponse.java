/*
 * Parses the server's JSON envelope with Gson so that its content field takes a class chosen at
 * runtime. For example, parse(json, Foo.class) builds the type SingleDataResponse<Foo>, so content
 * comes out as a Foo and not as Gson's generic map.
 */
package com.eldalin.onkioskqsr.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class SingleDataResponse<T> extends ResponseObject<T> {

    private static final long serialVersionUID = 1L;

    public static SingleDataResponse parse(String json,Class clazz){
        Gson gson = new GsonBuilder().create();
        Type objectType = type(SingleDataResponse.class, clazz);
        SingleDataResponse rs = gson.fromJson(json, objectType);
        return rs;
    }

    
    /**
     * A minimal ParameterizedType of raw with args; the owner is null because the raw type is
     * top-level.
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
    
    @Override
    public String toString() {
        return "SingleDataResponse [content=" + getContent() + ", statusCode=" + getStatusCode() + ", message="
                + getMessage() + "]";
    }
    
    

}
