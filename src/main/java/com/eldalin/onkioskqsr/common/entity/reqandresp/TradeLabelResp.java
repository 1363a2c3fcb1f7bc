/*
 * Wraps a List of TradeLabel; it starts null, and the setter keeps the caller's list reference
 * rather than copying it.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.entity.TradeLabel;

import java.util.List;

public class TradeLabelResp {

    private List<TradeLabel> tradeLabels;

    public List<TradeLabel> getTradeLabels() {
        return tradeLabels;
    }

    public void setTradeLabels(List<TradeLabel> tradeLabels) {
        this.tradeLabels = tradeLabels;
    }

}
