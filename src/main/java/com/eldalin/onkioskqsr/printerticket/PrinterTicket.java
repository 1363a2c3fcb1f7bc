/*
 * Serializable, read-only record of one print ticket: its name, a goods flag where 1 marks a goods
 * ticket, and the list of dishes it prints.
 */
package com.eldalin.onkioskqsr.printerticket;

import java.io.Serializable;
import java.util.List;

/**
 * 打印票据：名称及其打印的菜品
 */
public class PrinterTicket implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 票据（档口）名称 */
    private String name;

    /** 是否为商品票据，1 为是 */
    private int isGoods;

    /** 该票据打印的菜品 */
    private List<PrinterDish> dishs;

    public String getName() {
        return name;
    }

    public int getIsGoods() {
        return isGoods;
    }

    public List<PrinterDish> getDishs() {
        return dishs;
    }
}
