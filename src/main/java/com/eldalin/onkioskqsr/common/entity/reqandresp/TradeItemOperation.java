/*
 * Pairs a boxed trade item id with a TradeItemOperationType; both start null and are stored
 * without checks, so either may still be null when read.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.entity.enums.TradeItemOperationType;

public class TradeItemOperation {
    private Long tradeItemId;
    private TradeItemOperationType opType;

    public Long getTradeItemId() {
        return tradeItemId;
    }

    public void setTradeItemId(Long tradeItemId) {
        this.tradeItemId = tradeItemId;
    }

    public TradeItemOperationType getOpType() {
        return opType;
    }

    public void setOpType(TradeItemOperationType opType) {
        this.opType = opType;
    }
}
