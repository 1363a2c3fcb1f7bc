/*
 * Value enum for product sale state: SALE is 1, CLEAR is 2, and __UNKNOWN__ carries a code set at
 * run time. value() picks the fixed code for the two known constants and the stored code for
 * __UNKNOWN__.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 商品状态
 */
public enum ClearStatus implements ValueEnum<Integer> {
    /**
     * 售卖
     */
    SALE(1),
    /**
     * 沽清
     */
    CLEAR(2),
    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;
    private final Integer value;
    private Integer unknownValue;

    ClearStatus() {
        this.value = null;
    }

    ClearStatus(Integer value) {
        this.value = value;
    }

    @Override
    public Integer value() {
        // For example, CLEAR gives 2, while __UNKNOWN__ gives null until a raw code such as 5 is
        // stored, and 5 after that.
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
        // Calling this on SALE or CLEAR throws, so their codes 1 and 2 can never change.
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
