/*
 * Labels operations on order items with integer codes 3, 5 and 6, exposed through ValueEnum.
 * __UNKNOWN__ holds no fixed code and instead returns the code set through setUnknownValue, so
 * that code must be set before value() is read on that constant.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 订单商品操作类型
 */
public enum TradeItemOperationType implements ValueEnum<Integer>{
    REMIND(3),
    PREPARE(5),
    COOK(6),
    @Deprecated
    __UNKNOWN__;
    private final Integer value;

    TradeItemOperationType() {
        this.value = null;
    }

    TradeItemOperationType(Integer value) {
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

    @Override
    public boolean isUnknownEnum() {
        return this == __UNKNOWN__;
    }

    @Override
    public void setUnknownValue(Integer value) {
        // Only __UNKNOWN__ accepts a stored code.
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }

        this.unknownValue = value;
    }
}
