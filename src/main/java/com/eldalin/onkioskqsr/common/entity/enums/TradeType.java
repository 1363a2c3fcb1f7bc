/*
 * Marks an order as a sale (code 1) or a refund (code 2) through ValueEnum. __UNKNOWN__ carries a
 * code supplied at run time; setUnknownValue refuses the two known constants so their codes cannot
 * change.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 订单类型
 */
public enum TradeType implements ValueEnum<Integer>{
    SELL(1),
    REFUND(2),
    @Deprecated
    __UNKNOWN__;
    private final Integer value;

    TradeType() {
        this.value = null;
    }

    TradeType(Integer value) {
        this.value = value;
    }

    private Integer unknownValue;

    @Override
    public Integer value() {
        return isUnknownEnum() ? this.unknownValue : this.value;
    }

    @Override
    public boolean equalsValue(Integer value) {
        return Eq.equalsValue(this, value);
    }

    /**
     * Identity comparison suffices because each enum constant is a single instance.
     */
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
