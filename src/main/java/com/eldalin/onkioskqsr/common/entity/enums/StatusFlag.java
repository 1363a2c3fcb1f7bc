/*
 * Encodes whether an object is valid as integer 1 or 2. __UNKNOWN__ has no fixed code, and its
 * value() returns the code last given to setUnknownValue.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 用于表示对象是否有效的标志位
 */
public enum StatusFlag implements ValueEnum<Integer>{
    VALID(1),
    INVALID(2),
    @Deprecated
    __UNKNOWN__;
    private final Integer value;

    StatusFlag() {
        this.value = null;
    }

    StatusFlag(Integer value) {
        this.value = value;
    }

    /**
     * Starts null and stays null on VALID and INVALID, whose setUnknownValue calls throw.
     */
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
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
