/*
 * Gives customer kinds integer codes, 1 for BOOKING and 2 for MEMBER. __UNKNOWN__ holds any other
 * code set at runtime instead of a fixed one.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

public enum  CustomerType implements ValueEnum<Integer> {
    BOOKING(1),//预订
    MEMBER(2),
    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;
    private final Integer value;
    private Integer unknownValue;

    CustomerType(Integer value) {
        this.value = value;
    }

    /**
     * The no-argument constructor leaves value null, so value() on __UNKNOWN__ returns null until
     * setUnknownValue is called.
     */
    CustomerType() {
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
        if (this.isUnknownEnum()) {
            this.unknownValue = value;
        } else {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
    }
}
