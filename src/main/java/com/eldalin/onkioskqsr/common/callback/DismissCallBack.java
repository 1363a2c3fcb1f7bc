/*
 * Callback fired with no arguments when a button is clicked.
 */
package com.eldalin.onkioskqsr.common.callback;

/**
 * 点击按钮回调方法
 */
public interface DismissCallBack {
	void retClikView();
}
