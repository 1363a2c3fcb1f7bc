/*
 * Reply to a scanned-payment call; the trade id comes back as a String and is null if it is
 * absent.
 */
package com.eldalin.onkioskqsr.common.entity.beisao;

/**
 * 被扫支付返回
 */
public class PaymentPayResp {

    /** 已支付请求的订单id */
    private String tradeId;

    public String getTradeId() {
        return tradeId;
    }
}
