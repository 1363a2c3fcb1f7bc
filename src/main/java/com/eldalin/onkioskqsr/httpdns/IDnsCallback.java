/*
 * change() takes no arguments, so listeners learn only that a switch happened.
 */
package com.eldalin.onkioskqsr.httpdns;

/**
 * 网络切换回调
 */
public interface IDnsCallback {

    void change();
}
