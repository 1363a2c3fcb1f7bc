/*
 * Maps dish-preparation flag codes: NO is 0, and __UNKNOWN__ keeps any other code given to
 * setUnknownValue.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 备菜标识
 * NO is 0, like DishFreeFlag.NO on the same trade item.
 */
public enum PrepareDishFlag implements ValueEnum<Integer> {
    /**
     * 未备菜
     */
    NO(0),
    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;
    private final Integer value;
    private Integer unknownValue;

    PrepareDishFlag() {
        this.value = null;
    }

    /**
     * Used by NO, so NO.value() returns 0 rather than null; only __UNKNOWN__ returns null, and
     * only while nothing is stored.
     */
    PrepareDishFlag(Integer value) {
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
     * Example: NO.setUnknownValue(1) throws UnsupportedOperationException, while
     * __UNKNOWN__.setUnknownValue(1) makes __UNKNOWN__.value() return 1.
     */
    @Override
    public void setUnknownValue(Integer value) {
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
