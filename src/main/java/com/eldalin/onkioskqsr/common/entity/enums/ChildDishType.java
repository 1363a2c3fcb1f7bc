/*
 * Value enum for set-meal child types: EXTRA has the fixed code 2, and __UNKNOWN__ takes a code at
 * run time. value() returns 2 for EXTRA, and for __UNKNOWN__ whatever code setUnknownValue last
 * stored, or null.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 套餐子菜类型
 * EXTRA has the same code as DishType.EXTRA.
 */
public enum ChildDishType implements ValueEnum<Integer> {
    /**
     * 加料
     */
    EXTRA(2),
    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;
    private final Integer value;
    private Integer unknownValue;

    ChildDishType() {
        // Only __UNKNOWN__ uses this constructor. Its fixed value is never read, because value()
        // returns unknownValue for it.
        this.value = null;
    }

    ChildDishType(Integer value) {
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

    @Override
    public void setUnknownValue(Integer value) {
        // Only __UNKNOWN__ accepts a raw code; calling this on EXTRA throws
        // UnsupportedOperationException and leaves nothing stored.
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
