/*
 * Marks records as valid with 0 or invalid with -1. As with the other code enums here, __UNKNOWN__
 * returns a code assigned at runtime rather than a fixed one.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 是否删除
 */
public enum IsDelete implements ValueEnum<Integer> {

    /**
     * 有效
     */
    VALID(0),

    /**
     * 失效
     */
    INVALID(-1),

    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;

    private final Integer value;
    private Integer unknownValue;

    IsDelete(Integer value) {
        this.value = value;
    }

    IsDelete() {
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
            // Reached for VALID or INVALID. For example, VALID.setUnknownValue(5) throws here, and
            // VALID.value() still returns 0 afterwards.
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
    }

}
