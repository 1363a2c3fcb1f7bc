/*
 * Body of a scanned-payment call: it pairs a TradeReq with its Payment and names the operator by
 * id and name. Only setters exist, and any field left unset stays null.
 */
package com.eldalin.onkioskqsr.common.entity.beisao;

import com.eldalin.onkioskqsr.common.entity.reqandresp.TradeReq;

/**
 * 被扫支付请求：订单、支付单和操作人
 */
public class PaymentPayReq {

    /** 订单 */
    private TradeReq trade;

    /** 支付单 */
    private Payment payment;

    /** 操作人id */
    private String operateId;

    /** 操作人名称 */
    private String operateName;

    public void setTrade(TradeReq trade) {
        this.trade = trade;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public void setOperateId(String operateId) {
        this.operateId = operateId;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }
}
