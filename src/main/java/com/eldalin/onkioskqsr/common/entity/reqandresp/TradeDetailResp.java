/*
 * Read-only answer holding one Trade, filled by deserialization and null if absent.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.entity.Trade;

/**
 * 订单详情返回
 */
public class TradeDetailResp {
    private Trade trade;

    public Trade getTrade() {
        return trade;
    }
}
