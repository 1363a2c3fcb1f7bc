/*
 * Serializable, read-only record of one dish printed on a ticket, identified by its uuid.
 */
package com.eldalin.onkioskqsr.printerticket;

import java.io.Serializable;

/**
 * 打印票据下的一个菜品
 */
public class PrinterDish implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 菜品uuid */
    private String dishUuid;

    public String getDishUuid() {
        return dishUuid;
    }
}
