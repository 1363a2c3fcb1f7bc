/*
 * Callback that hands back an edited waiter name or table name.
 */
package com.eldalin.onkioskqsr.common.callback;

/**
 * 餐位名修改监听器
 */
public interface ChangeListener {
    void retWaiterName(String str);
    void retTabName(String str);
}
