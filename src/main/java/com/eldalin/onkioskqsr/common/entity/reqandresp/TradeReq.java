package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * The trade part of a scanned-code payment: which trade, at which server version.
 */
public class TradeReq {
    private String tradeId;
    private long serverUpdateTime;

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setServerUpdateTime(long serverUpdateTime) {
        this.serverUpdateTime = serverUpdateTime;
    }
}
