package com.eldalin.onkioskqsr.init.loader;

import android.content.Context;

import com.eldalin.onkioskqsr.common.callback.IFailedListener;
import com.eldalin.onkioskqsr.common.callback.ISuccessListener;

/**
 * 初始化数据加载父级接口</br>
 */
public interface IDataLoader {
    /**
     * @param context 真实的context对象
     * @param successListener 成功回调
     * @param failedListener 失败回调
     */
    public void load(Context context, ISuccessListener successListener, IFailedListener failedListener);
}
