/*
 * Encodes the next-day flag with YES as 0 and NO as 1. __UNKNOWN__ reports whatever code
 * setUnknownValue last stored, or null before any call.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 是否隔日
 */
public enum IsNextDay implements ValueEnum<Integer> {
    /**
     * 是
     */
    YES(0),

    /**
     * 否
     */
    NO(1),

    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;

    private final Integer value;
    /**
     * Mutable although it lives in an enum. Each call to setUnknownValue on __UNKNOWN__ replaces
     * the previous code for every caller using that constant.
     */
    private Integer unknownValue;

    IsNextDay(Integer value) {
        this.value = value;
    }

    IsNextDay() {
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
