/*
 * Encodes a yes/no flag as 1 for YES and 0 for NO. __UNKNOWN__ has no fixed code; its value()
 * returns the code stored by setUnknownValue, and null before that.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 是否
 */
public enum YesOrNo implements ValueEnum<Integer>{
    YES(1),
    NO(0),
    @Deprecated
    __UNKNOWN__;
    private final Integer value;

    YesOrNo() {
        this.value = null;
    }

    YesOrNo(Integer value) {
        this.value = value;
    }

    private Integer unknownValue;

    /**
     * YES.value() gives 1 and NO.value() gives 0, whatever unknownValue holds.
     */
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
