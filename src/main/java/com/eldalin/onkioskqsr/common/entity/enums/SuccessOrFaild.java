/*
 * Carries a success-or-failure code in the single constant __UNKNOWN__, and value() returns what
 * setUnknownValue last stored.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 成功或失败
 */
public enum SuccessOrFaild implements ValueEnum<Integer> {
    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;
    private final Integer value;
    /**
     * Null until set, and shared by every reference to __UNKNOWN__.
     */
    private Integer unknownValue;

    SuccessOrFaild() {
        this.value = null;
    }

    @Override
    public Integer value() {
        return isUnknownEnum() ? this.unknownValue : this.value;
    }

    @Override
    public boolean equalsValue(Integer value) {
        return Eq.equalsValue(this, value);
    }

    /**
     * Always true, since __UNKNOWN__ is the only constant.
     */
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
