/*
 * Maps dish-property-kind codes 1 to 4 to PROPERTY, LABEL, MEMO and STANDARD; any other code is
 * held by __UNKNOWN__ through setUnknownValue and comes back from value().
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 菜品属性种类
 * LABEL is 2: DishShop.getAllDishLabelsWithJoinSQL queries property_kind=2.
 */
public enum PropertyKind implements ValueEnum<Integer> {
    /**
     * 做法
     */
    PROPERTY(1),
    /**
     * 标签
     */
    LABEL(2),
    /**
     * 备注
     */
    MEMO(3),
    /**
     * 规格
     */
    STANDARD(4),
    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;
    private final Integer value;
    /**
     * There is one field per constant, so each setUnknownValue call replaces the code that every
     * holder of __UNKNOWN__ reads.
     */
    private Integer unknownValue;

    PropertyKind() {
        this.value = null;
    }

    PropertyKind(Integer value) {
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
     * Example: MEMO.setUnknownValue(5) throws UnsupportedOperationException, while
     * __UNKNOWN__.setUnknownValue(5) makes __UNKNOWN__.value() return 5.
     */
    @Override
    public void setUnknownValue(Integer value) {
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
