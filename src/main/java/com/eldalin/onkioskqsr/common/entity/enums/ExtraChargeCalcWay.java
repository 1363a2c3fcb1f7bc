/*
 * Maps extra-charge calculation codes to constants: FIXED_AMOUNT is 1, and __UNKNOWN__ carries any
 * other code set through setUnknownValue.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 附加费计算方式
 */
public enum ExtraChargeCalcWay implements ValueEnum<Integer> {
    /**
     * 固定金额
     */
    FIXED_AMOUNT(1),
    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;
    private final Integer value;
    /**
     * Every reference to __UNKNOWN__ shares this field, since each enum constant exists only once.
     */
    private Integer unknownValue;

    ExtraChargeCalcWay() {
        this.value = null;
    }

    ExtraChargeCalcWay(Integer value) {
        this.value = value;
    }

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

    /**
     * Example: FIXED_AMOUNT.setUnknownValue(2) throws UnsupportedOperationException, while
     * __UNKNOWN__.setUnknownValue(2) makes its value() return 2.
     */
    @Override
    public void setUnknownValue(Integer value) {
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
