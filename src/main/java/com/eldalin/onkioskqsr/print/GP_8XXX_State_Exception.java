/*
 * Checked exception that carries a printer status code next to its message; getState returns the
 * code fixed at construction.
 */
package com.eldalin.onkioskqsr.print;

/**
 * 打印机状态异常，state为状态码
 */
public class GP_8XXX_State_Exception extends Exception {

    private final int state;

    public GP_8XXX_State_Exception(String message, int state) {
        super(message);
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
