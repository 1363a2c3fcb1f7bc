/*
 * Encodes order payment states as integer codes 1 and 3 through 8, with no constant for 2.
 * __UNKNOWN__ has no fixed code and reports the one last passed to setUnknownValue, or null if
 * none was.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 订单支付状态
 */
public enum TradePayStatus implements ValueEnum<Integer>{
    UNPAID(1),
    PAID(3),
    REFUNDING(4),
    REFUNDED(5),
    REFUND_FAILED(6),
    PREPAID(7),
    WAITING_REFUND(8),
    @Deprecated
    __UNKNOWN__;
    private final Integer value;

    TradePayStatus() {
        this.value = null;
    }

    TradePayStatus(Integer value) {
        this.value = value;
    }

    private Integer unknownValue;

    /**
     * For example PAID.value() returns 3, while __UNKNOWN__ returns its stored code.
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
