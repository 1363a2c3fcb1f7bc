/*
 * Payment document for a scanned payment: its type, receivable, exempt and actual amounts as
 * BigDecimal, a uuid, the paid flag and its PaymentItem list. Only setters exist, and none derives
 * one amount from another or checks them against each other. Any field that is not set stays null.
 */
package com.eldalin.onkioskqsr.common.entity.beisao;

import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.PaymentType;

import java.math.BigDecimal;
import java.util.List;

/**
 * 被扫支付的支付单
 */
public class Payment {

    /** 单据类型 */
    private PaymentType paymentType;

    /** 应收金额 */
    private BigDecimal receivableAmount;

    /** 优惠金额 */
    private BigDecimal exemptAmount;

    /** 实收金额 */
    private BigDecimal actualAmount;

    /** 唯一标识 */
    private String uuid;

    /** 是否已支付 */
    private Bool isPaid;

    /** 支付项 */
    private List<PaymentItem> paymentItems;

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public void setExemptAmount(BigDecimal exemptAmount) {
        this.exemptAmount = exemptAmount;
    }

    public void setActualAmount(BigDecimal actualAmount) {
        this.actualAmount = actualAmount;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Project Bool enum rather than a Java boolean; if unset, it is null.
     */
    public void setIsPaid(Bool isPaid) {
        this.isPaid = isPaid;
    }

    /**
     * Stores the list reference as passed, so later changes to that list show up here.
     */
    public void setPaymentItems(List<PaymentItem> paymentItems) {
        this.paymentItems = paymentItems;
    }
}
