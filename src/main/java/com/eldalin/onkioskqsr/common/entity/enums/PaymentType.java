/*
 * Maps payment-document codes: TRADE_SELL is 1, and __UNKNOWN__ carries any other code, set
 * through setUnknownValue and read back with value().
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 支付单据类型
 * TRADE_SELL is the 1 the group-ticket payment sends as a plain number.
 */
public enum PaymentType implements ValueEnum<Integer> {
    /**
     * 订单销售
     */
    TRADE_SELL(1),
    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;
    private final Integer value;
    private Integer unknownValue;

    PaymentType() {
        this.value = null;
    }

    /**
     * Used by TRADE_SELL; its code is final, so setUnknownValue cannot alter it.
     */
    PaymentType(Integer value) {
        this.value = value;
    }

    /**
     * Example: TRADE_SELL.value() is 1, while __UNKNOWN__.value() is null before setUnknownValue
     * and the stored code after it.
     */
    @Override
    public Integer value() {
        return isUnknownEnum() ? this.unknownValue : this.value;
    }

    @Override
    public boolean equalsValue(Integer value) {
        return Eq.equalsValue(this, value);
    }

    @Override
    public boolean isUnknownEnum() {
        return this == __UNKNOWN__;
    }

    @Override
    public void setUnknownValue(Integer value) {
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
