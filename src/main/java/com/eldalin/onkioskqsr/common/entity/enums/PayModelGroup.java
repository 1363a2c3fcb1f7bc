/*
 * Maps payment-mode-group codes: ONLINE is 3, and __UNKNOWN__ holds any other code stored with
 * setUnknownValue, so that code survives a round trip through value().
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 支付模式组
 * The code sends 4 for stored value and 6 for group-buying vouchers as plain numbers.
 */
public enum PayModelGroup implements ValueEnum<Integer> {
    /**
     * 在线支付
     */
    ONLINE(3),
    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;
    private final Integer value;
    /**
     * Each setUnknownValue call replaces the code seen through every reference to __UNKNOWN__.
     */
    private Integer unknownValue;

    PayModelGroup() {
        this.value = null;
    }

    PayModelGroup(Integer value) {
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
     * Example: ONLINE.setUnknownValue(9) throws UnsupportedOperationException, while
     * __UNKNOWN__.setUnknownValue(9) makes its value() return 9.
     */
    @Override
    public void setUnknownValue(Integer value) {
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
