/*
 * Codes dish kinds as 0 for single, 1 for combo and 2 for extra. equalsValue hands the comparison
 * to ValueEnum.Eq, and __UNKNOWN__ reports a runtime-assigned code through value().
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 菜品类型
 */
public enum DishType implements ValueEnum<Integer> {
    /**
     * 单品
     */
    SINGLE(0),

    /**
     * 套餐
     */
    COMBO(1),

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

    DishType(Integer value) {
        this.value = value;
    }

    DishType() {
        this(null);
    }

    @Override
    public Integer value() {
        // For example, COMBO.value() returns 1, while __UNKNOWN__ returns unknownValue, which
        // starts as null because the field has no initializer.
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
        if (this.isUnknownEnum()) {
            this.unknownValue = value;
        } else {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
    }
}
