/*
 * Marker interface with no methods of its own; ImplContext hands implementations an Android
 * Context.
 */
package com.eldalin.onkioskqsr.init;

import android.content.Context;

/**
 * 所有数据操作接口(DAL)的基接口，实现类由OperatesFactory创建
 */
public interface IOperates {

    /**
     * 实现类运行所需的上下文
     */
    interface ImplContext {
        Context getContext();
    }
}
