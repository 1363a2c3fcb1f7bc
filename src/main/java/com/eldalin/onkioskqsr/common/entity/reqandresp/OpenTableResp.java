/*
 * Holds a list of TradeLabel entries and an int open flag; isOpen is not range-checked, and the
 * list is stored and returned by reference, so outside changes show through.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.entity.TradeLabel;

import java.util.ArrayList;

public class OpenTableResp {
    private ArrayList<TradeLabel> tradeLabels;
    private int isOpen; //0 不开台 1开台

    public ArrayList<TradeLabel> getTradeLabels() {
        return tradeLabels;
    }

    public void setTradeLabels(ArrayList<TradeLabel> tradeLabels) {
        this.tradeLabels = tradeLabels;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }
}
