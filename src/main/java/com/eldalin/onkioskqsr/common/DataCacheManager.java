/*
 * Two-level key-value cache: an in-memory HashMap in front of a persistence operator supplied
 * through the Builder. put writes to both levels. get reads memory first, falls back to the
 * operator, and then writes the result back through put.
 */
package com.eldalin.onkioskqsr.common;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地缓存
 */
public class DataCacheManager {

    /**内存缓存*/
    private Map<String, Serializable> mMemoryCache;
    /**持久化缓存操作器*/
    private IPersistenceCacheOperator mCacheOperator;
    /**持久化缓存操作器生命周期上下文*/
    private Context mContext;

    /**
     * Private: instances come only from Builder.build, which sets mCacheOperator right after
     * construction; put and get dereference it.
     */
    private DataCacheManager(Context context){
        this.mMemoryCache = new HashMap<>();
        mContext = context;
    }

    public void put(String key, Serializable value){
        mMemoryCache.put(key,value);
        mCacheOperator.put(mContext,key,value);
    }

    public Serializable get(String key){
        Serializable value = mMemoryCache.get(key);
        if(value == null){
            value = mCacheOperator.get(mContext,key);
        }
        // Runs on a memory hit too, so every get rewrites the value to persistence; when both
        // levels miss, null is stored in the map and passed to the operator.
        put(key,value);
        return value;
    }

    public static Builder builder(){
        return new Builder();
    }

    public static class Builder{
        private Context context;
        private IPersistenceCacheOperator cacheOperator;

        public Builder context(Context context){
            // Keeps the application context, so the manager does not hold on to an Activity; a
            // null argument throws NullPointerException here.
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder persistenceCacheOperator(IPersistenceCacheOperator cacheOperator){
            this.cacheOperator = cacheOperator;
            return this;
        }

        /**
         * Throws IllegalArgumentException unless both the context and the operator were set.
         */
        public DataCacheManager build(){
            if(this.context == null){
                throw new IllegalArgumentException("must set Context");
            }
            if(this.cacheOperator == null){
                throw  new IllegalArgumentException("must set IPersistenceCacheOperator");
            }
            DataCacheManager dataCacheManager = new DataCacheManager(this.context);
            dataCacheManager.mCacheOperator = this.cacheOperator;
            return dataCacheManager;
        }
    }

    /**
     * Persistence contract; the context it receives is the application context kept by the
     * manager.
     */
    public interface IPersistenceCacheOperator {
        void put(Context context, String key, Serializable value);
        Serializable get(Context context,String key);
    }

}
