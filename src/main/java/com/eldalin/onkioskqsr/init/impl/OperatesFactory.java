/*
 * Builds IOperates implementations from an interface class. Each call wraps the given Android
 * Context in a new ImplContext and, for DinnerDal, returns a new DinnerDalImpl built on it. Any
 * other class throws a RuntimeException, and nothing is cached between calls.
 */
package com.eldalin.onkioskqsr.init.impl;

import android.content.Context;

import com.eldalin.onkioskqsr.init.IOperates;
import com.eldalin.onkioskqsr.init.dal.DinnerDal;

public class OperatesFactory {
    public static <T extends IOperates> T create(Context context, Class<T> classes){
        IOperates.ImplContext implContext = new ImplContexImpl(context);
        
        
        /**
         * 注意添加Operates同时应在此处添加创建Operates实现类
         */
        Object obj;
        // The check is class identity, so passing DinnerDalImpl.class or a subinterface falls
        // through to the exception.
        if(DinnerDal.class == classes){
            obj= (T) new DinnerDalImpl(implContext);
        } else {
            throw new RuntimeException("Not found operates: " + classes);
        }
        return (T) obj;
    }


    private static class ImplContexImpl implements IOperates.ImplContext{
        /**
         * Keeps the Context it was given, for as long as the operates object that holds this
         * ImplContext is alive.
         */
        private Context context;
        private ImplContexImpl(Context context){
            this.context = context;
        }

        @Override
        public Context getContext() {
            return context;
        }
    }
}
