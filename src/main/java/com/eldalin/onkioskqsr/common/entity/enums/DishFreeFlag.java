/*
 * Encodes whether a dish can be redeemed as 0 or 1. value() returns the fixed code, or for
 * __UNKNOWN__ the code last stored by setUnknownValue.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 菜品可兑换标记
 */
public enum DishFreeFlag implements ValueEnum<Integer> {
    /**
     * 不可兑换
     */
    NO(0),

    /**
     * 可兑换
     */
    YES(1),

    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;

    private final Integer value;
    private Integer unknownValue;

    DishFreeFlag(Integer value) {
        this.value = value;
    }

    DishFreeFlag() {
        this(null);
    }

    @Override
    public Integer value() {
        return this.isUnknownEnum() ? this.unknownValue : this.value;
    }

    @Override
    public boolean equalsValue(Integer value) {
        return ValueEnum.Eq.equalsValue(this, value);
    }

    @Override
    public boolean isUnknownEnum() {
        return this == __UNKNOWN__;
    }

    @Override
    public void setUnknownValue(Integer value) {
        // This guard keeps the named constants' codes fixed: calling it on NO or YES throws
        // UnsupportedOperationException instead of storing anything.
        if (this.isUnknownEnum()) {
            this.unknownValue = value;
        } else {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
    }

}
