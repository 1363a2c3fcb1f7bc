package com.eldalin.onkioskqsr.common.entity.reqandresp;

import java.util.List;

/**
 * 订单支付状态; callers read the first entry only (3 = paid).
 */
public class OrderPayStatusResp {
    private List<Integer> tradePayStatus;

    public List<Integer> getTradePayStatus() {
        return tradePayStatus;
    }
}
