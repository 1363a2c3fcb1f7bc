/*
 * Request that carries only the time it was made, set through its one setter.
 */
package com.eldalin.onkioskqsr.printerticket;

/**
 * 获取打印票据与菜品对应关系的请求
 */
public class GetTicketDishReq {

    /** 请求时间 */
    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
